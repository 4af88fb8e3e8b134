/*
 * Typed accessors for ad values stored through SharedPreferenceManager, split across two stores.
 * "sp_ads" holds device-level values (GAID, token check time), and "sp_ad_cache" holds the global
 * config, the token and the impl records. Type code 3 is a string and 1 a long, and the string
 * getters return "" when nothing is stored.
 */
package com.proxy.ad.storage;

/**
 * Manage ad-related preferences
 *
 */
public final class AdPreferenceStore {

    private static final String SP_ADS = "sp_ads";
    private static final String SP_AD_CACHE = "sp_ad_cache";

    public static void setGlobalConfig(String value) {
        SharedPreferenceManager.put(SP_AD_CACHE, "sp_global_config", value, 3);
    }

    public static String getGlobalConfig() {
        return (String) SharedPreferenceManager.get(SP_AD_CACHE, "sp_global_config", "", 3);
    }

    public static String getToken() {
        return (String) SharedPreferenceManager.get(SP_AD_CACHE, "sp_token", "", 3);
    }

    public static void setToken(String token) {
        SharedPreferenceManager.put(SP_AD_CACHE, "sp_token", token, 3);
    }

    public static void setTokenLastCheckTime(long time) {
        SharedPreferenceManager.put(SP_ADS, "sp_token_last_check_ts", time, 1);
    }

    /**
     * Reads the key that AdvertisingIdHelper writes after a fetch; "" means no ID has been stored
     * yet.
     */
    public static String getGaid() {
        return (String) SharedPreferenceManager.get(SP_ADS, "sp_gaid", "", 3);
    }

    public static String getImplRecord(String name) {
        // The key is the name plus a suffix: "banner" becomes "banner_sp_impl_record", so each
        // name gets its own slot, and a null name becomes "null_sp_impl_record".
        return (String) SharedPreferenceManager.get(SP_AD_CACHE, name + "_sp_impl_record", "", 3);
    }

    public static void saveImplRecord(String name, String record) {
        SharedPreferenceManager.put(SP_AD_CACHE, name + "_sp_impl_record", record, 3);
    }

}
