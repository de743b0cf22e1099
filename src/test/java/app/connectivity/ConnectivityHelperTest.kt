/*
 * Checks the ConnectivityHelper kinds the app builds. Kind 0 keeps headers as a flat name, value
 * list that it parses, finds, replaces and removes, and it also reports the active network's
 * transports. Kind 1 and the lambda form are flows whose collector stops working once collection
 * ends. Kind 6 holds a set of entries, a LockOwner target blocks on its monitor, kind 3 renders a
 * label, and a ProvidedValue dispatcher returns its target from create.
 */
package app.connectivity

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET
import android.net.NetworkCapabilities.TRANSPORT_CELLULAR
import android.net.NetworkCapabilities.TRANSPORT_VPN
import android.net.NetworkCapabilities.TRANSPORT_WIFI
import android.os.Looper

import dev.fluttercommunity.plus.connectivity.ConnectivityBroadcastReceiver

import kotlin.collections.B_2
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.startCoroutine

import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

import app.bridge.NativeDispatcher
import app.core.LockOwner
import app.core.TrackedEntry
import app.flow.ValueCollector
import components.Dependencies
import components.ProvidedValue

/** Headers, connectivity, flows, entries and locks, the instance factory. */
@RunWith(RobolectricTestRunner::class)
class ConnectivityHelperTest {
    /**
     * Starts the block on an empty context and rethrows any failure from its completion, so
     * exceptions raised without suspending reach assertThrows.
     */
    private fun run(block: suspend () -> Unit) = block.startCoroutine(Continuation(EmptyCoroutineContext) { it.getOrThrow() })

    /**
     * Records every emitted value in order.
     */
    private class Values : ValueCollector {
        val list = ArrayList<Any?>()
        override suspend fun emit(value: Any?) { list.add(value) }
    }

    @Test
    fun headersAreParsedFoundReplacedAndRemoved() {
        val headers = ConnectivityHelper(0)
        // The trailing space is trimmed, so the value stored is "text/html".
        headers.addHeaderLine("Accept: text/html ")
        // A leading colon stays part of the name; the line splits at the next colon, giving
        // ":path" and "/x".
        headers.addHeaderLine(":path: /x")
        // With no colon after the leading one, the name is empty and "bare" becomes the value.
        headers.addHeaderLine(":bare")
        // The leading tab is trimmed from the value as well.
        headers.addHeaderPair("accept", "\t*/*")
        assertEquals(listOf("Accept", "text/html", ":path", "/x", "", "bare", "accept", "*/*"), headers.state)
        assertEquals("*/*", headers.findHeaderValue("ACCEPT"))
        // A space lies outside the visible ASCII range allowed in names.
        assertThrows(IllegalArgumentException::class.java) { headers.replaceHeader("Bad Name", "v") }
        val error = assertThrows(IllegalArgumentException::class.java) { headers.replaceHeader("X-Id", "a\u0001") }
        // The value error names its header, so the message contains "X-Id".
        assertTrue(error.message!!.contains("X-Id"))
        headers.replaceHeader("Accept", "a/b")
        // Replacing removes every case-insensitive match, here both Accept lines, and appends the
        // new pair at the end.
        assertEquals(listOf(":path", "/x", "", "bare", "Accept", "a/b"), headers.state)
        headers.removeHeader(":PATH")
        assertEquals(listOf("", "bare", "Accept", "a/b"), headers.state)
    }

    @Test
    fun activeTransportsReachTheEventSink() {
        val manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)!!
        fun transports(vararg types: Int, internet: Boolean = true): List<String> {
            val capabilities = ShadowNetworkCapabilities.newInstance()
            types.forEach { shadowOf(capabilities).addTransportType(it) }
            if (internet) shadowOf(capabilities).addCapability(NET_CAPABILITY_INTERNET)
            // Attaches the capabilities to the active network that the helper then reads.
            shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, capabilities)
            return ConnectivityHelper(manager, 0).getActiveTransportNames()
        }
        assertEquals(listOf("mobile"), transports(TRANSPORT_CELLULAR))
        // Without the internet capability the result is "none", even with a wifi transport.
        assertEquals(listOf("none"), transports(TRANSPORT_WIFI, internet = false))
        // Several transports are listed in the order wifi, then vpn.
        assertEquals(listOf("wifi", "vpn"), transports(TRANSPORT_WIFI, TRANSPORT_VPN))
        val events = ArrayList<Any?>()
        ConnectivityBroadcastReceiver(ConnectivityHelper(manager, 0)) { events.add(it) }
            .onReceive(RuntimeEnvironment.getApplication(), Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        // The receiver posts its event to the main looper, so nothing arrives before that looper
        // runs.
        assertTrue(events.isEmpty())
        shadowOf(Looper.getMainLooper()).idle()
        // One event carries the transports last set up, wifi and vpn.
        assertEquals(listOf(listOf("wifi", "vpn")), events)
    }

    @Test
    fun flowsEmitThroughTheirCollectorUntilReleased() {
        val value = B_2()
        val once = Values()
        // Kind 1 emits its one value to the collector.
        run { ConnectivityHelper(value, 1).collect(once) }
        assertEquals(listOf(value), once.list)

        var leaked: ValueCollector? = null
        val values = Values()
        run { ConnectivityHelper { emit(1); emit(2); leaked = this }.collect(values) }
        assertEquals(listOf(1, 2), values.list)
        // A collector kept past the end of collection throws instead of forwarding.
        assertThrows(IllegalStateException::class.java) { run { leaked!!.emit(3) } }
        // A failure inside the block still ends the collection, so the collector kept from it
        // rejects later emits.
        assertThrows(IllegalStateException::class.java) { run { ConnectivityHelper { leaked = this; error("stop") }.collect(values) } }
        assertThrows(IllegalStateException::class.java) { run { leaked!!.emit(4) } }
        var foreign: Throwable? = null
        // Emitting from a coroutine with another context fails the context check; the error goes
        // to that coroutine's own continuation, not to the outer run.
        run { ConnectivityHelper { val c = this; suspend { c.emit(5) }.startCoroutine(Continuation(Other) { foreign = it.exceptionOrNull() }) }.collect(values) }
        assertTrue(foreign is IllegalStateException)
        // Values 3, 4 and 5 were all refused, so only 1 and 2 were recorded.
        assertEquals(listOf(1, 2), values.list)
    }

    /**
     * A context element that differs from the empty context the flows are collected in.
     */
    private object Other : CoroutineContext.Element, CoroutineContext.Key<Other> {
        override val key get() = this
    }

    @Test
    fun entriesLocksLabelsAndTheFactory() {
        val entries = ConnectivityHelper(6)
        val kept = TrackedEntry()
        val removed = TrackedEntry()
        (entries.state as MutableSet<TrackedEntry?>).addAll(listOf(kept, removed))
        // Only the given entry leaves the set.
        entries.removeEntry(removed)
        assertEquals(setOf(kept), entries.state)

        val lock = LockOwner()
        var released = false
        val held = java.util.concurrent.CountDownLatch(1)
        val holder = Thread { synchronized(lock) { held.countDown(); Thread.sleep(200); released = true } }
        holder.start()
        // Waiting here makes sure the holder owns the monitor before lockAndWait is called.
        held.await()
        // Blocks until the holder leaves its synchronized block, so released is already true and
        // visible here.
        ConnectivityHelper(lock, 0).lockAndWait()
        assertTrue(released)
        holder.join()

        // Kind 3 renders its text in angle brackets.
        assertEquals("<label>", ConnectivityHelper("label", 3).toString())
        val provided = ProvidedValue()
        // create returns the very ProvidedValue instance it was built with.
        assertSame(provided, NativeDispatcher(provided, 0).create(object : Dependencies {}))
    }
}
