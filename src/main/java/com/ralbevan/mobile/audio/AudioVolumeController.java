/*
 * Reads the current system volume of the stream the renderer plays on, taking that stream type
 * from the render manager's playMode.
 */
package com.ralbevan.mobile.audio;

import android.content.Context;
import android.media.AudioManager;

import com.ralbevan.mobile.util.Logger;
import com.tencent.matrix.trace.core.AppMethodBeat;

public final class AudioVolumeController {
    private static String TAG = "AudioVolumeController";
    private Context context;
    AudioManager audioManager;
    boolean initialized = false;
    int savedVolume = 0;
    boolean autoMuted = false;

    public AudioVolumeController(Context context) {
        AppMethodBeat.i(27024);
        Logger.error("StartSeq", "AudioVolumeController constructor");
        this.context = context;
        this.audioManager = ((AudioManager) this.context.getSystemService("audio"));
        AppMethodBeat.o(27024);
    }

    public final int getVolume() {
        AppMethodBeat.i(27026);
        int i = this.audioManager.getStreamVolume(getStreamType());
        AppMethodBeat.o(27026);
        return i;
    }

    /**
     * Static lookup with no null check, so AudioDeviceManager.getRenderManager() must return
     * non-null. getVolume inherits this precondition.
     */
    public static int getStreamType() {
        AppMethodBeat.i(27025);
        int i = AudioDeviceManager.getRenderManager().playMode;
        AppMethodBeat.o(27025);
        return i;
    }
}
