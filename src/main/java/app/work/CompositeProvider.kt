package app.work

import app.inject.ValueProvider

/** The providers handed to the runtime's start together. */
class CompositeProvider(
    @JvmField val executorProvider: ValueProvider,
    @JvmField val pairProvider: ValueProvider,
    @JvmField val schedulerProvider: ValueProvider,
    @JvmField val storeProvider: ValueProvider,
    @JvmField val guardProvider: ValueProvider
)
