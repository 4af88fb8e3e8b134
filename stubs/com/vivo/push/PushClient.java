/*
 * Stand-in for the vivo push SDK, which no registry serves: only the members this project calls,
 * doing no work with vivo servers.
 */
package com.vivo.push;

import android.content.Context;
import android.content.pm.PackageManager;

import com.vivo.push.util.VivoPushException;

/**
 * There is no vivo push service: no registration id is ever issued, and turning push on reports
 * state 101, the vivo SDK's "system not supported".
 */
public class PushClient {
    private static PushClient instance;
    private final Context context;

    private PushClient(Context context) {
        this.context = context;
    }

    public static synchronized PushClient getInstance(Context context) {
        if (instance == null) {
            instance = new PushClient(context.getApplicationContext());
        }
        return instance;
    }

    /** No vivo push service runs here. */
    public boolean isSupport() {
        return false;
    }

    public void initialize() {
    }

    /**
     * Fails unless the app declares the vivo receiver's message action, as the real check does.
     */
    public void checkManifest() throws VivoPushException {
        android.content.Intent intent = new android.content.Intent("com.vivo.pushclient.action.RECEIVE");
        intent.setPackage(context.getPackageName());
        if (context.getPackageManager().queryBroadcastReceivers(intent, PackageManager.GET_META_DATA).isEmpty()) {
            throw new VivoPushException("no receiver for com.vivo.pushclient.action.RECEIVE");
        }
    }

    public String getRegId() {
        return null;
    }

    public void turnOnPush(IPushActionListener listener) {
        listener.onStateChanged(101);
    }
}
