package sg.bigo.opensdk.api;

import java.util.Map;

/**
 * For setAudioProfile, the profile comes from the ProfileType values and the scenario from the
 * ScenarioType values in AVEngineConstant.AudioProfileConfigValue.
 */
public interface IAudioManager {
    /**
     * 设置是否启动音频采集
     *
     * @param enabled {@code true} 打开， {@code false} 关闭
     */
    void enableLocalAudio(boolean enabled);

    /**
     * 是否打开扬声器播放回路
     *
     * @param enabled {@code true} 打开， {@code false} 关闭
     */
    void enableLocalAudioPlayer(boolean enabled);

    /**
     * 开始录制用户说话的声音
     */
    void startAudioRecording();

    /**
     * 设置麦克风输出的音频音量
     *
     * @param volume 音频采集大小
     */
    void adjustRecordingSignalVolume(int volume);

    /**
     * 取消录音
     */
    void stopAudioRecording();

    /**
     * 调整播放信号音量
     *
     * @param volume 调整播放音量
     */
    void adjustPlaybackSignalVolume(int volume);

    /**
     * 调整语音的路由
     *
     * @param flag 是否默认用扬声器播放
     * @return 调用结果
     */
    int setDefaultAudioRoutetoSpeakerphone(boolean flag);

    /**
     * 设置是否接收来自 uid 指定的远端用户的音频流
     *
     * @param uid User identification
     * @param mute True, mute; false, unmute
     */
    void muteRemoteAudioStream(long uid, boolean mute);

    /**
     * 是否接收所有远端用户的音频流
     *
     * @param mute True, mute; false, unmute
     */
    void muteAllRemoteAudioStreams(boolean mute);

    /**
     * Stop or resume sending the local audio stream.
     * 停止或恢复发送本地用户的音频流。该方法用于允许/禁止往网络发送本地音频流。
     *
     * @param mute 是否停止发送音频流。
     * - true: 停止发送本地音频流。
     * - false: 恢复发送本地音频流。
     */
    void muteLocalAudioStream(boolean mute);

    /**
     * 设置是否使用通话模式
     *
     * @param enabled {@code true} 打开， {@code false} 关闭
     */
    void setUserCallMode(boolean enabled);

    /**
     * 预制一些规范化音频配置
     *
     */
    int setAudioProfile(int profile, int scenario);

    /**
     * 接口传入数字对音频配置项进行配置
     *
     * @param audioConfigs Map AudioConfigKey->Value, in the form
     * of <AudioConfigKey,Value>.
     */
    void setAudioConfigs(Map<Integer, Integer> audioConfigs);

    /**
     * 设置是否默认静音
     *
     */
    void setDefaultMuteAllRemoteAudioStreams(boolean mute);
    /**
     * Switches the speakerphone on or off. setDefaultAudioRoutetoSpeakerphone only sets the
     * default route.
     */
    void setEnableSpeakerphone(boolean enable);
    /**
     * Reports whether the speakerphone is currently on.
     */
    boolean isSpeakerphoneEnabled();
}
