package model

/** A transport context: where stored events are uploaded to, and with which priority. */
class UploadTarget(
    @JvmField val backendName: String,
    @JvmField val priority: Int,
    @JvmField val extras: String?
)
