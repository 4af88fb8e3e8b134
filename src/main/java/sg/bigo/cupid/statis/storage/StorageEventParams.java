/*
 * Gathers one storage report's parameters into a string map, and supplies the fixed key names and
 * size and depth limits used to fill it. Callers chain put calls, then read the result through
 * getParams. The static methods hold no state.
 */
package sg.bigo.cupid.statis.storage;

import java.util.HashMap;
import java.util.Map;

/**
 * The storage report's parameters: its keys, the device kinds, and the walk's limits (directories
 * above 50 MB are listed, three levels deep).
 */
public final class StorageEventParams {
    /**
     * Putting a key again replaces its earlier value. As a HashMap, it keeps no entry order.
     */
    private final Map<String, String> params = new HashMap<>();

    /**
     * Returns this instance so calls can chain. String.valueOf turns a null value into the text
     * "null" instead of failing.
     */
    public StorageEventParams put(String key, Object value) {
        params.put(key, String.valueOf(value));
        return this;
    }

    /**
     * Returns the live field, not a copy, so later put calls show up in a map already handed out.
     */
    public Map<String, String> getParams() {
        return params;
    }

    public static String internalUsableSizeKey() { return "internal_usable_size"; }
    public static String sdCardSizeKey() { return "sd_card_size"; }
    public static String sdAvailableSizeKey() { return "sd_available_size"; }
    public static String settingAppSizeKey() { return "setting_app_size"; }
    public static String totalMemoryKey() { return "total_memory"; }
    public static String deviceKey() { return "device"; }
    public static String lowEndValueKey() { return "low_end"; }
    public static String normalValueKey() { return "normal"; }
    public static String exTotalSizeKey() { return "ex_total_size"; }
    public static String externalFilesSizeKey() { return "external_files_size"; }
    public static String externalCachesSizeKey() { return "external_caches_size"; }
    public static String externalCupidSizeKey() { return "external_cupid_size"; }
    public static String inTotalSizeKey() { return "in_total_size"; }
    public static String internalFilesSizeKey() { return "internal_files_size"; }
    public static String internalCachesSizeKey() { return "internal_caches_size"; }
    public static String topDirKey() { return "top_dir"; }
    public static String topDirSizeKey() { return "top_dir_size"; }
    public static String installedTimeKey() { return "installed_time"; }
    public static String dirsKey() { return "dirs"; }
    public static String dirNamesKey() { return "dir_names"; }
    public static String useTimeKey() { return "use_time"; }

    /**
     * 50L × 1024 × 1024 = 52,428,800, computed in long arithmetic.
     */
    public static long sizeThreshold() { return 50L * 1024 * 1024; }
    public static int maxDepth() { return 3; }
}
