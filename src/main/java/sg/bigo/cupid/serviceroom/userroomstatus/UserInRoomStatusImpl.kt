/*
 * Fetches room status for a list of user ids with a suspend request and maps each returned entry
 * to UserInRoomStatus; the callback overload runs that lookup in appScope and hands back a mutable
 * copy on the Fast_UI dispatcher.
 */
package sg.bigo.cupid.serviceroom.userroomstatus

import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.collections.emptyMap
import sg.bigo.cupid.common.coroutines.AppDispatchers
import sg.bigo.cupid.common.coroutines.appScope
import sg.bigo.cupid.serviceroom.roominfo.sendGetUserInRoomState
import sg.bigo.cupid.serviceroomapi.userroomstatus.IUserInRoomStatusApi
import sg.bigo.cupid.serviceroomapi.userroomstatus.UserInRoomStatus
import sg.bigo.log.Log

/**
 * 获取user的房间状态的实现
 */
class UserInRoomStatusImpl : IUserInRoomStatusApi {
    override suspend fun getUserInRoomStatus(uids: List<Long>): Map<Long, UserInRoomStatus> {
        val res = sendGetUserInRoomState(uids)
        // A null response yields an empty map rather than null.
        if (res == null) {
            return emptyMap()
        }
        // A non-zero result code is logged and also yields an empty map.
        if (res.resCode != 0) {
            Log.e(TAG, "getUserInRoomStatus Failed -> resCode = ${res.resCode}")
            return emptyMap()
        }

        Log.i(TAG, "UserInRoomStatus = ${res.roomStates.size}")
        // Keys stay the user ids; each value copies six response fields.
        return res.roomStates.entries.associate {
            it.key to UserInRoomStatus(it.value.roomId, it.value.roomName, it.value.isOnMic, it.value.isHost, it.value.status, it.value.extras)
        }
    }

    override fun getUserInRoomStatus(uids: MutableList<Long>, callback: (res: MutableMap<Long, UserInRoomStatus>) -> Unit) {
        appScope.launch {
            val map = getUserInRoomStatus(uids)
            // The callback is invoked on Fast_UI, whatever thread the lookup finished on.
            withContext(AppDispatchers.Fast_UI) {
                callback(map.toMutableMap())
            }
        }
    }

    companion object {
        private const val TAG = "UserInRoomStatusImpl"
    }
}
