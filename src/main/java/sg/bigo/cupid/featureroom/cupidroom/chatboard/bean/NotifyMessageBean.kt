package sg.bigo.cupid.featureroom.cupidroom.chatboard.bean

import sg.bigo.cupid.featureroom.R
import sg.bigo.cupid.featureroom.cupidroom.chatboard.BaseMessageBean

/** An official notice on the chat board. */
class NotifyMessageBean(val message: String) : BaseMessageBean() {
    companion object {
        val NOTIFY_MSG_TYPE_ID = R.layout.room_item_notify_message
    }

    override fun getItemType(): Int {
        return NOTIFY_MSG_TYPE_ID
    }
}
