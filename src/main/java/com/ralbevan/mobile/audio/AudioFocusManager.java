/*
 * Requests and releases Android audio focus for a media player, and mutes or unmutes that player
 * as focus, call and background state change. setFocusManagement stores the player and registers
 * focusListener on request, and clears the player on abandon. The listener then updates hasFocus
 * and calls togglePlayerMute, which sets the mute from the four shared flags. The listener acts
 * only while a player is stored, so focus events after an abandon are only logged. AppMethodBeat
 * i/o calls bracket each method for tracing, and every return path closes its own id.
 */
package com.ralbevan.mobile.audio;

import android.content.Context;
import android.media.AudioManager;

import com.ralbevan.mobile.audio.render.AudioPlayConfig;
import com.ralbevan.mobile.mediasdk.YYMedia;
import com.ralbevan.mobile.util.Logger;
import com.tencent.matrix.trace.core.AppMethodBeat;

public final class AudioFocusManager {
    private static String TAG = "AudioFocusManager";
    private Context context;
    private AudioManager audioManager;

    /**
     * togglePlayerMute reads these flags. inBackground, inCall and muted are not written in this
     * class, while hasFocus follows grant results and focus events.
     */
    boolean inBackground = false;
    boolean hasFocus = false;
    boolean inCall = false;
    YYMedia player = null;
    public boolean muted = false;

    public AudioFocusManager(Context context) {
        AppMethodBeat.i(26968);
        Logger.error("StartSeq", "AudioFocusManager constructor");
        this.context = context;
        this.audioManager = ((AudioManager) this.context.getSystemService("audio"));
        AppMethodBeat.o(26968);
    }

    /**
     * Returns true only when the system answers the request or abandon with 1 (granted). It
     * returns false when the render manager is null, the audio service is missing, the request is
     * refused, or a call throws. On request the player is stored even when focus is refused, so a
     * later focus-gain event can still unmute it.
     */
    public final boolean setFocusManagement(YYMedia media, boolean enable) {
        AppMethodBeat.i(26969);
        AudioPlayConfig playConfig = AudioDeviceManager.getRenderManager();
        boolean result = false;
        if (playConfig == null) {
            AppMethodBeat.o(26969);
            return false;
        }
        if (this.audioManager != null) {
            try {
                if (enable) {
                    // Requests focus on the render manager's stream type with gain type 1. The
                    // same listener object is passed to the later abandon, which matches the
                    // registration by listener.
                    int ret = this.audioManager.requestAudioFocus(this.focusListener, playConfig.streamType, 1);
                    if (ret == 1) {
                        this.hasFocus = true;
                        result = true;
                    }
                    this.player = media;
                    Logger.debug(TAG, "Request AudioFocus for steam " + playConfig.streamType + " ret " + ret + ", hasFocus:" + this.hasFocus);
                } else {
                    int ret = this.audioManager.abandonAudioFocus(this.focusListener);
                    if (ret == 1) {
                        this.hasFocus = false;
                        result = true;
                    }
                    this.player = null;
                    Logger.debug(TAG, "Abandon AudioFocus for steam " + playConfig.streamType + " ret " + ret + ", hasFocus:" + this.hasFocus);
                }
            } catch (Exception e) {
                Logger.logException(TAG, "enableAudioFocusManagement throws exception", e);
            }
        }
        AppMethodBeat.o(26969);
        return result;
    }

    /**
     * Focus losses -1 and -2 clear hasFocus and recompute the mute, while -3 (may duck) is only
     * logged. Gains 1 and 2 set hasFocus but recompute only in the foreground; in the background
     * the mute is left as it is. Example: in the background with inCall and muted false, a -1 loss
     * sets hasFocus to false, and togglePlayerMute reaches its background-without-focus branch and
     * mutes.
     */
    public AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public final void onAudioFocusChange(int change) {
            AppMethodBeat.i(26967);
            String focusChange;
            switch (change) {
                case -3:
                    focusChange = "Focus Loss Transient Can Duck";
                    break;
                case -2:
                    focusChange = "Focus Loss Transient";
                    break;
                case -1:
                    focusChange = "Focus Loss";
                    break;
                case 1:
                    focusChange = "Focus Gain";
                    break;
                case 2:
                    focusChange = "Focus Gain Transient";
                    break;
                case 3:
                    focusChange = "Focus Gain Transient May Duck";
                    break;
                case 4:
                    focusChange = "Focus Gain Transient Exclusive";
                    break;
                default:
                    focusChange = Integer.toString(change);
                    break;
            }
            Logger.info(TAG, "AudioFocus changed:" + focusChange);
            if (player != null) {
                if ((change == -1) || (change == -2)) {
                    hasFocus = false;
                    togglePlayerMute();
                    AppMethodBeat.o(26967);
                    return;
                }
                if ((change == 1) || (change == 2)) {
                    hasFocus = true;
                    if (!inBackground) {
                        togglePlayerMute();
                        AppMethodBeat.o(26967);
                        return;
                    }
                    Logger.info(TAG, "togglePlayerMute: Call:" + inCall + ", BG:" + inBackground + ", Focus:" + hasFocus + ", Muted:");
                }
            }
            AppMethodBeat.o(26967);
        }
    };

    // Mutes the player during a call, when muted, or when in background without focus.
    final void togglePlayerMute() {
        // Checks in priority order. A call or the muted flag mutes; the foreground unmutes even
        // without focus; the background mutes only without focus; the background with focus keeps
        // the current state. Example: inCall, muted, inBackground and hasFocus all false gives an
        // unmute.
        AppMethodBeat.i(26970);
        String str = "togglePlayerMute: Call:" + this.inCall + ", BG:" + this.inBackground + ", Focus:" + this.hasFocus + ", Muted:" + this.muted;
        if (this.player != null) {
            if (this.inCall) {
                str = str + "->true";
                this.player.setPlayerMute(true, false);
            } else if (this.muted) {
                str = str + "->true";
                this.player.setPlayerMute(true, false);
            } else if (!this.inBackground) {
                str = str + "->false";
                this.player.setPlayerMute(false, false);
            } else if (!this.hasFocus) {
                str = str + "->true";
                this.player.setPlayerMute(true, false);
            } else {
                str = str + " keep";
            }
        }
        Logger.info(TAG, str);
        AppMethodBeat.o(26970);
    }
}
