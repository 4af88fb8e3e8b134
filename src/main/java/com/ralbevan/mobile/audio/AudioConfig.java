package com.ralbevan.mobile.audio;

/**
 * Plain holder of audio settings. Defaults are 16000 Hz for both playback and capture, and stream
 * type 3, which is AudioManager.STREAM_MUSIC.
 */
public final class AudioConfig {
    public int audioMode = 0;
    public int inputDevice = -1;
    public int outputDevice = -1;
    public int channelMode = 0;
    public int streamType = 3;
    public int sampleRate = 16000;
    public int captureSampleRate = 16000;
    public int channelConfig = 4;
    public int captureChannelConfig = 4;
    public int audioFormat = 3;

    /**
     * Copies every field by value; a field added to the class must be added here too.
     */
    public final void copyFrom(AudioConfig paramAudioConfig) {
        this.audioMode = paramAudioConfig.audioMode;
        this.inputDevice = paramAudioConfig.inputDevice;
        this.outputDevice = paramAudioConfig.outputDevice;
        this.channelMode = paramAudioConfig.channelMode;
        this.streamType = paramAudioConfig.streamType;
        this.sampleRate = paramAudioConfig.sampleRate;
        this.captureSampleRate = paramAudioConfig.captureSampleRate;
        this.channelConfig = paramAudioConfig.channelConfig;
        this.captureChannelConfig = paramAudioConfig.captureChannelConfig;
        this.audioFormat = paramAudioConfig.audioFormat;
    }
}
