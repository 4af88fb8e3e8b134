/*
 * Sends the user into a room page. The first joinRoom checks that the link is connected and bound
 * and that no join is already running. It leaves any current room, asks IRoomService to join, then
 * routes to the room page with the id and entrance. The uid overload looks up that user's room
 * status in a coroutine. It then either shows the apply dialog for a secret cupid room or calls
 * the first overload.
 */
package sg.bigo.cupid.serviceroomapi

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import kotlinx.coroutines.launch
import sg.bigo.common.ToastUtils
import sg.bigo.cupid.common.coroutines.AppDispatchers
import sg.bigo.cupid.common.coroutines.appScope
import sg.bigo.cupid.proto.YYGlobals
import sg.bigo.cupid.proto.config.ProtoConfig
import sg.bigo.cupid.proto.linkd.LinkdHelper
import sg.bigo.cupid.serviceroomapi.roomoperate.EJoinEntrance
import sg.bigo.cupid.serviceroomapi.roomoperate.EJoinReason
import sg.bigo.cupid.serviceroomapi.roomoperate.ERoomType
import sg.bigo.cupid.serviceroomapi.roomoperate.ESecretType
import sg.bigo.cupid.serviceroomapi.roomparams.getRoomType
import sg.bigo.cupid.serviceroomapi.roomparams.getSecretType
import sg.bigo.cupid.serviceroomapi.roomstat.RoomStatService
import sg.bigo.cupid.serviceroomapi.userroomstatus.UserInRoomStatus
import sg.bigo.cupid.ui.BaseActivity
import sg.bigo.log.Log
import sg.bigo.mobile.android.factory.ServiceLocator
import sg.bigo.mobile.android.srouter.api.SRouter

/**
 * 房间跳转。
 */
class RoomRouter {

    companion object {

        private const val TAG = "RoomRouter"

        /**
         * 跳转房间。
         * @param context 页面。
         * @param name 房间名称。
         * @param id 房间ID。
         * @param token 房间SecurityCheckToken。
         * @param entrance 进入来源
         */
        fun joinRoom(
            context: Context,
            name: String,
            id: Long,
            token: ByteArray?,
            entrance: EJoinEntrance,
            statId: String? = null
        ) {
            // An explicit statId wins; otherwise the current one from RoomStatService is used.
            val tStatId = statId ?: ServiceLocator.getInstance(RoomStatService::class.java).getStatId()

            Log.i(TAG, "context: $context, roomName: $name, roomId: $id, roomToken: $token, entrance: $entrance, statId: $tStatId")

            // Both the link connection and YYGlobals binding must hold; if either fails the user
            // sees the network toast and nothing else happens.
            if (!LinkdHelper.isConnected() || !YYGlobals.isBound()) {
                Log.e(TAG, "joinRoom error, net connect fail")
                ToastUtils.show(R.string.common_network_error, 0)

                return
            }

            // A second call during a join is dropped silently, with no toast.
            if (ServiceLocator.getInstance(IRoomService::class.java).isJoiningRoom()) {
                Log.e(TAG, "joinRoom error, is joining room now")

                return
            }

            // Being in a room does not stop the call: the current room is left with the normal
            // reason and the join goes ahead.
            if (ServiceLocator.getInstance(IRoomService::class.java).isInRoom()) {
                Log.e(TAG, "joinRoom error, is in room now")

                ServiceLocator.getInstance(IRoomService::class.java).leaveCurRoom(ELeaveRoomReason.CPDRoomLogoutReasonNormal)
            }

            // The join is started before navigation, so the room page opens while the join is
            // already under way.
            ServiceLocator.getInstance(IRoomService::class.java).joinLiving(name, id, token, entrance, EJoinReason.NORMAL, tStatId)

            SRouter.getInstance().route("/cupid/cupidroom")
                .withLong("room_id", id)
                .withInt("join_entrance", entrance.entrance)
                .navigate(context)
        }

        /**
         * 通过Uid进房。
         */
        fun joinRoom(
            context: Context,
            uid: Long,
            entrance: EJoinEntrance,
            predicate: (info: UserInRoomStatus?) -> Boolean = { it != null }
        ) {
            // The stat id is read once, before the coroutine starts, and is later passed on
            // explicitly so the first overload does not read it again.
            val statId = ServiceLocator.getInstance(RoomStatService::class.java).getStatId()

            Log.i(TAG, "context: $context, uid: $uid, entrance: $entrance, statId: $statId")

            appScope.launch(AppDispatchers.Fast_UI) {
                // The map lookup gives null when the service returns no entry for this uid.
                val status = ServiceLocator.getInstance(IRoomService::class.java).getUserInRoomStatus(listOf(uid)).get(uid)

                // The default predicate only passes a non-null status. A custom predicate may pass
                // null, but the null check below still stops there.
                if (!predicate.invoke(status)) {
                    return@launch
                }

                if (status == null) {
                    return@launch
                }

                val type = status.extras.getRoomType()
                val secret = status.extras.getSecretType()
                val roomId = status.roomId

                // Only a cupid room that is also secret needs the apply dialog; every other type
                // and secret combination joins directly.
                if (type == ERoomType.CUPID_ROOM && secret == ESecretType.SECRET_ROOM) {
                    // 加入秘密房需要先弹出申请对话框。
                    if (context is BaseActivity) {
                        // 加载对话框。
                        val dialog = SRouter.getInstance().findService("/cupid/mainpage/applyjoinsecretroomdialog") as DialogFragment?

                        if (dialog == null) {
                            Log.i(TAG, "join secret room, but can not load secret dialog.")

                            return@launch
                        }

                        // The dialog receives the room id and the current user's gender as a
                        // short.
                        dialog.arguments = Bundle().apply {
                            putLong("room_id", roomId)
                            putShort("sex", ProtoConfig.getGender().toShort())
                        }
                        // 弹出对话框
                        dialog.show(context.supportFragmentManager, "ApplyJoinSecretRoomDialog")
                    } else {
                        Log.e(TAG, "join secret room, but context not support.")
                    }
                } else {
                    // 直接进房。
                    joinRoom(context, "", roomId, null, entrance, statId)
                }
            }
        }
    }
}
