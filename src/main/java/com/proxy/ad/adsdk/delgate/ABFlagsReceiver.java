package com.proxy.ad.adsdk.delgate;

/**
 * Host-app hook that InitParam carries; the SDK in this build calls none of its methods.
 */
public interface ABFlagsReceiver {
}
