package app.store

/** How long stored events are kept before a prune removes them. */
class StoreConfig(@JvmField val retentionMillis: Long) {
    companion object {
        @JvmField
        val defaults = StoreConfig(7L * 24 * 60 * 60 * 1000)
    }
}
