package app.core

/** An entry in the set a kind-6 ConnectivityHelper tracks. */
class TrackedEntry
