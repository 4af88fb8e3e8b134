/*
 * Declares the media-engine calls: setting the SDK up, mapping business uids to media uids,
 * joining and leaving a channel, going on or off the mic, local and remote audio and video, and
 * the channel's white and block lists. Join and privacy results come back through this package's
 * callback types, and IAVEngineCallback instances are added and removed with the register pair.
 */
package sg.bigo.cupid.serviceroomapi.tobmedia

import sg.bigo.opensdk.api.IAVEngineCallback
import sg.bigo.opensdk.api.callback.OnVideoPlaySmoothStatusListener
import sg.bigo.opensdk.api.struct.BigoRendererView
import sg.bigo.opensdk.api.struct.VideoCanvas

/**
 * The room's media: the media engine's channel (joined as audience or broadcaster), the user's
 * media uid, the mic, the video views and the privacy of the room's channel.
 */
interface ToBMediaApi {
    fun getTobDebugInfo(): String

    /**
     * Asks for the media uid of a business uid; the callback may be null.
     */
    fun requestMediaUid(bizUid: Long, callback: CupidUserInfoCallback?)

    /** The media uid already known for the user, or null. */
    fun getCacheMediaUid(bizUid: Long): Long?

    fun requestSitOnMic(): Boolean

    fun requestGoDownMic(): Boolean

    fun attachRendererView(renderView: BigoRendererView)

    fun setupLocalVideo(videoCanvas: VideoCanvas)

    fun startPreview()

    fun stopPreview()

    fun setupRemoteVideo(videoCanvas: VideoCanvas)

    /**
     * Returns a Boolean right away, apart from the join's outcome, which comes through the
     * callback's onSuccess, onTokenVerifyError or onFailed.
     */
    fun audienceJoinChannel(token: String, channelName: String, optionalUid: Long, callback: CupidJoinChannelCallback): Boolean

    fun broadcastJoinChannel(token: String, channelName: String, optionalUid: Long, callback: CupidJoinChannelCallback): Boolean

    fun registerAvEngineCallback(callback: IAVEngineCallback)

    fun unregisterAvEngineCallback(callback: IAVEngineCallback)

    fun leaveChannel()

    /**
     * Makes the channel private with the given white list in place of the old one, under a verify
     * token and its version. updateWhiteList then adds and removes uids under the same kind of
     * token.
     */
    fun switchToPrivacyRoom(verifyTokenVer: Int, verifyToken: String, replaceWhiteUids: Set<Long>, callback: CupidRoomOperateCallback)

    fun updateWhiteList(verifyTokenVer: Int, verifyToken: String, appendWhiteUids: Set<Long>, removeWhiteUids: Set<Long>, callback: CupidRoomOperateCallback)

    /**
     * Makes the channel public again, replacing the block list and adding uids to the black list.
     */
    fun switchToPublicRoom(replaceBlockUids: Set<Long>, blockTime: Int, appendBlackUids: Set<Long>, callback: CupidRoomOperateCallback)

    fun setVideoSmoothListener(listener: OnVideoPlaySmoothStatusListener?)

    fun getVideoPlaySmoothStatus(): Boolean

    fun initSdk(isTestMode: Boolean)

    fun preConnectLbs()

    fun renewToken(newToken: String)

    fun enableBeautyMode(isOpen: Boolean)

    fun getUserInfoByUserAccount(bizUid: Long, callback: CupidOnUserInfoNotifyCallback)

    fun setSpeakerphoneEnable(enable: Boolean)

    fun muteLocalAudioStream(enable: Boolean)

    fun muteAllRemoteAudioStream(enable: Boolean)

    fun muteLocalVideoStream(enable: Boolean)

    fun enableLocalVideo(enable: Boolean)

    fun muteAllRemoteVideoStream(enable: Boolean)

    fun restartRecord()
}
