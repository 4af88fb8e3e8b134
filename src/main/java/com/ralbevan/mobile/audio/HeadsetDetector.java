/*
 * Tracks whether a wired headset is plugged in and whether it has a microphone, using the system
 * headset-plug broadcast. registerReceiver subscribes once and seeds the fields from the sticky
 * broadcast it gets back; after that, the receiver updates them on each plug or unplug. Each
 * update is pushed to AudioParams as headset status 0, 1 (no mic) or 2 (with mic). The receiver
 * also calls AudioDeviceManager's changeSpeakerType2. isHeadsetPlugged and hasMic read the last
 * recorded values.
 */
package com.ralbevan.mobile.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import com.ralbevan.mobile.util.Logger;
import com.tencent.matrix.trace.core.AppMethodBeat;

public final class HeadsetDetector {
    private static String TAG = "AudioHeadsetDetector";
    private Context context;
    private AudioManager audioManager;
    private BroadcastReceiver plugReceiver;
    /**
     * headsetState and headsetHasMic start at -1, which isHeadsetPlugged and hasMic both report as
     * false until a broadcast or registration sets them.
     */
    private int headsetState;
    private int headsetHasMic;
    private boolean receiverRegistered;
    private String headsetName;
    private boolean pending;

    public HeadsetDetector(Context context) {
        AppMethodBeat.i(26972);
        this.headsetState = -1;
        this.headsetHasMic = -1;
        this.receiverRegistered = false;
        this.headsetName = "";
        this.pending = false;
        this.plugReceiver = new BroadcastReceiver() {
            public final void onReceive(Context context, Intent intent) {
                AppMethodBeat.i(26971);
                // Acts only on plug broadcasts that carry a state extra. A state of 1 reads the
                // microphone flag (-1 when absent, treated as no mic) and the name. Any other
                // state resets all three fields to 0 or empty.
                if ((intent.getAction() == "android.intent.action.HEADSET_PLUG") && (intent.hasExtra("state"))) {
                    headsetState = intent.getIntExtra("state", -1);
                    AudioParams audioParams = AudioParams.inst();
                    if (headsetState == 1) {
                        headsetHasMic = intent.getIntExtra("microphone", -1);
                        headsetName = intent.getStringExtra("name");
                        if (headsetHasMic == 1) {
                            audioParams.setHeadsetStatus(2);
                        } else {
                            audioParams.setHeadsetStatus(1);
                        }
                        Logger.warn(TAG, "Headset \"" + headsetName + "\" with" + (1 == headsetHasMic ? "" : "out") + " mic has just been pluged in");
                    } else {
                        // This message shows the name and mic flag recorded for the headset before
                        // the reset below.
                        Logger.warn(TAG, "Headset \"" + headsetName + "\" with" + (1 == headsetHasMic ? "" : "out") + " mic has just been unpluged");
                        headsetState = 0;
                        headsetHasMic = 0;
                        headsetName = "";
                        audioParams.setHeadsetStatus(0);
                    }
                    Logger.info(TAG, "mHeadsetState=" + headsetState + ", mHeadsetHasMic=" + headsetHasMic + ", mHeadsetName=" + headsetName);
                    if (AudioDeviceManager.getInstance() != null) {
                        AudioDeviceManager.getInstance().changeSpeakerType2();
                    }
                }
                AppMethodBeat.o(26971);
            }
        };
        Logger.error("StartSeq", "AudioHeadsetDetector constructor");
        this.context = context;
        this.audioManager = ((AudioManager) this.context.getSystemService("audio"));
        AppMethodBeat.o(26972);
    }

    public final int registerReceiver() {
        AppMethodBeat.i(26973);
        Logger.trace(TAG, "registerHeadsetPlugReceiver()");
        try {
            AudioParams audioParams = AudioParams.inst();
            // Guarded, so a second call registers nothing and still returns 0; an exception
            // returns -1.
            if (!this.receiverRegistered) {
                IntentFilter filter = new IntentFilter();
                filter.addAction("android.intent.action.HEADSET_PLUG");
                // The plug broadcast is sticky, so registration returns the last one, and missing
                // extras default to 0 here rather than -1. Example: a headset without a mic gives
                // state 1 and microphone 0, so status 1, isHeadsetPlugged true and hasMic false.
                Intent sticky = this.context.registerReceiver(this.plugReceiver, filter);
                this.receiverRegistered = true;
                if (sticky != null) {
                    this.headsetState = sticky.getIntExtra("state", 0);
                    this.headsetHasMic = sticky.getIntExtra("microphone", 0);
                    this.headsetName = sticky.getStringExtra("name");
                    if (1 == this.headsetState) {
                        Logger.warn(TAG, "Headset \"" + this.headsetName + "\" with" + (1 == this.headsetHasMic ? "" : "out") + " mic is already pluged in");
                        if (1 == this.headsetHasMic) {
                            audioParams.setHeadsetStatus(2);
                        } else {
                            audioParams.setHeadsetStatus(1);
                        }
                    }
                }
                // Covers both an unplugged sticky state and no sticky intent at all, where
                // headsetState is still -1 from the constructor. In either case the status becomes
                // 0.
                if (1 != this.headsetState) {
                    audioParams.setHeadsetStatus(0);
                    Logger.warn(TAG, "No headset detected");
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, "registerHeadsetPlugReceiver error");
            AppMethodBeat.o(26973);
            return -1;
        }
        AppMethodBeat.o(26973);
        return 0;
    }

    /**
     * True only for a positive state, so both -1 and 0 mean not plugged.
     */
    public final boolean isHeadsetPlugged() {
        return 0 < this.headsetState;
    }

    public final boolean hasMic() {
        return 0 < this.headsetHasMic;
    }
}
