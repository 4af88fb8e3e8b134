package com.yy.hiidostatis.api;

import android.content.Context;

/**
 * Stand-in for the Hiido statistics SDK (an analytics service that no registry serves): only what the
 * app calls. It sends nothing; it keeps what the app configures.
 * The SDK's start task, which the app runs on HiidoExecutor under this (decompiled) name.
 */
public final class HiidoSDK$4 implements Runnable {
    private final HiidoSDK sdk;
    private final Context context;
    private final StatisOption option;
    private final UidProvider uidProvider;

    public HiidoSDK$4(HiidoSDK sdk, Context context, StatisOption option, UidProvider uidProvider) {
        this.sdk = sdk;
        this.context = context;
        this.option = option;
        this.uidProvider = uidProvider;
    }

    @Override
    public void run() {
        sdk.init(context, option, uidProvider);
    }
}
