/*
 * Runs one deferred action on target, chosen by kind, and casts target to the type that kind
 * expects. If kind and target type do not match, run throws ClassCastException at the cast and no
 * action is taken. Kind 0 is the value MainThreadResult posts for notImplemented. Kind 1 passes
 * connectivity transport names through a success call.
 */
package app.callbacks

import androidx.core.util.Consumer
import androidx.window.area.WindowAreaControllerImpl
import androidx.window.area.WindowAreaPresentationSessionCallback
import androidx.window.area.WindowAreaSessionCallback
import androidx.window.layout.adapter.extensions.ExtensionWindowBackendApi0

import com.appsflyer.AFLogger
import com.google.firebase.installations.FirebaseInstallations

import dev.fluttercommunity.plus.connectivity.ConnectivityBroadcastReceiver

import io.appmetrica.analytics.impl.j2
import io.appmetrica.analytics.impl.p1
import io.appmetrica.analytics.impl.t0_2
import io.appmetrica.analytics.modulesapi.internal.client.ClientContext
import io.appmetrica.analytics.push.impl.G
import io.appmetrica.analytics.reporterextension.internal.ReporterExtensionClientModuleEntryPoint
import io.flutter.plugin.platform.PlatformViewsController

import java.io.InputStream

import org.apache.tika.parser.external.ExternalParser

import app.bridge.NativeDispatcher
import store.SqliteEventStore
import upload.Uploader

/** Runs one of several deferred actions on [target], selected by [kind]. */
class CallbackRunnable(@JvmField val target: Any, @JvmField val kind: Int) : Runnable {
    /**
     * Each branch makes exactly one call. A mismatched target fails at the cast before anything is
     * invoked.
     */
    override fun run() {
        when (kind) {
            // This runs after MainThreadResult.notImplemented posts this runnable to the main
            // looper. It forwards the call to the wrapped result on that thread.
            0 -> (target as MainThreadResult).result.notImplemented()
            // After the cast, target is smart-cast for the rest of the expression. The ArrayList
            // from getActiveTransportNames becomes the success value.
            1 -> (target as ConnectivityBroadcastReceiver).c.success(target.b.getActiveTransportNames())
            2 -> ReporterExtensionClientModuleEntryPoint.b(target as ClientContext)
            3 -> WindowAreaControllerImpl.b(target as WindowAreaPresentationSessionCallback)
            4 -> WindowAreaControllerImpl.a(target as WindowAreaSessionCallback)
            5 -> WindowAreaControllerImpl.RearDisplaySessionConsumer.b(target as WindowAreaControllerImpl.RearDisplaySessionConsumer)
            6 -> ExtensionWindowBackendApi0.a(target as Consumer<*>)
            7 -> AFLogger.b(target as Function1<*, *>)
            8 -> FirebaseInstallations.a(target as FirebaseInstallations)
            9 -> (target as io.appmetrica.analytics.impl.e).a()
            10 -> j2.a(target as j2)
            11 -> p1.a(target as Array<*>)
            12 -> (target as p1).e()
            13 -> (target as t0_2).o()
            14 -> G.a(target as G)
            15 -> PlatformViewsController.c(target as PlatformViewsController)
            16 -> ExternalParser.a(target as InputStream)
            else -> {
                // Every kind outside 0 to 16, negative ones included, lands here, so target must
                // then be an Uploader.
                val uploader = target as Uploader
                // The uploader is wrapped in a NativeDispatcher of kind 10 and run through the
                // store's runGuarded. The cast to SqliteEventStore throws if the uploader's store
                // is some other type.
                val action = NativeDispatcher(uploader, 10)
                (uploader.store as SqliteEventStore).runGuarded(action)
            }
        }
    }
}
