/*
 * Turns message-SDK events into a single Boolean refresh signal for the chat list. onCreate
 * registers one listener whose history-loaded, received and cleared callbacks all call
 * updateChatListNeedRefresh, which sets the flag to true. postOnCreate raises one initial signal
 * once the YY service is bound, either at once or through a bound listener that unregisters itself
 * on its first callback. onDestroy removes both listeners. The value is always true, so observers
 * learn only that something changed, not what.
 */
package sg.bigo.cupid.featureim.chatlist

import com.tencent.matrix.trace.core.AppMethodBeat

import sg.bigo.cupid.common.mvvm.BaseViewModel
import sg.bigo.cupid.common.mvvm.SafeLiveData
import sg.bigo.cupid.proto.YYGlobals
import sg.bigo.log.Log
import sg.bigo.sdk.message.BigoMessageSdkCompat
import sg.bigo.sdk.message.IMChatKey
import sg.bigo.sdk.message.MessageListenerAdapter
import sg.bigo.sdk.message.datatype.BigoMessage

class ChatListRefreshViewModel : BaseViewModel() {
    private val TAG = "IMChatMessageViewModel"

    var mChatListNeedRefresh: SafeLiveData<Boolean> = SafeLiveData()

    init {
        AppMethodBeat.i(40585)
        AppMethodBeat.o(40585)
    }

    /**
     * A single held instance, so onDestroy removes the same object that onCreate added; each
     * callback ignores its arguments and only raises the refresh flag.
     */
    private val mMessageListener = object : MessageListenerAdapter() {
        override fun onHistoryLoaded(loaded: MutableMap<IMChatKey, MutableList<BigoMessage>>?) {
            AppMethodBeat.i(40576)
            Log.i(TAG, "IMChatMessageViewModel onReceiveNewMessages()")
            updateChatListNeedRefresh() //update Message Info
            AppMethodBeat.o(40576)
        }

        override fun onMessagesReceived(bigoMessages: MutableList<BigoMessage>?) {
            AppMethodBeat.i(40577)
            updateChatListNeedRefresh()
            AppMethodBeat.o(40577)
        }

        override fun onChatsCleared(all: Boolean, chatKeys: MutableList<IMChatKey>?) {
            AppMethodBeat.i(40578)
            updateChatListNeedRefresh()
            AppMethodBeat.o(40578)
        }
    }

    /**
     * Removes itself on its first callback so handleCreate runs once per registration, and it runs
     * whether isBound is true or false.
     */
    private var yyServiceListener: YYGlobals.OnYYServiceBoundListener = object : YYGlobals.OnYYServiceBoundListener {
        override fun onYYServiceBound(isBound: Boolean) {
            AppMethodBeat.i(40579)
            YYGlobals.removeBoundListener(this)
            handleCreate()
            AppMethodBeat.o(40579)
        }
    }

    /**
     * Call this only after observers are attached, because updateChatListNeedRefresh silently
     * drops the signal when the flag has no observers.
     */
    fun postOnCreate() {
        AppMethodBeat.i(40580)
        if (YYGlobals.isBound()) {
            handleCreate()
        } else {
            YYGlobals.addBoundListener(yyServiceListener)
        }
        AppMethodBeat.o(40580)
    }

    private fun handleCreate() {
        AppMethodBeat.i(40581)
        Log.i(TAG, "handleCreate")
        updateChatListNeedRefresh() //init Message info start
        AppMethodBeat.o(40581)
    }

    override fun onCreate() {
        AppMethodBeat.i(40582)
        BigoMessageSdkCompat.addListener(mMessageListener)
        AppMethodBeat.o(40582)
    }

    override fun onDestroy() {
        AppMethodBeat.i(40583)
        BigoMessageSdkCompat.removeListener(mMessageListener)
        // Also removed here because the service may never have bound before the view model is
        // destroyed, which would leave this listener registered.
        YYGlobals.removeBoundListener(yyServiceListener)
        AppMethodBeat.o(40583)
    }

    // Only notifies when someone is observing the refresh flag.
    fun updateChatListNeedRefresh() {
        AppMethodBeat.i(40584)
        if (!mChatListNeedRefresh.hasObservers()) {
            AppMethodBeat.o(40584)
            return
        }
        // Always sets true rather than toggling, so repeated events push the same value again
        // instead of alternating it.
        mChatListNeedRefresh.setValue(true)
        AppMethodBeat.o(40584)
    }

}
