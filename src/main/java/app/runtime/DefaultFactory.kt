package app.runtime

import java.util.concurrent.Executors

import app.inject.ValueProvider

/** Makes the runtime's background executor: one thread, so its work runs in order. */
class DefaultFactory : ValueProvider {
    override fun get(): Any? {
        return Executors.newSingleThreadExecutor()
    }

    companion object {
        @JvmField
        val instance = DefaultFactory()
    }
}
