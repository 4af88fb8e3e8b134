/*
 * Defines the numeric error vocabulary the SDK reports and a value object that carries one error.
 * Top-level codes run from 1000 to 1009 and name the broad category. Sub-codes start at 10000 and
 * pin down the exact cause, and the two ranges never overlap. Every sub-code value declared here
 * is distinct, though they are not declared in numeric order. The two static factories turn a
 * server status integer into a sub-code through the same table and differ only in the top-level
 * code they attach; AdResult wraps an instance and reads the three values through its getters.
 */
package com.proxy.ad.adsdk;

import com.tencent.matrix.trace.core.AppMethodBeat;

/**
 * Every constant is a public static final int, so its value is copied into calling code at compile
 * time. Renumbering one therefore needs every dependent class rebuilt, and any stored or reported
 * number stops matching its old meaning.
 */
public class AdError {

    /**
     * 网络错误
     */
    public static final int ERROR_CODE_NETWOK_ERROR = 1000;

    /**
     * 广告请求成功但无填充
     */
    public static final int ERROR_CODE_NO_FILL = 1001;

    /**
     * 内部错误
     */
    public static final int ERROR_CODE_INTERNAL_ERROR = 1002;

    /**
     * ADN错误
     */
    public static final int ERROR_CODE_ADN_ERROR = 1003;

    /**
     * 广告类型错误
     */
    public static final int ERROR_CODE_AD_TYPE_ERROR = 1004;

    /**
     * Assert错误
     */
    public static final int ERROR_CODE_ASSERT_ERROR = 1005;

    /**
     * Vast解析错误
     */
    public static final int ERROR_CODE_VAST_PARSE_ERROR = 1006;

    /**
     * 配置获取错误
     */
    public static final int ERROR_CODE_CONFIG_FETCH_ERROR = 1007;

    /**
     * 第三方SDK内部错误
     */
    public static final int ERROR_CODE_INNER_ERROR_3TH_SDK = 1008;

    /**
     * 网络URL错误
     */
    public static final int ERROR_CODE_INNER_ERROR_NETWORK_URL_ERROR = 1009;

    /**
     * 无网络
     */
    public static final int ERROR_SUB_CODE_NO_NETWORK = 10000;

    /**
     * ADN网络错误
     */
    public static final int ERROR_SUB_CODE_ADN_NETWORK_ERROR = 10001;

    /**
     * ADN服务器错误
     */
    public static final int ERROR_SUB_CODE_ADN_SERVER_ERROR = 10002;

    /**
     * Undocumented sub-code placed with the ADN network and server sub-codes; callers match on the
     * number 10003 itself, so it must stay stable.
     */
    public static final int ERROR_SUB_CODE_MOPUB_NETWORK_ERROR = 10003;

    /**
     * 用户被屏蔽
     */
    public static final int ERROR_SUB_CODE_BLOCK_USER = 10012;

    /**
     * 展示次数超过当前设置的最大值
     */
    public static final int ERROR_SUB_CODE_SHOW_LIMITED = 10013;

    /**
     * 展示时间未到下次可展示时间
     */
    public static final int ERROR_SUB_CODE_TIME_LIMITED = 10014;

    /**
     * AdMob无填充
     */
    public static final int ERROR_SUB_CODE_ADMOB_NO_FILL = 10015;

    /**
     * Facebook无填充
     */
    public static final int ERROR_SUB_CODE_FACEBOOK_NO_FILL = 10016;

    /**
     * MoPub无填充
     */
    public static final int ERROR_SUB_CODE_MOPUB_NO_FILL = 10017;

    /**
     * 广告缓存无填充，正在加载
     */
    public static final int ERROR_SUB_CODE_CACHE_NO_FILL_IS_LOADING = 10018;

    /**
     * 广告缓存无填充，未加载
     */
    public static final int ERROR_SUB_CODE_CACHE_NO_FILL_NO_LOAD = 10011;

    /**
     * 未初始化
     */
    public static final int ERROR_SUB_CODE_UNINITED = 10020;

    /**
     * slot为空
     */
    public static final int ERROR_SUB_CODE_EMPTY_SLOT = 10021;

    /**
     * 配置错误
     */
    public static final int ERROR_SUB_CODE_CONFIG_ERROR = 10022;

    /**
     * 无可用Adn
     */
    public static final int ERROR_SUB_CODE_EMPTY_ADN = 10023;

    /**
     * 请求成功，但拿到的数据为空
     */
    public static final int ERROR_SUB_CODE_SUCC_BUT_AD_NULL = 10024;

    /**
     * 广告位被关闭
     */
    public static final int ERROR_SUB_CODE_SLOT_DISABLED = 10025;

    /**
     * 广告缓存数量已满
     */
    public static final int ERROR_SUB_CODE_CACHE_FULL = 10026;

    /**
     * 广告位请求超时
     */
    public static final int ERROR_SUB_CODE_REQUEST_TIME_OUT = 10027;

    /**
     * 请求ADN出错
     */
    public static final int ERROR_SUB_CODE_REQUEST_ADN_ERROR = 10028;

    /**
     * 网络类型不允许
     */
    public static final int ERROR_SUB_CODE_NETWORK_TYPE_DISALLOW = 10029;

    /**
     * 配置为空
     */
    public static final int ERROR_SUB_CODE_CONFIG_EMPTY = 10030;

    /**
     * 请求过于频繁
     */
    public static final int ERROR_SUB_CODE_BRAND_REQ_FRIQUENT = 10031;

    /**
     * 解析广告失败
     */
    public static final int ERROR_SUB_CODE_PARSE_AD_ERROR = 10033;

    /**
     * 服务器错误
     */
    public static final int ERROR_SUB_CODE_SERVER_ERROR = 10034;

    /**
     * Undocumented sub-code that opens the 10035 to 10041 run following the generic server
     * sub-code 10034.
     */
    public static final int ERROR_SUB_CODE_ADMOB_REWARD_INIT_ERROR = 10035;

    /**
     * SDK初始化失败
     */
    public static final int ERROR_SUB_CODE_INIT_ERROR = 10036;

    /**
     * 无效请求
     */
    public static final int ERROR_SUB_CODE_INVALID_REQUEST = 10037;

    /**
     * Undocumented, like the three sub-codes below it; each keeps its own value from 10038 to
     * 10041.
     */
    public static final int ERROR_SUB_CODE_ADN_INTERNAL_ERROR = 10038;

    public static final int ERROR_SUB_CODE_ADN_NEED_ACTIVITY_CONTEXT = 10039;

    public static final int ERROR_SUB_CODE_ADN_NEED_BANNER_SIZE = 10040;

    public static final int ERROR_SUB_CODE_TYPE_PARSE_ERROR = 10041;

    /**
     * 类型转换错误
     */
    public static final int ERROR_SUB_CODE_TYPE_CAST_ERROR = 10042;

    /**
     * 媒体素材加载失败
     */
    public static final int ERROR_SUB_CODE_MEDIA_LOAD_ERROR = 10043;

    /**
     * 返回的类型错误
     */
    public static final int ERROR_SUB_CODE_RETURN_TYPE_ERROR = 10044;

    /**
     * Undocumented sub-code 10045, between the return-type error 10044 and the preload-in-progress
     * code 10046.
     */
    public static final int ERROR_SUB_CODE_MOPUB_NATIVE_OTHER_ERROR = 10045;

    /**
     * 广告位正在预加载请求中
     */
    public static final int ERROR_SUB_CODE_SLOT_IS_IN_REQUESTING_FOR_PRELOAD = 10046;

    /**
     * ADX素材为空
     */
    public static final int ERROR_SUB_CODE_ADX_ASSERT_EMPTY = 10050;

    /**
     * GoogleAdx视频广告自定义View错误
     */
    public static final int ERROR_SUB_CODE_GOOGLEADX_VIDEO_CUSTOM_VIEW_ERROR = 11003;

    /**
     * FAN初始化失败
     */
    public static final int ERROR_SUB_CODE_FAN_INIT_ERROR = 11001;

    /**
     * Together with 11001 and 11003 above, this forms the 11000-range block of sub-codes, which
     * 11010 and 11011 below extend.
     */
    public static final int ERROR_SUB_CODE_ADMOB_INIT_ERROR = 11002;

    public static final int ERROR_SUB_CODE_GOOGLE_INTERSTITIAL_AD_ALERT = 11010;

    public static final int ERROR_SUB_CODE_NETWORK_URL_ERROR = 11011;

    /**
     * 广告没准备好
     */
    public static final int ERROR_SUB_CODE_NOT_READY = 10102;


    /**
     * 类型检查失败
     */
    public static final int ERROR_SUB_CODE_CHECK_TYPE_ERROR = 10103;


    /**
     * 开屏：未知错误
     */
    public static final int ERROR_SUB_CODE_OPEN_SCREEN_UNKNOWN_ERROR = 10104;

    /**
     * 暂无开屏广告
     */
    public static final int ERROR_SUB_CODE_OPEN_SCREEN_NO_ADS = 10105;

    /**
     * 开屏：订单过期
     */
    public static final int ERROR_SUB_CODE_OPEN_SCREEN_AD_EXPIRE = 10106;

    /**
     * 开屏：素材缺失
     */
    public static final int ERROR_SUB_CODE_OPEN_SCREEN_NO_MEDIA = 10107;

    /**
     * 未找到PID
     */
    public static final int ERROR_SUB_CODE_PID_NOT_FOUND = 10108;


    /**
     * 开屏：没达到最小展示时间
     */
    public static final int ERROR_SUB_CODE_OPEN_SCREEN_START_TIME_LIMIT = 10109;

    /**
     * 开屏：没达到最小展示间隔
     */
    public static final int ERROR_SUB_CODE_OPEN_SCREEN_DISPLAY_INTERVAL_LIMIT = 10110;

    /**
     * 开屏：达到展示总量限制
     */
    public static final int ERROR_SUB_CODE_OPEN_SCREEN_DISPLAY_TOTAL_LIMIT = 10111;

    /**
     * Json解析错误
     */
    public static final int ERROR_SUB_CODE_OPEN_SCREEN_JSON_PARSER_ERROR = 10112;

    /**
     * 找不到对应的AdStyle
     */
    public static final int ERROR_SUB_CODE_OPEN_SCREEN_NO_ADSTYLE = 10113;

    /**
     * 没拿到数据
     */
    public static final int ERROR_SUB_CODE_OPEN_SCREEN_NO_FILL = 10114;

    /**
     * Reward广告视频时长不合法
     */
    public static final int ERROR_SUB_CODE_ILLEGAL_REWARD_VIDEO_DURATION = 10115;


    /**
     * 服务器返回：无变化（status = 0）
     */
    public static final int ERROR_SUB_CODE_SERVER_ERROR_NO_CHANGE = 10090;


    /**
     * 服务器内部错误
     */
    public static final int ERROR_SUB_CODE_SERVER_ERROR_STATUS_INTERNAL_ERROR = 10091;

    /**
     * 服务器返回：超时
     */
    public static final int ERROR_SUB_CODE_SERVER_ERROR_STATUS_TIMEOUT = 10092;

    /**
     * 服务器返回Invalid Request（错误码ErrorCode = -3）
     */
    public static final int ERROR_SUB_CODE_SERVER_ERROR_STATUS_INVALID_REQUEST = 10093;

    /**
     * 参数错误
     */
    public static final int ERROR_SUB_CODE_SERVER_ERROR_STATUS_PARAMETERS_ERROR = 10094;

    /**
     * BRPC服务失败
     */
    public static final int ERROR_SUB_CODE_SERVER_ERROR_STATUS_BRPC_SERVICE_FAILED = 10095;

    /**
     * 没有广告（无广告填充）
     */
    public static final int ERROR_SUB_CODE_SERVER_ERROR_STATUS_NO_AD = 10096;

    /**
     * Token无效
     */
    public static final int ERROR_SUB_CODE_SERVER_ERROR_STATUS_TOKEN_INVALID = 10097;


    /**
     * HTTP平台错误
     */
    public static final int ERROR_SUB_CODE_HTTP_PLATFORM_ERROR = 10098;


    /**
     * Vast 参数错误
     */
    public static final int ERROR_SUB_CODE_VAST_XML_PARAM_EXCEPTION = 10061;

    /**
     * parser过程中wrapper节点本身为空
     */
    public static final int ERROR_SUB_CODE_WRAPPER_NOT_AD_NODE = 10062;

    /**
     * parser过程中wrapper节点Media节点其他不匹配
     */
    public static final int ERROR_SUB_CODE_WRAPPER_NO_MATCH_MEDIA_OTHRER = 10063;

    /**
     * parser过程中不是wrapper节点
     */
    public static final int ERROR_SUB_CODE_WRAPPER_NOT_WRAPPER_NODE = 10064;

    /**
     * parser过程中wrapper节点Media节点为空
     */
    public static final int ERROR_SUB_CODE_WRAPPER_NO_MATCH_MEDIA_NODE_EMPTY = 10065;

    /**
     * parser过程中wrapper节点Media节点mime 不兼容
     */
    public static final int ERROR_SUB_CODE_WRAPPER_NO_MATCH_MEDIA_MIMETYPE_NOSUPPORT = 10066;

    /**
     * parser过程中wrapper节点Media节点MediaUrl为空
     */
    public static final int ERROR_SUB_CODE_WRAPPER_NO_MATCH_MEDIA_URL_EMPTY = 10067;

    /**
     * parser过程中wrapper节点Media节点宽高比和视频设置for横竖屏 不协调
     */
    public static final int ERROR_SUB_CODE_WRAPPER_NO_MATCH_MEDIA_WIDTH_TO_HEIGHT_RATIO_FOR_VIDEO_DIRECTION = 10068;

    /**
     * parser过程中wrapper节点Media节点代码码率 不能用，不在min,max范围
     */
    public static final int ERROR_SUB_CODE_WRAPPER_NO_MATCH_MEDIA_BITRATE_NOMATCH = 10069;

    /**
     * parser过程中wrapper下一次redirect url为 空 或者无效 无法继续下一步
     */
    public static final int ERROR_SUB_CODE_WRAPPER_REDIRECT_URL_INVALIDATE = 10070;

    /**
     * parser过程中wrapper下一次redirect 已达到定义过的最大跳转次数限制
     */
    public static final int ERROR_SUB_CODE_WRAPPER_REDIRECT_OVER_LIMIT = 10071;

    /**
     * parser过程中wrapper发起网络请求失败
     */
    public static final int ERROR_SUB_CODE_WRAPPER_REQUEST_FAILED = 10072;

    /**
     * parser过程中wrapper解析失败
     */
    public static final int ERROR_SUB_CODE_WRAPPER_RESPONSE_PROCESS_ERROR = 10073;

    /**
     * delivery 参数不合法
     */
    public static final int ERROR_SUB_CODE_DELIVERY_PARAM_INVALIDATE = 10060;

    /**
     * 下载URL为空
     */
    public static final int ERROR_SUB_CODE_DOWNLOAD_EMPTY_URL = 10080;


    /**
     * Broad category, expected to be one of the 1000 to 1009 constants, though the constructor
     * accepts any int.
     */
    private int errorCode;

    /**
     * Finer cause within the category; it is 0 when the object is built with the no-argument
     * constructor, because int fields default to zero.
     */
    private int errorSubCode;

    /**
     * Free text from the caller; it may be null and is never checked.
     */
    private String errorMessage;

    /**
     * Leaves both codes at 0 and the message null, and nothing can change them later because the
     * class has no setters.
     */
    public AdError() {
    }

    /**
     * Stores the values as given, with no range or null checks, so a caller can pair any top-level
     * code with any sub-code.
     */
    public AdError(int errorCode, int errorSubCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorSubCode = errorSubCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public int getErrorSubCode() {
        return errorSubCode;
    }

    /**
     * Respone中的status 与ErrorCode的匹配
     */
    public static AdError getConfigError(int errorCode, String errorMessage) {
        // Turns a config server status into a sub-code and always tags the result with top-level
        // code 1007. The status is used only for the lookup and is not kept, while the message
        // passes through unchanged. Example: status -3 with message "bad" gives codes 1007 and
        // 10093.
        AppMethodBeat.i(26427);

        // Assigned on every branch, including default, so it is definitely assigned before the
        // constructor call reads it.
        int errorSubCode;

        // Statuses -1 to -7 map one-to-one onto 10091 to 10097, -11111 maps to 10098 and 0 maps to
        // 10090; for instance -6 yields 10096.
        switch (errorCode) {
            case -1:
                errorSubCode = ERROR_SUB_CODE_SERVER_ERROR_STATUS_INTERNAL_ERROR;
                break;
            case -2:
                errorSubCode = ERROR_SUB_CODE_SERVER_ERROR_STATUS_TIMEOUT;
                break;
            case -3:
                errorSubCode = ERROR_SUB_CODE_SERVER_ERROR_STATUS_INVALID_REQUEST;
                break;
            case -4:
                errorSubCode = ERROR_SUB_CODE_SERVER_ERROR_STATUS_PARAMETERS_ERROR;
                break;
            case -5:
                errorSubCode = ERROR_SUB_CODE_SERVER_ERROR_STATUS_BRPC_SERVICE_FAILED;
                break;
            case -6:
                errorSubCode = ERROR_SUB_CODE_SERVER_ERROR_STATUS_NO_AD;
                break;
            case -7:
                errorSubCode = ERROR_SUB_CODE_SERVER_ERROR_STATUS_TOKEN_INVALID;
                break;
            case -11111:
                errorSubCode = ERROR_SUB_CODE_HTTP_PLATFORM_ERROR;
                break;
            // Zero is also returned as an error object, carrying the no-change sub-code 10090
            // rather than any success marker.
            case 0:
                errorSubCode = ERROR_SUB_CODE_SERVER_ERROR_NO_CHANGE;
                break;
            // Any other status, positive or negative, such as 5 or -8, falls back to the generic
            // server sub-code 10034.
            default:
                errorSubCode = ERROR_SUB_CODE_SERVER_ERROR;
        }

        // The top-level code is fixed at 1007 whatever the status was.
        AdError adError = new AdError(AdError.ERROR_CODE_CONFIG_FETCH_ERROR, errorSubCode, errorMessage);
        // Exit trace marker, paired with the entry marker under the same id; each method here
        // calls it before every return, as isSuccess in AdResult shows with two return paths.
        AppMethodBeat.o(26427);
        return adError;
    }

    /**
     * Respone中的status 与ErrorCode的匹配，归为网络错误
     */
    public static AdError getNetWorkError(int errorCode, String errorMessage) {
        // Uses the same status-to-sub-code table as getConfigError, but files the result under
        // top-level code 1000. Example: status -2 gives codes 1000 and 10092, and status 0 gives
        // 1000 and 10090.
        AppMethodBeat.i(26426);

        int errorSubCode;

        switch (errorCode) {
            case -1:
                errorSubCode = ERROR_SUB_CODE_SERVER_ERROR_STATUS_INTERNAL_ERROR;
                break;
            case -2:
                errorSubCode = ERROR_SUB_CODE_SERVER_ERROR_STATUS_TIMEOUT;
                break;
            case -3:
                errorSubCode = ERROR_SUB_CODE_SERVER_ERROR_STATUS_INVALID_REQUEST;
                break;
            case -4:
                errorSubCode = ERROR_SUB_CODE_SERVER_ERROR_STATUS_PARAMETERS_ERROR;
                break;
            case -5:
                errorSubCode = ERROR_SUB_CODE_SERVER_ERROR_STATUS_BRPC_SERVICE_FAILED;
                break;
            case -6:
                errorSubCode = ERROR_SUB_CODE_SERVER_ERROR_STATUS_NO_AD;
                break;
            case -7:
                errorSubCode = ERROR_SUB_CODE_SERVER_ERROR_STATUS_TOKEN_INVALID;
                break;
            case -11111:
                errorSubCode = ERROR_SUB_CODE_HTTP_PLATFORM_ERROR;
                break;
            case 0:
                errorSubCode = ERROR_SUB_CODE_SERVER_ERROR_NO_CHANGE;
                break;
            // Unlisted statuses again fall back to 10034, so both factories agree on the sub-code
            // for every status.
            default:
                errorSubCode = ERROR_SUB_CODE_SERVER_ERROR;
        }

        // This top-level code is the only difference from getConfigError.
        AdError adError = new AdError(AdError.ERROR_CODE_NETWOK_ERROR, errorSubCode, errorMessage);
        AppMethodBeat.o(26426);
        return adError;
    }

    /**
     * Joins the three fields into one line, and a null message prints as the word null. Example:
     * ErrorCode:1000,ErrorSubCode:10092,ErrorMessage:null.
     */
    @Override
    public String toString() {
        AppMethodBeat.i(26428);
        String result = "ErrorCode:" + errorCode + ",ErrorSubCode:" + errorSubCode + ",ErrorMessage:" + errorMessage;
        AppMethodBeat.o(26428);
        return result;
    }
}
