/*
 * Bridges the app's room-media interface to the media SDK engine, which is created lazily on first
 * use against an address chosen from environment config. Most methods forward straight to the
 * engine; the join methods set the client role first, and the privacy operations wrap the caller's
 * callback. Media uids obtained by registering a business uid are cached in shared preferences
 * under a key prefix that depends on the mode, which only initSdk sets, so initSdk should run
 * before any caching. The channel sid is recorded on a successful join and reset when EventCenter
 * delivers the leave-room event.
 */
package sg.bigo.cupid.serviceroom.tobmedia

import android.content.Context
import android.content.SharedPreferences
import android.media.AudioManager
import sg.bigo.common.AppContext
import sg.bigo.common.PreferenceUtils
import sg.bigo.cupid.env.EnvConfig
import sg.bigo.cupid.proto.config.ProtoConfig
import sg.bigo.cupid.proto.linkd.LinkdHelper
import sg.bigo.cupid.serviceroom.buildLogTag
import sg.bigo.cupid.serviceroomapi.EventCenter
import sg.bigo.cupid.serviceroomapi.ServiceRoomErrorCode
import sg.bigo.cupid.serviceroomapi.roomoperate.ILeaveRoomCallback
import sg.bigo.cupid.serviceroomapi.tobmedia.CupidJoinChannelCallback
import sg.bigo.cupid.serviceroomapi.tobmedia.CupidOnUserInfoNotifyCallback
import sg.bigo.cupid.serviceroomapi.tobmedia.CupidRoomOperateCallback
import sg.bigo.cupid.serviceroomapi.tobmedia.CupidUserInfo
import sg.bigo.cupid.serviceroomapi.tobmedia.CupidUserInfoCallback
import sg.bigo.cupid.serviceroomapi.tobmedia.ToBMediaApi
import sg.bigo.cupid.util.UnsignedLongUtil
import sg.bigo.log.Log
import sg.bigo.opensdk.api.IAVEngine
import sg.bigo.opensdk.api.IAVEngineCallback
import sg.bigo.opensdk.api.callback.JoinChannelCallback
import sg.bigo.opensdk.api.callback.OnUserInfoNotifyCallback
import sg.bigo.opensdk.api.callback.OnVideoPlaySmoothStatusListener
import sg.bigo.opensdk.api.impl.JoinChannelCallbackParams
import sg.bigo.opensdk.api.struct.BigoRendererView
import sg.bigo.opensdk.api.struct.UserInfo
import sg.bigo.opensdk.api.struct.VideoCanvas
import sg.bigo.opensdk.util.Logger
import sg.bigo.opensdk.rtm.RtmConfig
import live.sg.bigo.svcapi.listener.LinkdConnListener

class ToBMediaApiImpl : ToBMediaApi, ILeaveRoomCallback {
    /**
     * Its avEngineCallback is the single callback handed to the engine at creation; callers add
     * their own IAVEngineCallback listeners to its callbacks collection through
     * registerAvEngineCallback.
     */
    private var avEngineCallbackWrapper = AvEngineCallbackWrapper()
    /**
     * Empty until initSdk runs; it is prepended to every cached media-uid key.
     */
    private var prefix = ""
    /**
     * Read once at construction, so a later change to the grey setting only takes effect in a new
     * instance.
     */
    val useGreyEnv = EnvConfig.isTobGreyEnv()
    private val iavEngine by lazy {
        // The media servers' setting (EnvConfig), once stored, runs the engine in its test mode against that address.
        val custom = EnvConfig.getCustomTobIp()
        // Precedence is a stored custom address first, then the grey environment, then the
        // default; the custom port is used only together with the custom address.
        val env = if (custom.isNotEmpty()) {
            ToBEnv(custom, EnvConfig.getCustomTobPort())
        } else if (useGreyEnv) {
            Log.i(TAG, "switch to grey env")
            ToBEnv("203.0.113.10", 7230)
        } else {
            ToBEnv("203.0.113.20", 6005)
        }
        IAVEngine.create(
                AppContext.getApplicationContext(),
                "YOUR_APP_ID",
                object : RtmConfig {
                    // The engine receives the chosen address through getAppKey and the port
                    // through getPort.
                    override fun getAppKey(): String {
                        Log.i(TAG, "getTestLbsIp() return ${env.ipStr}")
                        return env.ipStr
                    }

                    override fun getPort(): Int {
                        Log.i(TAG, "getTestLbsPort() return ${env.port}")
                        return env.port
                    }

                    // Encryption is reported only when a custom address is stored; both fixed
                    // environments report false.
                    override fun isEncrypted() = custom.isNotEmpty()
                },
                avEngineCallbackWrapper.avEngineCallback
        )
    }

    /**
     * Kept from initSdk; its only effect shown here is choosing the preference key prefix.
     */
    private var isUserTestMode: Boolean = false
    // 当前房间的sid
    private var mSid: Long = 0

    init {
        // Subscribing here is what lets EventCenter call onLeaveRoom on this instance.
        EventCenter.subscribe(this)
    }

    override fun getTobDebugInfo(): String {
        return iavEngine.printDebugInfo()
    }
    // 获取与厂商媒体云通信用的uid
    override fun requestMediaUid(bizUid: Long, callback: CupidUserInfoCallback?) {
        // The unsigned string form of bizUid is both the account registered with the engine and
        // the suffix of the cache key.
        val userAccount = UnsignedLongUtil.toUnsignedString(bizUid)
        iavEngine.registerLocalUserAccount(userAccount, object : OnUserInfoNotifyCallback {
            override fun onNotifyUserInfo(info: UserInfo?) {
                // A null result and a zero uid are both treated as a failed registration, so a
                // zero uid is never cached and never reported as success.
                if (info != null && info.uid != 0L) {
                    callback?.onGetUserInfo(CupidUserInfo(info.uid, info.userAccount))

                    // The caller is notified before the uid is written; the key is the current
                    // prefix plus the account string from the engine's reply, e.g. "mediauid_42"
                    // in test mode or "mediauid_release42" otherwise for account "42".
                    toBSharePreferences.edit().putLong(prefix + info.userAccount, info.uid).apply()
                } else {
                    callback?.onFailed(ServiceRoomErrorCode.MEDIA_ERR_REGISTER_FAIL)
                }
            }

            override fun onFailed(errorCode: Int) {
                // The engine's own error code is dropped and replaced with the single
                // register-failure code.
                callback?.onFailed(ServiceRoomErrorCode.MEDIA_ERR_REGISTER_FAIL)
            }
        })
    }

    // 获取缓存的SDK UID
    override fun getCacheMediaUid(bizUid: Long): Long? {
        val userAccount = UnsignedLongUtil.toUnsignedString(bizUid)
        val realKey = prefix + userAccount
        // A missing key and a stored 0 both give null, so callers can treat null as "no usable uid
        // yet".
        return if (!toBSharePreferences.contains(realKey)) {
            null
        } else {
            val sdkUid = toBSharePreferences.getLong(realKey, 0L)
            if (sdkUid == 0L) {
                null
            } else {
                sdkUid
            }
        }
    }

    override fun requestSitOnMic(): Boolean {
        // 切换为主播角色
        iavEngine.setClientRole(1)
        return true
    }

    override fun requestGoDownMic(): Boolean {
        // 切换为观众角色
        iavEngine.setClientRole(0)
        return true
    }

    override fun attachRendererView(renderView: BigoRendererView) {
        iavEngine.attachRendererView(renderView)
    }

    override fun setupLocalVideo(videoCanvas: VideoCanvas) {
        iavEngine.setupLocalVideo(videoCanvas)
    }

    override fun startPreview() {
        iavEngine.startPreview()
    }

    override fun stopPreview() {
        iavEngine.stopPreview()
    }

    override fun setupRemoteVideo(videoCanvas: VideoCanvas) {
        iavEngine.setupRemoteVideo(videoCanvas)
    }

    override fun audienceJoinChannel(
            token: String,
            channelName: String,
            optionalUid: Long,
            callback: CupidJoinChannelCallback
    ): Boolean {
        // Role 0 (audience) is set before joining so the engine joins the channel with that role.
        iavEngine.setClientRole(0)
        iavEngine.joinChannel(token, channelName, "", optionalUid, object : JoinChannelCallback {
            override fun onSuccess(params: JoinChannelCallbackParams) {
                callback.onSuccess()
                // The caller's onSuccess runs before mSid is updated.
                mSid = params.sid
            }

            override fun onTokenVerifyError(reason: String?) {
                callback.onTokenVerifyError(reason)
            }

            override fun onFailed(errorCode: Int) {
                callback.onFailed(errorCode)
            }
        })
        return true
    }

    override fun broadcastJoinChannel(
            token: String,
            channelName: String,
            optionalUid: Long,
            callback: CupidJoinChannelCallback
    ): Boolean {
        // Same flow as audienceJoinChannel except that role 1 (broadcaster) is set before joining.
        iavEngine.setClientRole(1)
        iavEngine.joinChannel(token, channelName, "", optionalUid, object : JoinChannelCallback {
            override fun onSuccess(params: JoinChannelCallbackParams) {
                callback.onSuccess()
                mSid = params.sid
            }

            override fun onTokenVerifyError(reason: String?) {
                callback.onTokenVerifyError(reason)
            }

            override fun onFailed(errorCode: Int) {
                callback.onFailed(errorCode)
            }
        })
        return true
    }

    override fun registerAvEngineCallback(callback: IAVEngineCallback) {
        // The contains check keeps a listener from being registered twice; removing one that was
        // never added changes nothing.
        if (!avEngineCallbackWrapper.callbacks.contains(callback)) {
            avEngineCallbackWrapper.callbacks.add(callback)
        }
    }

    override fun unregisterAvEngineCallback(callback: IAVEngineCallback) {
        avEngineCallbackWrapper.callbacks.remove(callback)
    }

    override fun leaveChannel() {
        iavEngine.leaveChannel()
    }

    override fun switchToPrivacyRoom(
            verifyTokenVer: Int,
            verifyToken: String,
            replaceWhiteUids: Set<Long>,
            callback: CupidRoomOperateCallback
    ) {
        // Each call wraps the caller's callback in a new RoomOperateCallbackWrapper before
        // passing it to the engine.
        iavEngine.switchToPrivacyRoom(verifyTokenVer, verifyToken, replaceWhiteUids, RoomOperateCallbackWrapper(callback))
    }

    // 更新VIP的白名单列表
    override fun updateWhiteList(
            verifyTokenVer: Int,
            verifyToken: String,
            appendWhiteUids: Set<Long>,
            removeWhiteUids: Set<Long>,
            callback: CupidRoomOperateCallback
    ) {
        // As with switchToPrivacyRoom, a fresh RoomOperateCallbackWrapper is built for each call.
        iavEngine.updateWhiteList(verifyTokenVer, verifyToken, appendWhiteUids, removeWhiteUids, RoomOperateCallbackWrapper(callback))
    }

    // 切换麦下公开房间
    override fun switchToPublicRoom(
            replaceBlockUids: Set<Long>,
            blockTime: Int,
            appendBlackUids: Set<Long>,
            callback: CupidRoomOperateCallback
    ) {
        iavEngine.switchToPublicRoom(replaceBlockUids, blockTime, appendBlackUids, RoomOperateCallbackWrapper(callback))
    }

    // 画面同步回调
    override fun setVideoSmoothListener(listener: OnVideoPlaySmoothStatusListener?) {
        iavEngine.setOnVideoPlaySmoothStatusListener(listener)
    }

    override fun getVideoPlaySmoothStatus(): Boolean {
        return iavEngine.videoPlaySmoothStatus
    }

    override fun initSdk(isTestMode: Boolean) {
        this.isUserTestMode = isTestMode
        // The two modes use different key prefixes, so uids cached in one mode are not visible in
        // the other.
        prefix = if (isUserTestMode) "mediauid_" else "mediauid_release"
        Log.i(TAG, "initSdk() isTestMode: $isTestMode prefile: $prefix")
        // Setting the printer here comes before the engine is touched at the end of initSdk, so if
        // this is the first access, engine creation already logs through ToBLogPrinter.
        Logger.setPrinter(ToBLogPrinter())
        LinkdHelper.addListener(object : LinkdConnListener {
            override fun onLinkdConnStat(status: Int) {
                // 2: linkd 已连接
                if (status == 2 &&
                        getCacheMediaUid(ProtoConfig.getUid()) == null) {
                    // Passing a null callback means the result is only written to preferences; a
                    // failure is silently dropped and retried on the next connection event.
                    requestMediaUid(ProtoConfig.getUid(), null)
                }
            }

            override fun onLinkdConnCookieChanged(reason: Int, cookie: ByteArray?) {

            }
        })
        // If nothing has used the engine yet, this line is what creates it through the lazy
        // initializer.
        iavEngine.enableDebug(false)
    }

    override fun preConnectLbs() {
        iavEngine.preConnectLbs()
    }

    // 更新当前通道的token
    override fun renewToken(newToken: String) {
        iavEngine.renewToken(newToken)
    }

    // 开启美颜
    override fun enableBeautyMode(isOpen: Boolean) {
        iavEngine.enableBeautyMode(isOpen)
        if (isOpen) {
            // Strength is set only when enabling; turning beauty mode off leaves the last strength
            // in the engine.
            iavEngine.setBeautifyStrength(0, 100)
        }
    }

    // 本端发起用户查询, callback用于回调查询结果
    override fun getUserInfoByUserAccount(bizUid: Long, callback: CupidOnUserInfoNotifyCallback) {
        val userAccount = UnsignedLongUtil.toUnsignedString(bizUid)
        iavEngine.getUserInfoByUserAccount(userAccount, object : OnUserInfoNotifyCallback {

            override fun onNotifyUserInfo(userInfo: UserInfo?) {
                // Unlike requestMediaUid, any non-null reply is passed on, including one whose uid
                // is 0.
                if (userInfo != null) {
                    callback.onSuccess(userInfo.uid)
                } else {
                    callback.onFailed(ServiceRoomErrorCode.MEDIA_ERR_GETMEDIAUSERINFO_RES_NULL)
                }
            }

            override fun onFailed(errorCode: Int) {
                callback.onFailed(errorCode)
            }
        })
    }

    override fun setSpeakerphoneEnable(enable: Boolean) {
        // Speakerphone is switched both on the platform AudioManager and inside the engine so that
        // the two stay in step.
        val audioManager = AppContext.getApplicationContext().getSystemService(Context.AUDIO_SERVICE) as AudioManager
        audioManager.isSpeakerphoneOn = enable
        iavEngine.setEnableSpeakerphone(enable)
    }

    // 设置是否屏蔽本端音频。
    override fun muteLocalAudioStream(enable: Boolean) {
        iavEngine.muteLocalAudioStream(enable)
    }
    // 设置是否停止接收所有远端用户的音频流。
    override fun muteAllRemoteAudioStream(enable: Boolean) {
        iavEngine.muteAllRemoteAudioStreams(enable)
    }
    // 暂停/恢复发送本地视频流。
    override fun muteLocalVideoStream(enable: Boolean) {
        iavEngine.muteLocalVideoStream(enable)
    }
    // 开启/关闭本地视频。
    override fun enableLocalVideo(enable: Boolean) {
        iavEngine.enableLocalVideo(enable)
    }
    // 暂停/恢复接收所有远端视频流。
    override fun muteAllRemoteVideoStream(enable: Boolean) {
        iavEngine.muteAllRemoteVideoStreams(enable)
    }

    override fun restartRecord() {
        // Stopping before starting makes the call restart an active recording rather than leave it
        // running.
        iavEngine.stopAudioRecording()
        iavEngine.startAudioRecording()
    }

    override fun onLeaveRoom() {
        // Invoked through the EventCenter subscription made in init.
        mSid = 0
    }

    private val toBSharePreferences: SharedPreferences
        get() = PreferenceUtils.getSharedPreferences("serviceroom_tobsdk_preference", Context.MODE_PRIVATE)

    companion object {
        val TAG = buildLogTag("ToBMediaApiImpl")
    }

    /**
     * Holds the address and port the lazy engine initializer hands to RtmConfig.
     */
    class ToBEnv(val ipStr: String, val port: Int)
}
