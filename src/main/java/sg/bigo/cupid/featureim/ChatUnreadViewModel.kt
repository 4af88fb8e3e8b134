package sg.bigo.cupid.featureim

import sg.bigo.cupid.common.mvvm.BaseViewModel
import sg.bigo.cupid.common.mvvm.SafeLiveData
import sg.bigo.cupid.serviceimapi.bean.IMChatRecord
import sg.bigo.sdk.message.datatype.Conversation

/**
 * The unread count of the messages tab, shared on the activity: the sum of the chats' unread
 * messages in the latest chat list.
 */
class ChatUnreadViewModel : BaseViewModel() {
    val chatUnreadCount: SafeLiveData<Int> = SafeLiveData()

    fun updateChatUnread(chatList: List<Conversation>) {
        chatUnreadCount.setValue(chatList.filterIsInstance<IMChatRecord>().sumOf { it.unreadCount })
    }
}
