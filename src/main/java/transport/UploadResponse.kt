package transport

import java.net.URL

/** An upload's outcome: its status, the redirect target, and how long to wait before the next. */
class UploadResponse(
    @JvmField val code: Int,
    @JvmField val redirect: URL?,
    @JvmField val waitMillis: Long
)
