package sg.bigo.cupid.featureim

import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import sg.bigo.cupid.serviceimapi.bean.IMChatRecord
import sg.bigo.cupid.servicecontactinfoapi.UserInfo
import sg.bigo.cupid.servicemainpageapi.common.CommonActivityConfigInfo
import sg.bigo.cupid.statis.floatentrance.FloatEntranceStatReport
import sg.bigo.cupid.widget.FloatEventEntranceView
import sg.bigo.cupid.widget.recyclerview.OnItemLongClickListener
import sg.bigo.sdk.message.BigoMessageSdkCompat
import sg.bigo.sdk.message.datatype.Conversation

/** The friend icon: the red star of new friend requests goes once it is tapped. */
internal class FriendClickListener(private val fragment: MessageFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        fragment.getFriendRedStar()?.visibility = View.GONE
    }
}

/** Folds the float entrance while the list scrolls and opens it again when it stops. */
internal class RecyclerScrollListener(private val fragment: MessageFragment) : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        val entrance = fragment.view?.findViewById<FloatEventEntranceView>(R.id.entranceView) ?: return
        if (newState == RecyclerView.SCROLL_STATE_IDLE) entrance.expand() else entrance.fold()
    }
}

/** A long press on a chat (not on an entrance, nor on the user's own chat) asks to delete it. */
internal class ItemLongClickListener(private val fragment: MessageFragment) : OnItemLongClickListener {
    override fun onItemLongClick(position: Int, viewHolder: RecyclerView.ViewHolder) {
        val item = fragment.getAdapter()?.mChatLists?.getOrNull(position)
        if (item is IMChatRecord && item.chatId != BigoMessageSdkCompat.getCurrentUid()) {
            fragment.showDeleteDialog(item.chatId)
        }
    }
}

internal class ChatListRefreshObserver(private val fragment: MessageFragment) : Observer<Boolean> {
    override fun onChanged(needRefresh: Boolean?) {
        if (needRefresh == true) {
            fragment.reloadChatList()
        }
    }
}

/** The count of new friend requests on the friend icon's red star. */
internal class FriendReqObserver(private val fragment: MessageFragment) : Observer<Int> {
    override fun onChanged(count: Int?) {
        val star = fragment.getFriendRedStar() ?: return
        if (count != null && count > 0) {
            star.visibility = View.VISIBLE
            star.setCount(count)
        } else {
            star.visibility = View.GONE
        }
    }
}

/** A new chat list fills the list and the tab's unread count. */
internal class ChatListObserver(private val fragment: MessageFragment) : Observer<MutableList<Conversation>> {
    override fun onChanged(chatList: MutableList<Conversation>?) {
        fragment.setListData()
        chatList?.let { fragment.getChatUnreadViewModel()?.updateChatUnread(it) }
    }
}

internal class UserInfoObserver(private val fragment: MessageFragment) : Observer<MutableMap<Long, UserInfo>> {
    override fun onChanged(users: MutableMap<Long, UserInfo>?) {
        users?.let { fragment.getAdapter()?.chatUserInfo = it }
    }
}

internal class NewUserFlagObserver(private val fragment: MessageFragment) : Observer<MutableMap<Long, Boolean>> {
    override fun onChanged(flags: MutableMap<Long, Boolean>?) {
        flags?.let { fragment.getAdapter()?.setChatNewUserFlags(it) }
    }
}

internal class LastVisitorObserver(private val fragment: MessageFragment) : Observer<Conversation> {
    override fun onChanged(visitor: Conversation?) {
        fragment.setListData()
    }
}

/** The operators' float entrance: shown with its picture while there is one, unless closed on this tab. */
internal class FloatOperationObserver(private val fragment: MessageFragment) : Observer<CommonActivityConfigInfo?> {
    override fun onChanged(info: CommonActivityConfigInfo?) {
        val entrance = fragment.view?.findViewById<FloatEventEntranceView>(R.id.entranceView) ?: return
        entrance.visibility = if (info == null) View.INVISIBLE else View.VISIBLE
        info?.let {
            FloatEntranceStatReport.SHOW_FLOAT_ENTRANCE.Event(3).report()
            entrance.setImageUrl(it.img)
        }
    }
}
