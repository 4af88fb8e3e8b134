package com.proxy.ad.core.config;

/**
 * How config is fetched: strategy 0 uses a local config while a fresh one is fetched, any other
 * value waits for the server once the local one expired; a non-empty host replaces the config URL.
 */
public final class ConfigSettings {
    public int strategy;
    public String host;

    public static final class InstanceHolder {
        public static final ConfigSettings instance = new ConfigSettings();
    }
}
