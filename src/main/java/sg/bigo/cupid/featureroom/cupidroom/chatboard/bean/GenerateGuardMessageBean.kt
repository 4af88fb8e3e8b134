package sg.bigo.cupid.featureroom.cupidroom.chatboard.bean

import sg.bigo.cupid.featureroom.R
import sg.bigo.cupid.featureroom.cupidroom.chatboard.BaseMessageBean

/** A new guard in the room: the protector and the user guarded. */
class GenerateGuardMessageBean(
    val protectorUid: Long,
    val protector: String,
    val userUid: Long,
    val userName: String
) : BaseMessageBean() {
    companion object {
        val GENERATE_GUARD_MSG_TYPE_ID = R.layout.room_item_generate_guard_message
    }

    override fun getItemType(): Int {
        return GENERATE_GUARD_MSG_TYPE_ID
    }
}
