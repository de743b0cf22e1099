package app.flow

/** A cold stream of values, sent to the collector given to [collect]. */
interface FlowSource {
    suspend fun collect(collector: ValueCollector)
}
