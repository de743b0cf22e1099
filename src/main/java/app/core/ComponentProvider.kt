package app.core

import java.util.concurrent.Executor

import app.inject.ValueProvider
import app.scheduling.UploadScheduler
import upload.Uploader

/** Builds the startup worker from the values of its four providers. */
class ComponentProvider(
    @JvmField val executor: ValueProvider,
    @JvmField val store: ValueProvider,
    @JvmField val scheduler: ValueProvider,
    @JvmField val guard: ValueProvider
) : ValueProvider {
    override fun get(): Any? {
        return Uploader(executor.get() as Executor, store.get(), scheduler.get() as UploadScheduler, guard.get())
    }
}
