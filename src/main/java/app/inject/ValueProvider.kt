package app.inject

/** Hands out a value each time it is asked. */
interface ValueProvider {
    fun get(): Any?
}
