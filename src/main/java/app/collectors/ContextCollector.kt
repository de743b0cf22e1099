package app.collectors

import app.flow.ValueCollector

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.coroutineContext

/**
 * Forwards values to [collector], but only from the coroutine context the flow was collected in
 * and only until [releaseIntercepted] ends the collection.
 */
class ContextCollector(
    @JvmField val collector: ValueCollector,
    @JvmField val context: CoroutineContext
) : ValueCollector {
    @Volatile
    private var released = false

    override suspend fun emit(value: Any?) {
        check(!released) { "Flow collector used after the collection ended" }
        check(coroutineContext == context) { "Flow invariant is violated: emission from another coroutine context" }
        collector.emit(value)
    }

    fun releaseIntercepted() {
        released = true
    }
}
