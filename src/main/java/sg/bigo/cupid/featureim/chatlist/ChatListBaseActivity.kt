package sg.bigo.cupid.featureim.chatlist

import android.view.View
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.cupid.common.mvvm.ViewModelHelper
import sg.bigo.cupid.featureim.R
import sg.bigo.cupid.serviceimapi.IIM
import sg.bigo.sdk.message.BigoMessageSdkCompat
import sg.bigo.cupid.serviceimapi.bean.IMChatRecord
import sg.bigo.cupid.servicecontactinfoapi.UserInfo
import sg.bigo.cupid.statis.im.ImFriendCommonStatReport
import sg.bigo.cupid.ui.BaseActivity
import sg.bigo.cupid.widget.CommonDialog
import sg.bigo.cupid.widget.recyclerview.LongPressRecyclerView
import sg.bigo.cupid.widget.recyclerview.OnItemLongClickListener
import sg.bigo.cupid.widget.recyclerview.setEmptyItemAnimator
import sg.bigo.log.Log
import sg.bigo.mobile.android.factory.ServiceLocator
import sg.bigo.sdk.message.IMChatKey
import sg.bigo.sdk.message.datatype.Conversation
import sg.bigo.sdk.message.database2.ThreadGuard

/**
 * Shared chat list screen: it wires the view models, adapter and list, and offers deletion on long
 * press. Subclasses pick the list through mChatLevel.
 */
open class ChatListBaseActivity : BaseActivity(){

    companion object {
        private const val TAG = "ChatListBaseActivity"
    }

    /**
     * Asks before deleting. The chat is removed only on the positive button.
     */
    private fun showDeleteDialog(chatId: Long) {
        AppMethodBeat.i(40559)
        val builder = CommonDialog.Builder()
        builder.cancelable = true
        builder.title = getString(R.string.im_chat_delete_dialog_title)
        builder.message = getString(R.string.im_chat_delete_dialog_content)
        builder.positiveText = getString(R.string.im_chat_delete_dialog_positive_btn)
        builder.negativeText = getString(R.string.im_chat_delete_dialog_negative_btn)
        val dialog = builder.build()
        dialog.onPositiveClick = label@{
            AppMethodBeat.i(40548)
            mChatListViewModel?.deleteChat(chatId)
            dialog.dismiss()
            ImFriendCommonStatReport.CHAT_LIST_PAGE_DELETE_CHAT_DIALOG_POSITIVE.Event().report()
            AppMethodBeat.o(40548)
        }
        dialog.onNegativeClick = label@{
            AppMethodBeat.i(40550)
            dialog.dismiss()
            ImFriendCommonStatReport.CHAT_LIST_PAGE_DELETE_CHAT_DIALOG_NEGATIVE.Event().report()
            AppMethodBeat.o(40550)
        }
        dialog.show(supportFragmentManager,"")
        // These two events are reported as soon as the dialog shows, whatever the user then picks.
        ImFriendCommonStatReport.CHAT_LIST_PAGE_DELETE.Event().report()
        ImFriendCommonStatReport.CHAT_LIST_PAGE_DELETE_CHAT_DIALOG.Event().report()
        AppMethodBeat.o(40559)
    }

    var mAdapter: ChatListBaseAdapter? = null

    var mChatListRefreshViewModel : ChatListRefreshViewModel? = null
    var mChatListViewModel : ChatListViewModel? = null
    var mRecyclerView: LongPressRecyclerView? = null
    private var mListEmptyView: View? = null

    // 消息会话
    protected var mChatLevel = 0

    // 初始化model
    protected open fun initModel() {
        AppMethodBeat.i(40552)
        mChatListViewModel = ViewModelHelper.getViewModel(this, ChatListViewModel::class.java)
        mChatListRefreshViewModel = ViewModelHelper.getViewModel(this, ChatListRefreshViewModel::class.java)
        AppMethodBeat.o(40552)
    }

    protected open fun initAdapter() {
        AppMethodBeat.i(40553)
        // mChatLevel is read once here, so a subclass must set it before this runs. This must also
        // run before initView, which hands mAdapter to the list.
        mAdapter = ChatListBaseAdapter(this, mChatLevel)
        AppMethodBeat.o(40553)
    }

    // 初始化view
    protected open fun initView() {
        AppMethodBeat.i(40554)
        mRecyclerView = findViewById(R.id.lv_history)
        mRecyclerView?.layoutManager = LinearLayoutManager(this)
        mRecyclerView?.setEmptyItemAnimator()
        mRecyclerView?.adapter = mAdapter
        mRecyclerView?.setOnItemLongClickListener(object : OnItemLongClickListener {
            override fun onItemLongClick(position: Int, viewHolder: RecyclerView.ViewHolder) {
                AppMethodBeat.i(40545)
                Log.i(TAG, "onItemLongClick")
                mAdapter?.apply {
                    // A null list gives a null item, so nothing is shown.
                    val item = mChatLists?.get(position)
                    // Items that are not IMChatRecord, and the chat whose id is the user's own
                    // uid, get no delete dialog.
                    if (item is IMChatRecord
                        && item.chatId != BigoMessageSdkCompat.getCurrentUid()
                    ) {
                        showDeleteDialog(item.chatId)
                    }
                }
                AppMethodBeat.o(40545)
            }
        })
        mListEmptyView = findViewById(R.id.cl_empty_view)
        mListEmptyView?.visibility = View.GONE
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            AppMethodBeat.i(40546)
            onBackPressed()
            AppMethodBeat.o(40546)
        }
        AppMethodBeat.o(40554)
    }

    // 初始化监听
    protected open fun initObserver() {
        AppMethodBeat.i(40555)
        mChatListRefreshViewModel?.mChatListNeedRefresh?.observe(this,
            Observer<Boolean?> { s ->
                AppMethodBeat.i(40542)
                // AppMethodBeat.o is repeated before the early return so each i call keeps its
                // matching o.
                if (s == null) {
                    AppMethodBeat.o(40542)
                    return@Observer
                }
                if (s) {
                    loadChatList()
                }
                AppMethodBeat.o(40542)
            }
        )
        mChatListRefreshViewModel?.postOnCreate()

        mChatListViewModel?.mChatListData?.observe(this,
            Observer<List<Conversation>> { s ->
                AppMethodBeat.i(40543)
                val list = mChatListViewModel?.mChatListData?.value
                if (list != null) {
                    // user info is requested in batches of 100 chats
                    for (i in 0 until list.size step 100) {
                        // The end may pass the list size. With 250 chats the calls are (0,100),
                        // (100,200) and (200,300).
                        mChatListViewModel?.loadChatUserInfoList(i, i + 100)
                    }
                    mAdapter?.setChatLists(list)
                    // The empty view shows only for an empty list. A null list leaves it as it
                    // was.
                    mListEmptyView?.visibility = if (list.size == 0) View.VISIBLE else View.GONE
                }
                AppMethodBeat.o(40543)
            }
        )
        mChatListViewModel?.mChatUserInfoListData?.observe(this,
            Observer<MutableMap<Long, UserInfo>> { s ->
                AppMethodBeat.i(40544)
                if (s == null) {
                    AppMethodBeat.o(40544)
                    return@Observer
                }
                // A null map is ignored above, so the adapter keeps its last user info.
                mAdapter?.chatUserInfo = s
                AppMethodBeat.o(40544)
            }
        )
        AppMethodBeat.o(40555)
    }

    //加载数据
    protected open fun loadChatList() {
        AppMethodBeat.i(40556)
        Log.i(TAG, "loadChatList()")
        mChatListViewModel?.loadChatList(mChatLevel)
        AppMethodBeat.o(40556)
    }

    protected open fun unreadAll() {
        AppMethodBeat.i(40557)
        mAdapter?.mChatLists?.let {
            if (it.isNotEmpty()) {
                val keys: MutableList<IMChatKey> = mutableListOf()
                for (index in it.indices) {
                    keys.add(IMChatKey(it[index].chatId, 1.toByte()))
                }
                // The keys are copied into a new list first, so later changes to the adapter list
                // do not change what is synced. An empty or null list posts nothing.
                ThreadGuard.postOnImThread {
                    AppMethodBeat.i(40551)
                    ServiceLocator.getInstance(IIM::class.java).clearChatUnread(keys)
                    AppMethodBeat.o(40551)
                }
            }
        }
        AppMethodBeat.o(40557)
    }
}
