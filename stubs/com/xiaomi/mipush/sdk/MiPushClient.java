/*
 * Stand-in for the Xiaomi MiPush SDK, which no registry serves: only the members this project
 * calls, doing no work with Xiaomi servers.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;

/**
 * Registration goes to Xiaomi's servers, which can't be had: it only records the app's keys. The
 * registration id would come back through PushMessageReceiver.onCommandResult.
 */
public final class MiPushClient {
    static String appId;
    static String appKey;

    public static void registerPush(Context context, String appId, String appKey) {
        MiPushClient.appId = appId;
        MiPushClient.appKey = appKey;
    }
}
