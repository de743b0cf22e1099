/*
 * Wraps a MethodChannel.Result so that each reply is posted as a runnable to a main-looper
 * Handler, and the wrapped result is called there instead of on the caller's thread.
 */
package app.callbacks

import android.os.Handler
import android.os.Looper

import io.flutter.plugin.common.MethodChannel

class MainThreadResult(methodResult: MethodChannel.Result) : MethodChannel.Result {
    @JvmField
    val result = methodResult
    @JvmField
    val handler = Handler(Looper.getMainLooper())

    override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
        handler.post(ErrorRunnable(this, errorCode, errorMessage, errorDetails, 0))
    }

    override fun notImplemented() {
        handler.post(CallbackRunnable(this, 0))
    }

    override fun success(result: Any?) {
        handler.post(SuccessRunnable(0, this, result))
    }
}
