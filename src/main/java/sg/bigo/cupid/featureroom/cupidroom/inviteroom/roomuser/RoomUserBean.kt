/*
 * Describes one online user in the room list, with profile fields, a rose flag, a first-mic flag
 * and entry time; status is the only field that can change. Each item reports the
 * room_item_online_user layout id as its type.
 */
package sg.bigo.cupid.featureroom.cupidroom.inviteroom.roomuser

import sg.bigo.cupid.featureroom.FeatureRoomRes
import sg.bigo.cupid.widget.recyclerview.BaseItemData

class RoomUserBean(val uid: Long,
                   var status: RoomUserStatus,
                   val nickName: String,
                   val userPortrait: String,
                   val sex: Short,
                   val age: Int,
                   val place: String,
                   val enoughRose: Boolean,
                   val isFirstMic: Boolean,
                   val enterTimeStamp: Long) : BaseItemData {

    override fun getItemType(): Int {
        return ROOM_USER_TYPE_ID
    }

    fun isMan(): Boolean {
        // Only a sex value of 1 counts as a man; any other value returns false.
        return sex.toInt() == 1
    }

    fun isMoneyEnough(): Boolean {
        return enoughRose
    }

    companion object {

        val ROOM_USER_TYPE_ID = FeatureRoomRes.Layout2.room_item_online_user
    }
}
