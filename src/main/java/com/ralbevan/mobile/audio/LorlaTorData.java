package com.ralbevan.mobile.audio;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The media SDK's process-wide settings store: each setting as bytes under its name, as the server
 * config and the Java side publish them for the native side to read.
 */
public final class LorlaTorData {
    private static final LorlaTorData INSTANCE = new LorlaTorData();
    private final ConcurrentHashMap<String, byte[]> values = new ConcurrentHashMap<>();

    public static LorlaTorData inst() {
        return INSTANCE;
    }

    public void put(String key, byte[] value) {
        if (key != null && value != null) {
            values.put(key, value);
        }
    }

    public byte[] get(String key) {
        return key == null ? null : values.get(key);
    }
}
