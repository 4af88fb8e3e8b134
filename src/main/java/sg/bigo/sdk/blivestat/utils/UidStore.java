package sg.bigo.sdk.blivestat.utils;

import android.content.Context;
import android.content.SharedPreferences;

import sg.bigo.common.AppContext;
import sg.bigo.sdk.blivestat.config.StatConfigManager;

/**
 * The uids the statistics SDK last reported with, kept in preferences so a new login is seen
 * across restarts, and the device's sample value (0..99) that event sampling compares with.
 */
public final class UidStore {
    private static final String PREFS = "bigo_stat_uid";

    private UidStore() {
    }

    private static SharedPreferences prefs() {
        return AppContext.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Derived from the device id, so one device always falls in the same sample bucket. */
    public static int getSampleValue() {
        String deviceId = SdkUtils.getDeviceId(AppContext.getApplicationContext());
        return deviceId == null ? 0 : (deviceId.hashCode() & 0x7fffffff) % 100;
    }

    public static int getUid() {
        return prefs().getInt("uid", 0);
    }

    public static void setUid(int uid) {
        prefs().edit().putInt("uid", uid).apply();
    }

    public static long getUid64() {
        return prefs().getLong("uid64", 0L);
    }

    public static void setUid64(long uid64) {
        prefs().edit().putLong("uid64", uid64).apply();
    }

    /** True when the uid the app reports now differs from the stored one: queued events belong to the old uid. */
    public static boolean isEnabled() {
        return StatConfigManager.getConfig().getCommonInfoProvider().getUid() != getStoredUid();
    }

    /** Stores the uid the app reports now. */
    public static void refresh() {
        prefs().edit().putInt("stored_uid", StatConfigManager.getConfig().getCommonInfoProvider().getUid()).apply();
    }

    public static int getStoredUid() {
        return prefs().getInt("stored_uid", 0);
    }

    public static int getStoredLoginState() {
        return prefs().getInt("login_state", 0);
    }

    public static void storeLoginState(int loginState) {
        prefs().edit().putInt("login_state", loginState).apply();
    }

    public static String getStoredUserId() {
        return prefs().getString("user_id", "");
    }

    public static void storeUserId(String userId) {
        prefs().edit().putString("user_id", userId).apply();
    }

    public static long getStoredUid64() {
        return prefs().getLong("stored_uid64", 0L);
    }

    public static void storeUid64(long uid64) {
        prefs().edit().putLong("stored_uid64", uid64).apply();
    }
}
