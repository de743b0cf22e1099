package app.runtime

import app.inject.ValueProvider

/** The providers handed to the runtime's start together. */
class ProviderBundle {
    lateinit var contextProvider: ValueProvider
    lateinit var pairProvider: ValueProvider
    lateinit var storeProvider: ValueProvider
    lateinit var bindingProvider: ValueProvider
    lateinit var defaultProvider: ValueProvider
    lateinit var storeGuardProvider: ValueProvider
}
