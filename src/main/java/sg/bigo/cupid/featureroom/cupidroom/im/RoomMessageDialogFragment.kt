/*
 * Shows the room's chat list as a bottom dialog that takes up half the screen. Data moves through
 * shared activity-scoped view models: loadChatList asks them to load, their LiveData changes reach
 * small observer classes, and those observers call setListData or loadChatList again. setListData
 * merges the last visitor into the loaded conversations, sorts them, gives them to MessageAdapter
 * and switches the empty view. A long press on a chat record opens a confirm dialog, and a
 * positive answer deletes that chat through ChatListViewModel.
 */
package sg.bigo.cupid.featureroom.cupidroom.im

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.common.ScreenUtils
import sg.bigo.cupid.common.mvvm.ViewModelHelper
import sg.bigo.cupid.featureim.ChatUnreadViewModel
import sg.bigo.cupid.featureim.FriendReqViewModel
import sg.bigo.cupid.featureim.LastVisitorViewModel
import sg.bigo.cupid.featureim.MessageAdapter
import sg.bigo.cupid.featureim.NewUserFlagViewModel
import sg.bigo.cupid.featureim.R
import sg.bigo.cupid.featureim.chatlist.ChatListRefreshViewModel
import sg.bigo.cupid.featureim.chatlist.ChatListViewModel
import sg.bigo.cupid.featureroom.base.BaseRoomBottomDialog
import sg.bigo.cupid.featureim.MessageComparator
import sg.bigo.cupid.serviceimapi.bean.IMChatRecord
import sg.bigo.cupid.servicecontactinfoapi.UserInfo
import sg.bigo.cupid.statis.im.ImFriendCommonStatReport
import sg.bigo.cupid.widget.BadgeView
import sg.bigo.cupid.widget.CommonDialog
import sg.bigo.cupid.widget.recyclerview.LongPressRecyclerView
import sg.bigo.cupid.widget.recyclerview.OnItemLongClickListener
import sg.bigo.cupid.widget.recyclerview.setEmptyItemAnimator
import sg.bigo.sdk.message.datatype.Conversation

class RoomMessageDialogFragment : BaseRoomBottomDialog() {
    companion object

    /**
     * Each view model is fetched from the hosting activity, so it is shared with other screens of
     * that activity. Each stays null if there is no activity, and every ?. call on it then does
     * nothing.
     */
    private var chatListViewModel: ChatListViewModel? = null
    private var chatListRefreshViewModel: ChatListRefreshViewModel? = null
    private var lastVisitorViewModel: LastVisitorViewModel? = null
    private var chatUnreadViewModel: ChatUnreadViewModel? = null
    private var newUserFlagViewModel: NewUserFlagViewModel? = null
    private var friendReqViewModel: FriendReqViewModel? = null
    private var recyclerView: LongPressRecyclerView? = null
    private var adapter: MessageAdapter? = null
    private var emptyView: View? = null
    private var friend: ImageView? = null
    private var friendRedStar: BadgeView? = null
    /**
     * Passed to both MessageAdapter and loadChatList. Nothing here changes it, so both get 0.
     */
    private var chatLevel: Int = 0

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        AppMethodBeat.i(38528)
        // Window.requestFeature only works before the window's content is set, which is why it
        // runs here and not in onStart.
        dialog!!.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        val root =
                inflater.inflate(R.layout.im_room_fragment_chat_history, container)
        activity?.let {
            chatListRefreshViewModel = ViewModelHelper.getViewModel(
                    it,
                    ChatListRefreshViewModel::class.java
            )
            friendReqViewModel = ViewModelHelper.getViewModel(
                    it,
                    FriendReqViewModel::class.java
            )
            chatListViewModel = ViewModelHelper.getViewModel(
                    it,
                    ChatListViewModel::class.java
            )
            chatUnreadViewModel = ViewModelHelper.getViewModel(
                    it,
                    ChatUnreadViewModel::class.java
            )
            lastVisitorViewModel = ViewModelHelper.getViewModel(
                    it,
                    LastVisitorViewModel::class.java
            )
            newUserFlagViewModel = ViewModelHelper.getViewModel(
                    it,
                    NewUserFlagViewModel::class.java
            )
        }
        adapter = MessageAdapter(
                activity,
                chatLevel
        )
        friend = root.findViewById(R.id.iv_friend)
        // A click only hides the red badge if it is showing. friendRedStar is looked up after this
        // listener is set, but the listener reads it when the click happens.
        friend?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (friendRedStar?.visibility == View.VISIBLE) {
                    friendRedStar?.visibility = View.GONE
                }
            }
        })
        friendRedStar = root.findViewById(R.id.iv_friend_red_star)
        recyclerView = root.findViewById(R.id.lv_history)
        recyclerView?.layoutManager = LinearLayoutManager(activity)
        recyclerView?.setEmptyItemAnimator()
        recyclerView?.adapter = adapter
        // getOrNull turns an out-of-range position into null. Items that are not IMChatRecord,
        // such as a plain Conversation, open no dialog.
        recyclerView?.setOnItemLongClickListener(object : OnItemLongClickListener {
            override fun onItemLongClick(position: Int, viewHolder: RecyclerView.ViewHolder) {
                (adapter?.mChatLists?.getOrNull(position) as? IMChatRecord)?.let {
                    showDeleteDialog(it.chatId)
                }
            }
        })
        emptyView = root.findViewById(R.id.cl_empty_view)
        emptyView?.visibility = View.GONE
        // Each observer is tied to this fragment's lifecycle, so it stops getting updates once the
        // fragment is destroyed.
        chatListRefreshViewModel?.mChatListNeedRefresh?.observe(this, ChatListRefreshObserver(this))
        chatListRefreshViewModel?.postOnCreate()
        friendReqViewModel?.friendReqData?.observe(this, FriendReqObserver(this))
        chatListViewModel?.mChatListData?.observe(this, ChatListObserver(this))
        chatListViewModel?.mChatUserInfoListData?.observe(this, ChatUserInfoObserver(this))
        newUserFlagViewModel?.mChatNewUserFlagsData?.observe(this, NewUserFlagObserver(this))
        lastVisitorViewModel?.chatLastVisitorData?.observe(this, LastVisitorObserver(this))
        AppMethodBeat.o(38528)
        return root
    }

    override fun onStart() {
        AppMethodBeat.i(38529)
        super.onStart()
        // Example: with a screen height of 1920 the window becomes full width and 960 tall, pinned
        // to the bottom. loadChatList runs on every onStart, so the list reloads each time the
        // dialog is shown again.
        dialog!!.window!!.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val screenWidth: Int = ViewGroup.LayoutParams.MATCH_PARENT
            val screenHeight = ScreenUtils.getScreenHeight()
            setLayout(screenWidth, screenHeight / 2)
            setGravity(Gravity.BOTTOM)
            loadChatList()
        }
        AppMethodBeat.o(38529)
    }

    /**
     * The chatId is captured by the positive-click lambda, so the chat deleted is the one that was
     * long-pressed, even if the list changes while the dialog is open.
     */
    private fun showDeleteDialog(chatId: Long) {
        AppMethodBeat.i(38532)
        val builder = CommonDialog.Builder().apply {
            this.cancelable = true
            this.title = getString(R.string.im_chat_delete_dialog_title)
            this.message = getString(R.string.im_chat_delete_dialog_content)
            this.positiveText =
                    getString(R.string.im_chat_delete_dialog_positive_btn)
            this.negativeText =
                    getString(R.string.im_chat_delete_dialog_negative_btn)
        }
        val commonDialog = builder.build()
        // Deletion goes through the view model. The list then refreshes only through its LiveData
        // observers, not directly from here.
        commonDialog.onPositiveClick = { _ ->
            chatListViewModel?.deleteChat(chatId)
            commonDialog.dismiss()
            ImFriendCommonStatReport.CHAT_LIST_PAGE_DELETE_CHAT_DIALOG_POSITIVE.Event()
                    .report()
        }
        commonDialog.onNegativeClick = { _ ->
            commonDialog.dismiss()
            ImFriendCommonStatReport.CHAT_LIST_PAGE_DELETE_CHAT_DIALOG_NEGATIVE.Event()
                    .report()
        }
        commonDialog.show(childFragmentManager, "")
        // These two events are reported when the dialog opens. The positive and negative events
        // are reported only when the user answers.
        ImFriendCommonStatReport.CHAT_LIST_PAGE_DELETE.Event().report()
        ImFriendCommonStatReport.CHAT_LIST_PAGE_DELETE_CHAT_DIALOG.Event().report()
        AppMethodBeat.o(38532)
    }

    /**
     * Called by four observers, so it runs again on every change to the chat list, user info,
     * new-user flags or last visitor. It always reads the latest values from the view models and
     * ignores the values the observers were given.
     */
    private fun setListData() {
        AppMethodBeat.i(38534)
        val chatList =
                chatListViewModel?.mChatListData?.value
        val lastVisitor =
                lastVisitorViewModel?.chatLastVisitorData?.value
        chatList?.let {
            // Load user info and new-user flags in pages of 100 chats
            for (index in 0 until it.size step 100) {
                chatListViewModel?.loadChatUserInfoList(index, index + 100)
                chatListViewModel?.mChatListData?.value?.let {
                    newUserFlagViewModel?.loadChatNewUserFlag(it, index, index + 100)
                }
            }
            lastVisitor?.let { visitor ->
                if (!it.contains(visitor)) {
                    // The visitor is added straight into the list held by mChatListData, so the
                    // view model's own list changes. The contains check stops it from being added
                    // again on later calls.
                    it.add(visitor)
                }
            }
            // The list is sorted in place with MessageComparator. The size check skips sorting
            // when there is nothing to order.
            if (it.size > 1) it.sortWith(MessageComparator())
            adapter?.setChatLists(it)
            // The empty view shows only if there are no chats and no last visitor. If chatList is
            // null, nothing here runs and the empty view keeps its state, which is GONE at first.
            emptyView?.visibility = if (it.size == 0 && lastVisitor == null) View.VISIBLE else View.GONE
        }
        AppMethodBeat.o(38534)
    }

    /**
     * Changes to friend requests lead to a full reload, not a redraw from data already loaded.
     */
    private class FriendReqObserver(private val fragment: RoomMessageDialogFragment) : Observer<Int> {
        override fun onChanged(t: Int?) {
            fragment.loadChatList()
        }
    }

    private class ChatListRefreshObserver(private val fragment: RoomMessageDialogFragment) : Observer<Boolean> {
        override fun onChanged(t: Boolean?) {
            fragment.loadChatList()
        }
    }

    /**
     * Each observer holds the fragment only as a constructor argument, and its LiveData drops it
     * when the lifecycle ends.
     */
    private class ChatListObserver(private val fragment: RoomMessageDialogFragment) : Observer<MutableList<Conversation>> {
        override fun onChanged(chatLists: MutableList<Conversation>?) {
            fragment.setListData()
        }
    }

    private class ChatUserInfoObserver(private val fragment: RoomMessageDialogFragment) : Observer<MutableMap<Long, UserInfo>> {
        override fun onChanged(t: MutableMap<Long, UserInfo>?) {
            fragment.setListData()
        }
    }

    private class NewUserFlagObserver(private val fragment: RoomMessageDialogFragment) : Observer<MutableMap<Long, Boolean>> {
        override fun onChanged(t: MutableMap<Long, Boolean>?) {
            fragment.setListData()
        }
    }

    private class LastVisitorObserver(private val fragment: RoomMessageDialogFragment) : Observer<Conversation> {
        override fun onChanged(t: Conversation?) {
            fragment.setListData()
        }
    }

    /**
     * Only starts the loads. Their results come back through ChatListObserver and
     * LastVisitorObserver, which then call setListData.
     */
    private fun loadChatList() {
        AppMethodBeat.i(38530)
        chatListViewModel?.loadChatList(chatLevel)
        lastVisitorViewModel?.pullVisitorList()
        AppMethodBeat.o(38530)
    }
}
