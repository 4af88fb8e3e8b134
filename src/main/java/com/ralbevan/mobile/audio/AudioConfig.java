/*
 * Holds one set of audio routing and format settings as public, mutable integers with starting
 * values. copyFrom lets an existing instance take over another's values without creating a new
 * object.
 */
package com.ralbevan.mobile.audio;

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
     * Overwrites all ten fields one by one, so `other` must not be null.
     */
    public final void copyFrom(AudioConfig other) {
        this.audioMode = other.audioMode;
        this.inputDevice = other.inputDevice;
        this.outputDevice = other.outputDevice;
        this.channelMode = other.channelMode;
        this.streamType = other.streamType;
        this.sampleRate = other.sampleRate;
        this.captureSampleRate = other.captureSampleRate;
        this.channelConfig = other.channelConfig;
        this.captureChannelConfig = other.captureChannelConfig;
        this.audioFormat = other.audioFormat;
    }
}
