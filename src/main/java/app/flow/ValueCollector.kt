package app.flow

/** Takes the values a FlowSource emits. */
interface ValueCollector {
    suspend fun emit(value: Any?)
}
