package sg.bigo.opensdk.api.impl;

import android.content.Context;
import android.os.Looper;

import com.ralbevan.mobile.audio.BuildInfo;
import com.ralbevan.mobile.mediasdk.YYMedia;
import com.ralbevan.mobile.util.LibraryLoader;

import java.io.OutputStream;
import java.util.List;
import java.util.Map;
import java.util.Set;

import sg.bigo.opensdk.api.IAVEngineCallback;
import sg.bigo.opensdk.audio.AudioFacade;
import sg.bigo.opensdk.api.IAVEngineEx;
import sg.bigo.opensdk.api.IDeveloperMock;
import sg.bigo.opensdk.api.callback.JoinChannelCallback;
import sg.bigo.opensdk.api.callback.OnChannelUsersCallback;
import sg.bigo.opensdk.api.callback.OnSetPriorityUidListCallback;
import sg.bigo.opensdk.api.callback.OnUserInfoListNotifyCallback;
import sg.bigo.opensdk.api.callback.OnUserInfoNotifyCallback;
import sg.bigo.opensdk.api.callback.OnVideoPlaySmoothStatusListener;
import sg.bigo.opensdk.api.callback.RoomOperateCallback;
import sg.bigo.opensdk.api.struct.BigoRendererView;
import sg.bigo.opensdk.api.struct.VideoCanvas;
import sg.bigo.opensdk.rtm.RtmConfig;
import sg.bigo.opensdk.util.Logger;

/**
 * The media engine that IAVEngine.create and IAVEngineEx.create build: an AVContext filled by
 * AVEngineFactoryImpl with one manager of each kind, and every API call handed to the manager that
 * does it. The config (the LBS to use) goes to the engine's LBS client.
 */
public final class AVEngineProxy extends IAVEngineEx {
    /** The media SDK's native libraries, loaded once per process by preload. */
    static final String[] MEDIA_LIBRARIES = {"yymedia"};
    private static boolean preloaded;

    private final AVContext mContext;

    public AVEngineProxy(Context ctx, boolean preload, String appKey, Looper looper, RtmConfig config,
                         IAVEngineCallback avEngineCallback) {
        preload(ctx, preload);
        // Without a looper of the app's, the callbacks run on the main thread.
        mContext = new AVContext(ctx, appKey, looper != null ? looper : Looper.getMainLooper());
        mContext.addHandler(avEngineCallback);
        mContext.init(new AVEngineFactoryImpl(ctx, mContext, config));
    }

    /**
     * Loads the media SDK's native libraries when asked to; a library that fails to load is
     * logged, and the next call tries again.
     */
    public static synchronized void preload(Context ctx, boolean preload) {
        if (!preload || preloaded) {
            return;
        }
        boolean all = true;
        for (String lib : MEDIA_LIBRARIES) {
            if (!LibraryLoader.loadLibrary(ctx, lib)) {
                Logger.error(Constants.getLogTag(AVEngineProxy.class), "load " + lib + " failed");
                all = false;
            }
        }
        preloaded = all;
    }

    @Override
    protected void release() {
        mContext.release();
    }

    @Override
    public void addHandler(IAVEngineCallback avEngineCallback) {
        mContext.addHandler(avEngineCallback);
    }

    @Override
    public void removeHandler(IAVEngineCallback avEngineCallback) {
        mContext.removeHandler(avEngineCallback);
    }

    @Override
    public String getSdkVersion() {
        return BuildInfo.getVersionName();
    }

    @Override
    public YYMedia getYYMedia() {
        return ((AudioFacade) mContext.getAudioService()).engine.mediaEngine;
    }

    // IAudioManager, through the context's AudioManager

    @Override
    public void enableLocalAudio(boolean enabled) {
        mContext.getAudioManager().enableLocalAudio(enabled);
    }

    @Override
    public void enableLocalAudioPlayer(boolean enabled) {
        mContext.getAudioManager().enableLocalAudioPlayer(enabled);
    }

    @Override
    public void startAudioRecording() {
        mContext.getAudioManager().startAudioRecording();
    }

    @Override
    public void adjustRecordingSignalVolume(int volume) {
        mContext.getAudioManager().adjustRecordingSignalVolume(volume);
    }

    @Override
    public void stopAudioRecording() {
        mContext.getAudioManager().stopAudioRecording();
    }

    @Override
    public void adjustPlaybackSignalVolume(int volume) {
        mContext.getAudioManager().adjustPlaybackSignalVolume(volume);
    }

    @Override
    public int setDefaultAudioRoutetoSpeakerphone(boolean flag) {
        return mContext.getAudioManager().setDefaultAudioRoutetoSpeakerphone(flag);
    }

    @Override
    public void muteRemoteAudioStream(long uid, boolean mute) {
        mContext.getAudioManager().muteRemoteAudioStream(uid, mute);
    }

    @Override
    public void muteAllRemoteAudioStreams(boolean mute) {
        mContext.getAudioManager().muteAllRemoteAudioStreams(mute);
    }

    @Override
    public void muteLocalAudioStream(boolean mute) {
        mContext.getAudioManager().muteLocalAudioStream(mute);
    }

    @Override
    public void setUserCallMode(boolean enabled) {
        mContext.getAudioManager().setUserCallMode(enabled);
    }

    @Override
    public int setAudioProfile(int profile, int scenario) {
        return mContext.getAudioManager().setAudioProfile(profile, scenario);
    }

    @Override
    public void setAudioConfigs(Map<Integer, Integer> audioConfigs) {
        mContext.getAudioManager().setAudioConfigs(audioConfigs);
    }

    @Override
    public void setDefaultMuteAllRemoteAudioStreams(boolean mute) {
        mContext.getAudioManager().setDefaultMuteAllRemoteAudioStreams(mute);
    }

    @Override
    public void setEnableSpeakerphone(boolean enable) {
        mContext.getAudioManager().setEnableSpeakerphone(enable);
    }

    @Override
    public boolean isSpeakerphoneEnabled() {
        return mContext.getAudioManager().isSpeakerphoneEnabled();
    }
    // IVideoManager, through the context's VideoManager

    @Override
    public boolean getVideoPlaySmoothStatus() {
        return mContext.getVideoManager().getVideoPlaySmoothStatus();
    }

    @Override
    public void switchCamera() {
        mContext.getVideoManager().switchCamera();
    }

    @Override
    public void startPreview() {
        mContext.getVideoManager().startPreview();
    }

    @Override
    public void stopPreview() {
        mContext.getVideoManager().stopPreview();
    }

    @Override
    public void enableLocalVideo(boolean enabled) {
        mContext.getVideoManager().enableLocalVideo(enabled);
    }

    @Override
    public void muteLocalVideoStream(boolean muted) {
        mContext.getVideoManager().muteLocalVideoStream(muted);
    }

    @Override
    public void muteAllRemoteVideoStreams(boolean muted) {
        mContext.getVideoManager().muteAllRemoteVideoStreams(muted);
    }

    @Override
    public void muteRemoteVideoStream(long uid,boolean muted) {
        mContext.getVideoManager().muteRemoteVideoStream(uid, muted);
    }

    @Override
    public void enableVideo() {
        mContext.getVideoManager().enableVideo();
    }

    @Override
    public void disableVideo() {
        mContext.getVideoManager().disableVideo();
    }

    @Override
    public void setVideoRateArrays(int[] width, int[] height, int[] bitrate, int[] framerate, int[] level, int[] maxlvl, int [] keyframe) {
        mContext.getVideoManager().setVideoRateArrays(width, height, bitrate, framerate, level, maxlvl, keyframe);
    }

    @Override
    public void setVideoConfigs(Map<Integer, Integer> videoConfigs) {
        mContext.getVideoManager().setVideoConfigs(videoConfigs);
    }

    @Override
    public void setLocalVideoMirrorMode(int mode) {
        mContext.getVideoManager().setLocalVideoMirrorMode(mode);
    }

    @Override
    public void setLocalRenderMode(int mode) {
        mContext.getVideoManager().setLocalRenderMode(mode);
    }

    @Override
    public void setCameraTorchOn(boolean on) {
        mContext.getVideoManager().setCameraTorchOn(on);
    }

    @Override
    public boolean isCameraTorchSupported() {
        return mContext.getVideoManager().isCameraTorchSupported();
    }

    @Override
    public void enableBeautyMode(boolean enable) {
        mContext.getVideoManager().enableBeautyMode(enable);
    }

    @Override
    public void setBeautifyStrength(int type, int level) {
        mContext.getVideoManager().setBeautifyStrength(type, level);
    }

    @Override
    public boolean snapshot(int streamType, OutputStream outputStream) {
        return mContext.getVideoManager().snapshot(streamType, outputStream);
    }

    @Override
    public void setupLocalVideo(final VideoCanvas local) {
        mContext.getVideoManager().setupLocalVideo(local);
    }

    @Override
    public void attachRendererView(final BigoRendererView local) {
        mContext.getVideoManager().attachRendererView(local);
    }

    @Override
    public void clearRenderView() {
        mContext.getVideoManager().clearRenderView();
    }

    @Override
    public void setOnVideoPlaySmoothStatusListener(OnVideoPlaySmoothStatusListener listener) {
        mContext.getVideoManager().setOnVideoPlaySmoothStatusListener(listener);
    }

    @Override
    public void setupRemoteVideo(final VideoCanvas remote) {
        mContext.getVideoManager().setupRemoteVideo(remote);
    }
    // IChannelManager, through the context's ChannelManager

    @Override
    public void joinChannel(String appId, String channelName, String userAccount,long myUid,JoinChannelCallback callback) {
        mContext.getChannelManager().joinChannel(appId, channelName, userAccount, myUid, callback);
    }

    @Override
    public void joinPKChannel(String appId, String channelName, String userAccount, long myUid,JoinChannelCallback callback) {
        mContext.getChannelManager().joinPKChannel(appId, channelName, userAccount, myUid, callback);
    }

    @Override
    public void leavePKChannel() {
        mContext.getChannelManager().leavePKChannel();
    }

    @Override
    public void joinChannelWithUserAccount(String appId, String channelName, String userAccount, JoinChannelCallback callback) {
        mContext.getChannelManager().joinChannelWithUserAccount(appId, channelName, userAccount, callback);
    }

    @Override
    public void leaveChannel() {
        mContext.getChannelManager().leaveChannel();
    }

    @Override
    public void setChannelMode(int channelMode) {
        mContext.getChannelManager().setChannelMode(channelMode);
    }

    @Override
    public void renewToken(String token) {
        mContext.getChannelManager().renewToken(token);
    }

    @Override
    public void updateWhiteList(int channelMode, String userAccount, Set<Long> add, Set<Long> remove, RoomOperateCallback callback) {
        mContext.getChannelManager().updateWhiteList(channelMode, userAccount, add, remove, callback);
    }

    @Override
    public void updateBlackUids(int channelMode, String userAccount, Set<Long> add, Set<Long> remove, RoomOperateCallback callback) {
        mContext.getChannelManager().updateBlackUids(channelMode, userAccount, add, remove, callback);
    }

    @Override
    public void switchToPublicRoom(Set<Long> add, int channelMode, Set<Long> remove, RoomOperateCallback callback) {
        mContext.getChannelManager().switchToPublicRoom(add, channelMode, remove, callback);
    }

    @Override
    public void switchToPrivacyRoom(int channelMode, String userAccount, Set<Long> uids, RoomOperateCallback callback) {
        mContext.getChannelManager().switchToPrivacyRoom(channelMode, userAccount, uids, callback);
    }

    @Override
    public void queryChannelUsers(int channelMode, OnChannelUsersCallback callback) {
        mContext.getChannelManager().queryChannelUsers(channelMode, callback);
    }

    @Override
    public void setChannelPriorityUids(String appId, String channelName, long userId, List<Long> userIds, OnSetPriorityUidListCallback callback) {
        mContext.getChannelManager().setChannelPriorityUids(appId, channelName, userId, userIds, callback);
    }

    @Override
    public void kickUser(int uri, final String channelName, Set<Long> uids, int reason, final RoomOperateCallback callback) {
        mContext.getChannelManager().kickUser(uri, channelName, uids, reason, callback);
    }

    @Override
    public void kickAll(int uri, final String channelName, int reason, final RoomOperateCallback callback) {
        mContext.getChannelManager().kickAll(uri, channelName, reason, callback);
    }

    @Override
    public void setClientRole(int role) {
        mContext.getChannelManager().setClientRole(role);
    }

    @Override
    public int getConnectionState() {
        return mContext.getChannelManager().getConnectionState();
    }

    @Override
    public void preConnectLbs() {
        mContext.getChannelManager().preConnectLbs();
    }
    // IUserAccountManager, through the context's UserAccountManager

    @Override
    public void registerLocalUserAccount(String localUserAcount, OnUserInfoNotifyCallback queryCallback) {
        mContext.getUserAccountManager().registerLocalUserAccount(localUserAcount, queryCallback);
    }

    @Override
    public void getUserInfoByUserAccount(String account, OnUserInfoNotifyCallback queryCallback) {
        mContext.getUserAccountManager().getUserInfoByUserAccount(account, queryCallback);
    }

    @Override
    public void getUserInfoByUid(long uid, OnUserInfoNotifyCallback queryCallback) {
        mContext.getUserAccountManager().getUserInfoByUid(uid, queryCallback);
    }

    @Override
    public void getUserInfoListByUids(long requestId, List<Long> uids, OnUserInfoListNotifyCallback queryCallback) {
        mContext.getUserAccountManager().getUserInfoListByUids(requestId, uids, queryCallback);
    }
    // IDebugger, through the context's Debugger

    @Override
    public String printDebugInfo() {
        return mContext.getDebugger().printDebugInfo();
    }

    @Override
    public void setLogger(Logger.LogPrinter printer) {
        mContext.getDebugger().setLogger(printer);
    }

    @Override
    public void enableDebug(boolean enable) {
        mContext.getDebugger().enableDebug(enable);
    }

    @Override
    public IDeveloperMock getDeveloperMock() {
        return mContext.getDebugger().getDeveloperMock();
    }
}
