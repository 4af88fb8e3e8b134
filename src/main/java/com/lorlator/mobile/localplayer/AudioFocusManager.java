/*
 * Holds the system AudioManager and the LocalPlayerJniProxy it was built with, plus three public
 * focus-state flags. It also builds an audio-focus listener whose only effect is to log each focus
 * change. The listener turns the AudioManager focus codes it knows into readable labels and falls
 * back to the raw number for any other code. The Context is used once, to look up the audio
 * service, and is not kept.
 */
package com.lorlator.mobile.localplayer;

import android.content.Context;
import android.media.AudioManager;

public final class AudioFocusManager {
    public final AudioManager audioManager;
    public final LocalPlayerJniProxy proxy;

    /**
     * Built in the constructor; its callback only formats and logs the change and never touches
     * focusHeld, paused, resumeOnGain or the proxy.
     */
    public AudioManager.OnAudioFocusChangeListener focusListener;
    public boolean focusHeld;
    public boolean paused;
    public boolean resumeOnGain;

    private final int maxRetries;

    public AudioFocusManager(Context context, LocalPlayerJniProxy proxy) {
        this.maxRetries = 3;
        this.focusListener = new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public final void onAudioFocusChange(int focusChange) {
                String focusName;
                switch (focusChange) {
                    case AudioManager.AUDIOFOCUS_GAIN:
                        focusName = "Focus Gain";
                        break;
                    case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                        focusName = "Focus Gain Transient";
                        break;
                    case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
                        focusName = "Focus Gain Transient May Duck";
                        break;
                    case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE:
                        focusName = "Focus Gain Transient Exclusive";
                        break;
                    case AudioManager.AUDIOFOCUS_LOSS:
                        focusName = "Focus Loss";
                        break;
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                        focusName = "Focus Loss Transient";
                        break;
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                        focusName = "Focus Loss Transient Can Duck";
                        break;
                    default:
                        // Any code outside the seven listed, such as 0, is logged as its decimal
                        // text, giving "AudioFocus changed:0".
                        focusName = Integer.toString(focusChange);
                        break;
                }
                // The label is joined straight after the colon with no space, under a tag that
                // differs from the class name.
                LocalPlayerLogger.info("LocalPlayerAudioFocusManager", "AudioFocus changed:" + focusName);
            }
        };

        // The Context is needed only for this lookup, so the manager keeps no reference to it.
        this.audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        this.proxy = proxy;
    }
}
