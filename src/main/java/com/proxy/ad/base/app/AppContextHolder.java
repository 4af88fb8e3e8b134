package com.proxy.ad.base.app;

import android.app.Application;

/**
 * The application that AdSDK.start was given; every part of the SDK reads its context here.
 */
public final class AppContextHolder {
    public static Application application;
}
