/*
 * Holds the store server addresses in a lazily created process-wide singleton, filled from
 * DefaultValues when it is built. The array is indexed by the ordinal of UrlKey.
 */
package com.huawei.updatesdk.service.config;

/**
 * 商店服务器相关地址类
 * 
 */
public final class ServerConfig {
    /* 开放支持的服务器地址*/
    enum UrlKey {
            /**
             * <b>商店URL</b>
             */
            STORE_URL
    };

    /** 开放支持的服务器地址站点 **/
    protected static enum ServerSite {
        ONLINE, MIRROR, DEVELOPER, TEST,
    }

    /*
     * 
     * 开放支持的服务器站点对应的服务器地址
     */
    String[] serverUrls = { "" };

    private static ServerConfig instance;

    // 单例锁
    private static final Object lock = new Object();

    /**
     * 获取实例
     * 
     */
    public static ServerConfig getInstance() {
        // The lock ensures that only one instance is created, even when several threads call this
        // at once.
        synchronized (lock) {
            if (instance == null) {
                instance = new ServerConfig();
            }
            return instance;
        }
    }

    private ServerConfig() {
        // The array is shared with DefaultValues, not copied, and its length must equal the number
        // of UrlKey constants for ServiceConfig.StoreUrl to use it.
        serverUrls = DefaultValues.defaultUrls;
    }
}
