/*
 * Builds the runtime component on the Robolectric application and checks three things: its shared
 * store, the prune by age and the start-up rescheduling. Tests write rows straight into SQLite and
 * read pending jobs back from JobScheduler.
 */
package store

import android.app.job.JobScheduler
import android.content.Context

import java.util.concurrent.ExecutorService

import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

import app.bridge.NativeDispatcher
import app.connectivity.ConnectivityHelper
import model.UploadTarget
import upload.Uploader

/** The runtime component, its event store, the prune and the reschedule. */
@RunWith(RobolectricTestRunner::class)
class EventStoreTest {
    private val context = RuntimeEnvironment.getApplication() as Context
    private val component = ConnectivityHelper(context, 0).build()
    /**
     * The provider hands out one store, as the first test checks, so db is the database every
     * helper here writes to.
     */
    private val store = component.storeProvider.get() as SqliteEventStore
    private val db = store.database()
    private val jobs = context.getSystemService(JobScheduler::class.java)!!

    private fun event(contextId: Long, ageMillis: Long) =
        db.execSQL("INSERT INTO events (context_id, timestamp_ms) VALUES (?, ?)", arrayOf<Any>(contextId, System.currentTimeMillis() - ageMillis))

    private fun transportContext(backend: String) =
        db.execSQL("INSERT INTO transport_contexts (backend_name, priority, extras) VALUES (?, ?, ?)", arrayOf<Any?>(backend, 2, null))

    private fun pendingAttempts() = jobs.allPendingJobs.associate { it.extras.getString("backendName") to it.extras.getInt("attemptNumber") }

    @Test
    fun buildSharesOneStoreAndNeedsAContext() {
        assertSame(context, component.contextProvider.get())
        assertSame(store, component.storeProvider.get())
        val error = assertThrows(IllegalStateException::class.java) { ConnectivityHelper(null, 0).build() }
        assertEquals("android.content.Context must be set", error.message)
    }

    @Test
    fun pruneDeletesOnlyEventsPastTheRetention() {
        event(1, 8L * 24 * 3600 * 1000)
        event(1, 6L * 24 * 3600 * 1000)
        // Of the events 8 and 6 days old, only the older is removed, and execute returns that
        // count, 1.
        assertEquals(1, NativeDispatcher(store, 9).execute())
        assertEquals(1L, android.database.DatabaseUtils.queryNumEntries(db, "events"))
    }

    @Test
    fun startReschedulesEachContextWithEventsOnce() {
        listOf("a", "b", "c").forEach(::transportContext)
        listOf(1L, 1L, 2L).forEach { event(it, 0) }
        val uploader = component.mainProvider.get() as Uploader
        assertSame(uploader, component.mainProvider.get())
        (uploader.executor as ExecutorService).submit {}.get()
        // Events sit on context ids 1 and 2, which are a and b by insert order. So a and b get one
        // job each at attempt 1, and c, with no events, gets none.
        assertEquals(mapOf("a" to 1, "b" to 1), pendingAttempts())

        uploader.scheduler.schedule(UploadTarget("a", 2, null), 3, false)
        // With a final false, the existing job for a is kept, still at attempt 1.
        assertEquals(1, pendingAttempts()["a"])
        uploader.scheduler.schedule(UploadTarget("a", 2, null), 3, true)
        // With true, the job is replaced and carries attempt 3.
        assertEquals(mapOf("a" to 3, "b" to 1), pendingAttempts())
    }
}
