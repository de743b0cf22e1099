/*
 * Drives the channel MainActivity registers through the engine's messenger under Robolectric, with
 * no Dart code running. Each call sends one MethodCall with a fresh Answers recorder, then idles
 * the paused main looper so replies posted there are recorded before the asserts read them. Index
 * 0 of a recorded answer is its kind and index 1 its first value. Its last entry is the
 * main-thread flag.
 */
package com.godslike83.slots

import android.Manifest.permission.POST_NOTIFICATIONS
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Looper

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

import app.callbacks.MainThreadResult

/** The channel MainActivity registers, as the Dart side calls it. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * setup() runs create, start and resume, so MainActivity has configured the engine before the
     * first call. JUnit builds a new instance, and so a new activity, for each test.
     */
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /** Records each answer: its kind, its values, and whether it came on the main thread. */
    private class Answers : MethodChannel.Result {
        // Written from whichever thread replies and read by the test thread, hence the lock in
        // add.
        val list = ArrayList<List<Any?>>()
        override fun success(result: Any?) { add("success", result) }
        override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) { add("error", errorCode, errorMessage) }
        override fun notImplemented() { add("notImplemented") }
        private fun add(vararg answer: Any?) {
            // For example, success("Slots") delivered on the main thread becomes ["success",
            // "Slots", true].
            synchronized(list) { list.add(answer.toList() + (Looper.myLooper() == Looper.getMainLooper())) }
        }
    }

    private fun call(method: String, args: Map<String, Any?>? = null): Answers {
        val answers = Answers()
        activity.flutterEngine.dartExecutor.send(MainActivity.CHANNEL, MethodCall(method, args), answers)
        // Posted replies run only here; a reply finished later on a worker thread may still be
        // missing when this returns.
        shadowOf(Looper.getMainLooper()).idle()
        return answers
    }

    /**
     * single() throws unless exactly one reply has been recorded.
     */
    private fun answer(method: String, args: Map<String, Any?>? = null): List<Any?> = call(method, args).list.single()

    @Test
    fun startRegistersTheHandlerForAppInfo() {
        assertEquals(listOf("success", "Slots", true), answer("getAppName"))
        // No install source is recorded yet, so the installer reads as "unknown".
        assertEquals("unknown", answer("getInstallerPackageName")[1])
        shadowOf(activity.packageManager).setInstallSourceInfo(activity.packageName, "com.android.vending", "com.android.vending")
        assertEquals("com.android.vending", answer("getInstallerPackageName")[1])
        assertEquals("App moved to background", answer("moveToBackground")[1])
        val home = shadowOf(activity).nextStartedActivity
        // The flag check is equality, so a home intent carrying any flag besides
        // FLAG_ACTIVITY_NEW_TASK fails it.
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME) && home.flags == Intent.FLAG_ACTIVITY_NEW_TASK)
        assertEquals(listOf("notImplemented", true), answer("nope"))
    }

    @Test
    fun notificationPermissionIsCheckedAndRequested() {
        // Robolectric grants no runtime permission until told to, so POST_NOTIFICATIONS starts
        // denied.
        assertEquals(false, answer("isNotificationPermissionGranted")[1])
        assertEquals(
            mapOf("granted" to false, "needsRequest" to true, "sdkVersion" to 35, "requiresPermission" to true),
            answer("checkNotificationPermission")[1]
        )
        val pending = call("requestNotificationPermission")
        // The request holds its reply until the permission result arrives, so nothing is recorded
        // yet.
        assertTrue(pending.list.isEmpty())
        assertEquals(activity.notificationPermissionRequestCode, shadowOf(activity).lastRequestedPermission.requestCode)
        // As the system would after the dialog, the denial answers the held call and clears the
        // held result.
        activity.onRequestPermissionsResult(1001, arrayOf(POST_NOTIFICATIONS), intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals(false, (pending.list.single()[1] as Map<*, *>)["granted"])
        assertNull(activity.pendingPermissionResult)

        shadowOf(activity.application).grantPermissions(POST_NOTIFICATIONS)
        assertEquals(true, answer("isNotificationPermissionGranted")[1])
        assertEquals("Notification permission already granted", (answer("requestNotificationPermission")[1] as Map<*, *>)["message"])
    }

    @Test
    fun appMetricaActivatesPushAndItsChannel() {
        // AppMetricaPush has no channel before its activation, so the value is null.
        assertEquals(listOf("success", null, true), answer("getDefaultNotificationChannel"))
        assertEquals(true, (answer("initAppMetrica")[1] as Map<*, *>)["success"])
        assertEquals(true, (answer("initAppMetricaPush")[1] as Map<*, *>)["success"])
        assertEquals("abc", (answer("setAppMetricaProfileId", mapOf("profileId" to "abc"))[1] as Map<*, *>)["profileId"])
        assertEquals("INVALID_ARGUMENT", answer("setAppMetricaProfileId")[1])
        val channel = answer("getDefaultNotificationChannel")[1] as Map<*, *>
        assertEquals("appmetrica_push", channel["id"])
        // 3 is NotificationManager.IMPORTANCE_DEFAULT, the importance that push activation gives
        // its channel.
        assertEquals(3, channel["importance"])
    }

    @Test
    fun appsFlyerReportsItsIdAndConversionData() {
        val uid = answer("getAppsflyerId")[1]
        // AppsFlyerLib keeps its uid in SharedPreferences and delivers no conversion data, so init
        // repeats that id with no media source.
        assertEquals(
            mapOf("success" to true, "appsflyerId" to uid, "conversionDataReceived" to false, "mediaSource" to null),
            answer("initAppsflyer")[1]
        )
        assertNull(answer("getMediaSource")[1])
        activity.onConversionDataSuccess(mapOf("media_source" to "googleadwords_int"))
        assertEquals("googleadwords_int", answer("getMediaSource")[1])
        assertEquals("Customer ID set", answer("setAppsflyerCustomerId", mapOf("customerId" to "c1"))[1])
        assertEquals("INVALID_ARGUMENT", answer("setAppsflyerCustomerId")[1])
    }

    @Test
    fun adIdIsLookedUpInTheBackgroundOnlyWithPlayServices() {
        // Robolectric's package manager has no Play services package, so the availability check
        // reports them missing.
        assertEquals(listOf("error", "PLAY_SERVICES_UNAVAILABLE", "Google Play Services is missing", true), answer("getGoogleAdId"))
        shadowOf(activity.packageManager).installPackage(PackageInfo().apply { packageName = "com.google.android.gms" })
        val answers = call("getGoogleAdId")
        // AdvertisingIdClient refuses the main thread, so the lookup runs on a worker and its
        // reply is posted back. This polls for up to 250 × 20 ms, idling the looper each time.
        for (i in 0 until 250) {
            if (synchronized(answers.list) { answers.list.isNotEmpty() }) break
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        val reply = answers.list.single()
        assertEquals(listOf("success", true), listOf(reply[0], reply[2]))
        assertTrue((reply[1] as String).isNotEmpty())
    }

    @Test
    fun mainThreadResultPostsEveryReplyToTheMainLooper() {
        val answers = Answers()
        val result = MainThreadResult(answers)
        val thread = Thread {
            result.success(1)
            result.error("E", "m", null)
            result.notImplemented()
        }
        thread.start()
        thread.join()
        // Replies made off the main thread are only posted, so none has run before the looper is
        // idled.
        assertTrue(answers.list.isEmpty())
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(listOf("success", 1, true), listOf("error", "E", "m", true), listOf("notImplemented", true)), answers.list)
    }
}
