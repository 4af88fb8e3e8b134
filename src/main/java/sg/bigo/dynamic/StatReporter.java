/*
 * Assembles analytics events for pack fetching, downloads and errors, and hands them to the
 * statistics SDK. Common parameters set once through setCommonParams are merged into every event
 * after the event's own fields. Each report also stamps the current time in milliseconds.
 */
package sg.bigo.dynamic;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.HashMap;

import sg.bigo.sdk.blivestat.BLiveStatisSDK;

public final class StatReporter {
    private final String engineEventCode = "05050101";
    private final String downloadEventCode = "05050102";
    private final String errorEventCode = "05050103";
    private final String packInfoKey = "pack_info";
    private final String timestampKey = "timestamp";
    private final String actionKey = "action";
    private final String packNameKey = "pack_name";
    private final String packVersionKey = "pack_version";
    private final String packUrlKey = "pack_url";
    private final String errorInfoKey = "error_info";
    /**
     * Starts empty, so reports made before setCommonParams carry no shared fields.
     */
    private HashMap<String, String> commonParams = new HashMap();

    // 拼装公共参数
    public void setCommonParams(int appId, String bizName, String downloadVersion, String appVersion) {
        // Builds a fresh map and swaps it in whole, so keys from an earlier call are dropped
        // rather than kept.
        HashMap<String, String> commonParams = new HashMap<>();
        putIfPresent(commonParams, "app_key", String.valueOf(appId));
        putIfPresent(commonParams, "engine_type", String.valueOf(bizName));
        putIfPresent(commonParams, "engine_version", downloadVersion);
        putIfPresent(commonParams, "abi_type", appVersion);

        this.commonParams = commonParams;
    }

    private static void putIfPresent(HashMap<String, String> map, String key, String value) {
        // Only null values are skipped; an empty value string is still stored, and the key must be
        // non-empty.
        if (value != null && !TextUtils.isEmpty(key)) {
            map.put(key, value);
        }
    }


    // 上报包信息
    public void reportPackInfo(HashMap<String, Short> packInfo) {
        HashMap<String, String> extra = new HashMap<>();
        putIfPresent(extra, timestampKey, String.valueOf(System.currentTimeMillis()));
        Gson gson = new Gson();
        // The whole map becomes one JSON string under pack_info, for example {"home":12}.
        extra.put(packInfoKey, gson.toJson(packInfo));
        // Common parameters go in last, so any shared key would overwrite an event field of the
        // same name.
        extra.putAll(commonParams);
        sendEvent(engineEventCode, extra);
    }

    // 上报下载日志
    public void reportDownload(String action, PackInfo info) {
        HashMap<String, String> extra = new HashMap<>();
        extra.put(actionKey, action);
        // info must be non-null; a null name, version or url is stored as a null value.
        extra.put(packNameKey, info.name);
        extra.put(packVersionKey, info.version);
        extra.put(packUrlKey, info.url);
        putIfPresent(extra, timestampKey, String.valueOf(System.currentTimeMillis()));
        extra.putAll(commonParams);
        sendEvent(downloadEventCode, extra);
    }

    // 上报异常日志
    public void reportError(String action, PackInfo info, int code) {
        HashMap<String, String> extra = new HashMap<>();
        extra.put(actionKey, action);
        extra.put(packNameKey, info.name);
        extra.put(packVersionKey, info.version);
        extra.put(packUrlKey, info.url);
        extra.put(errorInfoKey, String.valueOf(code));
        putIfPresent(extra, timestampKey, String.valueOf(System.currentTimeMillis()));
        extra.putAll(commonParams);
        sendEvent(errorEventCode, extra);
    }

    private static void sendEvent(String eventCode, HashMap<String, String> extra) {
        // Hands the event to the SDK's deferred reporting path instead of sending it here.
        BLiveStatisSDK.instance().reportGeneralEventDefer(eventCode, extra);
    }
}
