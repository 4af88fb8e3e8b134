/*
 * Holds the chat list and the user info for its visible rows as two observable values for the
 * screen. loadChatList debounces requests on ThreadUtils2. When the delay ends, it flags any
 * running LoadImTask as cancelled and posts a new one to the IM thread. That task reads the
 * conversations for the chat level, filters them through fixSdkResults and publishes them to
 * mChatListData unless it was cancelled. loadChatUserInfoList reads that published list for a row
 * range and publishes the fetched user info keyed by uid. deleteChat removes a chat in the SDK and
 * then from the cached list.
 */
package sg.bigo.cupid.featureim.chatlist

import sg.bigo.common.ThreadUtils2
import sg.bigo.cupid.common.mvvm.BaseViewModel
import sg.bigo.cupid.common.mvvm.SafeLiveData
import sg.bigo.cupid.featureim.timeline.view.chat.LongUtils
import sg.bigo.cupid.serviceimapi.bean.IMChatRecord
import sg.bigo.cupid.serviceimapi.bean.MainThreadTask
import sg.bigo.cupid.servicecontactinfoapi.IUserInfo
import sg.bigo.cupid.servicecontactinfoapi.OnGetUserInfoListener
import sg.bigo.cupid.servicecontactinfoapi.UserInfo
import sg.bigo.log.Log
import sg.bigo.mobile.android.factory.ServiceLocator
import sg.bigo.sdk.message.BigoMessageSdkCompat
import sg.bigo.sdk.message.IMChatKey
import sg.bigo.sdk.message.datatype.Conversation
import sg.bigo.sdk.message.datatype.ChildConversation
import sg.bigo.sdk.message.database2.ThreadGuard

class ChatListViewModel : BaseViewModel() {
    private val TAG = "ChatListViewModel"
    /**
     * Built only on the first loadChatList call and then reused, so that removeCallbacks can find
     * and drop the pending post.
     */
    private var mLoadImLimitingRunnable: Runnable? = null

    /**
     * The most recently posted load task; older tasks are not removed from the IM thread, only
     * flagged through isCancelled.
     */
    private var mLoadImTask: LoadImTask? = null

    var mChatListData: SafeLiveData<MutableList<Conversation>> = SafeLiveData()
    var mChatUserInfoListData: SafeLiveData<MutableMap<Long, UserInfo>> = SafeLiveData()

    /**
     * Debounce delay in milliseconds before a requested load is posted.
     */
    private val mLoadImLimitingTime = 250L

    /**
     * 过滤掉 chatId 为 1 且 chatType 为 5 的会话。
     */
    fun fixSdkResults(list: List<Conversation>): ArrayList<Conversation> {
        // Returns a new list and leaves the input untouched; an empty input gives an empty list.
        val list1 = ArrayList<Conversation>()
        if (list.isNotEmpty()) {
            for (i in list.indices) {
                // An entry is dropped only when both fields match. For example, (chatId 1, type 5)
                // is removed, but (1, 0) and (2, 5) are kept.
                if (list[i].chatId.toInt() != 1 || list[i].chatType.toInt() != 5) {
                    list1.add(list[i])
                }
            }
        }
        return list1
    }

    fun loadChatList(chatLevel: Int) {
        Log.d(TAG, "loadChatList() : chatLevel = $chatLevel")
        if (mLoadImLimitingRunnable == null) {
            mLoadImLimitingRunnable = Runnable {
                // The flag stops a superseded task at its next check in compute and in deliver;
                // the task already queued still runs.
                if (mLoadImTask != null && !mLoadImTask!!.isCancelled) {
                    mLoadImTask?.isCancelled = true
                }

                mLoadImTask = LoadImTask(chatLevel)
                if (mLoadImTask != null) {
                    ThreadGuard.postOnImThread(mLoadImTask as Runnable?)
                }
            }
        }
        // Each call cancels the pending post and schedules it again. Calls at 0, 100 and 200 ms
        // therefore start a single load at 450 ms.
        ThreadUtils2.removeCallbacks(mLoadImLimitingRunnable)
        ThreadUtils2.postDelayed(mLoadImLimitingRunnable, mLoadImLimitingTime)
    }

    fun loadChatUserInfoList(firstPosition: Int, lastPosition: Int) {
        Log.d(
            TAG,
            "loadChatUserInfoList() firstPosition = $firstPosition , lastPosition = $lastPosition"
        )
        val list = ArrayList<Long>()
        // Collects uids for indices firstPosition through lastPosition inclusive, skipping
        // ChildConversation entries. With 5 rows and a range of 3..8, only indices 3 and 4 are
        // used. If no list has been published yet, an empty uid list is still requested.
        mChatListData.value?.let {
            for (i in it.indices) {
                if (firstPosition <= i && lastPosition >= i) {
                    if (i < it.size) {
                        if (it[i] !is ChildConversation) {
                            list.add(LongUtils.identity(it[i].chatId))
                        }
                    }
                }
            }
        }

        Log.d(TAG, "loadChatUserInfoList() uids = $list")
        ServiceLocator.getInstance(IUserInfo::class.java)
            .getUserBaseInfoByUids(list, false, object : OnGetUserInfoListener {
                override fun onGetUserBaseInfoCompleted(userBaseInfos: MutableList<UserInfo>) {
                    Log.d(
                        TAG,
                        "loadChatUserInfoList() success = $userBaseInfos"
                    )

                    // The map is built and published inside the posted runnable on the UI thread.
                    // A uid that appears twice keeps the later entry.
                    ThreadUtils2.runOnUiThread(Runnable {
                        val users = LinkedHashMap<Long, UserInfo>()
                        userBaseInfos.forEach {
                            users[it.uid] = it
                        }

                        mChatUserInfoListData.setValue(users)
                    })
                }

                // A failure is only logged, so the previously published user map stays in place.
                override fun onGetUserInfoFailed(errorCode: Int, uids: List<Long>) {
                    Log.d(
                        TAG,
                        "loadChatUserInfoList() failed , error = $errorCode"
                    )
                }
            })
    }

    fun deleteChat(chatId: Long) {
        // Both calls use the same key with type byte 0; the chat's messages are cleared before the
        // chat itself is deleted.
        BigoMessageSdkCompat.clearMessageByChat(IMChatKey(chatId, 0.toByte()))
        BigoMessageSdkCompat.deleteChat(IMChatKey(chatId, 0.toByte()))

        val list: MutableList<Conversation>? = mChatListData.value
        list?.let {
            val value = it.iterator()
            while (value.hasNext()) {
                val unreadConversation = value.next()
                // Removes only the first conversation whose chatId matches. The loop breaks right
                // after remove, so the iterator is never advanced over the changed list.
                if (unreadConversation.chatId == chatId) {
                    it.remove(unreadConversation)
                    break
                }
            }
        }

        // The same list instance is set again so that observers see the removal.
        list?.let { mChatListData.setValue(it) }
    }

    override fun onCreate() {
    }

    /**
     * Loads one chat level's conversations in compute and publishes them in deliver; it is created
     * only by loadChatList.
     */
    private inner class LoadImTask(private val mChatLevel: Int) : MainThreadTask<List<Conversation>>() {
        var isCancelled = false

        override fun compute(): List<Conversation>? {
            val list = ArrayList<Conversation>()
            // Cancellation is checked before and after the SDK read, and a cancelled task returns
            // an empty list.
            if (!isCancelled) {
                val collection: List<Conversation> = BigoMessageSdkCompat.getChatItems(mChatLevel)

                Log.d(
                    TAG,
                    "load IM ChatItem -> list size = " + collection.size
                )
                if (!isCancelled) {
                    list.addAll(fixSdkResults(collection))
                    Log.d(
                        TAG,
                        "load IM ChatItem -> chatItem size = " + list.size
                    )
                    val collectionFixed: List<Conversation> = list

                    if (collectionFixed.isNotEmpty()) {
                        collectionFixed.forEach { conversation: Conversation ->
                            Log.d(
                                TAG,
                                "load IM ChatItem : chatId=" + conversation.chatId + " chatType=" + conversation.chatType + " isChatRecord=" + (conversation is IMChatRecord) + " isEntrance=" + (conversation is ChildConversation) + " content=" + conversation.latestMessage?.content
                            )
                        }
                    }
                }
            }
            return list
        }

        override fun deliver(result: List<Conversation>?) {
            // Skips publishing when a newer load has superseded this one, so stale results never
            // overwrite mChatListData.
            if (!isCancelled) {
                (result as MutableList<Conversation>?)?.let { mChatListData.setValue(it) }
            }
        }
    }
}
