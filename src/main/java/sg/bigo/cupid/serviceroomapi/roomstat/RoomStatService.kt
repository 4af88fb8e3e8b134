package sg.bigo.cupid.serviceroomapi.roomstat

/**
 * The room's tech stat around a join: the stat begun for the next join, and the join that makes
 * it the current one.
 */
interface RoomStatService {
    /** The id of the stat begun for the next join (a new one when none is waiting). */
    fun getStatId(): String

    /** A join starts with the given stat: it becomes the current one. */
    fun reportJoin(statId: String)

    /** The remote settings' wait before a mic's error is reported. */
    fun setMicErrorReportTime(time: Int)

    /** That wait, in milliseconds (0: none set, no mic is watched). */
    fun getMicErrorReportTime(): Int

    /** The room of the current join's stat (0 out of a room). */
    fun getCurrentRoomId(): Long

    /** Where the current join came from (its entrance), as the room's click stats report it. */
    fun getStatSource(): Int
}
