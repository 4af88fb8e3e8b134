/*
 * Keeps the store base URL as static state. It is read once from ServerConfig when StoreUrl is
 * first loaded, and a port number can be inserted into it once. After backup mode is enabled, it
 * is swapped for a backup URL saved in SessionSettings. FrontSyncTask turns backup mode on after
 * connection failures and reads the URL through resolveStoreUrl.
 */
package com.huawei.updatesdk.service.config;

import android.text.TextUtils;

/**
 * 应用服务组件相关配置
 * 
 */
public interface ServiceConfig {
    /**
     * 商店URL：<br>
     * 启用灾备后优先使用保存的灾备地址
     * 
     * 
     */
    final static class StoreUrl {
        /* 初次默认域名
         *请求商店的域名地址 */
        private static String storeUrl;

        /* 是否已经切换灾备URL*/
        private static boolean isBackupUrl;

        /* 当前是否已经设置过端口号*/
        private static boolean hasSetPort;

        static {
            ServerConfig mServerConfig = ServerConfig.getInstance();
            // The URL is empty unless the array has exactly one entry per UrlKey; with the single
            // default entry and the single key, storeUrl is that entry.
            storeUrl = (mServerConfig.serverUrls.length == ServerConfig.UrlKey.values().length) ? mServerConfig.serverUrls[ServerConfig.UrlKey.STORE_URL
                    .ordinal()] : "";
            hasSetPort = false;
            isBackupUrl = false;
        }

        /**
         * 获取本次请求要使用的URL：启用灾备且已保存灾备地址时使用灾备地址
         * 
         */
        public static String resolveStoreUrl() {
            String url = storeUrl;
            if (isBackupUrl) {
                // In backup mode, an empty saved backup address falls back to the primary URL.
                url = SessionSettings.getInstance().prefs.getString(
                        SessionSettings.BACKUP_STOREURL_PARAM, "");
                if (TextUtils.isEmpty(url)) {
                    url = storeUrl;
                }
            }
            return url;
        }

        public static String getStoreUrl() {
            return storeUrl;
        }

        // 只替换一次，在域名的第一个点之前插入该数字
        public static void applyPort(int port) {
            // Nothing changes if a port was already applied, if the port is zero, or if the URL
            // contains 192.
            if (!hasSetPort && (port != 0) && (!storeUrl.contains("192"))) {
                hasSetPort = true;
                storeUrl = storeUrl.replaceFirst("\\.", port + ".");
            }
        }

        public static void setBackupEnabled(boolean isBackupEnabled) {
            isBackupUrl = isBackupEnabled;
        }

        public static boolean isBackupEnabled() {
            return isBackupUrl;
        }
    }
}
