package com.huawei.updatesdk.service.config;

/**
 * ServerConfig的默认配置类
 * 
 */
public final class DefaultValues {

    /** 默认的服务器地址站点在ServerSite中的位置 */
    static final int defaultSiteOrdinal = ServerConfig.ServerSite.ONLINE.ordinal();

    /** 各个地址的默认值：商店URL */
    final static String[] defaultUrls = new String[] { "https://store.example/market/api/" };
}
