package app.callbacks

/** Answers the wrapped result with a value; MainThreadResult posts it to the main looper. */
class SuccessRunnable(
    @JvmField val kind: Int,
    @JvmField val target: MainThreadResult,
    @JvmField val value: Any?
) : Runnable {
    override fun run() {
        target.result.success(value)
    }
}
