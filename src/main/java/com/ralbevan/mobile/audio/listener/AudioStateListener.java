package com.ralbevan.mobile.audio.listener;

/**
 * Listener on audio state change.
 */
public interface AudioStateListener {
    /**
     * Called when the state changed.
     */
    public void onStateChanged();
}
