/*
 * Wraps one SharedPreferences instance with typed long and string accessors. Each put commits at
 * once, and each get falls back to the caller's default if the read throws.
 */
package com.huawei.updatesdk.service.config;

import android.content.SharedPreferences;

/**
 * 配置文件便捷操作接口<br>
 * 
 * 
 */
public final class PreferenceHelper {

    protected SharedPreferences preferences;

    /**
     * 构造方法
     * 
     */
    public PreferenceHelper(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    /**
     * 获取Editor实例<br>
     * 
     */
    public final SharedPreferences.Editor getEditor() {
        // Each call returns a fresh editor, and nothing it holds is stored until the caller
        // commits or applies it.
        return this.preferences.edit();
    }

    /**
     * 保存一个long型数据.
     * 
     */
    public final void putLong(String key, long value) {
        try {
            SharedPreferences.Editor sedit = this.preferences.edit();
            sedit.putLong(key, value);
            // commit() writes synchronously, so a read right after sees the value; an exception
            // from edit or commit is swallowed and the value is not saved.
            sedit.commit();
        } catch (Exception e) {
            new StringBuilder("putLong error!!").append("key:").append(key);
        }
    }

    /**
     * 保存一个字符串型数据
     * 
     */
    public final void putString(String key, String value) {
        try {
            SharedPreferences.Editor sedit = this.preferences.edit();
            sedit.putString(key, value);
            sedit.commit();
        } catch (Exception e) {
            new StringBuilder("putString error!!").append("key:").append(key);
        }
    }

    /**
     * 获取Long型值，默认值：value
     * 
     */
    public final long getLong(String key, long value) {
        try {
            return this.preferences.getLong(key, value);
        } catch (Exception e) {
            // A read that throws, such as a ClassCastException for a key holding another type,
            // deletes the key so later reads return the default instead of failing again.
            this.preferences.edit().remove(key).commit();
        }
        return value;
    }

    /**
     * 获取String 型值，默认值：defValue
     * 
     */
    public final String getString(String key, String defValue) {
        try {
            return this.preferences.getString(key, defValue);
        } catch (Exception e) {
            this.preferences.edit().remove(key).commit();
        }
        return defValue;
    }
}
