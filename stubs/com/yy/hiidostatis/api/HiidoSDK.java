package com.yy.hiidostatis.api;

import android.content.Context;

/**
 * Stand-in for the Hiido statistics SDK (an analytics service that no registry serves): only what the
 * app calls. It sends nothing; it keeps what the app configures.
 * It remembers the current page between resume and pause and the uid last logged in.
 */
public class HiidoSDK {
    private static final HiidoSDK instance = new HiidoSDK();

    public Options options = new Options();
    public Context context;
    public UidProvider uidProvider;
    public StatisOption statisOption = new StatisOption();
    private volatile boolean initialized;
    private volatile String currentPage;
    private volatile long loginUid;

    public static HiidoSDK instance() {
        return instance;
    }

    public static class Options {
        public boolean enableMonitor;
    }

    public enum PageActionReportOption {
        REPORT_ON_FUTURE_RESUME,
        DO_NOT_REPORT_ON_FUTURE_RESUME
    }

    void init(Context context, StatisOption option, UidProvider provider) {
        this.context = context.getApplicationContext();
        this.statisOption = option;
        this.uidProvider = provider;
        initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void onResume(long uid, String page) {
        currentPage = page;
    }

    public void onPause(String page, PageActionReportOption option) {
        if (page != null && page.equals(currentPage)) {
            currentPage = null;
        }
    }

    public String getCurrentPage() {
        return currentPage;
    }

    public void reportLogin(long uid) {
        loginUid = uid;
    }

    public long getLoginUid() {
        return loginUid;
    }
}
