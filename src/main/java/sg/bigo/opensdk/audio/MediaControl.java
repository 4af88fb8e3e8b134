/*
 * Audio-side channel contract built on ExtendedService, and through it on ServiceControl's
 * lifecycle. It adds controls for devices, codec, gain, muting, echo cancellation, noise
 * suppression, bitrate, sample rate and joining a channel.
 */
package sg.bigo.opensdk.audio;

import java.util.Map;

/**
 * @description 通道媒体控制的接口
 */
public interface MediaControl extends ExtendedService {
    void clearBuffers();

    void close();

    void joinChannel(String name, boolean enabled, boolean restart, int mode);

    void disable();

    void enable();

    int getCodec();

    int getCount(boolean active);

    String getDeviceName();

    int getDuration();

    int getLevel(int index);

    int getPort();

    int getState();

    boolean isConnected();

    int mix(int first, int second);

    void open();

    void setActive(boolean active);

    void setAgc(boolean enabled);

    void setBitrate(int bitrate);

    void setDtx(boolean enabled);

    void setEchoCancel(boolean enabled);

    void setGain(int gain);

    void setIds(long[] ids);

    void setInputMute(boolean mute);

    void setNoiseSuppress(boolean enabled);

    void setOutputMute(boolean mute);

    /**
     * Options travel as integer keys mapped to integer values; their meaning rests with the
     * implementing class.
     */
    void setParams(Map<Integer, Integer> map);

    void setPeerMuted(long uid, boolean muted);

    void setPriority(int priority);

    void setSampleRate(int sampleRate);
}
