package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the Pangle (Toutiao) ad SDK, an ad network that is not rebuilt here: only what the
 * app's ad proxies call. It fetches nothing; each load is answered on the main thread from what the
 * slot asks for.
 */
public interface TTAppDownloadListener {
    void onIdle();

    void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName);

    void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName);

    void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName);

    void onDownloadFinished(long totalBytes, String fileName, String appName);

    void onInstalled(String fileName, String appName);
}
