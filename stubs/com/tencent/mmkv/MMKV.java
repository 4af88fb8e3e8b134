/*
 * Stand-in for MMKV's key-value store (the served MMKV's Java needs its Android-only native
 * library). Only the members that the project calls. One store is one platform SharedPreferences
 * file; a double is kept as the bits of a long, which SharedPreferences can hold.
 */
package com.tencent.mmkv;

import android.content.SharedPreferences;

import java.util.Set;

public class MMKV {
    final SharedPreferences store;

    MMKV(SharedPreferences store) {
        this.store = store;
    }

    public boolean encode(String key, boolean value) {
        store.edit().putBoolean(key, value).apply();
        return true;
    }

    public boolean encode(String key, int value) {
        store.edit().putInt(key, value).apply();
        return true;
    }

    public boolean encode(String key, long value) {
        store.edit().putLong(key, value).apply();
        return true;
    }

    public boolean encode(String key, float value) {
        store.edit().putFloat(key, value).apply();
        return true;
    }

    public boolean encode(String key, double value) {
        store.edit().putLong(key, Double.doubleToRawLongBits(value)).apply();
        return true;
    }

    public boolean encode(String key, String value) {
        store.edit().putString(key, value).apply();
        return true;
    }

    public boolean encode(String key, Set<String> value) {
        store.edit().putStringSet(key, value).apply();
        return true;
    }

    public boolean contains(String key) {
        return store.contains(key);
    }
}
