package sg.bigo.cupid.serviceroomapi.roomstat

import android.content.Context

/**
 * The room's technical statistics: a stat per room visit, started before joining, made current on
 * joining, reported when the room is left (or at the next start, after a crash).
 */
interface IRoomTecStatApi {
    /** Starts a new stat and gives its id. */
    fun initNewStat(): String

    fun getStat(statId: String): RoomStat?

    /** Reports the stat current so far and makes the given one current. */
    fun setCurrentStat(statId: String)

    fun getCurrentStat(): RoomStat?

    /** Reports the current stat: the room is left. */
    fun onCurrentStatLogout()

    /** Keeps the stats on disk: the app is crashing. */
    fun onCrash()

    /** Reports the stats a crash left on disk. */
    fun recoverLastStat(context: Context)
}
