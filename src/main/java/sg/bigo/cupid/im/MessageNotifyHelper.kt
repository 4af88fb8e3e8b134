/*
 * Collapses bursts of incoming messages into one notification for the newest message of a
 * supported type. handleNewMessage runs on the IM thread and keeps the newest candidate in
 * latestUnreadMsg. It then restarts a 500 ms timer, and when that timer fires, sendNotifyMsgTask
 * takes the pending message and shows it only while the app is in the background.
 */
package sg.bigo.cupid.im

import android.content.Context
import com.tencent.matrix.trace.core.AppMethodBeat
import live.sg.bigo.svcapi.util.HandlerThreads
import sg.bigo.common.AppContext
import sg.bigo.cupid.common.context.Background
import sg.bigo.cupid.servicecontactinfoapi.IUserInfo
import sg.bigo.sdk.message.BigoMessageSdkCompat
import sg.bigo.mobile.android.factory.ServiceLocator
import sg.bigo.sdk.message.IMChatKey
import sg.bigo.sdk.message.datatype.BigoMessage
import sg.bigo.sdk.message.database2.ThreadGuard

/**
 * desc   :消息通知控制
 *
 */
internal class MessageNotifyHelper {
    init {
        AppMethodBeat.i(41583)
    }

    private val tag = "MyMessageNotifyHelper"
    /**
     * Only msgType 1 can trigger a notification; other types in a batch are ignored.
     */
    private val supportNotifyMsgTypes = arrayListOf<Byte>(1)
    private val sendNotifyMsgTimeout = 500 //ms

    /**
     * Written by the IM-thread task and read by the request-handler task, so every access goes
     * through latestUnreadMsgLock.
     */
    private var latestUnreadMsg: BigoMessage? = null
    private val latestUnreadMsgLock = Any()

    fun handleNewMessage(messagesMap: Map<IMChatKey, List<BigoMessage>>) {
        val task = Runnable {
            AppMethodBeat.i(41582)
            // 直接从收到的消息中过滤出最新的
            var latestMsg: BigoMessage? = null
            // Example: times 100 and 250 across two chats leave latestMsg at 250; on equal times
            // the first one seen is kept.
            for (chatKey in messagesMap.keys) {
                for (message in messagesMap[chatKey] ?: continue) {
                    if (supportNotifyMsgTypes.contains(message.msgType)) {
                        if (latestMsg == null) {
                            latestMsg = message
                        } else if (latestMsg.time < message.time) {
                            latestMsg = message
                        }
                    }
                }
            }

            latestMsg?.let { curMsg ->
                synchronized(latestUnreadMsgLock) {
                    // Keeps the newer message, so a pending message at 300 survives a batch whose
                    // newest is 250.
                    if (latestUnreadMsg != null) {
                        if (latestUnreadMsg!!.time < curMsg.time) {
                            latestUnreadMsg = curMsg
                        }
                    } else
                        latestUnreadMsg = curMsg
                }
                HandlerThreads.getReqHandler().run {
                    // Removing the callback before posting pushes the send back to 500 ms after
                    // the last batch.
                    removeCallbacks(sendNotifyMsgTask)
                    postDelayed(sendNotifyMsgTask, sendNotifyMsgTimeout.toLong())
                }
            }
            AppMethodBeat.o(41582)
        }
        ThreadGuard.runOnImThread(task)
    }

    private val sendNotifyMsgTask = Runnable {
        AppMethodBeat.i(41581)
        // Read and clear happen in one synchronized block, so each pending message is taken at
        // most once.
        synchronized(latestUnreadMsgLock) { latestUnreadMsg.also { latestUnreadMsg = null } }?.let {
            val context: Context = AppContext.getApplicationContext()
            val msg = it
            // In the foreground the taken message is dropped rather than kept for later.
            if (Background.isAppOnBackground) {
                if (msg.uid == BigoMessageSdkCompat.getCurrentUid()) {
                    ThreadGuard.runOnImThread(MyMessageNotifyUtil.Companion.ShowNotifyTask(context, msg))
                } else {
                    ServiceLocator.getInstance(IUserInfo::class.java).getUserBaseInfoByUids(listOf(msg.uid), false, MyMessageNotifyUtil.Companion.ShowNotifyListener(context, msg))
                }
            }
        }
        AppMethodBeat.o(41581)
    }

    init {
        AppMethodBeat.o(41583)
    }
}
