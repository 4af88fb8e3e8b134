/*
 * Stand-in for the media SDK's NetworkStateListener (missing from the checkout): told of each
 * connectivity change.
 */
package com.ralbevan.mobile.video.network;

public interface NetworkStateListener {
    void onNetworkChanged(boolean connected);
}
