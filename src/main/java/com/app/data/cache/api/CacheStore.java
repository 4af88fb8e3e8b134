package com.app.data.cache.api;

/**
 * A named key-value store. commit() finishes the writes made since the last one; reads of a
 * missing key give "", 0 or false.
 */
public interface CacheStore {
    void putString(String key, String value);

    void putInt(String key, int value);

    void putBoolean(String key, boolean value);

    String getString(String key);

    int getInt(String key);

    boolean getBoolean(String key);

    boolean contains(String key);

    void commit();
}
