package sg.bigo.cupid.featureim

import sg.bigo.common.ResourceUtils
import sg.bigo.common.ThreadUtils2
import sg.bigo.cupid.common.mvvm.BaseViewModel
import sg.bigo.cupid.common.mvvm.SafeLiveData
import sg.bigo.cupid.serviceimapi.CupidEntranceItem
import sg.bigo.cupid.servicefriend.visitor.IVisitor
import sg.bigo.mobile.android.factory.ServiceLocator
import sg.bigo.sdk.message.datatype.BigoMessage
import sg.bigo.sdk.message.datatype.Conversation

/**
 * The last visitor entrance of the chat list (sub-level 5): the latest visit to the user's
 * profile, and the count of visitors as its unread count. No visitor, no entrance.
 */
class LastVisitorViewModel : BaseViewModel() {
    val chatLastVisitorData: SafeLiveData<Conversation> = SafeLiveData()

    fun pullVisitorList() {
        ServiceLocator.getInstance(IVisitor::class.java).pullVisitorList(1, 0, false) { visitors, total, resCode ->
            val latest = visitors.firstOrNull() ?: return@pullVisitorList
            if (resCode != 0) {
                return@pullVisitorList
            }
            val entrance = CupidEntranceItem(5)
            val message = BigoMessage(1.toByte())
            message.content = ResourceUtils.getString(R.string.im_chatrecord_last_visitor_content, total)
            message.time = latest.time * 1000L
            entrance.latestMessage = message
            entrance.unreadCount = total
            ThreadUtils2.runOnUiThread(Runnable { chatLastVisitorData.setValue(entrance) })
        }
    }
}
