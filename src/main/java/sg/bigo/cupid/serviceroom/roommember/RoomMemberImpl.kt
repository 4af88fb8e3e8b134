/*
 * Keeps the current room's member list and serves a short list of its newest members. Media-group
 * pushes add and remove uids in roomEntity.roomUser, and paged pulls reset or extend that list.
 * Both paths end by sending the first four entries into a conflated channel that
 * sendGetRoomUserNewest reads. A room-management push registered at construction leaves the room
 * and shows a toast when a type 0 notice names the room's ownerUid, and reports it for secret
 * rooms. The group push is registered only after a successful room login and is dropped on leave.
 */
package sg.bigo.cupid.serviceroom.roommember

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import live.sg.bigo.sdk.network.proto.ProtoSourceHelper
import live.sg.bigo.svcapi.options.PushCallBack
import sg.bigo.common.ResourceUtils
import sg.bigo.common.ToastUtils
import sg.bigo.cupid.common.coroutines.AppDispatchers
import sg.bigo.cupid.common.coroutines.appScope
import sg.bigo.cupid.serviceroom.R
import sg.bigo.cupid.serviceroom.buildLogTag
import sg.bigo.cupid.serviceroom.roomEntity
import sg.bigo.cupid.serviceroom.roomSession
import sg.bigo.cupid.serviceroom.roommember.proto.MediaGroupPushData
import sg.bigo.cupid.serviceroom.roommember.proto.PCS_RoomManageNotify
import sg.bigo.cupid.serviceroomapi.ELeaveRoomReason
import sg.bigo.cupid.serviceroomapi.EventCenter
import sg.bigo.cupid.serviceroomapi.IRoomService
import sg.bigo.cupid.serviceroomapi.roommember.IRoomEventApi
import sg.bigo.cupid.serviceroomapi.roommember.IRoomMemberApi
import sg.bigo.cupid.serviceroomapi.roommember.PullUserInfo
import sg.bigo.cupid.serviceroomapi.roommember.PullUserListResult
import sg.bigo.cupid.serviceroomapi.roomoperate.ERoomType
import sg.bigo.cupid.serviceroomapi.roomoperate.ESecretType
import sg.bigo.cupid.serviceroomapi.roomoperate.IJoinRoomCallback as JoinRoomCallback
import sg.bigo.cupid.serviceroomapi.roomoperate.ILeaveRoomCallback as LeaveRoomCallback
import sg.bigo.cupid.statis.roomstat.SecretRoomReport
import sg.bigo.log.Log
import sg.bigo.mobile.android.factory.ServiceLocator

class RoomMemberImpl : IRoomMemberApi, JoinRoomCallback, LeaveRoomCallback {

    /**
     * Holds the last accepted group push so that older or repeated transIds for the same group can
     * be dropped. It is never cleared; a push for a different groupId simply skips the comparison.
     */
    private var lastMediaGroupPushData: MediaGroupPushData? = null

    /**
     * Because the channel is conflated, a send never suspends and a newer list overwrites one not
     * yet received. After a receive the channel is empty again.
     */
    private val mMemberChannel = Channel<List<PullUserInfo>>(Channel.CONFLATED)

    private val mMediaGroupPush = object : PushCallBack<MediaGroupPushData>() {
        override fun onPush(data: MediaGroupPushData?) {
            if (data == null) return

            // Pushes for another group return before the dedup state is touched, so they never
            // replace lastMediaGroupPushData.
            if (data.groupId != roomEntity.roomId) {
                Log.i(logTag, "receive media group push, but not at the same room, receive: ${data.groupId}, current: ${roomEntity.roomId}")
                return
            }

            // ignore pushes that are not newer than the last handled one for the same group
            val oldData = lastMediaGroupPushData
            // Example: after transId 7 has been handled, pushes with transId 7 or 5 are dropped
            // and one with 8 is handled.
            if (oldData != null && oldData.groupId == data.groupId
                && oldData.transId >= data.transId) return
            lastMediaGroupPushData = data

            handleUserChange(data)
        }
    }

    init {
        Log.i(logTag, "registerKickoutNotify")
        ProtoSourceHelper.registerPush(object : PushCallBack<PCS_RoomManageNotify>() {
            override fun onPush(data: PCS_RoomManageNotify?) {
                if (data == null) return

                if (data.roomId != roomEntity.roomId) {
                    Log.e(logTag, "receive room manager notify, but not at the same room, receive: ${data.roomId}, current: ${roomEntity.roomId}")
                    return
                }

                // Op codes missing from valueMap become UNKNOW, which still leaves the room but
                // shows no toast.
                val opType = ERoomManagerOp.valueMap[data.opCode] ?: ERoomManagerOp.UNKNOW

                // The room is left before the kick event is published and the toast is shown;
                // reasons not listed in the when show no toast.
                if (data.type == 0 && roomEntity.ownerUid == data.uid) {
                    ServiceLocator.getInstance(IRoomService::class.java).leaveCurRoom(ELeaveRoomReason.CPDRoomLogoutReasonKickedOut)
                    EventCenter.getPublisher(IRoomEventApi::class.java).onKickByOwner()
                    when (opType) {
                        ERoomManagerOp.REASON_KICKOFF_WARNING,
                        ERoomManagerOp.REASON_KICKOFF_TRIGGER_THIRD_PARTY_BLACKLIST,
                        ERoomManagerOp.REASON_KICKOFF_TRIGGER_CP_BLACKLIST -> {
                            ToastUtils.showToast(ResourceUtils.getString(R.string.room_svc_kick_out))
                        }
                        ERoomManagerOp.REASON_KICKOFF_TRIGGER_SECRET_ROOM_MONEY -> {
                            ToastUtils.showToast(ResourceUtils.getString(R.string.room_svc_kick_out_secret_room_no_money))
                        }
                        ERoomManagerOp.REASON_KICKOFF_TRIGGER_MONEY_BAN -> {
                            ToastUtils.showToast(ResourceUtils.getString(R.string.room_svc_kick_out_money_ban))
                        }
                        ERoomManagerOp.REASON_KICKOFF_NETWORK_ERROR -> {
                            ToastUtils.showToast(ResourceUtils.getString(R.string.common_network_error))
                        }
                        else -> {
                        }
                    }
                }

                if (data.type == 0 && roomEntity.ownerUid == data.uid
                    && roomEntity.secretType == ESecretType.SECRET_ROOM) {
                    //如果为私密房cp，上报被kick
                    SecretRoomReport.SECRET_BE_KICK.Builder(
                        roomId = roomEntity.roomId,
                        roomType = ERoomType.CUPID_ROOM.roomType,
                        secretType = ESecretType.SECRET_ROOM.secretType,
                        outoperationtype = data.opCode
                    ).report()
                }
            }
        })
        // Subscribes this instance to EventCenter, as it implements the join and leave room
        // callbacks below.
        EventCenter.subscribe(this)
    }

    private fun handleUserChange(data: MediaGroupPushData) {
        // Runs on Fast_UI, the same dispatcher the paged pull uses to edit roomUser.
        appScope.launch(AppDispatchers.Fast_UI) {
            // Uids already present are skipped so a repeated add makes no duplicate. Example:
            // roomUser holds 1 and 2, and addUser keys are 2 and 3, so only 3 is appended. New
            // entries carry only a uid and the local time as enterTime.
            val addUser = data.addUser.keys.toList().filter { uid ->
                roomEntity.roomUser.none { it.uid == uid }
            }
            val deleteUser = data.delUser

            if (addUser.isNotEmpty()) {
                val pullInfos = addUser.map { uid ->
                    PullUserInfo().apply {
                        this.uid = uid
                        this.enterTime = System.currentTimeMillis()
                    }
                }
                roomEntity.roomUser.addAll(pullInfos)
            }

            if (deleteUser.isNotEmpty()) {
                // Removes every entry whose uid appears in delUser, including duplicates of the
                // same uid.
                val remove = roomEntity.roomUser.filter { user -> deleteUser.any { it == user.uid } }
                roomEntity.roomUser.removeAll(remove)
            }

            // Publishes a snapshot even when the push changed nothing.
            sendNewestMembers()
        }
    }

    /**
     * A missing flag counts as the end, so a failed request (null result) stops paging. Only the
     * value 1 means end; any other value means more pages.
     */
    private fun isEnd(isEndCode: Byte?) = isEndCode == null || isEndCode.toInt() == 1

    override suspend fun sendGetRoomUserList(enterTimestamp: Long, pageSize: Int, lastUserId: Long): List<PullUserInfo>? {
        // Uses contribution 0 and no sort factor and returns only the users, but still updates
        // roomUser through the full overload.
        return sendGetRoomUserList(enterTimestamp, pageSize, lastUserId, 0, null)?.users
    }

    override suspend fun sendGetRoomUserListNoCache(
        enterTimestamp: Long,
        pageSize: Int,
        lastUserId: Long,
        sex: Int
    ): PullUserListResult? {
        val roomId = roomEntity.roomId
        val res = sendPullChatRoomUserListNoCache(roomId, enterTimestamp, pageSize, lastUserId, sex)
        // Leaves roomUser and the channel untouched. The result is never null: a null response
        // yields null users, total 0, isEnd true and cursor 0.
        return PullUserListResult(res?.users, res?.total ?: 0, isEnd(res?.endFlag), res?.cursor ?: 0)
    }


    override suspend fun sendGetRoomUserList(enterTimestamp: Long, pageSize: Int, lastUserId: Long, contribution: Int, lastUserSortFactor: String?): PullUserListResult? {
        val roomId = roomEntity.roomId
        val res = sendPullChatRoomUserList(roomId, enterTimestamp, pageSize, lastUserId, 0, contribution, lastUserSortFactor)
        withContext(AppDispatchers.Fast_UI) {
            val users = res?.users
            if (users != null) {
                // If the session is no longer in the business room when the response arrives, the
                // result is still returned but the list is left as is.
                if (!roomSession.isInBizRoom()) return@withContext

                // lastUserId 0 marks the first page: it replaces the list and publishes the newest
                // members. Later pages only append and publish nothing.
                if (lastUserId == 0L) {

                    roomEntity.roomUser.clear()
                }
                roomEntity.roomUser.addAll(users)

                if (lastUserId == 0L) {
                    sendNewestMembers()
                }
            }
        }
        return PullUserListResult(res?.users, res?.total ?: 0, isEnd(res?.endFlag), res?.cursor ?: 0)
    }

    override fun onLoginRoom(resCode: Int, roomId: Long) {
        // A nonzero resCode means the join failed, so neither the push registration nor the first
        // pull happens.
        if (resCode != 0) return
        Log.i(logTag, "registerManagerNotify")
        ProtoSourceHelper
            .registerPush(mMediaGroupPush)

        appScope.launch(AppDispatchers.Fast_UI) {
            // Pulls the first page of 20 with lastUserId 0, which clears roomUser and publishes
            // the newest members.
            sendGetRoomUserList(0, 20, 0)
        }
    }

    override fun onLoginMedia(resCode: Int) {
    }

    override fun onLeaveRoom() {
        // Only the group push is dropped; the room-management push registered in init stays
        // active.
        ProtoSourceHelper.unregisterPush(mMediaGroupPush)
    }

    private suspend fun sendNewestMembers() {
        val memberList = roomEntity.roomUser
        // Copies at most the first four entries into a new list, so later edits to roomUser do not
        // change what a receiver gets. Example: 10 users give entries 0 to 3, 2 users give both,
        // and an empty list gives an empty copy.
        mMemberChannel.send(ArrayList(memberList.subList(0, Math.min(4, memberList.size))))
    }

    override suspend fun sendGetRoomUserNewest(): List<PullUserInfo>? {
        // Suspends until a snapshot is sent. Because of conflation, a caller sees only the latest
        // one, and a second call waits for the next change.
        return mMemberChannel.receive()
    }

    companion object {
        private val logTag = buildLogTag("RoomMemberImpl")
    }
}
