package com.yy.hiidostatis.config;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Hiido statistics SDK (an analytics service that no registry serves): only what the
 * app calls. It sends nothing; it keeps what the app configures.
 * One config per app key.
 */
public final class ConfigFactory {
    private static final Map<String, StatisConfig> configs = new HashMap<>();

    public static synchronized StatisConfig getConfig(String appKey) {
        String key = appKey == null ? "" : appKey;
        StatisConfig config = configs.get(key);
        if (config == null) {
            config = new StatisConfig();
            configs.put(key, config);
        }
        return config;
    }
}
