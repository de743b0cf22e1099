package transport

import java.net.URL

/** One upload: where it goes, what it carries and the API key, if any. */
class UploadRequest(
    @JvmField val url: URL,
    @JvmField val payload: Any,
    @JvmField val apiKey: String?
)
