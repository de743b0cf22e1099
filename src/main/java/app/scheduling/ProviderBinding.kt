package app.scheduling

import android.content.Context

import app.callbacks.CallbackRunnable
import app.core.ComponentProvider
import app.inject.ValueProvider
import upload.Uploader

/**
 * Kind 2 (context, store, clock) gives the upload scheduler. Kind 1 (composite, bundle,
 * component provider) starts the runtime and gives its startup worker.
 */
class ProviderBinding(
    @JvmField val first: Any,
    @JvmField val second: Any,
    @JvmField val third: Any,
    @JvmField val kind: Int
) : ValueProvider {
    override fun get(): Any? {
        return when (kind) {
            2 -> UploadScheduler((first as ValueProvider).get() as Context)
            else -> {
                val uploader = (third as ComponentProvider).get() as Uploader
                // A kind outside 0 to 16 makes the runnable reschedule the stored contexts.
                uploader.executor.execute(CallbackRunnable(uploader, 17))
                uploader
            }
        }
    }
}
