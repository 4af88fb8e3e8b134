/*
 * Shows the chat list tab. onViewCreatedLazy runs once to fetch several view models keyed on the
 * host activity, bind the list, adapter, friend icon and floating entrance, and subscribe listener
 * and observer classes that each receive this fragment. onVisibleLazy then reloads the chat list,
 * the last visitor and the floating activity data each time the tab becomes visible. setListData
 * takes the current chat list and last visitor, requests user info and new-user flags in batches
 * of 100, and sorts the list before handing it to the adapter. The internal getters and helpers
 * give outside code access to the fragment's state.
 */
package sg.bigo.cupid.featureim

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import sg.bigo.cupid.common.mvvm.ViewModelHelper
import sg.bigo.cupid.featureim.chatlist.ChatListRefreshViewModel
import sg.bigo.cupid.featureim.chatlist.ChatListViewModel
import sg.bigo.cupid.servicemainpageapi.common.ICommonActivity
import sg.bigo.cupid.servicemainpageapi.floatoperation.FloatOperationHelp
import sg.bigo.cupid.servicemainpageapi.floatoperation.FloatOperationViewModel
import sg.bigo.cupid.statis.floatentrance.FloatEntranceStatReport
import sg.bigo.cupid.statis.im.ImFriendCommonStatReport
import sg.bigo.cupid.ui.BaseLazyFragment
import sg.bigo.cupid.util.AppLog
import sg.bigo.cupid.webpage.HelloWebInitParams
import sg.bigo.cupid.widget.BadgeView
import sg.bigo.cupid.widget.CommonDialog
import sg.bigo.cupid.widget.FloatEventEntranceView
import sg.bigo.cupid.widget.recyclerview.LongPressRecyclerView
import sg.bigo.cupid.widget.recyclerview.setEmptyItemAnimator
import sg.bigo.mobile.android.srouter.api.SRouter

/**
 * 消息Fragment
 */
class MessageFragment : BaseLazyFragment() {

    companion object {
        const val TAG = "MessageFragment"
    }

    private var mChatListViewModel: ChatListViewModel? = null

    private var mChatListRefreshViewModel: ChatListRefreshViewModel? = null

    private var mLastVisitorViewModel: LastVisitorViewModel? = null

    private var mChatUnreadViewModel: ChatUnreadViewModel? = null

    private var mNewUserFlagViewModel: NewUserFlagViewModel? = null

    private var mFriendReqViewModel: FriendReqViewModel? = null

    private var mRecyclerView: LongPressRecyclerView? = null


    private var mAdapter: MessageAdapter? = null


    private var mEmptyView: View? = null

    private var mFloatOperationViewModel: FloatOperationViewModel? = null

    private var mFriend: ImageView? = null

    private var mFriendRedStar: BadgeView? = null

    /**
     * Stays 0 in the code shown. It is passed both to MessageAdapter and to loadChatList.
     */
    private var mChatLevel = 0

    override fun getContentViewId(): Int {
        return R.layout.im_fragment_chat_history
    }

    override fun onViewCreatedLazy() {
        AppLog.logger.i(TAG, "onViewCreatedLazy")
        // Returns before any binding when there is no view, so every field stays null.
        val rootView = view ?: return
        // With no activity, the view-model fields stay null, and every later ?. call on them does
        // nothing.
        activity?.let {
            //初始化相关ViewModel
            mChatListRefreshViewModel = ViewModelHelper.getViewModel(it, ChatListRefreshViewModel::class.java)
            mFriendReqViewModel = ViewModelHelper.getViewModel(it, FriendReqViewModel::class.java)
            mChatListViewModel = ViewModelHelper.getViewModel(it, ChatListViewModel::class.java)
            mChatUnreadViewModel = ViewModelHelper.getViewModel(it, ChatUnreadViewModel::class.java)
            mLastVisitorViewModel = ViewModelHelper.getViewModel(it, LastVisitorViewModel::class.java)
            mNewUserFlagViewModel = ViewModelHelper.getViewModel(it, NewUserFlagViewModel::class.java)
        }
        // Built before the recycler view exists so it can be attached below.
        mAdapter = MessageAdapter(activity, mChatLevel)
        mFriend = rootView.findViewById(R.id.iv_friend)
        mFriend?.setOnClickListener(FriendClickListener(this))
        mFriendRedStar = rootView.findViewById(R.id.iv_friend_red_star)
        mRecyclerView = rootView.findViewById(R.id.lv_history)
        mRecyclerView?.layoutManager = LinearLayoutManager(activity)
        mRecyclerView?.setEmptyItemAnimator()
        mRecyclerView?.adapter = mAdapter
        mRecyclerView?.addOnScrollListener(RecyclerScrollListener(this))
        mRecyclerView?.setOnItemLongClickListener(ItemLongClickListener(this))

        mEmptyView = rootView.findViewById(R.id.cl_empty_view)
        // Hidden until setListData decides whether the list is really empty.
        mEmptyView?.visibility = View.GONE

        // The first callback opens the web page for the current floating info and does nothing
        // while the LiveData holds no value. The second callback records that the entrance was
        // closed.
        requireView().findViewById<FloatEventEntranceView>(R.id.entranceView).setCallbacks({
            getFloatOperationViewModel()?.mInfoLiveData?.value?.let { activityEntranceBean ->
                val params = HelloWebInitParams.Builder(activityEntranceBean.link, "")
                    .setReportFakeUri(786196)
                    .build()
                SRouter.getInstance().route("/cupid/featurewebpage/webactivity")
                    .withParcelable("init_params", params)
                    .navigate(this)
                FloatEntranceStatReport.CLICK_FLOAT_ENTRANCE.Event(3).report()
            }
        }, {
            // The close flag is stored per tab type, so only the message tab's entry is set.
            FloatOperationHelp.isCloseMap[ICommonActivity.Type.TAB_MESSAGE_TYPE] = true
            FloatEntranceStatReport.CLICK_FLOAT_ENTRANCE_CLOSE.Event(3).report()
        })
        //绑定事件
        mChatListRefreshViewModel?.mChatListNeedRefresh?.observe(this, ChatListRefreshObserver(this))
        mChatListRefreshViewModel?.postOnCreate()
        mFriendReqViewModel?.friendReqData?.observe(this, FriendReqObserver(this))
        mChatListViewModel?.mChatListData?.observe(this, ChatListObserver(this))
        mChatListViewModel?.mChatUserInfoListData?.observe(this, UserInfoObserver(this))
        mNewUserFlagViewModel?.mChatNewUserFlagsData?.observe(this, NewUserFlagObserver(this))
        mLastVisitorViewModel?.chatLastVisitorData?.observe(this, LastVisitorObserver(this))
        // Obtained from the view's context rather than the activity. Its type is set before its
        // LiveData is observed and before onVisibleLazy calls getFloatActivityData.
        mFloatOperationViewModel = ViewModelHelper.getViewModel(rootView.context, FloatOperationViewModel::class.java)?.apply {
            setType(ICommonActivity.Type.TAB_MESSAGE_TYPE)
        }
        mFloatOperationViewModel?.mInfoLiveData?.observe(this, FloatOperationObserver(this))
    }

    override fun onVisibleLazy() {
        super.onVisibleLazy()
        // Runs on every visible event, so returning to the tab reloads the chats and the last
        // visitor.
        loadChatList()
        mFloatOperationViewModel?.getFloatActivityData()
        ImFriendCommonStatReport.CHAT_LIST_PAGE_ENTER.Event().report()
    }

    private fun loadChatList() {
        mChatListViewModel?.loadChatList(mChatLevel)
        mLastVisitorViewModel?.pullVisitorList()
    }

    internal fun setListData() {
        // 查看sdk的数据，将列表页面的用户信息更新
        val conversations = mChatListViewModel?.mChatListData?.value
        val lastVisit = mLastVisitorViewModel?.chatLastVisitorData?.value
        // With no chat list value, nothing changes: the adapter keeps its old data and the empty
        // view keeps its state.
        conversations?.let { chatList ->
            // 获取用户信息，每次获取的用户数量不能超过 maxBatchReq
            var begin = 0
            val maxBatchReq = 100
            // With 250 chats this requests the ranges (0,100), (100,200) and (200,300). The last
            // end index can pass the list size and is passed on unchanged.
            while (begin < chatList.size) {
                mChatListViewModel?.loadChatUserInfoList(begin, begin + maxBatchReq)
                //拉取新用户标记
                mChatListViewModel?.mChatListData?.value?.let { latestChatList ->
                    mNewUserFlagViewModel?.loadChatNewUserFlag(latestChatList, begin, begin + maxBatchReq)
                }
                begin += maxBatchReq
            }
            // 最新访客信息添加到列表页面
            if (lastVisit != null && chatList.indexOf(lastVisit) < 0) {
                chatList.add(lastVisit)
            }
            // Sorting is skipped for lists of zero or one entry.
            if (chatList.size > 1) {
                chatList.sortWith(MessageComparator())        // 排序
            }
            mAdapter?.setChatLists(chatList)
            // A non-null last visitor is always in the list at this point, so the view shows only
            // when the list is empty.
            mEmptyView?.visibility = if (chatList.size == 0 && lastVisit == null) View.VISIBLE else View.GONE
        }
    }

    /**
     * Only the positive button deletes the chat, and both buttons close the dialog. The two report
     * events fire when the dialog opens, whatever the user chooses.
     */
    internal fun showDeleteDialog(chatId: Long) {
        val builder = CommonDialog.Builder().apply {
            cancelable = true
            title = getString(R.string.im_chat_delete_dialog_title)
            message = getString(R.string.im_chat_delete_dialog_content)
            positiveText = getString(R.string.im_chat_delete_dialog_positive_btn)
            negativeText = getString(R.string.im_chat_delete_dialog_negative_btn)
        }
        val dialog = builder.build()
        //确认
        dialog.onPositiveClick = {
            // 删除会话
            mChatListViewModel?.deleteChat(chatId)
            dialog.dismiss()
        }
        //取消
        dialog.onNegativeClick = {
            dialog.dismiss()
        }
        // Shown with the child fragment manager and an empty tag.
        dialog.show(childFragmentManager, "")
        ImFriendCommonStatReport.CHAT_LIST_PAGE_DELETE.Event().report()
        ImFriendCommonStatReport.CHAT_LIST_PAGE_DELETE_CHAT_DIALOG.Event().report()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
    /**
     * Returns null until onViewCreatedLazy reaches the floating-operation setup, and the entrance
     * click callback reads it through this method.
     */
    internal fun getFloatOperationViewModel(): FloatOperationViewModel? = mFloatOperationViewModel

    /**
     * 获取聊天列表
     */
    internal fun reloadChatList() {
        // Reloads with the same mChatLevel and also pulls the last visitor again.
        loadChatList()
    }

    /**
     * 获取MessageAdapter
     */
    internal fun getAdapter(): MessageAdapter? = mAdapter

    /**
     * 获取ChatUnreadViewModel
     */
    internal fun getChatUnreadViewModel(): ChatUnreadViewModel? = mChatUnreadViewModel

    /**
     * 获取ChatListViewModel
     */
    internal fun getChatListViewModel(): ChatListViewModel? = mChatListViewModel

    /**
     * 获取FriendRedStar
     */
    internal fun getFriendRedStar(): BadgeView? = mFriendRedStar

}
