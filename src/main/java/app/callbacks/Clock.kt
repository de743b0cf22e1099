package app.callbacks

import android.os.SystemClock

/** A clock: kind 8 counts uptime, every other kind wall time. */
class Clock(@JvmField val kind: Int) {
    fun now(): Long {
        return when (kind) {
            8 -> SystemClock.elapsedRealtime()
            else -> System.currentTimeMillis()
        }
    }
}
