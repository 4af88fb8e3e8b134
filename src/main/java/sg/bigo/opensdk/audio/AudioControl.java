/*
 * Declares the audio side of the channel service on top of the calls it inherits. It covers file
 * mixing with its volumes and position, mic volume, local and remote muting, capture start and
 * stop, speaker routing, config maps, an option flag and a statistics string.
 */
package sg.bigo.opensdk.audio;

import java.util.Map;

/**
 * @description 音频通道服务的接口: the channel service calls of ExtendedService, plus the audio
 * controls that AudioFacade hands on.
 */
public interface AudioControl extends ExtendedService {
    Map<Integer, Long> getPhoneStatus();

    int getConnectState();

    void setSeatUids(long[] uids);

    void startAudioMixing(String filePath, boolean isRecordLooping, boolean replace, int cycle);

    void stopAudioMixing();

    void pauseAudioMixing();

    void resumeAudioMixing();

    void adjustAudioMixingVolume(int volume);

    void adjustAudioMixingPlayoutVolume(int volume);

    void adjustAudioMixingPublishVolume(int volume);

    int getAudioMixingPlayoutVolume();

    int getAudioMixingDuration();

    int getAudioMixingCurrentPosition();

    /**
     * Unlike the other mixing setters, this one returns an int result, as does
     * setDefaultAudioRouteToSpeakerphone.
     */
    int setAudioMixingPosition(int position);

    int checkAudioCompatibility(int locale, int remote);

    void setUseCallMode(boolean enabled);

    void setMicVolume(int volume);

    void enableLocalAudio(boolean enable);

    void muteLocalAudioStream(boolean mute);

    void muteAllRemoteAudioStreams(boolean mute);

    void muteRemoteAudioStream(long uid, boolean shouldMute);

    void setDefaultMuteAllRemoteAudioStreams(boolean mute);

    void enableLocalAudioPlayer(boolean enabled);

    int setDefaultAudioRouteToSpeakerphone(boolean enabled);

    void setMediaConfigs(Map<Integer, Integer> configs);

    void startAudioCapture();

    void stopAudioCapture();

    String getAudioStatistics();

    void enableOption(boolean enabled);

    boolean isOptionEnabled();
}
