package com.geetest.onelogin;

import android.content.Context;

/**
 * Stand-in for GeeTest's one-tap carrier login SDK, a sign-in service that is not rebuilt here:
 * only what the app calls. No carrier is reached, so no login is ever offered.
 */
public final class OneLoginHelper {
    private static final OneLoginHelper instance = new OneLoginHelper();
    private Context context;

    public static OneLoginHelper with() {
        return instance;
    }

    public OneLoginHelper init(Context context) {
        this.context = context.getApplicationContext();
        return this;
    }

    public boolean isInitSuccess() {
        return context != null;
    }
}
