/*
 * Defines the SDK's shared codes for ad types, styles, creative kinds, click regions, ad networks,
 * request paths and fill steps, along with static checks that tell whether a raw value is one of
 * the known codes. Each check is a plain switch or string comparison over these constants and
 * keeps no state, so the checks can be called in any order. getReqType maps a request url to one
 * of the REQ_ codes.
 */
package com.proxy.ad.adsdk.consts;

import android.text.TextUtils;

public class AdConsts {
    public static final String COMMA = ",";
    public static final int IMPRESSION_DURATION_SECOND = 1000;
    public static final int IMPRESSION_DURATION_TWO_SECOND = 2000;
    /**
     * Impression percents are fractions of one, not whole percents: 0.5 stands for fifty and 0.3
     * for thirty.
     */
    public static final float IMPRESSION_PERCENT_FIFTY = 0.5f;
    public static final float IMPRESSION_PERCENT_THIRTY = 0.3f;
    public static final int AD_IMAGE_PIXEL = 242000;

    //http请求的path路径
    public static final int REQ_GET_CONFIG = 1;
    public static final int REQ_GET_AD = 2;
    public static final int REQ_CALLBACK = 3;//上报的路径
    public static final int REQ_GET_ADS = 4;

    public static final int FILL_STEP_HANDLE_AD = 1;
    public static final int FILL_STEP_VAST_PARSE = 2;
    public static final int FILL_STEP_DOWNLOAD = 3;

    /**
     * Ad type codes are a separate numbering from the ADX_TYPE codes below: display is 2 here but
     * 3 there, so values from the two sets must not be mixed.
     */
    public static final int AD_TYPE_UNKNOWN = 0;
    public static final int AD_TYPE_NATIVE = 1;
    public static final int AD_TYPE_DISPLAY = 2;
    public static final int AD_TYPE_INTERSTITIAL = 3;
    public static final int AD_TYPE_REWARD_VIDEO = 4;
    public static final int AD_TYPE_VERTICAL_VIDEO = 5;
    public static final int AD_TYPE_OPEN_SCREEN = 6; // App Open Foreground Full Screen Ad
    public static final int AD_TYPE_EXPRESS_NATIVE = 8;
    public static final int AD_TYPE_EXPRESS_VERTICAL = 9;

    public static final int AD_STYLE_UNKONWN = 0;
    public static final int AD_STYLE_HALF_IMAGE = 1;
    public static final int AD_STYLE_FULL_IMAGE = 2;
    public static final int AD_STYLE_HALF_VIDEO = 3;
    public static final int AD_STYLE_FULL_VIDEO = 4;

    public static final int AD_JUMP_TYPE_UNKONWN = 0;
    public static final int AD_JUMP_TYPE_LINK = 1;
    public static final int AD_JUMP_TYPE_MARKET = 2;

    public static final int AD_CREATIVE_TYPE_UNKNOWN = 0;
    public static final int AD_CREATIVE_TYPE_IMAGE = 1;
    public static final int AD_CREATIVE_TYPE_VIDEO = 2;
    public static final int AD_CREATIVE_TYPE_OTHER = 3;

    public static final int ADX_TYPE_NATIVE = 1;
    public static final int ADX_TYPE_VIDEO = 2;
    public static final int ADX_TYPE_DISPLAY = 3;

    public static final int HANDLE_TRACK_TRAIN_HTTP = 0;
    public static final int HANDLE_TRACK_TRAIN_WEBVIEW = 1;
    public static final int HANDLE_TRACK_TRAIN_WEBVIEW_JAVASCRIPT = 2;

    //下面广告点击广告区域对应的值
    public static final int AD_TAG_ICON_VIEW = 1;
    public static final int AD_TAG_TITLE = 2;
    public static final int AD_TAG_SPONSORED_LABEL = 3;
    public static final int AD_TAG_OPTION_VIEW = 4;
    public static final int AD_TAG_MEDIA_VIEW = 5;
    public static final int AD_TAG_DESCRIPTION = 6;
    public static final int AD_TAG_CALL_TO_ACTION = 7;
    public static final int AD_TAG_WARNINGS = 8;
    public static final int AD_TAG_CLOSE = 9;
    public static final int AD_TAG_OTHER = 10;

    public static final String ADN_SERVER = "bigoad";//自己的广告源
    public static final String ADN_FB = "facebook";
    public static final String ADN_ADMOB = "admob";
    public static final String ADN_MOPUB = "mopub";
    public static final String ADN_GGADX = "googleadx";
    public static final String ADN_TOUTIAO = "toutiao";
    public static final String ADN_BIGO_BRAND = "bigobrand";//品牌广告

    public static final String THIRD_TRACK_NAME_SIZMEK = "sizmek";
    public static final String THIRD_TRACK_NAME_DCM = "dcm";

    public static final int DSP_TYPE_NORMAL = 1;
    public static final int DSP_TYPE_ADVANCE = 2;
    public static final int DSP_TYPE_CPT = 3;


    /**
     * Both ADN_SERVER and ADN_BIGO_BRAND count. A null code returns false, because
     * TextUtils.equals treats null as equal only to null.
     */
    public static boolean isBigoAd(String code) {
        return TextUtils.equals(code, ADN_SERVER) || TextUtils.equals(code, ADN_BIGO_BRAND);
    }


    /**
     * Only interstitial and reward video count as full screen. AD_TYPE_OPEN_SCREEN returns false
     * here even though isNative accepts it.
     */
    public static boolean isFullScreenAdType(int adType) {
        switch (adType) {
            case AD_TYPE_INTERSTITIAL:
            case AD_TYPE_REWARD_VIDEO:
                return true;

            default:
                return false;
        }
    }

    /**
     * Vertical video and open screen are grouped with native, but the express native and express
     * vertical codes are not.
     */
    public static boolean isNative(int adType) {
        switch (adType) {
            case AD_TYPE_NATIVE:
            case AD_TYPE_VERTICAL_VIDEO:
            case AD_TYPE_OPEN_SCREEN:
                return true;
            default:
                return false;
        }
    }

    /**
     * A Java switch on a String throws NullPointerException for null, so the name must be
     * non-null. The third-party tracker names are not accepted here.
     */
    public static boolean isValidAdn(String adnName) {
        switch (adnName) {
            case ADN_SERVER:
            case ADN_FB:
            case ADN_GGADX:
            case ADN_MOPUB:
            case ADN_ADMOB:
            case ADN_BIGO_BRAND:
            case ADN_TOUTIAO:
                return true;
            default:
                return false;
        }
    }

    public static boolean isValidAdxType(int type) {
        switch (type) {
            case ADX_TYPE_NATIVE:
            case ADX_TYPE_VIDEO:
            case ADX_TYPE_DISPLAY:
                return true;
            default:
                return false;
        }
    }

    /**
     * Accepts 0 through 6 plus 8 and 9. Code 7 has no constant and returns false, as does any
     * negative value.
     */
    public static boolean isValidAdType(int adType) {
        switch (adType) {
            case AD_TYPE_UNKNOWN:
            case AD_TYPE_NATIVE:
            case AD_TYPE_DISPLAY:
            case AD_TYPE_INTERSTITIAL:
            case AD_TYPE_REWARD_VIDEO:
            case AD_TYPE_VERTICAL_VIDEO:
            case AD_TYPE_EXPRESS_NATIVE:
            case AD_TYPE_EXPRESS_VERTICAL:
            case AD_TYPE_OPEN_SCREEN:
                return true;
            default:
                return false;
        }
    }

    /**
     * Accepts tags 1 through 9 only; AD_TAG_OTHER (10) returns false here.
     */
    public static boolean isValidAdTag(int adTag) {
        switch (adTag) {
            case AD_TAG_ICON_VIEW:
            case AD_TAG_TITLE:
            case AD_TAG_SPONSORED_LABEL:
            case AD_TAG_OPTION_VIEW:
            case AD_TAG_MEDIA_VIEW:
            case AD_TAG_DESCRIPTION:
            case AD_TAG_CALL_TO_ACTION:
            case AD_TAG_WARNINGS:
            case AD_TAG_CLOSE:
                return true;
            default:
                return false;
        }
    }

    /**
     * Unlike isValidAdTag, the unknown code 0 counts as valid here.
     */
    public static boolean isValidCreativeType(int type) {
        switch (type) {
            case AD_CREATIVE_TYPE_UNKNOWN:
            case AD_CREATIVE_TYPE_IMAGE:
            case AD_CREATIVE_TYPE_VIDEO:
            case AD_CREATIVE_TYPE_OTHER:
                return true;
            default:
                return false;
        }
    }

    /**
     * There is no unknown DSP code, so 0 returns false along with anything outside 1 to 3.
     */
    public static boolean isValidDspType(int dspType) {
        switch (dspType) {
            case DSP_TYPE_NORMAL:
            case DSP_TYPE_ADVANCE:
            case DSP_TYPE_CPT:
                return true;
            default:
                return false;
        }
    }

    /**
     * Matching is a substring search anywhere in the url, and the first match wins: a url
     * containing /Ad/GetConfig returns 1 even if another known path also appears in it. A null url
     * throws NullPointerException from contains.
     */
    public static int getReqType(String url) {
        if (url.contains("/Ad/GetConfig")) {
            return AdConsts.REQ_GET_CONFIG;
        } else if (url.contains("/Ad/GetAds")) {
            // checked before "/Ad/GetAd", which is a prefix of it
            return AdConsts.REQ_GET_ADS;
        } else if (url.contains("/Ad/GetAd")) {
            return AdConsts.REQ_GET_AD;
        } else if (url.contains("/Ad/Callback")) {
            return AdConsts.REQ_CALLBACK;
        } else {
            // 0 equals none of the REQ_ constants and marks a url outside the four known paths.
            return 0;
        }
    }

}
