/*
 * Stand-in for the OPPO (ColorOS) push SDK, which no registry serves: only the members this
 * project calls.
 */
package com.coloros.mcssdk;

import android.content.Context;
import android.content.pm.PackageManager;

import com.coloros.mcssdk.callback.PushCallback;

/**
 * Holds what the app registers with; the OPPO push service that would answer is not present.
 */
public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    public Context mContext;
    public String mAppKey;
    public String mAppSecret;
    public String mRegisterID;
    public PushCallback mPushCallback;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /**
     * True only where the OPPO push service app is installed.
     */
    public static boolean isSupportPush(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.coloros.mcs", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
