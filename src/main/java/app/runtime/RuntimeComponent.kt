package app.runtime

import app.inject.ValueProvider

/** The providers ConnectivityHelper.build() wires; mainProvider starts the runtime. */
class RuntimeComponent {
    lateinit var defaultProvider: ValueProvider
    lateinit var contextProvider: ValueProvider
    lateinit var pairProvider: ValueProvider
    lateinit var storeProvider: ValueProvider
    lateinit var mainProvider: ValueProvider
}
