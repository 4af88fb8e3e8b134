/*
 * Holds the environment selection and server addresses, letting stored overrides in the
 * alpha_settings store replace the built-in defaults. Each getter reads its key with the default
 * as fallback, and each setter writes asynchronously with apply. The store is SharedPreferences
 * below API 21 and MMKV otherwise, chosen on each call by alphaSettings. getEnvName maps the
 * stored environment number to a display label.
 */
package sg.bigo.cupid.env;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;

import com.tencent.mmkv.MMKVSharedPreferences;

import sg.bigo.common.AppContext;

/**
 * 环境配置：当前环境、lbs ip 与 lbs 端口
 */
public final class EnvConfig {
    /**
     * Defaults to 0, which getEnvName labels as production, when no custom_env is stored.
     */
    private static int env;
    private static String lbsIp = "203.0.113.10";

    private static int lbsPort = 480;

    @SuppressLint("WrongConstant")
    public static void logEnvConfig() {
        new StringBuilder("init() called , sEnv = [").append(getEnvName()).append("], sLbsIp = [").append(lbsIp)
                .append("], sLbsPort = [").append(lbsPort).append("]");
    }

    /**
     * 当前环境
     */
    public static int getEnv() {
        // A value written by setEnv overrides the built-in default; e.g. after setEnv(3) this
        // returns 3, and getEnvName gives the grey-release label.
        return alphaSettings().getInt("custom_env", env);
    }

    /**
     * The lbs that setCustomLbs stored, else the built-in one.
     */
    public static String getLbsIp() {
        return alphaSettings().getString("custom_ip", lbsIp);
    }

    public static int getLbsPort() {
        return alphaSettings().getInt("custom_port", lbsPort);
    }

    private static android.content.SharedPreferences alphaSettings() {
        Context mContext = AppContext.getApplicationContext();
        // Looks the store up on every call instead of caching it.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ? mContext.getSharedPreferences("alpha_settings", Context.MODE_PRIVATE)
                : MMKVSharedPreferences.mmkvWithID("alpha_settings");
    }

    /**
     * 是否是发布版本
     */
    public static boolean isReleaseBuild() {
        return false;
    }

    public static boolean isDebugEnabled() {
        return true;
    }

    public static void setEnv(int env) {
        // Writes the stored preference that getEnv reads back.
        // Below API 21 SharedPreferences is used, otherwise MMKV; readers and writers must choose
        // the same way or they see different stores.
        alphaSettings()
                .edit().putInt("custom_env", env).apply();
    }

    /**
     * Writes both keys in one editor so the ip and port are applied together; getLbsIp and
     * getLbsPort then read them over the defaults.
     */
    public static void setCustomLbs(String ip, int port) {
        alphaSettings()
                .edit().putString("custom_ip", ip).putInt("custom_port", port).apply();
    }

    /**
     * The media servers' address that setCustomTobServer stored ("" when none: the built-in ones).
     */
    public static String getCustomTobIp() {
        return alphaSettings().getString("custom_tob_ip", "");
    }

    public static int getCustomTobPort() {
        return alphaSettings().getInt("custom_tob_port", 0);
    }

    public static void setCustomTobServer(String ip, int port) {
        alphaSettings()
                .edit().putString("custom_tob_ip", ip).putInt("custom_tob_port", port).apply();
    }

    public static void setTobGreyEnv(Boolean tobGreyEnv) {
        // tobGreyEnv must not be null, because it is unboxed for putBoolean.
        alphaSettings()
                .edit().putBoolean("is_tob_grey_env", tobGreyEnv).apply();
    }

    public static boolean isTobGreyEnv() {
        return alphaSettings()
                .getBoolean("is_tob_grey_env", false);
    }

    public static String getEnvName() {
        // Any number outside 0 to 3 yields the unknown label.
        switch (getEnv()) {
            case 0:
                return "生产";
            case 1:
                return "联调";
            case 2:
                return "提测";

            case 3:
                return "灰度";

            default:
                return "未知";
        }
    }
}
