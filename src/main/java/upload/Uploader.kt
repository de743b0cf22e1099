package upload

import java.util.concurrent.Executor

import app.scheduling.UploadScheduler

/** The startup worker: its executor, the event store, the upload scheduler and the store guard. */
class Uploader(
    @JvmField val executor: Executor,
    @JvmField val eventStore: Any?,
    @JvmField val scheduler: UploadScheduler,
    @JvmField val store: Any?
)
