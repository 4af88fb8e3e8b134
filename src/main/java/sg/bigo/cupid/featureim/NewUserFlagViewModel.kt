/*
 * Fetches new-user flags for the chats in a visible slice of a conversation list and publishes
 * them through a LiveData. loadChatNewUserFlag collects ids from positions in range, skipping
 * ChildConversation entries, and sends them to the IUserInfo service; a success result is posted
 * via ThreadUtils2 into mChatNewUserFlagsData, while a failure is only logged.
 */
package sg.bigo.cupid.featureim

import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.cupid.common.mvvm.BaseViewModel
import sg.bigo.cupid.common.mvvm.SafeLiveData
import sg.bigo.cupid.featureim.timeline.view.chat.LongUtils
import sg.bigo.cupid.servicecontactinfoapi.IUserInfo
import sg.bigo.cupid.servicecontactinfoapi.OnGetNewUserFlagListener
import sg.bigo.common.ThreadUtils2
import sg.bigo.log.Log
import sg.bigo.mobile.android.factory.ServiceLocator
import sg.bigo.sdk.message.datatype.Conversation
import sg.bigo.sdk.message.datatype.ChildConversation

class NewUserFlagViewModel : BaseViewModel() {
    private val TAG = "NewUserFlagViewModel"

    override fun onCreate() {}

    /**
     * Each success replaces the whole map, so it holds only the flags from the latest completed
     * request.
     */
    var mChatNewUserFlagsData: SafeLiveData<MutableMap<Long, Boolean>> = SafeLiveData()

    fun loadChatNewUserFlag(chatList: MutableList<Conversation>, firstPosition: Int, lastPosition: Int) {
        AppMethodBeat.i(40540)
        "loadChatNewUserFlag() firstPosition = $firstPosition , lastPosition = $lastPosition"
        // Collect the uids of the chats between firstPosition and lastPosition
        val uids = ArrayList<Long>()
        for (i in chatList.indices) {
            // The range is inclusive at both ends: firstPosition 2 and lastPosition 4 pick indices
            // 2, 3 and 4. If firstPosition exceeds lastPosition, uids stays empty but the request
            // is still sent.
            if (firstPosition <= i && lastPosition >= i && i < chatList.size && chatList[i] !is ChildConversation) {
                val uid = LongUtils.identity(chatList[i].chatId)
                uids.add(uid)
            }
        }
        "loadChatNewUserFlag() uids = $uids"
        ServiceLocator.getInstance(IUserInfo::class.java).getNewUserFlag(uids, object : OnGetNewUserFlagListener {
            // The LiveData keeps its previous value on failure.
            override fun onGetNewUserFlagFailed(code: Int) {
                AppMethodBeat.i(40539)
                Log.i(TAG, "OnGetNewUserFlagFailed() $code")
                AppMethodBeat.o(40539)
            }

            override fun onGetNewUserFlagCompleted(newUserFlags: Map<Long, Boolean>) {
                AppMethodBeat.i(40538)
                Log.i(TAG, "OnGetNewUserFlagCompleted() $newUserFlags")
                ThreadUtils2.post(object : Runnable {
                    override fun run() {
                        AppMethodBeat.i(40537)
                        // toMutableMap gives observers a new map rather than the service's own
                        // instance.
                        mChatNewUserFlagsData.setValue(newUserFlags.toMutableMap())
                        AppMethodBeat.o(40537)
                    }
                })
                AppMethodBeat.o(40538)
            }
        })
        AppMethodBeat.o(40540)
    }
}
