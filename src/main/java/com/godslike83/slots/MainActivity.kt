/*
 * Runs the app as a Flutter activity that also listens for AppsFlyer conversion data. onCreate
 * starts AppsFlyer with this activity as the listener and reads the device's AppsFlyer id.
 * configureFlutterEngine then routes every call on CHANNEL to a NativeDispatcher built on this
 * activity. The conversion callback and the permission callback only store their answers in the
 * fields below, except for the permission reply, which is sent to a waiting Dart call, if one is
 * held.
 */
package com.godslike83.slots

import android.Manifest
import android.app.NotificationManager
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle

import com.appsflyer.AppsFlyerConversionListener
import com.appsflyer.AppsFlyerLib

import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel

import app.bridge.NativeDispatcher

/** The app's start: a Flutter activity whose native calls NativeDispatcher answers. */
class MainActivity : FlutterActivity(), AppsFlyerConversionListener {
    /**
     * Null until conversion data arrives, and still null if that data has no "media_source"; a
     * non-string value there makes the cast throw.
     */
    @JvmField
    var mediaSource: String? = null
    @JvmField
    var appsflyerId: String? = null
    /**
     * Set only on success and never reset here, so it stays true once data has come.
     */
    @JvmField
    var conversionDataReceived = false
    /**
     * The Dart call waiting on the permission answer; it is cleared after one reply, because a
     * result must be answered once.
     */
    @JvmField
    var pendingPermissionResult: MethodChannel.Result? = null
    /**
     * Only results carrying this code are answered; other request codes pass through untouched.
     */
    @JvmField
    val notificationPermissionRequestCode = 1001

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val appsFlyer = AppsFlyerLib.getInstance()
        appsFlyer.init("YOUR_APPSFLYER_DEV_KEY", this, applicationContext)
        appsflyerId = appsFlyer.getAppsFlyerUID(applicationContext)
    }

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        // Registered after super, so the handler is set once the engine is configured; Dart must
        // use the same CHANNEL name.
        MethodChannel(flutterEngine.dartExecutor, CHANNEL).setMethodCallHandler(NativeDispatcher(this, 0))
    }

    override fun onConversionDataSuccess(conversionData: Map<String, Any?>) {
        conversionDataReceived = true
        mediaSource = conversionData["media_source"] as String?
    }

    fun hasNotificationPermission(): Boolean {
        // POST_NOTIFICATIONS is a runtime permission from API 33; before that the user's
        // notification setting decides.
        return if (Build.VERSION.SDK_INT >= 33) {
            checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED
        } else {
            // The `!!` throws if no NotificationManager is available.
            getSystemService(NotificationManager::class.java)!!.areNotificationsEnabled()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == notificationPermissionRequestCode) {
            // An empty grantResults, as after an interrupted request, counts as denied; only the
            // first entry is read.
            val granted = grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED
            pendingPermissionResult?.success(
                mapOf(
                    "granted" to granted,
                    "message" to if (granted) "Notification permission granted" else "Notification permission denied"
                )
            )
            // Clearing it keeps a second result for this code from answering the same call again.
            pendingPermissionResult = null
        }
    }

    companion object {
        const val CHANNEL = "com.godslike83.slots/native"
    }
}
