/*
 * Captures the app, device, locale, location and user identifiers when the object is constructed,
 * and serializes them to JSON with short snake_case keys. Subclasses call super.toJson() first and
 * then add their own keys, so these common keys appear in each subclass body. Values are a
 * snapshot and nothing is re-read at serialization, so the timestamp, network type and token-free
 * fields reflect construction time, not send time.
 */
package com.proxy.ad.adsdk.network.payload;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.proxy.ad.adsdk.InitParam;
import com.proxy.ad.adsdk.config.AdConfig;
import com.proxy.ad.base.app.AppContextHolder;
import com.proxy.ad.storage.AdPreferenceStore;
import com.proxy.ad.device.DeviceInfo;
import com.proxy.ad.device.NetworkUtils;
import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonPayload {
    public String afId;
    public String appKey;
    public String channel;
    public String city;
    public String country;
    public int dpi;
    public String gaid;
    public String guid;
    public String hdid;
    public String imei;
    public String imsi;
    public String isp;
    public int lat;
    public String lan;
    public int lng;
    public String mac;
    public String model;
    public String net;
    public String osLang;
    public String osName;
    public String osVersion;
    public String region;
    public int registerTime;
    public String resolution;
    public int sdkVersionCode;
    public int timestamp;
    public String uid;
    public String vendor;
    public String versionFlag;
    public String sdkVersion;
    public String sdkChannel;
    public String deviceId;
    public String timezone;
    public String state;
    public String pkgName;
    public String pkgVersion;
    public int pkgVersionCode;

    /**
     * Reads AppContextHolder.application and the initParam of AdConfig, so both must be set before any
     * payload is built.
     */
    public CommonPayload() {
        AppMethodBeat.i(26608);
        Context context = AppContextHolder.application;
        InitParam initParam = AdConfig.getInstance().initParam;
        this.appKey = initParam.getAppKey();
        this.pkgName = initParam.getPackageName();
        this.pkgVersion = initParam.getVersion();
        this.pkgVersionCode = initParam.getVersionCode();
        this.channel = initParam.getChannel();
        this.versionFlag = initParam.getVersionFlag();
        this.osName = "android";
        this.osVersion = Build.VERSION.RELEASE;
        this.osLang = DeviceInfo.getLanguage(context);
        this.mac = DeviceInfo.getMacAddress(context);
        this.vendor = Build.MANUFACTURER;
        this.model = Build.MODEL;
        this.imei = DeviceInfo.getImei(context);
        this.imsi = DeviceInfo.getSubscriberId(context);
        this.isp = DeviceInfo.getSimOperatorName(context);
        // resolution is width x height in pixels, for example 1080x2340.
        StringBuilder sb = new StringBuilder();
        sb.append(context.getResources().getDisplayMetrics().widthPixels).append("x");
        int heightPixels = context.getResources().getDisplayMetrics().heightPixels;
        boolean fullScreenGesture = false;
        // with gesture navigation enabled the reported height leaves out the navigation bar
        if (DeviceInfo.isXiaomi()) {
            // Settings.Global exists from API 17 onward, so older systems keep fullScreenGesture
            // false and the raw height.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                fullScreenGesture = Settings.Global.getInt(context.getContentResolver(), "force_fsg_nav_bar", 0) != 0;
            }
            if (fullScreenGesture) {
                int identifier = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
                // The system navigation_bar_height dimension is added when it exists; for example,
                // 2340 plus 130 gives 1080x2470. A missing resource adds 0.
                heightPixels += identifier > 0 ? context.getResources().getDimensionPixelSize(identifier) : 0;
            }
        }
        sb.append(heightPixels);
        this.resolution = sb.toString();
        // Density times 10, truncated: 2.75 gives 27, and 3.0 gives 30.
        this.dpi = (int) (context.getResources().getDisplayMetrics().density * 10.0f);
        this.lan = initParam.getAppLang();
        // net holds the numeric network type as a string.
        this.net = String.valueOf(NetworkUtils.getNetworkType(context));
        this.deviceId = initParam.getDeviceId();
        this.hdid = initParam.getHdid();
        this.guid = initParam.getGuid();
        // Short standard-time display name of the default zone, ignoring daylight saving.
        this.timezone = TimeZone.getDefault().getDisplayName(false, 0);
        // Coordinates are stored as millionths of a degree in an int, so 1.5 becomes 1500000. The
        // product is computed in float, so low digits may be lost.
        this.lat = (int) (initParam.getLatitude() * 1000000.0f);
        this.lng = (int) (initParam.getLongitude() * 1000000.0f);
        // Lowercased so the country is sent in one case regardless of how the host supplied it.
        this.country = initParam.getCountry().toLowerCase();
        this.state = initParam.getState();
        this.city = initParam.getCity();
        this.region = initParam.getRegion();
        this.uid = initParam.getUserId();
        this.registerTime = initParam.getRegisterTime();
        // The SDK version, version code and channel are fixed constants, not read from the host.
        this.sdkVersion = "0.1.1";
        this.sdkVersionCode = 2;
        this.sdkChannel = "supportCn";
        this.gaid = AdPreferenceStore.getGaid();
        this.afId = initParam.getAppsFlyerId();
        // Seconds since the epoch, truncated to int when the payload is created.
        this.timestamp = (int) (System.currentTimeMillis() / 1000);
        AppMethodBeat.o(26608);
    }

    public JSONObject toJson() {
        AppMethodBeat.i(26610);
        JSONObject json = new JSONObject();
        // Every field is put. With org.json a null String removes the key, so unset string fields
        // are omitted rather than sent as null, while int fields are always present.
        try {
            json.put("app_key", this.appKey);
            json.put("pkg_name", this.pkgName);
            json.put("pkg_ver", this.pkgVersion);
            json.put("pkg_vc", this.pkgVersionCode);
            json.put("pkg_ch", this.channel);
            json.put("pkg_sver", this.versionFlag);
            json.put("os", this.osName);
            json.put("os_ver", this.osVersion);
            json.put("os_lang", this.osLang);
            json.put("mac", this.mac);
            json.put("vendor", this.vendor);
            json.put("model", this.model);
            json.put("imei", this.imei);
            json.put("imsi", this.imsi);
            json.put("isp", this.isp);
            json.put("resolution", this.resolution);
            json.put("dpi", this.dpi);
            json.put("lan", this.lan);
            json.put("net", this.net);
            json.put("device_id", this.deviceId);
            json.put("hdid", this.hdid);
            json.put("guid", this.guid);
            json.put("timezone", this.timezone);
            json.put("lat", this.lat);
            json.put("lng", this.lng);
            json.put("country", this.country);
            json.put("state", this.state);
            json.put("city", this.city);
            json.put("region", this.region);
            json.put("uid", this.uid);
            json.put("regist_time", this.registerTime);
            json.put("sdk_ver", this.sdkVersion);
            json.put("sdk_vc", this.sdkVersionCode);
            json.put("sdk_ch", this.sdkChannel);
            json.put("gaid", this.gaid);
            json.put("af_id", this.afId);
            json.put("timestamp", this.timestamp);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AppMethodBeat.o(26610);
        return json;
    }

    @Override
    public String toString() {
        AppMethodBeat.i(26609);
        // A fresh JSON object is built on each call, so subclass overrides of toJson are reflected
        // here too.
        String jsonString = toJson().toString();
        AppMethodBeat.o(26609);
        return jsonString;
    }
}
