package app.inject

object CachedProviders {
    /** Asks [provider] once, under a lock, and hands back that same value ever after. */
    fun cache(provider: ValueProvider): ValueProvider {
        return object : ValueProvider {
            private val value by lazy { provider.get() }

            override fun get(): Any? = value
        }
    }
}
