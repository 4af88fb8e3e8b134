/*
 * Decides which remote users are mixed into playback and pushes that id list to the audio service.
 * It combines three inputs: server mute flags kept per channel, uids muted on this side, and a
 * mute-all switch. Each mute change edits that state and then calls updateMicSeat, which rebuilds
 * the whole list. The other methods pass settings straight to the audio service of the shared
 * AVContext. All mute state is cleared when the channel callback registered in the constructor
 * reports leaving the channel.
 */
package sg.bigo.opensdk.api.impl;

import com.ralbevan.mobile.mediasdk.YYMedia;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import sg.bigo.opensdk.audio.AudioFacade;
import sg.bigo.opensdk.api.IAudioManagerEx;
import sg.bigo.opensdk.api.IChannelCallback;
import sg.bigo.opensdk.util.Logger;

public class AudioManager implements IAudioManagerEx {
    private static final String TAG = Constants.getLogTag(AudioManager.class);
    /**
     * When true, updateMicSeat sends an empty id list and ignores the other two collections.
     */
    private boolean mMuteAllRemote;
    /**
     * Being in this set overrides an unmuted server flag for the same uid.
     */
    private final Set<Long> mLocalMutedUids;/*本地禁止*/
    /**
     * Only entries whose flag is false are mixed; a true flag, or a uid absent from every map, is
     * never sent to setIds.
     */
    private final Map<Long/*sid*/, Map<Long/*uid*/, Boolean/*禁言标志*/>>
        mServerMutedStatus;/*服务器禁止*/
    private AVContext mAVContext;
    /**
     * Without this reset, mute flags from the previous channel would carry into the next one's mix
     * list.
     */
    private IChannelCallback mChannelCallback = new IChannelCallback.Simple() {

        @Override
        public void onLeaveChannel() {
            reset();
        }
    };

    public AudioManager(AVContext avContext) {
        mLocalMutedUids = new HashSet<>();
        mServerMutedStatus = new HashMap<>();
        mAVContext = avContext;
        mAVContext.getChannelManager().addChannelCallback(mChannelCallback);
    }

    /**
     * Rebuilds the list on every call. Example: server state {sid1: {10:false, 11:true, 12:false}}
     * with local set {12} gives ids [10]. A uid unmuted under two sids is added twice, and the
     * order follows HashMap iteration.
     */
    private void updateMicSeat() {
        if (mMuteAllRemote) {
            mAVContext.getAudioService().setIds(new long[] {});
        } else {
            List<Long> mixingUids = new ArrayList<>();
            for (Map<Long, Boolean> uidBoolMap : mServerMutedStatus.values()) {
                for (Map.Entry<Long, Boolean> uidStatus : uidBoolMap.entrySet()) {
                    if (!uidStatus.getValue()) {
                        if (!mLocalMutedUids.contains(uidStatus.getKey())) {
                            mixingUids.add(uidStatus.getKey());
                        }
                    }
                }
            }
            // setIds takes a primitive array, so the boxed list is copied across.
            long[] ids = new long[mixingUids.size()];
            for (int i =0; i < ids.length; i++) {
                ids[i] = mixingUids.get(i);
            }
            mAVContext.getAudioService().setIds(ids);
        }
    }

    @Override
    public void onServerMutedStatusUpdate(long  channelName, Map<Long, Boolean> muteStatusMap) {
        Logger.info(TAG, "onServerMutedStatusUpdate, sid: " + channelName
            + ", remoteMuteStatus: " + muteStatusMap);
        Map<Long, Boolean> prevMuteStatusMap = mServerMutedStatus.get(channelName);
        for (Map.Entry<Long, Boolean> newMuteStat : muteStatusMap.entrySet()) {
            Boolean prevStat = null;
            if (prevMuteStatusMap != null) {
                prevStat = prevMuteStatusMap.get(newMuteStat.getKey());
            }
            Boolean currStat = newMuteStat.getValue();
            if (prevStat == null || !prevStat.equals(currStat)) {
                mAVContext.getAVEngineCallback().onUserMuteAudio(newMuteStat.getKey(), currStat);
            }
        }
        mServerMutedStatus.put(channelName, muteStatusMap);
        updateMicSeat();
    }

    @Override
    public YYMedia getYYMedia(){
        // The cast throws ClassCastException if the audio service is not an AudioFacade.
        return ((AudioFacade) mAVContext.getAudioService()).engine.mediaEngine;
    }

    @Override
    public void startAudioRecording() {
        mAVContext.getAudioService().enable();
    }

    @Override
    public void stopAudioRecording() {
        mAVContext.getAudioService().disable();
    }

    @Override
    public void adjustRecordingSignalVolume(int vol) {
        mAVContext.getAudioService().setPriority(vol);
    }

    @Override
    public void adjustPlaybackSignalVolume(int vol) {
        mAVContext.getAudioService().setPriority(vol);
    }

    @Override
    public void enableLocalAudio(boolean enabled) {
        mAVContext.getAudioService().setOutputMute(enabled);
        mAVContext.getAVEngineCallback().onMicrophoneEnabled(enabled);
    }

    @Override
    public int setAudioProfile(int sampleRate, int channel) {
        return mAVContext.getAudioService().mix(sampleRate, channel);
    }

    @Override
    public void setUserCallMode(boolean enable) {
        mAVContext.getAudioService().setActive(enable);
    }

    @Override
    public void muteLocalAudioStream(boolean mute) {
        if (mute) {
            // Stores startTime from the media SDK state as this user's key in the local set, so
            // updateMicSeat skips any server entry with that key.
            mLocalMutedUids.add(mAVContext.getMediaSdkState().startTime);
        } else {
            mLocalMutedUids.remove(mAVContext.getMediaSdkState().startTime);
        }
        mAVContext.getAudioService().setInputMute(mute);
        updateMicSeat();
    }

    @Override
    public void muteRemoteAudioStream(long uid, boolean mute) {
        if (mute) {
            mLocalMutedUids.add(uid);
        } else {
            mLocalMutedUids.remove(uid);
        }
        mAVContext.getAudioService().setPeerMuted(uid, mute);
        updateMicSeat();
    }

    @Override
    public void muteAllRemoteAudioStreams(boolean mute) {
        // Set before updateMicSeat so the rebuild sees it; unmuting restores the list from the
        // server and local state, which are kept.
        mMuteAllRemote = mute;
        mAVContext.getAudioService().setEchoCancel(mute);
        updateMicSeat();
    }

    @Override
    public void setDefaultMuteAllRemoteAudioStreams(boolean mute) {
        mAVContext.getAudioService().setNoiseSuppress(mute);
    }

    @Override
    public void setEnableSpeakerphone(boolean enabled) {
        mAVContext.getAudioService().setDtx(enabled);
    }

    @Override
    public boolean isSpeakerphoneEnabled() {
        return mAVContext.getAudioService().isConnected();
    }

    @Override
    public int setDefaultAudioRoutetoSpeakerphone(boolean speakerOn) {
        return mAVContext.getAudioService().getCount(speakerOn);
    }

    @Override
    public void enableLocalAudioPlayer(boolean enable) {
        mAVContext.getAudioService().setAgc(enable);
    }

    @Override
    public void setAudioConfigs(Map<Integer, Integer> configs) {
        mAVContext.getAudioService().setParams(configs);
    }

    /**
     * Does not call updateMicSeat, so the audio service keeps its last id list until the next mute
     * change.
     */
    private void reset() {
        mMuteAllRemote = false;
        mServerMutedStatus.clear();
        mLocalMutedUids.clear();
    }
}
