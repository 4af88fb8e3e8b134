/*
 * Holds integer error-code constants and one string key, and turns a numeric code from the ad SDK
 * into the library's AdError. It also reports whether TTAdManagerHolder has finished initializing
 * the SDK.
 */
package com.proxy.ad.proxytoutiao;

import com.proxy.ad.adsdk.AdError;

public class TTAdHelper {

    /**
     * These are named integer codes that callers can hand to convertError, as the express proxy
     * does with ERROR_CODE_NEG_3 when a load returns no ads.
     */
    final static int ERROR_CODE_40000 = 40000;
    final static int ERROR_CODE_40001 = 40001;
    final static int ERROR_CODE_40002 = 40002;
    final static int ERROR_CODE_40003 = 40003;
    final static int ERROR_CODE_40004 = 40004;
    final static int ERROR_CODE_40005 = 40005;
    final static int ERROR_CODE_40006 = 40006;
    final static int ERROR_CODE_40007 = 40007;
    final static int ERROR_CODE_40008 = 40008;
    final static int ERROR_CODE_40009 = 40009;
    final static int ERROR_CODE_40010 = 40010;
    final static int ERROR_CODE_40011 = 40011;
    final static int ERROR_CODE_40013 = 40013;
    final static int ERROR_CODE_40014 = 40014;
    final static int ERROR_CODE_40015 = 40015;
    final static int ERROR_CODE_40016 = 40016;
    final static int ERROR_CODE_40017 = 40017;
    final static int ERROR_CODE_40018 = 40018;
    final static int ERROR_CODE_40019 = 40019;
    final static int ERROR_CODE_40020 = 40020;
    final static int ERROR_CODE_40021 = 40021;
    final static int ERROR_CODE_40022 = 40022;
    final static int ERROR_CODE_40023 = 40023;
    final static int ERROR_CODE_40024 = 40024;
    final static int ERROR_CODE_40025 = 40025;

    final static int ERROR_CODE_50001 = 50001;
    final static int ERROR_CODE_60001 = 60001;
    final static int ERROR_CODE_60002 = 60002;
    final static int ERROR_CODE_60007 = 60007;
    final static int ERROR_CODE_20000 = 20000;
    final static int ERROR_CODE_101 = 101;
    final static int ERROR_CODE_102 = 102;
    final static int ERROR_CODE_103 = 103;
    final static int ERROR_CODE_104 = 104;
    final static int ERROR_CODE_105 = 105;
    final static int ERROR_CODE_106 = 106;
    final static int ERROR_CODE_107 = 107;

    final static int ERROR_CODE_NEG_1 = -1;
    final static int ERROR_CODE_NEG_2 = -2;
    final static int ERROR_CODE_NEG_3 = -3;
    final static int ERROR_CODE_NEG_4 = -4;
    final static int ERROR_CODE_NEG_5 = -5;
    final static int ERROR_CODE_NEG_6 = -6;
    final static int ERROR_CODE_NEG_7 = -7;
    final static int ERROR_CODE_NEG_8 = -8;
    final static int ERROR_CODE_NEG_9 = -9;
    final static int ERROR_CODE_NEG_10 = -10;
    final static int ERROR_CODE_NEG_11 = -11;
    final static int ERROR_CODE_NEG_12 = -12;

    final static String ERROR_CODE_isValid = "isValid";

    /**
     * Every code maps to the same ADN-error code and internal-error sub-code. Only the message
     * differs, and it carries the number as decimal text, so -3 becomes the message "-3".
     */
    static AdError convertError(int errorCode) {
        return new AdError(AdError.ERROR_CODE_ADN_ERROR, AdError.ERROR_SUB_CODE_ADN_INTERNAL_ERROR, String.valueOf(errorCode));
    }

    /**
     * Reads the flag set by TTAdManagerHolder.doInit. It stays false if the init parameters lacked
     * an app id or name, or if the SDK classes were missing at runtime.
     */
    public static boolean isInit() {
        return TTAdManagerHolder.sInit;
    }

}
