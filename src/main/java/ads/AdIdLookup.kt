package ads

import android.app.Activity

import com.google.android.gms.ads.identifier.AdvertisingIdClient

import io.flutter.plugin.common.MethodChannel

import app.callbacks.MainThreadResult

/** Reads the advertising id off the main thread and answers on it, through MainThreadResult. */
class AdIdLookup(
    @JvmField val activity: Activity,
    @JvmField val result: MethodChannel.Result,
    @JvmField val continuation: Any?
) : Runnable {
    override fun run() {
        val reply = MainThreadResult(result)
        try {
            reply.success(AdvertisingIdClient.getAdvertisingIdInfo(activity).id)
        } catch (e: Exception) {
            reply.error("AD_ID_ERROR", "Failed to get advertising id: ${e.message}", null)
        }
    }
}
