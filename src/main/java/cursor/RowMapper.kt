package cursor

import android.database.Cursor

import model.UploadTarget

/** Turns a query's rows into values; only kind 15 is built. */
class RowMapper(@JvmField val kind: Int) {
    /** Kind 15 reads rows of (_id, backend_name, priority, extras) as upload targets. */
    fun map(cursor: Cursor): Any? {
        val targets = ArrayList<UploadTarget>()
        while (cursor.moveToNext()) {
            targets.add(UploadTarget(cursor.getString(1), cursor.getInt(2), cursor.getString(3)))
        }
        return targets
    }
}
