/*
 * Decides what a tap on a recommended user does once that user's room status is known. It is a
 * function object that takes a map from uid to UserInRoomStatus and then either joins the user's
 * room, opens the secret-room application dialog, or shows a toast. Every lookup uses item.uid, so
 * only that one entry of the map matters. Each join goes through RoomRouter with the adapter's
 * context and the recommend-list join entrance.
 */
package sg.bigo.cupid.featuremainpage.home.adapter

import android.widget.Toast
import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.common.AppContext
import sg.bigo.common.ResourceUtils
import sg.bigo.common.ToastUtils
import sg.bigo.cupid.featuremainpage.MainPageActivity
import sg.bigo.cupid.featuremainpage.R
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import sg.bigo.mobile.android.srouter.api.SRouter
import sg.bigo.cupid.proto.config.ProtoConfig
import sg.bigo.cupid.serviceroomapi.RoomRouter
import sg.bigo.cupid.serviceroomapi.roomoperate.EJoinEntrance
import sg.bigo.cupid.serviceroomapi.roomoperate.ERoomType
import sg.bigo.cupid.serviceroomapi.roomoperate.ESecretType
import sg.bigo.cupid.serviceroomapi.roomparams.getRoomType
import sg.bigo.cupid.serviceroomapi.roomparams.getSecretType
import sg.bigo.cupid.serviceroomapi.userroomstatus.UserInRoomStatus
import sg.bigo.cupid.serviceroomapi.userroomstatus.UserInRoomStatusCode
import sg.bigo.cupid.servicerecommendapi.RecommendItem

class RecommendItemClickHandler(private val holder: RecommendListAdapter.RecommendItemViewHolder, private val item: RecommendItem) : (Map<Long, UserInRoomStatus>) -> Unit {

    override fun invoke(status: Map<Long, UserInRoomStatus>) {
        AppMethodBeat.i(37120)

        // A missing entry for the item's uid is shown as the room having ended. The later !!
        // lookups rely on this branch having already ruled out null.
        if (status[item.uid] == null) {
            // 如果没有获取到房间信息
            ToastUtils.show(ResourceUtils.getString(R.string.common_room_living_ending), Toast.LENGTH_SHORT)
        } else if (status[item.uid]!!.isHost && item.uid == ProtoConfig.getUid()) {
            ToastUtils.show(ResourceUtils.getString(R.string.common_room_living_is_room_owner), Toast.LENGTH_SHORT)
        } else {
            // Reached when the entry exists and is not the viewer's own hosted room. If the item's
            // uid equals the viewer's uid and isHost is set, the owner toast is shown above
            // instead.
            val statusCode = status[item.uid]!!.visibleStatus
            if (statusCode == UserInRoomStatusCode.INROOM_STATUS_VISIBLE.type) {
                val type = status[item.uid]!!.extras.getRoomType()
                val secretType = status[item.uid]!!.extras.getSecretType()
                val roomId = status[item.uid]!!.roomId
                // Only four type and secret combinations act: cupid normal, cupid secret,
                // seven-person normal and voice normal. Any other pair, such as a voice room
                // marked secret, does nothing and shows no toast.
                if (type == ERoomType.CUPID_ROOM && secretType == ESecretType.NORMAL_ROOM) {
                    // 非密码房
                    RoomRouter.joinRoom(holder.adapter.mContext, "", roomId, null, EJoinEntrance.CPDRoomJoinEntryRecommondList)
                } else if (type == ERoomType.CUPID_ROOM && secretType == ESecretType.SECRET_ROOM) {
                    // 密码房
                    if (AppContext.getCurrentActivity() is MainPageActivity) {
                        // The dialog is shown only when the current activity is a
                        // MainPageActivity, whose fragment manager hosts it. If findService
                        // returns null, the safe calls skip both the arguments and show.
                        val activity = AppContext.getCurrentActivity() as MainPageActivity
                        // The secret-room route's instance (ApplyJoinSecretRoomDialog), as RoomRouter opens it.
                        val dialog = SRouter.getInstance().findService("/cupid/mainpage/applyjoinsecretroomdialog") as DialogFragment?
                        dialog?.arguments = Bundle().apply {
                            // The dialog gets the room id and the viewer's gender, narrowed to a
                            // short.
                            putLong("room_id", roomId)
                            putShort("sex", ProtoConfig.getGender().toShort())
                        }
                        dialog?.show(activity.supportFragmentManager, "ApplyJoinSecretRoomDialog")
                    }
                } else if (type == ERoomType.CUPID_NORMAL_SEVEN_ROOM_TYPE && secretType == ESecretType.NORMAL_ROOM) {
                    // 7人普通房
                    RoomRouter.joinRoom(holder.adapter.mContext, "", roomId, null, EJoinEntrance.CPDRoomJoinEntryRecommondList)
                } else if (type == ERoomType.VOICE_ROOM_TYPE && secretType == ESecretType.NORMAL_ROOM) {
                    // 语音普通房
                    RoomRouter.joinRoom(holder.adapter.mContext, "", roomId, null, EJoinEntrance.CPDRoomJoinEntryRecommondList)
                }
            } else {
                // Non-visible status codes become toasts: one for the viewer's own blacklist, one
                // for being blocked by the peer, and a generic invalid-status message for every
                // other code.
                if (statusCode == UserInRoomStatusCode.INROOM_STATUS_INVISIBLE_FOR_BLACKLIST.type) {
                    ToastUtils.show(ResourceUtils.getString(R.string.common_in_my_blacklist), Toast.LENGTH_SHORT)
                } else if (statusCode == UserInRoomStatusCode.INROOM_STATUS_INVISIBLE_FOR_PASSIVE_BLOCK.type) {
                    ToastUtils.show(ResourceUtils.getString(R.string.common_in_peer_blacklist), Toast.LENGTH_SHORT)
                } else {
                    ToastUtils.show(R.string.common_user_in_room_status_invalid, Toast.LENGTH_SHORT)
                }
            }
        }
        AppMethodBeat.o(37120)
    }
}
