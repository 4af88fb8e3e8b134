/*
 * Single shared registry that maps an integer key to the HttpCallStaticBean of one call. The
 * holder class builds it lazily and thread-safely on the first getInstance call.
 */
package com.proxy.ad.adsdk.report;

import java.util.concurrent.ConcurrentHashMap;

public final class HttpStatsRegistry {

    public ConcurrentHashMap<Integer, HttpCallStaticBean> callStats;

    private HttpStatsRegistry() {
        callStats = new ConcurrentHashMap<>();
    }

    public static final class InstanceHolder {
        private static final HttpStatsRegistry INSTANCE = new HttpStatsRegistry();

        public static HttpStatsRegistry getInstance() {
            return InstanceHolder.INSTANCE;
        }
    }
}
