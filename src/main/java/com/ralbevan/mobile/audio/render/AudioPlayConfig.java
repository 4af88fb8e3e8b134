/*
 * Holds the playback settings for one audio output: device code, Android stream type, sample rate,
 * channel layout, PCM encoding, play mode, and the playing, looping and stopped flags. The setters
 * and updateFrom change these settings under a private lock, while the getters and derived values
 * read the fields without it. getChannelCount and getBytesPerSample feed getBufferSize. The static
 * name helpers turn the same codes into the text that getPlayDeviceInfo and describeTrack build
 * for logs. mapToStreamType, isConfigChanged and pickValue are stateless helpers for choosing or
 * comparing settings.
 */
package com.ralbevan.mobile.audio.render;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.ralbevan.mobile.audio.AudioConfig;
import com.ralbevan.mobile.audio.AudioDeviceManager;
import com.ralbevan.mobile.audio.AudioParams;
import com.ralbevan.mobile.mediasdk.YYMedia;
import com.ralbevan.mobile.util.Logger;
import com.ralbevan.mobile.util.SdkEnvironment;

public final class AudioPlayConfig {
    public AudioManager audioManager;
    private Context context = null;
    /**
     * Device code read by getDeviceName; -1 prints "None" until updateFrom stores a device.
     */
    public int audioDevice = -1;
    public int streamType = AudioManager.STREAM_MUSIC;
    public int sampleRate = DEFAULT_SAMPLE_RATE;
    public int channelConfig = DEFAULT_CHANNEL_CONFIG;
    int audioFormat = DEFAULT_AUDIO_FORMAT;
    /**
     * updateFrom overwrites this with the config's audioFormat value, while the separate
     * audioFormat field used by getBytesPerSample is left as it is.
     */
    public int playMode = 3;
    public boolean playing = false;
    public volatile boolean looping = false;
    volatile boolean stopped = false;
    public YYMedia.MediaAudioRoute mediaSink = null;
    public int pendingCount = 0;
    /**
     * Guards the setters and updateFrom; each instance creates its own in the constructor.
     */
    private Object lock;
    private static final int DEFAULT_AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;

    private static final int DEFAULT_SAMPLE_RATE = 44100;

    private static final int DEFAULT_CHANNEL_CONFIG = AudioFormat.CHANNEL_OUT_STEREO;

    public static String TAG = "AudioPlayConfig";

    public AudioPlayConfig(Context context) {
        Logger.error("StartSeq", "AudioPlayConfig constructor");
        this.context = context;
        // The context must be non-null, since getSystemService is called on it here.
        this.audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
        lock = new Object();
    }


    public final int getChannelCount() {
        // Any layout other than CHANNEL_OUT_MONO counts as two channels, so an unexpected value
        // still gives 2.
        return channelConfig == AudioFormat.CHANNEL_OUT_MONO ? 1 : 2;
    }

    private int getBytesPerSample() {
        // Only PCM_8BIT gives 1 byte; 16-bit and any other encoding count as 2.
        return audioFormat == AudioFormat.ENCODING_PCM_8BIT ? 1 : 2;
    }

    public final boolean isStereo() {
        return channelConfig == AudioFormat.CHANNEL_OUT_STEREO;
    }

    public final void setPlayStreamType(int streamType) {
        synchronized (lock) {
            // supported stream types are stored; others are logged and the current value is kept
            switch (streamType) {
                // A rejected value keeps the previous type; updateFrom and direct writes to the
                // public field do not pass through this check.
                case AudioManager.STREAM_VOICE_CALL:
                case AudioManager.STREAM_RING:
                case AudioManager.STREAM_MUSIC:
                case 6:
                    this.streamType = streamType;
                    break;
                default:
                    Logger.error(TAG, "setPlayStream(" + streamType + ") not supported, setting back to " + this.streamType);
                    break;
            }
        }
    }

    public final void setPlaySampleRate(int sampleRate) {
        synchronized (lock) {
            switch (sampleRate) {
                // Only the four listed rates are accepted; for example 22050 is logged and
                // ignored, and the old rate stays.
                case 8000:
                case 16000:
                case DEFAULT_SAMPLE_RATE:
                case 48000:
                    this.sampleRate = sampleRate;
                    break;
                default:
                    Logger.error(TAG, "setPlaySampleRate parameter " + sampleRate + " not supported, setting back to : " + this.sampleRate);
                    break;
            }
        }
    }

    /**
     * Builds a one-line log text from the settings a live AudioTrack reports; for example, a
     * music, stereo, 44100 Hz, 16-bit track gives "AudioTrack params: Stream Music, Stereo,
     * 44.1KHz 16bit.". Stream types other than voice and music print as Unknown.
     */
    public static String describeTrack(AudioTrack track) {
        String s = "";
        int streamType = track.getStreamType();
        switch (streamType) {
            case AudioManager.STREAM_VOICE_CALL:
                s += "AudioTrack params: Stream Voice";
                break;
            case AudioManager.STREAM_MUSIC:
                s += "AudioTrack params: Stream Music";
                break;
            default:
                s += "AudioTrack params: Stream Unknown";
        }

        int channelConfig = track.getChannelConfiguration();
        switch (channelConfig) {
            case AudioFormat.CHANNEL_OUT_MONO:
                s += ", Mono";
                break;
            case AudioFormat.CHANNEL_OUT_STEREO:
                s += ", Stereo";
                break;
            default:
                s += ", Unknown Channel";
        }

        int sampleRate = track.getSampleRate();
        switch (sampleRate) {
            case 8000:
                s += ", 8KHz";
                break;
            case 16000:
                s += ", 16KHz";
                break;
            case DEFAULT_SAMPLE_RATE:
                s += ", 44.1KHz";
                break;
            case 48000:
                s += ", 48KHz";
                break;
            default:
                s += ", ?? Hz";
        }

        int format = track.getAudioFormat();
        switch (format) {
            case AudioFormat.ENCODING_PCM_8BIT:
                s += " 8bit.";
                break;
            case AudioFormat.ENCODING_PCM_16BIT:
                s += " 16bit.";
                break;
            default:
                s += ", ?? bit.";
        }

        return s;
    }

    public final String getPlayDeviceInfo() {
        String info = "Play Device: ";
        AudioParams audioParams = AudioParams.inst();
        // OpenSL details appear only when AudioParams has an instance that plays through OpenSL,
        // and the conf part appears only when the config flag is non-zero.
        if ((audioParams != null) && (audioParams.isUsingOpenslPlay())) {
            info = info + "OpenSL ";
            if (SdkEnvironment.CONFIG.openslConfigFlag != 0) {
                // The two durations are stored in tens and printed with a literal 0 appended, so a
                // stored 2 appears as 20ms.
                info = info + "conf: " + (int) SdkEnvironment.CONFIG.openslSampleRateKhz + "kHz," + (int) SdkEnvironment.CONFIG.openslConfigValue + ","
                        + (int) SdkEnvironment.CONFIG.openslFirstDurationTens + "0ms," + (int) SdkEnvironment.CONFIG.openslSecondDurationTens + "0ms. ";
            }
        }
        // Without OpenSL, device 0, STREAM_MUSIC, stereo and 44100 give "Play Device:
        // Speakerphone, Media, Stereo, 44.1KHz".
        info = info + getDeviceName(audioDevice);

        info = info + ", " + getStreamName(streamType);
        info = info + ", " + getChannelName(channelConfig);
        info = info + ", " + getSampleRateName(sampleRate);
        return info;
    }

    public final int getBufferSize() {
        int channelCount = getChannelCount();
        int bytesPerSample = getBytesPerSample();

        // Bytes for 20 ms of PCM. For example, 44100 Hz × 2 bytes × 2 channels × 20 / 1000 = 3528,
        // and mono 16-bit at 8000 Hz gives 320.
        return (sampleRate * bytesPerSample * channelCount * 20) / 1000;
    }

    public static int mapToStreamType(int audioMode) {
        // The device manager is looked up for every mode but consulted only for the four standard
        // modes, where communication mode selects the voice-call stream.
        AudioDeviceManager audioDeviceManager = AudioDeviceManager.getInstance();
        switch (audioMode) {
            case AudioManager.MODE_NORMAL:
            case AudioManager.MODE_RINGTONE:
            case AudioManager.MODE_IN_CALL:
            case AudioManager.MODE_IN_COMMUNICATION:
                if (audioDeviceManager.isUseCommunicationMode()) {
                    return AudioManager.STREAM_VOICE_CALL;
                } else {
                    return AudioManager.STREAM_MUSIC;
                }
            // Mode 4 defers to the stream type held in the shared audio state; mode 5 and any
            // other value fall back to music.
            case 4:
                return AudioDeviceManager.getAudioState().defaultStreamType;
            case 5:
                return AudioManager.STREAM_MUSIC;
            default:
                return AudioManager.STREAM_MUSIC;
        }
    }

    public final void updateFrom(AudioConfig ac) {
        synchronized (lock) {
            // Copies the five fields under the same lock the setters use. The capture rate and
            // channel layout are taken as playback values without the checks that
            // setPlaySampleRate applies.
            audioDevice = ac.outputDevice;
            streamType = ac.streamType;
            sampleRate = ac.captureSampleRate;
            channelConfig = ac.captureChannelConfig;
            playMode = ac.audioFormat;
        }
    }

    public static boolean isConfigChanged(AudioConfig c1, AudioConfig c2) {
        // Compares device, stream type, capture rate and channel layout; the play mode that
        // updateFrom copies is not part of the comparison.
        return (c1.outputDevice != c2.outputDevice) || (c1.streamType != c2.streamType) || (c1.captureSampleRate != c2.captureSampleRate) || (c1.captureChannelConfig != c2.captureChannelConfig);
    }

    public final void setLooping(boolean loop) {
        // looping is volatile, so the new value is visible to other threads without the lock. The
        // device manager, when an instance exists, is then notified through onCallAccepted.
        Logger.info(TAG, "Player looping = " + loop);
        looping = loop;

        if (AudioDeviceManager.getInstance() != null) {
            AudioDeviceManager.getInstance().onCallAccepted();
        }
    }

    public static int pickValue(int configuredValue, int targetValue) {
        // Only a configured value of 4 is replaced, by 6; every other value returns targetValue
        // unchanged.
        switch (configuredValue) {
            case 4:
                return 6;
        }
        return targetValue;
    }

    public static String getDeviceName(int audioDevice) {
        switch (audioDevice) {
            case -1:
                return "None";
            case 0:
                return "Speakerphone";
            case 1:
                return "Earphone";
            case 2:
                return "Wired Headset";
            case 3:
                return "Wired Earpiece";
            case 4:
                return "Bluetooth Sco";
            case 5:
                return "Bluetooth A2dp";
        }
        return "Unknown Device";
    }

    public static String getStreamName(int streamType) {
        // Only voice-call and music have names, so the ring stream and the other types that
        // setPlayStreamType accepts print as "Unknown Stream".
        switch (streamType) {
            case AudioManager.STREAM_VOICE_CALL:
                return "Voice";
            case AudioManager.STREAM_MUSIC:
                return "Media";
        }

        return "Unknown Stream";
    }

    public static String getChannelName(int channelConfig) {
        switch (channelConfig) {
            case AudioFormat.CHANNEL_OUT_MONO:
                return "Mono";
            case AudioFormat.CHANNEL_OUT_STEREO:
                return "Stereo";
        }

        return "Unknown Channel";
    }

    public static String getSampleRateName(int sampleRate) {
        switch (sampleRate) {
            case 8000:
                return "8KHz";
            case 16000:
                return "16KHz";
            case DEFAULT_SAMPLE_RATE:
                return "44.1KHz";
            case 48000:
                return "48KHz";
        }

        return "?? Hz";
    }

    // wired earpiece, wired headset, Bluetooth A2DP or Bluetooth SCO
    public static boolean isWiredOrBluetooth(int audioDevice) {
        return audioDevice == 3 ||
                audioDevice == 2 ||
                audioDevice == 5 ||
                audioDevice == 4;
    }

    // earphone or speakerphone
    public static boolean isBuiltInRoute(int audioDevice) {
        return audioDevice == 1 ||
                audioDevice == 0;
    }
}
