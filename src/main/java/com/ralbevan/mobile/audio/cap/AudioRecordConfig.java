/*
 * Holds the capture settings (device, source, sample rate, channel layout) and the recorder loop
 * and reset flags, and turns them into log text. applyParams copies a config's four capture fields
 * under the instance lock, and paramsChanged compares those same four fields between two configs.
 * The static describe helpers map raw integers to labels, and describe joins them with OpenSL
 * details from SdkEnvironment.CONFIG and the mode from getAudioMode. getNativeParams turns that
 * OpenSL config into four ints: sample rate, two durations in ms and a config value. setLooping,
 * markForReset and finishReset drive the volatile loop and reset flags.
 */
package com.ralbevan.mobile.audio.cap;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;

import com.ralbevan.mobile.audio.AudioConfig;
import com.ralbevan.mobile.audio.AudioDeviceManager;
import com.ralbevan.mobile.audio.AudioParams;
import com.ralbevan.mobile.util.Logger;
import com.ralbevan.mobile.util.SdkEnvironment;
import com.tencent.matrix.trace.core.AppMethodBeat;

public final class AudioRecordConfig {
    private static String TAG = "AudioRecordConfig";
    public Context context;
    /**
     * -1 is the value describeDevice labels "None".
     */
    public int device = -1;
    public int audioSource = 0;
    public int sampleRate = 44100;
    /**
     * 16 is the value describeChannels labels Mono.
     */
    public int channelConfig = 16;
    /**
     * 2 is the format describeRecord labels 16bit.
     */
    int audioFormat = 2;
    public AudioManager audioManager;
    /**
     * Volatile so a write on one thread is seen by others; markForReset reads it to decide whether
     * a reset may be flagged.
     */
    public volatile boolean looping = false;
    /**
     * Set only by markForReset while looping and cleared by finishReset.
     */
    volatile boolean resetPending = false;
    public boolean enabled = false;
    public boolean paused = false;
    public boolean useReadTimeout = false;
    /**
     * Guards the four field writes in applyParams so they change together.
     */
    private Object lock;

    public AudioRecordConfig(Context context) {
        AppMethodBeat.i(27060);
        Logger.e("StartSeq", "AudioRecordConfig constructor");
        this.context = context;
        // Needs a non-null context, since the system service is looked up on it at once.
        this.audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
        this.lock = new Object();
        AppMethodBeat.o(27060);
    }

    /**
     * Reads the live AudioRecord's own settings instead of the stored fields. For example, a MIC,
     * mono, 16000 Hz, 16-bit record gives "AudioRecord params: Source MIC, Mono, 16KHz 16bit.",
     * with the bit depth joined by a space rather than a comma.
     */
    public static String describeRecord(AudioRecord ar) {
        String result;
        AppMethodBeat.i(27061);
        int src = ar.getAudioSource();
        switch (src) {
            case MediaRecorder.AudioSource.DEFAULT /*0*/:
                result = new StringBuilder().append("AudioRecord params: Source").append(" DEFAULT").toString();
                break;
            case MediaRecorder.AudioSource.MIC /*1*/:
                result = new StringBuilder().append("AudioRecord params: Source").append(" MIC").toString();
                break;
            case MediaRecorder.AudioSource.VOICE_CALL /*4*/:
                result = new StringBuilder().append("AudioRecord params: Source").append(" VOICE_CALL").toString();
                break;
            case MediaRecorder.AudioSource.VOICE_COMMUNICATION /*7*/:
                result = new StringBuilder().append("AudioRecord params: Source").append(" VOICE_COMMUNICATION").toString();
                break;
            default:
                result = new StringBuilder().append("AudioRecord params: Source").append(" Unknown").toString();
                break;
        }
        int mch = ar.getChannelConfiguration();
        switch (mch) {
            case 12:
                result = new StringBuilder().append(result).append(", Stereo").toString();
                break;
            case 16:
                result = new StringBuilder().append(result).append(", Mono").toString();
                break;
            default:
                result = new StringBuilder().append(result).append(", Unknown Channel").toString();
                break;
        }
        int sr = ar.getSampleRate();
        switch (sr) {
            case 8000:
                result = new StringBuilder().append(result).append(", 8KHz").toString();
                break;
            case 16000:
                result = new StringBuilder().append(result).append(", 16KHz").toString();
                break;
            case 44100:
                result = new StringBuilder().append(result).append(", 44.1KHz").toString();
                break;
            case 48000:
                result = new StringBuilder().append(result).append(", 48KHz").toString();
                break;
            default:
                result = new StringBuilder().append(result).append(", ??Hz").toString();
                break;
        }
        int fmt = ar.getAudioFormat();
        switch (fmt) {
            case 2:
                result = new StringBuilder().append(result).append(" 16bit.").toString();
                break;
            case 3:
                result = new StringBuilder().append(result).append(" 8bit.").toString();
                break;
            default:
                result = new StringBuilder().append(result).append(" ?? bit.").toString();
                break;
        }
        AppMethodBeat.o(27061);
        return result;
    }

    public final String describe() {
        AppMethodBeat.i(27062);
        String result = "Record Device:";
        AudioParams params = AudioParams.inst();
        // OpenSL text is added only when an AudioParams instance exists and reports OpenSL
        // recording.
        if (params != null && params.isUsingOpenslRecord()) {
            result = new StringBuilder().append(result).append("OpenSL ").toString();
            if (SdkEnvironment.CONFIG.openslConfigFlag != (byte) 0) {
                // Durations are kept in tens of ms, so appending "0ms" prints a stored 2 as
                // "20ms".
                result = new StringBuilder().append(result).append("conf: ").append(SdkEnvironment.CONFIG.openslSampleRateKhz).append("kHz,").append(SdkEnvironment.CONFIG.openslConfigValue).append(",").append(SdkEnvironment.CONFIG.openslFirstDurationTens).append("0ms,").append(SdkEnvironment.CONFIG.openslSecondDurationTens).append("0ms. ").toString();
            }
        }
        // Parts follow the order device, source, channels, sample rate.
        result = new StringBuilder().append(new StringBuilder().append(new StringBuilder().append(new StringBuilder().append(result).append(describeDevice(this.device)).toString()).append(", ").append(describeSource(this.audioSource)).toString()).append(", ").append(describeChannels(this.channelConfig)).toString()).append(", ").append(describeSampleRate(this.sampleRate)).toString();
        result = new StringBuilder().append(result).append(", mode ").append(getAudioMode(this.device)).toString();
        AppMethodBeat.o(27062);
        return result;
    }

    @TargetApi(11)
    public static int getAudioMode(int device) {
        int mode;
        AppMethodBeat.i(27063);
        // Device 4 (labelled Bluetooth Mic) takes the current mode from the audio state when there
        // is one. Every other case gives 3 under communication mode on SDK 11 and later, 2 on
        // older SDKs, and 0 when communication mode is off.
        if (4 != device) {
            mode = AudioDeviceManager.getInstance().isUseCommunicationMode() ? Build.VERSION.SDK_INT >= 11 ? 3 : 2 : 0;
        } else if (AudioDeviceManager.getInstance().getAudioState() != null) {
            mode = AudioDeviceManager.getAudioState().currentMode;
        } else {
            mode = AudioDeviceManager.getInstance().isUseCommunicationMode() ? Build.VERSION.SDK_INT >= 11 ? 3 : 2 : 0;
        }
        AppMethodBeat.o(27063);
        return mode;
    }

    /**
     * The config's channelMode is stored as audioSource, which is the pairing paramsChanged also
     * compares.
     */
    public final void applyParams(AudioConfig params) {
        synchronized (this.lock) {
            this.device = params.inputDevice;
            this.audioSource = params.channelMode;
            this.sampleRate = params.sampleRate;
            this.channelConfig = params.channelConfig;
        }
    }

    /**
     * Returns true as soon as any one of the four capture fields differs.
     */
    public static boolean paramsChanged(AudioConfig a, AudioConfig b) {
        return (a.inputDevice == b.inputDevice && a.channelMode == b.channelMode && a.sampleRate == b.sampleRate && a.channelConfig == b.channelConfig) ? false : true;
    }

    public static boolean isConfigured() {
        // Only a positive flag byte counts as configured; zero and negative values do not.
        return SdkEnvironment.CONFIG.openslConfigFlag > (byte) 0;
    }

    public static int[] getNativeParams() {
        int n = 0;
        int[] info = new int[4];
        // Turns kHz into Hz; 11, 22 and 44 become 11025, 22050 and 44100 (e.g. 44000 + 44000/440 =
        // 44100), and any unlisted rate leaves slot 0 at 0.
        int b = SdkEnvironment.CONFIG.openslSampleRateKhz * 1000;
        switch (b) {
            case 8000:
                n = b;
                break;
            case 11000:
            case 22000:
            case 44000:
                n = b + (b / 440);
                break;
            case 16000:
                n = b;
                break;
            case 48000:
                n = b;
                break;
        }
        info[0] = n;
        b = SdkEnvironment.CONFIG.openslFirstDurationTens;
        info[1] = b * 10;
        // Rounds the second tens value up to even and converts to ms: 3 gives (4/2)*20 = 40, and 4
        // also gives 40.
        n = ((SdkEnvironment.CONFIG.openslSecondDurationTens + 1) / 2) * 20;
        // This compares against the times-ten value stored in slot 1.
        if (n < info[1] || n >= 990) {
            // Falls back to twice the first duration, e.g. a first value of 3 gives 30 ms, so slot
            // 2 becomes 60.
            n = info[1] * 2;
        }
        // Reached only when the first duration is 0, so slot 2 is never 0.
        if (n == 0) {
            n = 40;
        }
        info[2] = n;
        byte b2 = SdkEnvironment.CONFIG.openslConfigValue;
        // 1, 2 and 4 pass through unchanged; 3 and any other value map to 1.
        switch (b2) {
            case (byte) 1:
            case (byte) 2:
            case (byte) 4:
                n = b2;
                break;
            case (byte) 3:
                n = 1;
                break;
            default:
                n = 1;
                break;
        }
        info[3] = n;
        return info;
    }

    public final void markForReset() {
        AppMethodBeat.i(27064);
        // Calls made while not looping are dropped, so no reset stays queued for a later loop.
        if (this.looping) {
            Logger.info(TAG, "Mark recorder for reset");
            this.resetPending = true;
        }
        AppMethodBeat.o(27064);
    }

    public final void setLooping(boolean _looping) {
        AppMethodBeat.i(27065);
        Logger.info(TAG, "Recorder looping = " + _looping);
        boolean lastloop = this.looping;
        this.looping = _looping;
        AppMethodBeat.o(27065);
    }

    public final void finishReset() {
        AppMethodBeat.i(27066);
        Logger.info(TAG, "Recorder reset done");
        this.resetPending = false;
        AppMethodBeat.o(27066);
    }

    public static String describeDevice(int device) {
        // Covers the values -1 to 5; anything else is reported as unknown.
        switch (device) {
            case -1:
                return "None";
            case 0:
                return "Speaker Mic";
            case 1:
                return "Earphone Mic";
            case 2:
                return "Wired HeadMic";
            case 3:
                return "Wired Earpiece";
            case 4:
                return "Bluetooth Mic";
            case 5:
                return "Builtin";
            default:
                return "Unknown Device";
        }
    }

    public static String describeSource(int source) {
        switch (source) {
            case MediaRecorder.AudioSource.DEFAULT /*0*/:
                return "Source Default";
            case MediaRecorder.AudioSource.MIC /*1*/:
                return "Source Mic";
            case MediaRecorder.AudioSource.VOICE_CALL /*4*/:
                return "Source Voice Call";
            case MediaRecorder.AudioSource.VOICE_COMMUNICATION /*7*/:
                return "Source Voice Comm";
            default:
                return "Unknown Source";
        }
    }

    public static String describeChannels(int channels) {
        switch (channels) {
            case 12:
                return "Stereo";
            case 16:
                return "Mono";
            default:
                return "Unknown Channel";
        }
    }

    public static String describeSampleRate(int rate) {
        switch (rate) {
            case 8000:
                return "8KHz";
            case 16000:
                return "16KHz";
            case 44100:
                return "44.1KHz";
            case 48000:
                return "48KHz";
            default:
                return "?? Hz";
        }
    }
}
