/*
 * Holds the SDK's start-up settings in a string-keyed map. The nested Builder fills the map
 * through its setters, build checks that the required keys are present, and the private
 * constructor hands that same map to the new InitParam. Each getter looks up one key and uses the
 * value only if it has the expected runtime type. Otherwise it returns a fixed default or a value
 * read from the device or package. Several getters write a derived value back into the map so
 * later calls reuse it. The map is a ConcurrentHashMap, so these writes may happen while other
 * threads read it.
 */
package com.proxy.ad.adsdk;

import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import com.proxy.ad.adsdk.delgate.ABFlagsReceiver;
import com.proxy.ad.adsdk.delgate.AdClickHandler;
import com.proxy.ad.adsdk.delgate.HttpConnListener;
import com.proxy.ad.adsdk.delgate.ImageLoadDelegator;
import com.proxy.ad.adsdk.delgate.NetConnectDelegator;
import com.proxy.ad.adsdk.delgate.RtlSwitcher;
import com.proxy.ad.adsdk.delgate.WebViewHeaderDelegator;
import com.proxy.ad.base.app.AppContextHolder;
import com.proxy.ad.log.AdLog;
import com.proxy.ad.net.AdsEnv;
import com.proxy.ad.device.AppUtils;
import com.proxy.ad.device.DeviceInfo;
import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.concurrent.ConcurrentHashMap;

import sg.bigo.bigohttp.hostreplace.HostReplaceEventListener;
import sg.bigo.bigohttp.hostreplace.IHostSwitcher;

public class InitParam {

    /**
     * Not a copy: the constructor keeps the builder's own map. A setter called on that builder
     * after build therefore changes what this instance returns, and values the getters write back
     * show up in the builder too.
     */
    private ConcurrentHashMap<String, Object> params;

    /**
     * Reached only from Builder.build, after it has confirmed that the app key, version flag and
     * image loader are present.
     */
    private InitParam(Builder buidler) {
        AppMethodBeat.i(26500);
        this.params = buidler.params;
        AppMethodBeat.o(26500);
    }

    public AdClickHandler getAdClickListener() {
        AppMethodBeat.i(26529);
        // Returns null when no handler was set, because putParam never stores null and instanceof
        // is false for the null that a missing key yields. The other delegate getters below follow
        // the same rule.
        Object obj = params.get("ad_click_listener");
        AdClickHandler adClickHandler = null;
        if (obj instanceof AdClickHandler) {
            adClickHandler = (AdClickHandler) obj;
        } 
        AppMethodBeat.o(26529);
        return adClickHandler;
    }

    public String getAppKey() {
        AppMethodBeat.i(26501);
        String appKey = "";
        // build refuses to create an instance without this key, and the setter stores only
        // non-null Strings, so a built instance returns the stored key here.
        Object obj = params.get("app_key");
        if (obj instanceof String) {
            appKey = (String) obj;
        }
        AppMethodBeat.o(26501);
        return appKey;        
    }    

    public String getAppLang() {
        AppMethodBeat.i(26510);
        String appLang = "";
        Object obj = params.get("app_lang");
        if (obj instanceof String) {
            appLang = (String) obj;
        } else {
            // Relies on AppContextHolder.application when no language was given. A null result becomes "" so that
            // the map can store it.
            appLang = DeviceInfo.getLanguage(AppContextHolder.application);
			if (appLang == null) {
				appLang = "";
			}
            // Once stored, the next call takes the instanceof branch and skips the device lookup,
            // even when the cached language is "".
            params.put("app_lang", appLang);
        }
        AppMethodBeat.o(26510);
        return appLang;  
    }

    public String getAppsFlyerId() {
        AppMethodBeat.i(26521);
        String appsFlyerId = "";
        Object obj = params.get("appsflyer_id");
        if (obj instanceof String) {
            appsFlyerId = (String) obj;
        }
        AppMethodBeat.o(26521);
        return appsFlyerId;
    }

    public int getBigoAppId() {
        AppMethodBeat.i(26517);
        // The setter's int argument is boxed to Integer, so any id that was set passes the check
        // and replaces this fallback.
        int bigoAppId = 75;
        Object obj = params.get("bigo_appid");
        if (obj instanceof Integer) {
            bigoAppId = (Integer) obj;
        }
        AppMethodBeat.o(26517);
        return bigoAppId;
    }

    public String getChannel() {
        AppMethodBeat.i(26509);
        // This fallback is returned when no channel was set; unlike the derived values, it is not
        // written back to the map.
        String channelName = "gp";
        Object obj = params.get("chn_name");
        if (obj instanceof String) {
            channelName = (String) obj;
        }
        AppMethodBeat.o(26509);
        return channelName;
    }

    public String getCity(){
        AppMethodBeat.i(26513);
        String city = "";
        Object obj = params.get("city");
        if (obj instanceof  String) {
            city = (String) obj;
        }
        AppMethodBeat.o(26513);
        return city;
    }

    public String getCountry(){
        AppMethodBeat.i(26511);
        String country = "";
        Object obj = params.get("country");
        if (obj instanceof  String) {
            country = (String) obj;
        }
        // Unlike getAppLang, an empty stored country also counts as missing. A cached "" fails
        // this test, so if the device reports no country, the lookup runs again on every call.
        if (TextUtils.isEmpty(country)) {
			country = DeviceInfo.getCountry(AppContextHolder.application);
			if (country == null) {
				country = "";
			}
            params.put("country", country);
        }
        AppMethodBeat.o(26511);
        return country;
    }

    public String getDeviceId() {
        AppMethodBeat.i(26519);
        String deviceId = "";

        Object obj = params.get("device_id");
        if (obj instanceof String) {
            deviceId = (String) obj;
        } else {
            // The device id is fetched on each call and is not stored back.
            deviceId = DeviceInfo.getDeviceId();
        }
        AppMethodBeat.o(26519);
        return deviceId;
    }

    public int getEnvType() {
        AppMethodBeat.i(26506);
        int env;
        Object obj = params.get("env");
        if (obj instanceof Integer) {
            env = (Integer) obj;
        } else {
            // The default environment is not cached, so each call without a stored env asks AdsEnv
            // again.
            env = AdsEnv.getDefaultEnvType();
        }
        AppMethodBeat.o(26506);
        return env;
    }

    public String getGoogleTestDevices() {
        AppMethodBeat.i(26522);
        String devices = "";
        Object obj = params.get("google_test_devices");
        if (obj instanceof String) {
            devices = (String) obj;
        }
        AppMethodBeat.o(26522);
        return devices;
    }

    public String getGuid() {
        AppMethodBeat.i(26520);
        // Empty string, not null, when unset; among the String getters, only the two key_toutiao
        // getters return null instead.
        String guid = "";
        Object obj = params.get("guid");
        if (obj instanceof String) {
            guid = (String) obj;
        }
        AppMethodBeat.o(26520);
        return guid;
    }

    public String getHdid() {
        AppMethodBeat.i(26518);
        String hdid = "";
        Object obj = params.get("hdid");
        if (obj instanceof  String) {
            hdid = (String) obj;
        }
        AppMethodBeat.o(26518);
        return hdid;
    }

    public HostReplaceEventListener getHostReplaceEventListener() {
        AppMethodBeat.i(26531);
        Object obj = params.get("host_replace_event");
        HostReplaceEventListener hostReplaceEventListener = null;
        if (obj instanceof HostReplaceEventListener) {
            hostReplaceEventListener = (HostReplaceEventListener) obj;
        } 
        AppMethodBeat.o(26531);
        return hostReplaceEventListener;
    }

    public IHostSwitcher getHostSwitcher() {
        AppMethodBeat.i(26530);
        Object obj = params.get("host_switcher");
        IHostSwitcher iHostSwitcher = null;
        if (obj instanceof IHostSwitcher) {
            iHostSwitcher = (IHostSwitcher) obj;
        } 
        AppMethodBeat.o(26530);
        return iHostSwitcher;
    }

    public HttpConnListener getHttpConnListener() {
        AppMethodBeat.i(26527);
        Object obj = params.get("http_conn_listener");
        HttpConnListener httpConnListener = null;
        if (obj instanceof HttpConnListener) {
            httpConnListener = (HttpConnListener) obj;
        } 
        AppMethodBeat.o(26527);
        return httpConnListener;
    }

    public ImageLoadDelegator getImageLoaderDelegator() {
        AppMethodBeat.i(26528);
        Object obj = params.get("img_loader");
        ImageLoadDelegator imgLoadDelegator = null;
        if (obj instanceof ImageLoadDelegator) {
            imgLoadDelegator = (ImageLoadDelegator) obj;
        } 
        AppMethodBeat.o(26528);
        return imgLoadDelegator;
    }

    public float getLatitude() {
        AppMethodBeat.i(26525);
        // 0 is returned both when nothing was set and when 0 was set, so a caller cannot tell the
        // two apart. The setter stores a boxed Float, which is the type tested here and in
        // getLongitude.
        float latitude = 0;
        Object obj = params.get("latitude");
        if (obj instanceof Float) {
            latitude = (Float) obj;
        }
        AppMethodBeat.o(26525);
        return latitude;
    }

    public float getLongitude() {
        AppMethodBeat.i(26524);
        float longitude = 0;
        Object obj = params.get("longitude");
        if (obj instanceof Float) {
            longitude = (Float) obj;
        }
        AppMethodBeat.o(26524);
        return longitude;
    }

    public NetConnectDelegator getNetConnectDelegator() {
        AppMethodBeat.i(26526);
        Object obj = params.get("net_con");
        NetConnectDelegator netConnectDelegator = null;
        if (obj instanceof NetConnectDelegator) {
            netConnectDelegator = (NetConnectDelegator) obj;
        } 
        AppMethodBeat.o(26526);
        return netConnectDelegator;
    }

    public String getPackageName() {
        AppMethodBeat.i(26502);
        String packageName = "";
        Object obj = params.get("pkg_name");
        if (obj instanceof String) {
            packageName = (String) obj;
        } else {
            // Read from the application's package and cached in the same way as the language.
            packageName = AppUtils.getPackageName(AppContextHolder.application);
			if (packageName == null) {
				packageName = "";
			}
            params.put("pkg_name", packageName);
        }
        AppMethodBeat.o(26502);
        return packageName;
    }

    public String getProcessName() {
        AppMethodBeat.i(26503);
        String proccessName = "";
        Object obj = params.get("pro_name");
        if (obj instanceof String) {
            proccessName = (String) obj;
        } else {
            Context context = AppContextHolder.application;
            int pid = Process.myPid();
            // The current process's command line is tried first. AppUtils.getProcessName with the
            // context is asked only when that result is null or empty; for example, an empty
            // command line leads to the second lookup.
            proccessName = AppUtils.getProcessCmdline(pid);
            if (TextUtils.isEmpty(proccessName)) {
                proccessName = AppUtils.getProcessName(context, pid);
            }
			// Covers both lookups giving null, since the map cannot hold null. The stored "" then
			// passes instanceof on later calls, so no lookup is repeated.
			if (proccessName == null) {
				proccessName = "";
			}
            params.put("pro_name", proccessName);
        }
        AppMethodBeat.o(26503);
        return proccessName;
    }

    public String getRegion(){
        AppMethodBeat.i(26514);
        String region = "";
        Object obj = params.get("region");
        if (obj instanceof  String) {
            region = (String) obj;
        }
        AppMethodBeat.o(26514);
        return region;
    }

    public int getRegisterTime() {
        AppMethodBeat.i(26523);
        int registerTime = 0;
        Object obj = params.get("register_time");
        if (obj instanceof Integer) {
            int time = (Integer) obj;
            // Only positive times are kept: a stored 0 or -5 is reported as 0, the same as an
            // unset time.
            if (time > 0) {
                registerTime = time;
            }
        }
        AppMethodBeat.o(26523);
        return registerTime;
    }

    public RtlSwitcher getRtlSwitcher() {
        AppMethodBeat.i(26532);
        Object obj = params.get("rtl_switcher");
        RtlSwitcher rtlSwitcher = null;
        if (obj instanceof RtlSwitcher) {
            rtlSwitcher = (RtlSwitcher) obj;
        } 
        AppMethodBeat.o(26532);
        return rtlSwitcher;
    }

    public String getState(){
        AppMethodBeat.i(26512);
        String state = "";
        Object obj = params.get("state");
        if (obj instanceof  String) {
            state = (String) obj;
        }
        AppMethodBeat.o(26512);
        return state;
    }

    public String getTTAppId() {
        AppMethodBeat.i(26537);
        Object obj = params.get("key_toutiao_app_id");
        // Unlike the String getters above, this returns null rather than "" when unset, so callers
        // must check for null; getTTAppName behaves the same way.
        String ttAppId = null;
        if (obj instanceof String) {
            ttAppId = (String) obj;
        } 
        AppMethodBeat.o(26537);
        return ttAppId;
    }

    public String getTTAppName() {
        AppMethodBeat.i(26538);
        Object obj = params.get("key_toutiao_app_name");
        String ttAppName = null;
        if (obj instanceof String) {
            ttAppName = (String) obj;
        } 
        AppMethodBeat.o(26538);
        return ttAppName;
    }

    public boolean getThirdPartyInitEnabled() {
        AppMethodBeat.i(26534);
        Object obj = params.get("KEY_THIRD_PARTY_SDK_ENABLED");
        // Defaults to true, so only an explicit setInitThirdPartySDKEnabled(false) turns it off.
        // By contrast, isDebugable and isAllowShowPageWhenScreenLock default to false.
        boolean thirdPartyInitEnabled = true;
        if (obj instanceof Boolean) {
            thirdPartyInitEnabled = (Boolean) obj;
        } 
        AppMethodBeat.o(26534);
        return thirdPartyInitEnabled;
    }

    public int getUid(){
        AppMethodBeat.i(26515);
        int uid = 0;
        Object obj = params.get("uid");
        if (obj instanceof  Integer) {
            uid = (Integer) obj;
        }
        AppMethodBeat.o(26515);
        return uid;
    }

    public String getUserId() {
        AppMethodBeat.i(26516);
        String userId = "";
        Object obj = params.get("user_id");
        // An empty stored id counts as unset, so after setUserId("") this still returns the device
        // id. Unlike getDeviceId, a stored device_id is not consulted here: the fallback asks
        // DeviceInfo directly, and nothing is cached.
        if (obj instanceof String && !TextUtils.isEmpty((String) obj)) {
            userId = (String) obj;
        } else {
            userId = DeviceInfo.getDeviceId();
        }
        AppMethodBeat.o(26516);
        return userId;
    }

    public String getVersion() {
        AppMethodBeat.i(26504);
        String version = "";
        Object obj = params.get("ver_name");
        if (obj instanceof String) {
            version = (String) obj;
        } else {
            // Cached like the package name. getVersionFlag uses the same lookup as its fallback
            // but does not cache the result.
            version = AppUtils.getVersionName(AppContextHolder.application);
			if (version == null) {
				version = "";
			}
            params.put("ver_name", version);
        }
        AppMethodBeat.o(26504);
        return version;
    }

    public Integer getVersionCode() {
        AppMethodBeat.i(26508);
        // -1 marks that no usable code was stored, which sends the check below to the package
        // lookup.
        int versionCode = -1;
        Object obj = params.get("ver_code");
        if (obj instanceof Integer) {
            int code = (Integer) obj;
            if (code > 0) {
                versionCode = code;
            }
        }
        // a missing or non-positive stored code is read from the package instead
        if (versionCode <= 0) {
            versionCode = AppUtils.getVersionCode(AppContextHolder.application);
            // The package's code is stored whatever its value. If it is also 0 or less, the next
            // call fails the positive test and asks the package again. Example: a stored 12
            // returns 12, while a stored 0 asks the package.
            params.put("ver_code", versionCode);
        }
        AppMethodBeat.o(26508);
        return versionCode;
    }

    public String getVersionFlag() {
        AppMethodBeat.i(26507);
        String versionFlag;
        Object obj = params.get("ver_flag");
        if (obj instanceof String) {
            versionFlag = (String) obj;
        } else {
            // Not cached. On an instance made by build this branch is not reached, because build
            // requires ver_flag and the setter stores only non-null Strings.
            versionFlag = AppUtils.getVersionName(AppContextHolder.application);
        }
        AppMethodBeat.o(26507);
        return versionFlag;
    }

    public WebViewHeaderDelegator getWebViewHeaderDelegator() {
        AppMethodBeat.i(26533);
        Object obj = params.get("webview_header");
        WebViewHeaderDelegator headerDelegator = null;
        if (obj instanceof WebViewHeaderDelegator) {
            headerDelegator = (WebViewHeaderDelegator) obj;
        }
        AppMethodBeat.o(26533);
        return headerDelegator;
    }

    public boolean isAdmobInterstitialAdFixEnabled() {
        AppMethodBeat.i(26536);
        Object obj = params.get("KEY_ADMOB_INTERSTITIAL_AD_FIX_ENABLED");
        boolean admobInterstitialAdFixEnabled = false;
        if (obj instanceof Boolean) {
            admobInterstitialAdFixEnabled = (Boolean) obj;
        } 
        AppMethodBeat.o(26536);
        return admobInterstitialAdFixEnabled;
    }

    public boolean isAllowShowNotify() {
        AppMethodBeat.i(26539);
        Object obj = params.get("key_allow_show_notify");
        // Defaults to true, whereas the screen-lock flag below defaults to false.
        boolean isAllowShowNotify = true;
        if (obj instanceof Boolean) {
            isAllowShowNotify = (Boolean) obj;
        } 
        AppMethodBeat.o(26539);
        return isAllowShowNotify;
    }

    public boolean isAllowShowPageWhenScreenLock() {
        AppMethodBeat.i(26540);
        Object obj = params.get("key_allow_show_page_when_screen_lock");
        boolean isAllowShowPageWhenScreenLock = false;
        if (obj instanceof Boolean) {
            isAllowShowPageWhenScreenLock = (Boolean) obj;
        } 
        AppMethodBeat.o(26540);
        return isAllowShowPageWhenScreenLock;
    }

    public boolean isDebugable() {
        AppMethodBeat.i(26505);
        boolean debuggable = false;
        Object obj = params.get("debugable");
        if (obj instanceof Boolean) {
            debuggable = (Boolean) obj;
        }
        AppMethodBeat.o(26505);
        return debuggable;
    }

    public ABFlagsReceiver getABFlagsReceiver() {
        AppMethodBeat.i(26535);
        Object obj = params.get("KEY_AB_FLAGS_RECEIVER");
        ABFlagsReceiver abFlagsReceiver = null;
        if (obj instanceof ABFlagsReceiver) {
            abFlagsReceiver = (ABFlagsReceiver) obj;
        } 
        AppMethodBeat.o(26535);
        return abFlagsReceiver;
    }

    /**
     * Collects settings into its map through chained setters. Each setter returns this and routes
     * its value through putParam; build then validates the map and wraps it.
     */
    public static class Builder {

        /**
         * Passed by reference to every InitParam this builder builds, so all of them share one map
         * with the builder.
         */
        private ConcurrentHashMap<String, Object> params;

        public Builder() {
            AppMethodBeat.i(26457);
            // Each builder starts with an empty map; nothing is required until build runs.
            params = new ConcurrentHashMap<>();
            AppMethodBeat.o(26457);
        }

        public Builder setAppKey(String appKey) {
            AppMethodBeat.i(26458);
            putParam("app_key", appKey);
            AppMethodBeat.o(26458);
            return this;
        }

        public Builder setPackageName(String packageName) {
            AppMethodBeat.i(26459);
            putParam("pkg_name", packageName);
            AppMethodBeat.o(26459);
            return this;
        }

        public Builder setProcessName(String processName) {
            AppMethodBeat.i(26460);
            putParam("pro_name", processName);
            AppMethodBeat.o(26460);
            return this;
        }

        public Builder setVersion(String version) {
            AppMethodBeat.i(26461);
            putParam("ver_name", version);
            AppMethodBeat.o(26461);
            return this;
        }

        /**
         * One of the three keys build requires, along with the app key and the image loader.
         */
        public Builder setVersionFlag(String versionFlag) {
            AppMethodBeat.i(26462);
            putParam("ver_flag", versionFlag);
            AppMethodBeat.o(26462);
            return this;
        }
        
        /**
         * Any int is stored, but getVersionCode ignores values of 0 or less and reads the package
         * code instead. getRegisterTime filters setRegisterTime's values the same way, except that
         * it falls back to 0.
         */
        public Builder setVersionCode(int versionCode){
            AppMethodBeat.i(26463);
            putParam("ver_code",versionCode);
            AppMethodBeat.o(26463);
            return this;
        }

        public Builder setChannel(String chnName){
            AppMethodBeat.i(26464);
            putParam("chn_name",chnName);
            AppMethodBeat.o(26464);
            return this;
        }

        /**
         * A language given here stops getAppLang from querying the device.
         */
        public Builder setAppLang(String lang) {
            AppMethodBeat.i(26465);
            putParam("app_lang", lang);
            AppMethodBeat.o(26465);
            return this;
        }

        public Builder setCountry(String country) {
            AppMethodBeat.i(26466);
            putParam("country", country);
            AppMethodBeat.o(26466);
            return this;
        }

        public Builder setState(String state){
            AppMethodBeat.i(26467);
            putParam("state",state);
            AppMethodBeat.o(26467);
            return this;
        }
        
        public Builder setCity(String city){
            AppMethodBeat.i(26468);
            putParam("city",city);
            AppMethodBeat.o(26468);
            return this;
        }

        public Builder setRegion(String region){
            AppMethodBeat.i(26469);
            putParam("region",region);
            AppMethodBeat.o(26469);
            return this;
        }

        public Builder setUid(int uid){
            AppMethodBeat.i(26470);
            putParam("uid",uid);
            AppMethodBeat.o(26470);
            return this;
        }

        public Builder setGuid(String guid) {
            AppMethodBeat.i(26471);
            putParam("guid", guid);
            AppMethodBeat.o(26471);
            return this;
        }

        /**
         * A stored id is returned by getDeviceId but not by getUserId, which falls back to
         * DeviceInfo directly.
         */
        public Builder setDeviceId(String deviceId) {
            AppMethodBeat.i(26472);
            putParam("device_id", deviceId);
            AppMethodBeat.o(26472);
            return this;
        }

        public Builder setUserId(String userId) {
            AppMethodBeat.i(26473);
            putParam("user_id", userId);
            AppMethodBeat.o(26473);
            return this;
        }

        public Builder setBigoAppId(int appId){
            AppMethodBeat.i(26474);
            putParam("bigo_appid", appId);
            AppMethodBeat.o(26474);
            return this;
        }

        public Builder setHdid(String hdid) {
            AppMethodBeat.i(26475);
            putParam("hdid", hdid);
            AppMethodBeat.o(26475);
            return this;
        }

        public Builder setRegisterTime(int timeStamp){
            AppMethodBeat.i(26476);
            putParam("register_time",timeStamp);
            AppMethodBeat.o(26476);
            return this;
        }

        public Builder setAppsFlyerId(String appsFlyerId) {
            AppMethodBeat.i(26477);
            putParam("appsflyer_id", appsFlyerId);
            AppMethodBeat.o(26477);
            return this;
        }

        public Builder setGoogleTestDevices(String googleTestDevices) {
            AppMethodBeat.i(26478);
            putParam("google_test_devices", googleTestDevices);
            AppMethodBeat.o(26478);
            return this;
        }

        /**
         * The float is boxed to Float, which is the type getLongitude and getLatitude test for.
         */
        public Builder setLongitude(float longitude) {
            AppMethodBeat.i(26479);
            putParam("longitude", longitude);
            AppMethodBeat.o(26479);
            return this;
        }

        public Builder setLatitude(float latitude) {
            AppMethodBeat.i(26480);
            putParam("latitude", latitude);
            AppMethodBeat.o(26480);
            return this;
        }

        public Builder setNetConnectDelegator(NetConnectDelegator netConnectDelegator) {
            AppMethodBeat.i(26481);
            putParam("net_con", netConnectDelegator);
            AppMethodBeat.o(26481);
            return this;
        }

        public Builder setHttpConnListener(HttpConnListener listener) {
            AppMethodBeat.i(26482);
            putParam("http_conn_listener", listener);
            AppMethodBeat.o(26482);
            return this;
        }

        /**
         * Required by build: passing null leaves the key absent, and build then returns null.
         */
        public Builder setImageLoaderDelegator(ImageLoadDelegator delegator) {
            AppMethodBeat.i(26483);
            putParam("img_loader", delegator);
            AppMethodBeat.o(26483);
            return this;
        }

        public Builder setDebugable(boolean isDebug) {
            AppMethodBeat.i(26484);
            putParam("debugable", isDebug);
            AppMethodBeat.o(26484);
            return this;
        }

        public Builder setEnv(int env) {
            AppMethodBeat.i(26485);
            putParam("env", env);
            AppMethodBeat.o(26485);
            return this;
        }

        public Builder setHostSwitcher(IHostSwitcher hostSwitcher) {
            AppMethodBeat.i(26486);
            putParam("host_switcher", hostSwitcher);
            AppMethodBeat.o(26486);
            return this;
        }

        public Builder setHostReplaceEventListener(HostReplaceEventListener eventListener) {
            AppMethodBeat.i(26487);
            putParam("host_replace_event", eventListener);
            AppMethodBeat.o(26487);
            return this;
        }

        public Builder setRtlSwitcher(RtlSwitcher rtlSwitcher) {
            AppMethodBeat.i(26488);
            putParam("rtl_switcher", rtlSwitcher);
            AppMethodBeat.o(26488);
            return this;
        }

        public Builder setAdClickHandler(AdClickHandler adClickHandler) {
            AppMethodBeat.i(26489);
            putParam("ad_click_listener", adClickHandler);
            AppMethodBeat.o(26489);
            return this;
        }

        public Builder setWebViewHeaderDelegator(WebViewHeaderDelegator headerDelegator) {
            AppMethodBeat.i(26490);
            putParam("webview_header", headerDelegator);
            AppMethodBeat.o(26490);
            return this;
        }

        /**
         * Boxed to Boolean, matching getThirdPartyInitEnabled's check; without this call, that
         * getter returns true.
         */
        public Builder setInitThirdPartySDKEnabled(boolean enabled) {
            AppMethodBeat.i(26491);
            putParam("KEY_THIRD_PARTY_SDK_ENABLED", enabled);
            AppMethodBeat.o(26491);
            return this;
        }

        public Builder setABFlagsReceiver(ABFlagsReceiver abFlagsReceiver) {
            AppMethodBeat.i(26492);
            putParam("KEY_AB_FLAGS_RECEIVER", abFlagsReceiver);
            AppMethodBeat.o(26492);
            return this;
        }

        public Builder setAdmobInterstitialAdFixEnabled(boolean enabled) {
            AppMethodBeat.i(26493);
            putParam("KEY_ADMOB_INTERSTITIAL_AD_FIX_ENABLED", enabled);
            AppMethodBeat.o(26493);
            return this;
        }

        public Builder setAllowShowNotify(boolean allowShowNotify) {
            AppMethodBeat.i(26494);
            putParam("key_allow_show_notify", allowShowNotify);
            AppMethodBeat.o(26494);
            return this;
        }

        public Builder setAllowShowPageWhenScreenLock(boolean allowShowPageWhenScreenLock) {
            AppMethodBeat.i(26495);
            putParam("key_allow_show_page_when_screen_lock", allowShowPageWhenScreenLock);
            AppMethodBeat.o(26495);
            return this;
        }

        public Builder setTTAppId(String ttAppId) {
            AppMethodBeat.i(26496);
            putParam("key_toutiao_app_id", ttAppId);
            AppMethodBeat.o(26496);
            return this;
        }

        public Builder setTTAppName(String ttAppName) {
            AppMethodBeat.i(26497);
            putParam("key_toutiao_app_name", ttAppName);
            AppMethodBeat.o(26497);
            return this;
        }

        private void putParam(String key, Object value) {
            AppMethodBeat.i(26498);
            // ConcurrentHashMap rejects null values, so a null argument is logged and dropped. Any
            // earlier value under the key stays in place: setAppKey("k") followed by
            // setAppKey(null) keeps "k".
            if (value == null) {
                AdLog.error("InitParam", "Invalid param to put " + key);
            } else {
                params.put(key, value);
            }
            AppMethodBeat.o(26498);
        }

        public InitParam build() {
            AppMethodBeat.i(26499);
            String errorMessage = "";
            // Checks run in the order app key, version flag, image loader, and only the first
            // missing one is reported; with none set, the log says the app key is not set. A
            // setter called with null leaves its key absent, so setAppKey(null) alone makes build
            // fail.
            if (!params.containsKey("app_key")) {
                errorMessage = "app key is not set";
            } else if (!params.containsKey("ver_flag")) {
                errorMessage = "version flag is not set";
            } else if (!params.containsKey("img_loader")) {
                errorMessage = "ImageLoader is not set";
            }
            
            if (TextUtils.isEmpty(errorMessage)) {
                InitParam localAdParam = new InitParam(this);
                // o is called on both exit paths, so each i call is matched whichever way build
                // returns.
                AppMethodBeat.o(26499);
                return localAdParam;
            } else {
                AdLog.error("ads-sdk", "SDK Init Error:" + errorMessage);
            }
            AppMethodBeat.o(26499);
            // Failure is reported by logging and returning null rather than throwing, so callers
            // must check the result before use.
            return null;
        }
    }
}
