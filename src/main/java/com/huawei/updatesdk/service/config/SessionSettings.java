/*
 * Persists per-device session data for update checks in one named preference store, reached
 * through a lazily created singleton. The data is the request signature, the account zone and a
 * backup store URL. Below Lollipop the store is the platform SharedPreferences file; on newer
 * devices it is an MMKV-backed store with the same name. ServiceConfig.StoreUrl reads the backup
 * URL saved here, and FrontSyncTask reads the signature and account zone.
 */
package com.huawei.updatesdk.service.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.huawei.updatesdk.sdk.service.app.AppContextHolder;
import com.tencent.mmkv.MMKVSharedPreferences;

import java.net.URL;

/**
 * 版本检测请求相关配置
 * 
 */
public final class SessionSettings {
    // 存储会话相关数据
    private static final String PREFERENCE_NAME = "DeviceSessionUpdateSDK_V1";

    /**
     * This key is package-visible so ServiceConfig.StoreUrl can read the backup URL that
     * setStoreUrl saves.
     */
    static final String BACKUP_STOREURL_PARAM = "appstore.client.storeBackupUrl.param";

    // 保存签名的key
    private static final String SIGN = "appstore.client.sign.param";

    private static final String ACCOUNT_ZONE = "updatesdk.accountZone";

    private static final byte[] byteLock = new byte[0];

    // 单例句柄
    private static SessionSettings instance;

    private static final Object objectLock = new Object();

    public String sessionKey;

    public PreferenceHelper prefs;

    /**
     * 构造方法
     * 
     */
    private SessionSettings(Context context) {
        SharedPreferences prefs = null;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            prefs = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        } else {
            prefs = MMKVSharedPreferences.mmkvWithID(PREFERENCE_NAME);
        }

        this.prefs = new PreferenceHelper(prefs);
    }

    /**
     * 获取单例实例
     * 
     */
    public static SessionSettings getInstance() {
        synchronized (objectLock) {
            if (null == instance) {
                // AppContextHolder must already hold the application context before the first
                // call, because the constructor uses it to open the file on older platforms.
                instance = new SessionSettings(AppContextHolder.getInstance().context);
            }
            return instance;
        }
    }

    /**
     * 设置签名：保存签名
     * 
     */
    public final void setSign(String sign) {
        prefs.putString(SIGN, sign);
    }

    /**
     * 获取保存的签名
     * 
     */
    public final String getSign() {
        // A signature that was never set reads back as an empty string.
        return prefs.getString(SIGN, "");
    }

    /**
     * 设置AccountZone：保存AccountZone信息
     * 
     */
    public final void setAccountZone(String accountZone) {
        prefs.putString(ACCOUNT_ZONE, accountZone);
    }

    /**
     * 获取AccountZone
     * 
     */
    public final String getAccountZone() {
        // An unset account zone reads back as an empty string, and FrontSyncTask sends that in its
        // front request.
        return prefs.getString(ACCOUNT_ZONE, "");
    }

    /**
     * 设置灾备URL
     * 
     */
    public final void setStoreUrl(String storeUrl) {
        // Null or empty input leaves any saved backup URL unchanged.
        if (TextUtils.isEmpty(storeUrl)) {
            return;
        }
        try {
            // 如果传入的url非法，抛出异常，不进行保存
            String originUrl = ServiceConfig.StoreUrl.getStoreUrl();
            // If the current primary URL cannot be parsed, the MalformedURLException skips the
            // save.
            URL originUrlObj = new URL(originUrl);
            // 获取地址中的路径
            String path = originUrlObj.getPath();

            // 构造新的URL,并验证
            URL testURl = new URL(storeUrl);
            StringBuffer reStoreUrl = new StringBuffer();
            reStoreUrl.append(testURl.getProtocol());
            reStoreUrl.append("://");
            reStoreUrl.append(testURl.getHost());
            int port = testURl.getPort();
            // getPort returns -1 when the URL names no port, so no colon is added.
            if (port >= 0) {
                reStoreUrl.append(':');
                reStoreUrl.append(port);
            }
            reStoreUrl.append(path);

            // This writes through a raw editor, so a failure here reaches the catch below and
            // nothing is stored.
            prefs.getEditor().putString(BACKUP_STOREURL_PARAM, reStoreUrl.toString()).commit();
        } catch (Exception exp) {
            new StringBuilder("setStoreUrl error:").append(exp.toString());
        }
    }
}
