package app.flow

import app.inject.ValueProvider

/** Pairs the values of two providers; only kind 7 is built. */
class PairProvider(
    @JvmField val kind: Int,
    @JvmField val first: ValueProvider,
    @JvmField val second: ValueProvider
) : ValueProvider {
    override fun get(): Any? {
        return Pair(first.get(), second.get())
    }
}
