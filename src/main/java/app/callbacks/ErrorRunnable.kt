package app.callbacks

/** Answers the wrapped result with an error; MainThreadResult posts it to the main looper. */
class ErrorRunnable(
    @JvmField val target: MainThreadResult,
    @JvmField val code: String,
    @JvmField val message: String?,
    @JvmField val details: Any?,
    @JvmField val kind: Int
) : Runnable {
    override fun run() {
        target.result.error(code, message, details)
    }
}
