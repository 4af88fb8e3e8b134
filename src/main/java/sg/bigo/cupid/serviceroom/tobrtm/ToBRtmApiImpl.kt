/*
 * Wraps the RTM SDK client behind the app's ToBRtmApi. initApi builds the client and its
 * connection, peer-message and lost-connection callbacks, and must run before loginRtm, logoutRtm
 * or createChannel, which otherwise do nothing or return false or null. loginRtm fetches a token
 * under a timeout, then turns the SDK's callback login into a suspend result. loginStatus is
 * shared state, updated by the connection callback, the login callbacks and logoutRtm. Channel
 * messages and connection changes from the SDK are converted to the app's Cupid types and passed
 * to registered listeners in a coroutine on a UI dispatcher, and SDK statistics events go to the
 * stats SDK through a fixed reporter object.
 */
package sg.bigo.cupid.serviceroom.tobrtm

import android.content.Context

import java.util.ArrayList
import java.util.HashMap

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

import sg.bigo.cupid.common.coroutines.AppDispatchers
import sg.bigo.cupid.common.coroutines.appScope
import sg.bigo.cupid.serviceroom.buildLogTag
import sg.bigo.cupid.serviceroom.roomEntity
import sg.bigo.cupid.serviceroom.tobrtm.listener.CupidErrorInfo
import sg.bigo.cupid.serviceroom.tobrtm.listener.ResultCallback2 as CupidResultCallback
import sg.bigo.cupid.serviceroom.tobrtm.listener.CupidRtmChannel
import sg.bigo.cupid.serviceroom.tobrtm.listener.RtmChannelListener as CupidRtmChannelListener
import sg.bigo.cupid.serviceroom.tobrtm.listener.CupidRtmChannelMember
import sg.bigo.cupid.serviceroom.tobrtm.api.CupidRtmConnectionListener
import sg.bigo.cupid.serviceroom.tobrtm.listener.CupidRtmMessage
import sg.bigo.cupid.serviceroom.tobrtm.listener.RtmTokenExpiredListener as CupidRtmTokenExpired
import sg.bigo.cupid.serviceroom.tobrtm.api.ToBRtmApi
import sg.bigo.log.Log
import sg.bigo.opensdk.rtm.RtmError
import sg.bigo.opensdk.rtm.RtmCallback
import sg.bigo.opensdk.rtm.RtmClient
import sg.bigo.opensdk.rtm.RtmConfig
import sg.bigo.opensdk.rtm.RtmMember
import sg.bigo.opensdk.rtm.RtmClientListener
import sg.bigo.opensdk.rtm.RtmMessage
import sg.bigo.opensdk.rtm.RtmEventHandler
import sg.bigo.opensdk.rtm.RtmChannelListener
import sg.bigo.opensdk.rtm.rtmexchangekey.SignUtil
import sg.bigo.cupid.statis.common.BugReport
import sg.bigo.sdk.blivestat.BLiveStatisSDK

class ToBRtmApiImpl : ToBRtmApi {
    companion object {
        val TAG = buildLogTag("ToBRtmApi")
    }

    /**
     * Null until initApi runs. Every method that uses it checks for null and either skips its work
     * or returns a failure value when there is no client.
     */
    private var rtmClient: RtmClient? = null
    private var tokenExpiredListener: CupidRtmTokenExpired? = null
    /**
     * Filled by registerChannelListener, with no nulls and no duplicates. The channel-message
     * coroutines iterate over it.
     */
    private val channelListenerList = ArrayList<CupidRtmChannelListener>()
    /**
     * Filled by registerConnectionListener, which skips nulls and duplicates.
     * notifyConnectStateChange iterates over it.
     */
    private val connectionListenerList = ArrayList<CupidRtmConnectionListener>()
    private val messageReceiveListenerList = ArrayList<Any>()

    /**
     * Starts at 1, so the first loginRtm call always requests a token. It is set to 1 by the
     * connection callback and logoutRtm, and to 2, then 3 or 1, by loginRtm.
     */
    private var loginStatus: Int = 1

    override fun initApi(
        context: Context,
        isTestMode: Boolean,
        testLbsIp: String,
        testLbsPort: Int
    ) {
        Log.i(TAG, "initRtmSdk called isTestMode: $isTestMode")
        // Calling initApi again replaces this reference. The earlier client is not logged out or
        // released here.
        rtmClient =
            RtmClient.create(
                context,
                "YOUR_RTM_APP_ID",
                object : RtmConfig {
                    // The SDK's test flag: its lbs is the one at getAppKey():getPort()
                    override fun isEncrypted(): Boolean {
                        return isTestMode
                    }

                    override fun getAppKey(): String {
                        // In test mode, setTestEnv runs each time the SDK asks for the app key,
                        // not only once at init. The SDK receives testLbsIp as the key and
                        // testLbsPort as the port.
                        if (isTestMode) {
                            SignUtil.setTestEnv()
                        }
                        return testLbsIp
                    }

                    override fun getPort(): Int {
                        return testLbsPort
                    }
                },
                object : RtmClientListener {
                    override fun onConnectionStateChanged(state: Int, reason: Int) {
                        Log.i(
                            TAG,
                            "onConnectionStateChanged() state: $state reason: $reason"
                        )
                        // Only these two state values reset loginStatus to 1, so the next loginRtm
                        // fetches a fresh token and logs in again. Any other state leaves
                        // loginStatus unchanged. Every state, including these two, is still
                        // forwarded to the connection listeners.
                        if (state == 1 ||
                            state == 5
                        ) {
                            loginStatus = 1
                        }
                        notifyConnectStateChange(state, reason)
                    }

                    override fun onPeerMessage(message: RtmMessage?, peerId: String?) {
                        if (message == null) {
                            return
                        }
                        if (peerId == null) {
                            return
                        }
                        // The peer message is converted field by field into the app's message type
                        // before it is handed on with the sender's peerId.
                        val cupidMessage =
                            CupidRtmMessage(
                                message.peerId,
                                message.timestamp,
                                message.isOnline,
                                message.payload
                            )
                        notifyMessageReceive(cupidMessage, peerId)
                    }

                    override fun onConnectionLost() {
                        // The lost-connection callback is passed to the token-expired listener
                        // when one has been set. Without setTokenExpiredListener it is only
                        // logged.
                        Log.i(TAG, "onTokenExpired() ")
                        tokenExpiredListener?.let {
                            it.onTokenExpired()
                        }
                    }
                }
            )
        // The handler is attached right after creation, so the client's statistics events reach
        // StatisEventReporter.
        rtmClient?.let {
            it.setEventHandler(StatisEventReporter)
        }

    }

    override fun setTokenExpiredListener(listener: CupidRtmTokenExpired) {
        tokenExpiredListener = listener
    }

    /**
     * Returns true only when the SDK login succeeds, or, without forcing, when loginStatus is
     * already 3. Example: with status 2 and isForceLogin false, it returns false at once and
     * starts no second login.
     */
    override suspend fun loginRtm(isForceLogin: Boolean, myUid: Long): Boolean {
        Log.i(TAG, "loginRtm() uid: $myUid loginStatus: $loginStatus")
        // loginStatus 1-登录失败  2-登录中  3-已经登录  判断如果是非离线状态且没有强制登录 直接返回
        if (loginStatus == 1 || isForceLogin) {
            // The token request is limited to 60 000 ms. A timeout and any exception both give
            // null, so the call returns false with loginStatus unchanged, because status 2 is set
            // only after the token checks.
            val token = withTimeoutOrNull(60 * 1000L) {
                try {
                    val res = requestTobRtmToken(1, null, null)
                    res
                } catch (ex: Exception) {
                    Log.e(TAG, "loginRtm() req ex : $ex")
                    null
                }
            }
            if (token == null) {
                Log.e(TAG, "loginRtm() req token time out")
                return false
            }

            if (token.token.isEmpty()) {
                Log.e(TAG, "loginRtm() token empty")
                return false
            }

            // Without a client from initApi, this returns false and leaves loginStatus as it was.
            val client = rtmClient ?: return false

            Log.i(TAG, "loginRtm() start login")
            loginStatus = 2

            // Suspends until one of the SDK callbacks resumes the coroutine, and each callback
            // resumes it once. No timeout wraps this step, so the caller waits for as long as the
            // SDK takes to answer.
            val result = suspendCoroutine<Boolean> { continuation ->

                client.login(
                    myUid.toString(),
                    token.token,
                    object : RtmCallback<Void> {
                        override fun onSuccess(t: Void?) {
                            Log.i(TAG, "loginRtm() onSuccess")
                            loginStatus = 3
                            BugReport.LOGIN_RTM_LINKD_SUCC.report(HashMap())
                            continuation.resume(true)
                        }

                        override fun onFailure(error: RtmError?) {
                            Log.i(TAG, "loginRtm() onFailure errorInfo: $error")
                            val map = HashMap<String, String>()
                            // A missing error or code is reported as "0", and a missing message as
                            // an empty string.
                            map["err_id"] = error?.code?.toString() ?: "0"
                            map["err_info"] = error?.message ?: ""
                            BugReport.LOGIN_RTM_LINKD_FAIL_BUG.report(map)
                            // A failure with code 8 still sets status 3, so the next unforced
                            // loginRtm returns true without a new token, although this call
                            // returns false. Any other failure sets 1, so a later call retries.
                            loginStatus = if (error?.code == 8) {
                                3
                            } else {
                                1
                            }

                            continuation.resume(false)
                        }
                    })
            }
            return result

        } else {
            Log.i(
                TAG,
                "loginRtm() before req token uid: loginStatus: $loginStatus, has login"
            )
            val result: Boolean = loginStatus == 3
            return result
        }
    }

    /**
     * loginStatus drops to 1 before the SDK call, whatever its outcome, so the next loginRtm
     * requests a token even if logout fails. Without a client, resultCallback is never invoked.
     */
    override fun logoutRtm(resultCallback: CupidResultCallback<Void>?) {
        Log.i(TAG, "logout rtm.")
        loginStatus = 1

        rtmClient?.logout(object : RtmCallback<Void> {
            override fun onSuccess(v: Void?) {
                resultCallback?.onSuccess(v)
            }

            override fun onFailure(errorInfo: RtmError?) {
                resultCallback?.let {
                    // SDK failures become a CupidErrorInfo with code 2 and the SDK's message, or
                    // empty text when there is no message.
                    it.onFailure(CupidErrorInfo(
                        2,
                        errorInfo?.message ?: ""
                    ))
                }
            }
        })
    }

    /**
     * Returns null when there is no client or the SDK gives no channel. Otherwise it returns a
     * wrapper around the SDK channel, whose listener is built here.
     */
    override fun createChannel(channelId: String): CupidRtmChannel? {
        Log.i(TAG, "createChannel() channelName: $channelId")
        var channel: CupidRtmChannelWrapper? = null
        rtmClient?.let {
            val channelWrapper =
                it.createChannel(channelId, object : RtmChannelListener {

                    // A null message or null member is dropped. Otherwise both are converted and
                    // handed to every registered channel listener.
                    override fun onMessageReceived(message: RtmMessage?, member: RtmMember?) {
                        if (message == null) {
                            return
                        }

                        if (member == null) {
                            return
                        }

                        val cupidMessage =
                            CupidRtmMessage(
                                message.peerId,
                                message.timestamp,
                                message.isOnline,
                                message.payload
                            )
                        val cupidMember = CupidRtmChannelMember(
                            member.userId,
                            member.userName
                        )
                        notifyChannelMessageReceive(cupidMessage, cupidMember)
                    }

                    override fun onMemberJoined(member: RtmMember?) {
                        // Member joins are not handled
                    }

                    override fun onMemberLeft(member: RtmMember?) {
                        // Member leaves are not handled
                    }

                    override fun onError(code: Int, desc: String?) {
                        // Kicks are not handled
                    }

                    // Rejoins the current room entity's room and channel, not the channelId
                    // given to createChannel.
                    override fun onLeft() {
                        // Join the room's channel again after leaving it
                        channel?.let {
                            // channel is the enclosing function's local variable, assigned only
                            // after the SDK's createChannel returns. An onLeft delivered before
                            // that finds null and skips the rejoin.
                            it.join(roomEntity.roomId, roomEntity.channelId)
                        }
                    }

                })
            // The wrapper is what callers receive and what onLeft rejoins through. A null SDK
            // channel leaves channel null, so the failure branch below runs.
            channel = if (channelWrapper == null) null else CupidRtmChannelWrapper(channelWrapper)
        }

        if (channel == null) {
            Log.i(TAG, "createChannel() fail")
            return null
        }

        Log.i(TAG, "createChannel() success")
        return channel
    }

    override fun registerChannelListener(channelListener: CupidRtmChannelListener?) {
        if (channelListener == null) {
            return
        }
        // Already-registered listeners, compared with equals, are skipped, so each one is notified
        // once per message.
        if (channelListenerList.contains(channelListener)) {
            return
        }
        channelListenerList.add(channelListener)
    }

    override fun registerConnectionListener(connectionListener: CupidRtmConnectionListener?) {
        if (connectionListener == null) {
            return
        }

        // Duplicate connection listeners are ignored, so each gets one callback per state change.
        if (connectionListenerList.contains(connectionListener)) {
            return
        }
        connectionListenerList.add(connectionListener)
    }

    override fun unregisterChannelListener(channelListener: CupidRtmChannelListener?) {
        // Removing null or a listener that was never registered leaves the list unchanged.
        channelListenerList.remove(channelListener)
    }


    private fun notifyConnectStateChange(state: Int, reason: Int) {
        // Listeners run later on AppDispatchers.Fast_UI, not on the SDK callback thread. They see
        // the list as it is when the coroutine runs.
        appScope.launch(AppDispatchers.Fast_UI) {
            connectionListenerList.forEach {
                it.onConnectionStateChanged(state, reason)
            }
        }
    }

    private fun notifyMessageReceive(message: CupidRtmMessage, peerId: String) {
        appScope.launch(AppDispatchers.Fast_UI) {
            messageReceiveListenerList.forEach {
                // Peer messages are not passed on to the listeners
            }
        }
    }
    private fun notifyChannelMessageReceive(message: CupidRtmMessage, member: CupidRtmChannelMember) {
        // Each listener receives the same converted message and member objects, in registration
        // order.
        appScope.launch(AppDispatchers.Fast_UI) {
            channelListenerList.forEach {
                it.onMessageReceived(message, member)
            }
        }
    }

    /**
     * Only event ids "2" and "1" are forwarded, each to its own stats event with the SDK's params
     * passed on unchanged. Any other id is dropped.
     */
    private object StatisEventReporter : RtmEventHandler {
        override fun onEvent(eventId: String, params: HashMap<String, String>) {
            when (eventId) {
                "2" -> {
                    BLiveStatisSDK.instance().reportGeneralEventDefer("05304025", params)
                }
                "1" -> {
                    BLiveStatisSDK.instance().reportGeneralEventDefer("05304026", params)
                }
            }
        }
    }


}
