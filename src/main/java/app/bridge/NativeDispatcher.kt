/*
 * Adapts one object to many callback interfaces from Flutter, Google tasks, AndroidX input,
 * AppMetrica and the local upload and event-store code, casting the stored target to whatever type
 * the invoked method expects. Most overrides pass the target and the call's arguments to a static
 * helper, while apply and execute branch on kind to choose between two target types. send posts a
 * gzip-compressed JSON payload over HttpURLConnection and turns failures, redirects and replies
 * into an UploadResponse. onMethodCall answers Flutter channel calls using state and permissions
 * from the hosting MainActivity and starts the analytics and attribution SDKs. The object keeps no
 * mutable state of its own, and a target of the wrong type for the invoked method fails at the
 * cast.
 */
package app.bridge

import ads.AdIdLookup
import async.Dispatch
import async.Launcher
import components.Dependencies
import components.ProvidedValue
import cursor.RowMapper
import factory.InstanceFactory
import json.JsonReply
import model.UploadTarget
import store.SqliteEventStore
import sync.GuardedWork
import transport.UploadBackend
import transport.UploadRequest
import transport.UploadResponse
import upload.Uploader

import android.app.usage.UsageStatsManager
import android.content.Intent
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.view.View

import androidx.core.app.ActivityCompat
import androidx.core.view.inputmethod.InputConnectionCompat
import androidx.core.view.inputmethod.InputContentInfoCompat

import com.appsflyer.AppsFlyerLib
import com.godslike83.slots.MainActivity
import com.godslike83.slots.R
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.encoders.EncodingException

import io.appmetrica.analytics.AppMetrica
import io.appmetrica.analytics.AppMetricaConfig
import io.appmetrica.analytics.coreapi.internal.backport.FunctionWithThrowable
import io.appmetrica.analytics.coreapi.internal.servicecomponents.ActivationBarrierCallback
import io.appmetrica.analytics.impl.G2
import io.appmetrica.analytics.impl.b6
import io.appmetrica.analytics.impl.i2
import io.appmetrica.analytics.location.impl.u_2
import io.appmetrica.analytics.push.AppMetricaPush
import io.appmetrica.analytics.push.provider.firebase.impl.f
import io.flutter.embedding.android.KeyChannelResponder
import io.flutter.embedding.android.KeyboardManager
import io.flutter.embedding.engine.systemchannels.KeyEventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.util.ViewUtils

import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.URL
import java.net.UnknownHostException
import java.util.concurrent.CountDownLatch
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream

/**
 * One callback object for several interfaces; [kind] selects the behaviour
 * where one interface method serves more than one target type.
 */
class NativeDispatcher(
    @JvmField val target: Any?,
    @JvmField val kind: Int
) : FunctionWithThrowable<Any?, Any?>, ViewUtils.ViewVisitor, InputConnectionCompat.OnCommitContentListener,
    ActivationBarrierCallback, OnCompleteListener<Any?>, KeyEventChannel.EventResponseHandler,
    MethodChannel.MethodCallHandler, GuardedWork, InstanceFactory {
    /**
     * Ignores the dependencies and hands back the target itself, so the target must be a non-null
     * ProvidedValue or the cast throws.
     */
    override fun create(input: Dependencies): Any? {
        return target as ProvidedValue
    }

    /**
     * Kind 0 pairs the target with a LocationManager for u_2.a, and every other kind pairs it with
     * a UsageStatsManager for G2.b, so the service passed in must match the kind this instance was
     * built with.
     */
    override fun apply(service: Any?): Any? {
        return when (kind) {
            0 -> u_2.a(target as u_2, service as LocationManager)
            else -> G2.b(target as i2, service as UsageStatsManager)
        }
    }

    /**
     * IOException can still escape from the steps outside the try: reading the response code,
     * building the redirect URL or reading the reply body.
     */
    @Throws(IOException::class)
    fun send(input: Any?): UploadResponse {
        // The request supplies the URL, the optional API key and the payload, and the backend
        // supplies the read timeout and the encoder.
        val request = input as UploadRequest
        val backend = target as UploadBackend
        val connection = request.url.openConnection() as HttpURLConnection
        // The connect timeout is a fixed 30 seconds, while the read timeout varies with the
        // backend.
        connection.connectTimeout = 30000
        connection.readTimeout = backend.readTimeout
        connection.doOutput = true
        // Redirects are not followed here, so a 3xx comes back to the caller together with its
        // target URL.
        connection.instanceFollowRedirects = false
        connection.requestMethod = "POST"
        connection.setRequestProperty("User-Agent", "datatransport/3.0.0 android/")
        // The request body is gzip-compressed, so this header must match it; Accept-Encoding lets
        // the server compress the reply, which is unpacked when the body is read.
        connection.setRequestProperty("Content-Encoding", "gzip")
        connection.setRequestProperty("Content-Type", "application/json")
        connection.setRequestProperty("Accept-Encoding", "gzip")
        // The key header is only sent when the request carries a key.
        val apiKey = request.apiKey
        if (apiKey != null) {
            connection.setRequestProperty("X-Goog-Api-Key", apiKey)
        }
        try {
            // Nested use blocks close the gzip stream first, which writes its trailer, and then
            // the connection's output stream.
            connection.outputStream.use { outputStream ->
                GZIPOutputStream(outputStream).use { gzipStream ->
                    backend.encoder.encode(request.payload, BufferedWriter(OutputStreamWriter(gzipStream)))
                }
            }
        } catch (e: ConnectException) {
            // ConnectException and UnknownHostException are subclasses of IOException, so these
            // catches must come before the general IOException catch, or they would be reported as
            // 400 instead of 500.
            return UploadResponse(HttpURLConnection.HTTP_INTERNAL_ERROR, null, 0L)
        } catch (e: UnknownHostException) {
            return UploadResponse(HttpURLConnection.HTTP_INTERNAL_ERROR, null, 0L)
        } catch (e: EncodingException) {
            // Encoding failures and any other write-side I/O error give 400 with no redirect and
            // no wait.
            return UploadResponse(HttpURLConnection.HTTP_BAD_REQUEST, null, 0L)
        } catch (e: IOException) {
            return UploadResponse(HttpURLConnection.HTTP_BAD_REQUEST, null, 0L)
        }
        val responseCode = connection.responseCode
        // Only 301, 302 and 307 count as redirects; their body is never read.
        if (responseCode == HttpURLConnection.HTTP_MOVED_TEMP || responseCode == HttpURLConnection.HTTP_MOVED_PERM || responseCode == 307) {
            // If the Location header is absent, URL(null) throws MalformedURLException, and it
            // leaves send.
            val location = connection.getHeaderField("Location")
            return UploadResponse(responseCode, URL(location), 0L)
        }
        // Any other code, including other 2xx codes such as 204, returns just the code with a zero
        // wait.
        if (responseCode != HttpURLConnection.HTTP_OK) {
            return UploadResponse(responseCode, null, 0L)
        }
        return connection.inputStream.use { inputStream ->
            val stream = if ("gzip" == connection.getHeaderField("Content-Encoding")) {
                GZIPInputStream(inputStream)
            } else {
                inputStream
            }
            stream.use {
                // Only the wait value is taken from the JSON reply; for example, a reply carrying
                // 5000 yields UploadResponse(200, null, 5000).
                val waitMillis = JsonReply.read(BufferedReader(InputStreamReader(it))).waitMillis
                UploadResponse(responseCode, null, waitMillis)
            }
        }
    }

    /**
     * Kind 9 deletes expired events and returns how many were deleted; every other kind
     * reschedules uploads for stored contexts and returns null.
     */
    override fun execute(): Any? {
        return when (kind) {
            9 -> {
                val repository = target as SqliteEventStore
                // Events older than this moment are removed
                val cutoffMillis = repository.clock.now() - repository.config.retentionMillis
                // The database is fetched from the store each time, not kept on this object.
                val database = repository.database()
                // If the delete throws, setTransactionSuccessful is skipped and endTransaction in
                // the finally block rolls the transaction back.
                database.beginTransaction()
                try {
                    // The comparison is strict: with now at 1,000,000 ms and retention at 600,000
                    // ms the cutoff is 400,000, so an event stamped 399,999 is deleted and one
                    // stamped exactly 400,000 is kept.
                    val deleted = database.delete("events", "timestamp_ms < ?", arrayOf("$cutoffMillis"))
                    database.setTransactionSuccessful()
                    // The deleted row count is the branch's result.
                    deleted
                } finally {
                    database.endTransaction()
                }
            }
            else -> {
                val uploader = target as Uploader
                // The uploader's event store must be the SQLite implementation, or the cast fails.
                val repository = uploader.eventStore as SqliteEventStore
                val database = repository.database()
                database.beginTransaction()
                val list = try {
                    // The join keeps only contexts that have at least one event, and distinct
                    // collapses a context with many events to one row; RowMapper(15) builds the
                    // elements that are later cast to UploadTarget.
                    val rows = SqliteEventStore.withCursor(
                        database.rawQuery(
                            "SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id",
                            emptyArray<String>()
                        ),
                        RowMapper(15)
                    ) as List<*>
                    // The read is committed before the list is used, so scheduling below runs
                    // after the transaction has ended.
                    database.setTransactionSuccessful()
                    rows
                } finally {
                    database.endTransaction()
                }
                for (context in list) {
                    // Every context found is scheduled with the same arguments, 1 and false.
                    uploader.scheduler.schedule(context as UploadTarget, 1, false)
                }
                null
            }
        }
    }

    override fun onCommitContent(contentInfoCompat: InputContentInfoCompat, flags: Int, bundle: Bundle?): Boolean {
        // The target must be a View; the commit is passed on along with the flags and options
        // bundle.
        return InputConnectionCompat.a(target as View, contentInfoCompat, flags, bundle)
    }

    override fun onComplete(task: Task<Any?>) {
        // The target must be a CountDownLatch that is passed on with the completed task.
        f.a(target as CountDownLatch, task)
    }

    override fun onFrameworkResponse(handled: Boolean) {
        // The target must be the key-handled callback that receives the framework's handled flag.
        KeyChannelResponder.a(target as KeyboardManager.Responder.OnKeyEventHandledCallback, handled)
    }

    /**
     * Each branch must answer result exactly once, either here or later; getGoogleAdId and
     * requestNotificationPermission can answer after this method has returned, and unknown method
     * names get notImplemented.
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        val activity = target as MainActivity
        when (call.method) {
            "initAppMetricaPush" -> {
                try {
                    // Reports success without doing any work in this branch.
                    result.success(
                        mapOf("success" to true, "message" to "AppMetrica Push initialized successfully")
                    )
                } catch (e: Exception) {
                    result.error(
                        "APPMETRICA_PUSH_ERROR",
                        "AppMetrica Push initialization error: ${e.message}",
                        null
                    )
                }
            }
            "getGoogleAdId" -> {
                val availability = GoogleApiAvailability.getInstance()
                // Zero means usable; every other status code ends in an error with no lookup
                // started.
                val googlePlayServicesAvailable = availability.isGooglePlayServicesAvailable(activity)
                if (googlePlayServicesAvailable != 0) {
                    result.error(
                        "PLAY_SERVICES_UNAVAILABLE",
                        when (googlePlayServicesAvailable) {
                            1 -> "Google Play Services is missing"
                            2 -> "Google Play Services needs update"
                            3 -> "Google Play Services is disabled"
                            9 -> "Google Play Services is invalid"
                            else -> "Google Play Services unavailable (code: $googlePlayServicesAvailable)"
                        },
                        null
                    )
                } else {
                    // The lookup runs in the background and answers through the result
                    Launcher.launch(Launcher.scopeOf(Dispatch.background), null, AdIdLookup(activity, result, null), 3)
                }
            }
            "initAppMetrica" -> {
                try {
                    val configBuilder = AppMetricaConfig.newConfigBuilder("YOUR_APPMETRICA_API_KEY")
                        .withSessionTimeout(10)
                        .withLocationTracking(true)
                        .withPreloadInfo(null)
                    val config = configBuilder.build()
                    // Analytics is activated before auto tracking is enabled and before push is
                    // activated.
                    AppMetrica.activate(activity.applicationContext, config)
                    AppMetrica.enableActivityAutoTracking(activity.application)
                    try {
                        AppMetricaPush.activate(activity.applicationContext)
                    } catch (e: Exception) {
                        // A push failure does not fail the analytics setup
                    }
                    // Success is reported even when push activation threw, since that failure is
                    // swallowed above.
                    result.success(
                        mapOf("success" to true, "message" to "AppMetrica Analytics and Push initialized successfully")
                    )
                } catch (e: Exception) {
                    result.error(
                        "APPMETRICA_ERROR",
                        "AppMetrica Analytics initialization error: ${e.message}",
                        null
                    )
                }
            }
            "getInstallerPackageName" -> {
                // Stays "unknown" when no installer is recorded or the lookup throws.
                var installer = "unknown"
                try {
                    // From API 30 the installer comes from getInstallSourceInfo; older versions
                    // use getInstallerPackageName.
                    val installingPackageName = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        activity.packageManager.getInstallSourceInfo(activity.packageName).installingPackageName
                    } else {
                        activity.packageManager.getInstallerPackageName(activity.packageName)
                    }
                    if (installingPackageName != null) {
                        installer = installingPackageName
                    }
                } catch (e: Exception) {
                    // Falls back to "unknown"
                }
                result.success(installer)
            }
            "getMediaSource" -> result.success(activity.mediaSource)
            "isNotificationPermissionGranted" -> result.success(activity.hasNotificationPermission())
            "requestNotificationPermission" -> {
                try {
                    // The POST_NOTIFICATIONS runtime permission exists from API 33; on older
                    // versions the call always reports granted without showing a dialog.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        if (activity.hasNotificationPermission()) {
                            result.success(
                                mapOf("granted" to true, "message" to "Notification permission already granted")
                            )
                        } else {
                            // Answered later, once the permission dialog returns
                            activity.pendingPermissionResult = result
                            // The stored result stays pending until something completes it, and a
                            // second request made before then overwrites the stored one; the
                            // request code comes from the activity.
                            ActivityCompat.requestPermissions(
                                activity,
                                arrayOf("android.permission.POST_NOTIFICATIONS"),
                                activity.notificationPermissionRequestCode
                            )
                        }
                    } else {
                        result.success(
                            mapOf(
                                "granted" to true,
                                "message" to "Notification permission not required for this Android version"
                            )
                        )
                    }
                } catch (e: Exception) {
                    result.error(
                        "PERMISSION_REQUEST_ERROR",
                        "Error requesting notification permission: ${e.message}",
                        null
                    )
                }
            }
            "checkNotificationPermission" -> {
                try {
                    val granted = activity.hasNotificationPermission()
                    val sdkVersion = Build.VERSION.SDK_INT
                    // needsRequest is true only on API 33 or later with the permission missing;
                    // for example, API 34 without a grant gives granted false, needsRequest true
                    // and requiresPermission true, while API 31 gives needsRequest false.
                    val needsRequest = sdkVersion >= Build.VERSION_CODES.TIRAMISU && !granted
                    result.success(
                        mapOf(
                            "granted" to granted,
                            "needsRequest" to needsRequest,
                            "sdkVersion" to sdkVersion,
                            "requiresPermission" to (sdkVersion >= Build.VERSION_CODES.TIRAMISU)
                        )
                    )
                } catch (e: Exception) {
                    result.error(
                        "PERMISSION_CHECK_ERROR",
                        "Error checking notification permission: ${e.message}",
                        null
                    )
                }
            }
            "initAppsflyer" -> {
                try {
                    // The IDs and conversion fields are read from the activity right after start
                    // returns and are sent back as they are at that moment.
                    AppsFlyerLib.getInstance().start(activity)
                    result.success(
                        mapOf(
                            "success" to true,
                            "appsflyerId" to activity.appsflyerId,
                            "conversionDataReceived" to activity.conversionDataReceived,
                            "mediaSource" to activity.mediaSource
                        )
                    )
                } catch (e: Exception) {
                    result.error("APPSFLYER_ERROR", "Failed to start Appsflyer: ${e.message}", null)
                }
            }
            "getAppName" -> result.success(activity.getString(R.string.app_name))
            "getDefaultNotificationChannel" -> {
                try {
                    // A missing default channel is answered as success with null, not as an error.
                    val channel = AppMetricaPush.getDefaultNotificationChannel()
                    if (channel != null) {
                        result.success(
                            mapOf(
                                "id" to channel.id,
                                "name" to channel.name?.toString(),
                                "description" to channel.description,
                                "importance" to channel.importance
                            )
                        )
                    } else {
                        result.success(null)
                    }
                } catch (e: Exception) {
                    result.error("CHANNEL_ERROR", "Error getting notification channel: ${e.message}", null)
                }
            }
            "setAppMetricaProfileId" -> {
                // An absent argument reads as null and is rejected as INVALID_ARGUMENT.
                val profileId = call.argument<String>("profileId")
                if (profileId != null) {
                    try {
                        AppMetrica.setUserProfileID(profileId)
                        result.success(
                            mapOf(
                                "success" to true,
                                "message" to "AppMetrica profile ID set successfully",
                                "profileId" to profileId
                            )
                        )
                    } catch (e: Exception) {
                        result.error(
                            "APPMETRICA_PROFILE_ID_ERROR",
                            "Error setting AppMetrica profile ID: ${e.message}",
                            null
                        )
                    }
                } else {
                    result.error("INVALID_ARGUMENT", "Profile ID is required", null)
                }
            }
            "moveToBackground" -> {
                // Brings the home screen to the front
                val intent = Intent("android.intent.action.MAIN")
                intent.addCategory("android.intent.category.HOME")
                // The activity is not finished; it is only covered by the home screen.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                activity.startActivity(intent)
                result.success("App moved to background")
            }
            "setAppsflyerCustomerId" -> {
                // An absent argument reads as null and is rejected; a present one is always
                // answered with success.
                val customerId = call.argument<String>("customerId")
                if (customerId != null) {
                    try {
                        AppsFlyerLib.getInstance().setCustomerUserId(customerId)
                    } catch (e: Exception) {
                        // Reported as set either way
                    }
                    result.success("Customer ID set")
                } else {
                    result.error("INVALID_ARGUMENT", "Customer ID is required", null)
                }
            }
            "getAppsflyerId" -> result.success(activity.appsflyerId)
            else -> result.notImplemented()
        }
    }

    override fun onWaitFinished() {
        // The target must be a b6 and is passed on unchanged.
        b6.a(target as b6)
    }

    override fun run(view: View): Boolean {
        // The target must be an array of classes, which is passed on together with each visited
        // view.
        return ViewUtils.b(target as Array<Class<*>>, view)
    }
}
