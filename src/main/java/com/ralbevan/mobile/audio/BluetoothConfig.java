/*
 * Holds Bluetooth audio switches and a table of audio mode values. It chooses a mode by whether
 * the device manager uses communication mode and by the running API level. The constructor resets
 * the state fields to their declared defaults and fetches the system audio service. getDefaultMode
 * is a constant 0.
 */
package com.ralbevan.mobile.audio;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;

import com.ralbevan.mobile.util.Logger;
import com.tencent.matrix.trace.core.AppMethodBeat;

public final class BluetoothConfig {
    public static String TAG = "BluetoothConfig";
    /**
     * Highest API level, inclusive, that still selects voiceMode or mediaMode. It is public and
     * static, so changing it moves the boundary for every instance.
     */
    public static int apiLevelLimit = 22;
    public boolean headsetEnabled = true;
    public boolean a2dpEnabled = true;
    public boolean scoEnabled = true;
    public boolean voiceEnabled = true;
    /**
     * Mode table: the legacy values apply below API 21, the plain values up to apiLevelLimit, and
     * the High values above it. Voice entries apply in communication mode and media entries
     * otherwise.
     */
    int legacyVoiceMode = 2;
    int legacyMediaMode = 2;
    int voiceMode = 3;
    int mediaMode = 3;
    int voiceModeHigh = 3;
    int mediaModeHigh = 3;
    private Context context;
    private AudioManager audioManager;
    private int audioState = 0;
    public int currentMode = 0;
    public int defaultStreamType = 7;
    public volatile boolean running = false;
    public volatile boolean connecting = false;

    public BluetoothConfig(Context context) {
        AppMethodBeat.i(27027);
        this.audioState = 0;
        this.currentMode = 0;
        this.defaultStreamType = 7;
        this.running = false;
        this.connecting = false;
        Logger.error("StartSeq", "BluetoothConfig constructor");
        this.context = context;
        this.audioManager = ((AudioManager) this.context.getSystemService("audio"));
        AppMethodBeat.o(27027);
    }

    // Picks the mode by voice/media use and by API level.
    @TargetApi(11)
    public final int getAudioMode() {
        // Example with communication mode on: API 19 gives legacyVoiceMode 2, API 22 gives
        // voiceMode 3, and API 28 gives voiceModeHigh 3. With it off, the same levels pick the
        // matching media entries.
        AppMethodBeat.i(27028);
        if (AudioDeviceManager.getInstance().isUseCommunicationMode()) {
            if (Build.VERSION.SDK_INT < 21) {
                int mode = this.legacyVoiceMode;
                AppMethodBeat.o(27028);
                return mode;
            }
            if (Build.VERSION.SDK_INT <= apiLevelLimit) {
                int mode = this.voiceMode;
                AppMethodBeat.o(27028);
                return mode;
            }
            int mode = this.voiceModeHigh;
            AppMethodBeat.o(27028);
            return mode;
        }
        if (Build.VERSION.SDK_INT < 21) {
            int mode = this.legacyMediaMode;
            AppMethodBeat.o(27028);
            return mode;
        }
        if (Build.VERSION.SDK_INT <= apiLevelLimit) {
            int mode = this.mediaMode;
            AppMethodBeat.o(27028);
            return mode;
        }
        int mode = this.mediaModeHigh;
        AppMethodBeat.o(27028);
        return mode;
    }

    public static int getDefaultMode() {
        return 0;
    }
}
