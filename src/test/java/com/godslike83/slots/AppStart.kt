package com.godslike83.slots

import android.os.Looper

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The app's start in its host: Robolectric launches MainActivity, and this plays the Dart side,
 * sending each call of -Dcalls="method[:key=value,...] ..." through the registered handler.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    @Test
    fun start() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        for (spec in System.getProperty("calls", "").split(' ').filter { it.isNotBlank() }) {
            val method = spec.substringBefore(':')
            val args = spec.substringAfter(':', "").split(',').filter { '=' in it }
                .associate { it.substringBefore('=') to it.substringAfter('=') }
            var reply: String? = null
            val result = object : MethodChannel.Result {
                override fun success(result: Any?) { reply = "success: $result" }
                override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
                    reply = "error: $errorCode $errorMessage"
                }
                override fun notImplemented() { reply = "notImplemented" }
            }
            activity.flutterEngine.dartExecutor.send(MainActivity.CHANNEL, MethodCall(method, args.ifEmpty { null }), result)
            // Some replies come later, from the background or the main looper.
            for (i in 0 until 100) {
                shadowOf(Looper.getMainLooper()).idle()
                if (reply != null) break
                Thread.sleep(20)
            }
            println("$method -> ${reply ?: "no reply yet"}")
        }
    }
}
