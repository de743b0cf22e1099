package sync

/** Work that SqliteEventStore.runGuarded runs inside one transaction. */
interface GuardedWork {
    fun execute(): Any?
}
