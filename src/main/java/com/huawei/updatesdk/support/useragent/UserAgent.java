/*
 * Builds a user-agent string from the app's package name, its version name and the device brand.
 * The first successful result is cached in a static field and returned on every later call.
 */
package com.huawei.updatesdk.support.useragent;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.SystemProperties;

import com.huawei.updatesdk.sdk.foundation.utils.StringUtil;
import com.huawei.updatesdk.sdk.service.app.AppContextHolder;

/**
 * 为网络请求提供UserAgent的工具类
 * 
 */
public final class UserAgent {
    private static final String tag = "a";

    private static String cachedUserAgent = null;

    private UserAgent() {

    }

    /**
     * 获取UA,格式为:包名版本名_品牌名
     * 
     */
    public static String getUserAgent2() {
        if (null != cachedUserAgent) {
            return cachedUserAgent;
        }
        try {
            String processKey = AppContextHolder.getInstance().context.getPackageName();
            PackageInfo packageInfo = AppContextHolder.getInstance().context.getPackageManager()
                    .getPackageInfo(AppContextHolder.getInstance().context.getPackageName(), 0);
            if (null != packageInfo) {
                // Package name and version are joined with no separator, so package
                // com.example.app with version 1.2 gives com.example.app1.2.
                processKey = processKey + packageInfo.versionName;
            }
            String brand = SystemProperties.get("ro.product.brand", "");
            if (StringUtil.isBlank(brand)) {
                // A blank brand becomes other, which gives a result such as
                // com.example.app1.2_other.
                brand = "other";
            }
            return (cachedUserAgent = processKey + "_" + brand);
        } catch (PackageManager.NameNotFoundException nameEx) {
            new StringBuilder("getUserAgent() ").append(nameEx.toString());
        }
        // When the package lookup fails, the method returns null and caches nothing, so the next
        // call tries again.
        return null;
    }

    public static String getSdkPackage() {
        // This is a fixed string, independent of the host app's package.
        return "com.huawei.updatesdk";
    }
}
