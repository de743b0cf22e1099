package store

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

import app.callbacks.Clock
import app.store.StoreConfig
import app.store.StoreSchema
import cursor.RowMapper
import sync.GuardedWork

/** The SQLite store of events and their transport contexts. */
class SqliteEventStore(
    @JvmField val clock: Clock,
    @JvmField val uptimeClock: Clock,
    @JvmField val config: StoreConfig,
    @JvmField val schema: StoreSchema
) {
    fun database(): SQLiteDatabase {
        return schema.writableDatabase
    }

    /** Runs [work] in one transaction, which commits only when the work returns. */
    fun runGuarded(work: GuardedWork): Any? {
        val database = database()
        database.beginTransaction()
        try {
            val value = work.execute()
            database.setTransactionSuccessful()
            return value
        } finally {
            database.endTransaction()
        }
    }

    companion object {
        /** Maps the rows, then closes the cursor, also when the mapping throws. */
        @JvmStatic
        fun withCursor(cursor: Cursor, mapper: RowMapper): Any? {
            return cursor.use { mapper.map(it) }
        }
    }
}
