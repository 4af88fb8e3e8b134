package sg.bigo.cupid.serviceroom.matchgame

import android.os.SystemClock

/**
 * The match game server's clock (milliseconds), as last told by a heartbeat step: the time told
 * then, moved on by the time elapsed here since.
 */
object HeartbeatClock {
    private var offset = 0L

    fun syncServerTime(serverMillis: Long) {
        offset = serverMillis - SystemClock.elapsedRealtime()
    }

    fun getServerTime(): Long = SystemClock.elapsedRealtime() + offset
}
