/*
 * The media SDK's NetworkStateListener: told of each
 * connectivity change.
 */
package com.ralbevan.mobile.video.network;

public interface NetworkStateListener {
    void onNetworkChanged(boolean connected);
}
