package sg.bigo.cupid.serviceroom.roomoperate

import sg.bigo.cupid.serviceroomapi.ELeaveRoomReason

/**
 * One room session as JoinRoomImpl runs it: doJoin joins and then waits until doLeave asks to
 * leave; release drops the session's listeners.
 */
interface IJoinRoomJob {
    fun release()

    suspend fun doJoin()

    suspend fun doLeave(reason: ELeaveRoomReason)
}
