package com.proxy.ad.adsdk.inner;

/**
 * The SDK controller that AdSDK.start loads by name.
 */
public interface AdControllerProvider {
    void start();

    AdController getAdController();
}
