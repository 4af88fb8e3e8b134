package sg.bigo.opensdk.api;

import java.util.Map;

import sg.bigo.opensdk.api.struct.ChannelMicUser;

/**
 * A list of functions which is invoked by {@link IAVEngine} and {@link IAVEngineEx}
 * to notify user of the message from AVEngine.
 * The callback functions should be non-blocking as they are executed in a queue
 * by AVEngine.
 */
public class IAVEngineCallback {

    /**
     * <p> IAVEngine 回调事件
     */

    /**
     * <p> 返回错误码
     *
     * <p> errCode ErrCode
     */
    public void onError(int errCode) {
    }

    /**
     * QuerySpeakerIndicationEx
     *
     * @param uids
     */
    public void onSpeakerChange(long[] uids) {
    }

    /**
     * 开启了声音采样，做好将采样内容传输给前端处理的准备
     *
     */
    public void onAudioRecordStart() {
    }

    /**
     * @param state
     * @param error
     */
    public void onLocalVideoStateChanged(int state, int error) {
    }

    /**
     * @param oldRole
     * @param newRole
     */
    public void onClientRoleChanged(int oldRole, int newRole, ChannelMicUser user) {
    }

    /**
     * 远程用户加入当前频道
     *
     * @param user 远端用户
     * @param elapsed 从加入当前频道到本回调被触发的时间
     */
    public void onUserJoined(ChannelMicUser user, int elapsed) {

    }

    /**
     * 远程用户离开当前频道
     *
     * @param user 远端用户
     * @param reason 用户离开频道的原因
     */
    public void onUserOffline(ChannelMicUser user, int reason) {

    }
    /**
     * 远程用户关闭声音
     *
     * @param uid 用户id
     * @param muted 远程用户是否关闭声音，true=关闭，false=开启
     */
    public void onUserMuteAudio(long uid, boolean muted) {
    }

    /**
     * 远程用户停止/继续发送视频流
     *
     * @param uid 用户id
     * @param muted 远程用户是否关闭视频，true=关闭，false=开启
     */
    public void onUserMuteVideo(long uid, boolean muted) {
    }

    /**
     * 第一帧远端视频解码完成
     *
     * @param uid 远端用户用id
     * @param elapsed 从加入当前频道到本回调被触发的时间，包含各环节的延迟时间
     */
    public void onFirstRemoteVideoDecoded(long uid, int elapsed) {
    }

    /**
     * 收到了第一帧远端视频数据
     *
     * @param uid 远端用户用id
     * @param width 视频或图像的宽度
     * @param height 视频或图像的高度
     * @param elapsed 从加入当前频道到本回调被触发的时间，包含各环节的延迟时间
     */
    public void onFirstRemoteVideoFrame(long uid, int width, int height, int elapsed) {
    }

    /**
     * 收到第一个远程视频包
     *
     * @param uid 远端用户用id
     */
    public void onFirstRemoteVideoPkgReceived(long uid) {
    }

    /**
     * Reports the first remote audio frame is decoded successfully
     *
     * @param uid The remote user id.
     * @param elapsed The elapsed time from the local user calling joinChannel until the SDK triggers this
     * callback.*/
    public void onFirstRemoteAudioDecoded(long uid, int elapsed) {
    }

    /**
     * Reports the event of the first time a remote audio frame is received
     *
     * @param uid The remote user id.
     * @param elapsed The elapsed time from the local user calling joinChannel until the SDK triggers this
     * callback.*/
    public void onFirstRemoteAudioFrame(long uid, int elapsed) {
    }

    /**
     * Reports the event of the first time a remote audio frame package is received
     *
     * @param uid The remote user id.
     */
    public void onFirstRemoteAudioPkgReceived(long uid) {
    }

    /**
     * 系统网络状态改变
     *
     * @param netStatus 当前网络状态信息
     */
    public void onNetworkTypeChanged(int netStatus) {
    }

    /**
     * 底层Engine连接状态改变
     *
     * @param state 底层连接状态，定义参考 ConnectState
     * @param reason 底层Engine连接状态改变的原因
     */
    public void onConnectionStateChanged(int state, int reason) {
    }


    /**
     * 统计信息通知函数
     *
     * @param reportType 统计类型
     * @param data 统计的信息
     */
    public void onReport(int reportType, Map<String, String> data) {
    }

    /**
     * 打开或关闭麦
     *
     * @param enabled 打开或关闭麦
     */
    public void onMicrophoneEnabled(boolean enabled) {
    }

    /**
     * 请求鉴权token
     * 收到此回调后，您需要重新获取token
     */
    public void onRequestToken() {
    }

    /**
     * Token证书即将过期通知
     */
    public void onTokenPrivilegeWillExpire(String token) {
    }

    /**
     * 踢出通知
     *
     * @param reason 踢出原因，定义参考 {@link AVEngineConstant.KickReason}
     */
    public void onKicked(int reason){
    }

    /**
     * 发送Broadcast
     * @param uri broadcast的uri
     * @param type 请求类型
     */
    public void onProtoReq(int uri, int type){
    }


    /**
     * 发送Broadcast结果
     * @param uri broadcast的uri
     * @param suc 是否成功
     */
    public void onProtoRes(int uri, boolean suc){
    }
}
