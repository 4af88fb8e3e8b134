/*
 * Holds shared constants for a statistics reporting SDK. They cover report endpoints, network type
 * codes, sender kinds, priority bounds, lifecycle states, integer booleans, and the type tags used
 * to describe pb fields as strings. The nested annotations have no members and no IntDef or
 * StringDef, so they only label intent and enforce nothing. Those with SOURCE retention are
 * dropped at compile time.
 */
package sg.bigo.sdk.blivestat;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class BLiveStatisConstants {
    public static final String ALARM_TYPE_HTTP = "http";
    public static final String ALARM_TYPE_URI = "uri";
    /**
     * The OS is sent as a string code, with ANDROID_OS_DESC as its readable name.
     */
    public static final String ANDROID_OS = "0";
    public static final String ANDROID_OS_DESC = "Android";
    /**
     * Integer booleans, for fields sent as 0 or 1 rather than true or false.
     */
    public static final int FALSE = 0;
    /**
     * HTTP shares the value 1 with YY, and TCP shares 2 with PB, so a bare int does not show which
     * group it belongs to.
     */
    public static final int HTTP = 1;
    public static final String KEY_PB_MESSAGE_TYPE = "__pb_message_type__";
    /**
     * Priorities run from 1 to 10, with 5 as the middle value.
     */
    public static final int MAX_PRIORITY = 10;
    public static final int MIN_PRIORITY = 1;
    /**
     * Network codes: -1 means unavailable, 1 is Wi-Fi, 2 to 4 are cellular generations, and 5 is
     * any other type.
     */
    public static final int NET_2G = 2;
    public static final int NET_3G = 3;
    public static final int NET_4G = 4;
    public static final int NET_UNAVAILABLE = -1;
    public static final int NET_UNKNOWN_TYPE = 5;
    public static final int NET_WIFI = 1;
    public static final int NORM_PRIORITY = 5;
    public static final int PB = 2;
    public static final String PB_DATA_SPLIT = "#";
    public static final String PB_DATA_TYPE_BOOLEAN = "bool";
    public static final String PB_DATA_TYPE_DOUBLE = "double";
    public static final String PB_DATA_TYPE_FLOAT = "float";
    public static final String PB_DATA_TYPE_INT32 = "int32";
    public static final String PB_DATA_TYPE_INT64 = "int64";
    public static final String PB_DATA_TYPE_STRING = "string";
    public static final String PB_VALUE_TYPE_NORMAL = "n";
    public static final String PB_VALUE_TYPE_REPEATED = "repeated";
    /**
     * Report endpoints for each product and build; the debug endpoints use plain http with an
     * explicit port.
     */
    public static final String REPORT_URL_CUBE = "https://support0.alpha.example/stats";
    public static final String REPORT_URL_DEBUG = "http://203.0.113.1:9210/stats";
    public static final String REPORT_URL_HELLO = "http://support.beta.example/stats";
    public static final String REPORT_URL_HELLO_DEBUG = "http://203.0.113.2:9210/stats";
    public static final String REPORT_URL_LIVE_LIKE = "https://support0.gamma.example/stats";
    public static final String REPORT_URL_LIVE_LIKE_CN = "https://support0.delta.example/stats";
    /**
     * STATE_INVALID is the only negative state, kept apart from started (1) and quited (2).
     */
    public static final int STATE_INVALID = -1;
    public static final int STATE_QUITED = 2;
    public static final int STATE_STARTED = 1;
    public static final int TCP = 2;
    public static final int TRUE = 1;
    public static final int YY = 1;

    public @interface AlarmType {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface DataCreatorType {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface InfoPriority {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface NetType {
    }

    public @interface PbDataType {
    }

    public @interface PbValueType {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface SenderType {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface StateType {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface StatBool {
    }
}
