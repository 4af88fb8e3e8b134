/*
 * Stand-in for the OPPO (ColorOS) push SDK, which no registry serves: only the members this
 * project calls.
 */
package com.coloros.mcssdk.callback;

public interface PushCallback {
    void onRegister(int responseCode, String registerID);

    void onUnRegister(int responseCode);

    void onGetPushStatus(int responseCode, int status);

    void onGetNotificationStatus(int responseCode, int status);
}
