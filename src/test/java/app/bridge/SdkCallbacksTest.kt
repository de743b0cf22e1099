/*
 * Checks that NativeDispatcher and CallbackRunnable pass each SDK object to the call that matches
 * their kind. Each dispatcher entry point is run on a real Robolectric object, and its result or
 * side effect is compared with what that SDK gives directly. The same entry points are then run
 * with a target of the wrong type, to show that the target is cast and fails with
 * ClassCastException rather than being ignored.
 */
package app.bridge

import android.app.usage.UsageStatsManager
import android.content.ClipDescription
import android.location.LocationManager
import android.net.Uri
import android.view.View
import android.widget.TextView

import androidx.core.view.inputmethod.InputContentInfoCompat
import androidx.window.area.WindowAreaControllerImpl
import androidx.window.area.WindowAreaPresentationSessionCallback
import androidx.window.area.WindowAreaSessionCallback

import com.google.android.gms.tasks.Task
import com.google.firebase.installations.FirebaseInstallations

import io.appmetrica.analytics.impl.b6
import io.appmetrica.analytics.impl.e
import io.appmetrica.analytics.impl.i2
import io.appmetrica.analytics.impl.j2
import io.appmetrica.analytics.impl.p1
import io.appmetrica.analytics.impl.t0_2
import io.appmetrica.analytics.location.impl.u_2
import io.appmetrica.analytics.modulesapi.internal.client.ClientContext
import io.appmetrica.analytics.push.impl.G
import io.flutter.embedding.android.KeyboardManager
import io.flutter.plugin.platform.PlatformViewsController

import java.io.ByteArrayInputStream
import java.util.concurrent.CountDownLatch

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

import app.callbacks.CallbackRunnable

/** The SDK callbacks reach their SDK with their target; a wrong target fails its cast. */
@RunWith(RobolectricTestRunner::class)
class SdkCallbacksTest {
    /**
     * The Robolectric application; the system services below come from it.
     */
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun dispatcherCallbacksReachTheirSdk() {
        val locations = app.getSystemService(LocationManager::class.java)!!
        // With the u_2 target and kind 0, apply should give the same list as the manager's enabled
        // providers.
        assertEquals(locations.getProviders(true), NativeDispatcher(u_2(), 0).apply(locations))
        assertEquals(UsageStatsManager.STANDBY_BUCKET_ACTIVE, NativeDispatcher(i2(), 1).apply(app.getSystemService(UsageStatsManager::class.java)))
        // The kind, not the target, picks the branch, so a u_2 target under kind 1 fails its cast
        // before the null input matters.
        assertThrows(ClassCastException::class.java) { NativeDispatcher(u_2(), 1).apply(null) }

        val content = InputContentInfoCompat(Uri.parse("content://x/1"), ClipDescription("image", arrayOf("image/png")))
        val taker = View(app).apply { setOnReceiveContentListener(arrayOf("image/*")) { _, _ -> null } }
        // Returns true only when the view has a receive-content listener whose MIME filter accepts
        // image/png.
        assertTrue(NativeDispatcher(taker, 0).onCommitContent(content, 0, null))
        // A plain view has no such listener, so the content is refused.
        assertFalse(NativeDispatcher(View(app), 0).onCommitContent(content, 0, null))

        val latch = CountDownLatch(1)
        NativeDispatcher(latch, 0).onComplete(object : Task<Any?>() {})
        // onComplete counts the latch down once, from 1 to 0.
        assertEquals(0L, latch.count)
        var handled: Boolean? = null
        // The flag given to onFrameworkResponse reaches the key-event callback unchanged.
        NativeDispatcher(KeyboardManager.Responder.OnKeyEventHandledCallback { handled = it }, 0).onFrameworkResponse(true)
        assertEquals(true, handled)
        NativeDispatcher(b6(), 0).onWaitFinished()
        // A latch is not the type onWaitFinished casts its target to.
        assertThrows(ClassCastException::class.java) { NativeDispatcher(latch, 0).onWaitFinished() }
        val textViews = NativeDispatcher(arrayOf<Class<*>>(TextView::class.java), 0)
        // The class array acts as a type filter: a TextView matches its only entry.
        assertTrue(textViews.run(TextView(app)))
        // A plain View is only a superclass of TextView, so it does not match.
        assertFalse(textViews.run(View(app)))
    }

    @Test
    fun callbackRunnableKindsReachTheirSdk() {
        // Ten thousand zero bytes; reading the stream to its end leaves available() at 0.
        val stream = ByteArrayInputStream(ByteArray(10000))
        val targets = listOf(
            object : ClientContext {}, object : WindowAreaPresentationSessionCallback {}, object : WindowAreaSessionCallback {},
            WindowAreaControllerImpl.RearDisplaySessionConsumer(), androidx.core.util.Consumer<Any> {}, { _: Any -> },
            FirebaseInstallations(), e(), j2(), arrayOf<Any>(), p1(), t0_2(), G(), PlatformViewsController(), stream
        )
        // Kinds start at 2, so index i runs as kind i + 2: the first target runs as kind 2 and the
        // stream, at index 14, as kind 16.
        targets.forEachIndexed { i, target -> CallbackRunnable(target, i + 2).run() }
        assertEquals(0, stream.available())
        // Kind 15 belongs to the PlatformViewsController at index 13, so a stream under that kind
        // fails its cast.
        assertThrows(ClassCastException::class.java) { CallbackRunnable(stream, 15).run() }
    }
}
