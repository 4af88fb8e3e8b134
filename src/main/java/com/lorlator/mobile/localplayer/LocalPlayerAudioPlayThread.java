package com.lorlator.mobile.localplayer;

import android.media.AudioFormat;
import android.media.AudioTrack;

/**
 * Audio output of the local player. The app measures the AudioTrack buffer once, when the session
 * is created, and the native player sizes its output by it.
 */
public final class LocalPlayerAudioPlayThread {
    private static volatile int playMinBufferSize;

    private LocalPlayerAudioPlayThread() {
    }

    /** The smallest AudioTrack buffer for 44.1 kHz 16-bit stereo, or 0 when the device gives none. */
    public static int getProperAudioTrackBufferSize() {
        int size = AudioTrack.getMinBufferSize(44100, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT);
        return size > 0 ? size : 0;
    }

    public static void savePlayMinBufferSize(int size) {
        playMinBufferSize = size;
    }
}
