/*
 * Looks up per-uid room status, either as a suspending call or through a callback.
 */
package sg.bigo.cupid.serviceroomapi.userroomstatus

interface IUserInRoomStatusApi {

    suspend fun getUserInRoomStatus(uids: List<Long>): Map<Long, UserInRoomStatus>

    fun getUserInRoomStatus(uids: MutableList<Long>, callback: (MutableMap<Long, UserInRoomStatus>) -> Unit)
}
