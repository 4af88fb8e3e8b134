package com.proxy.ad.adsdk.delgate;

import com.proxy.ad.net.Request;

/**
 * Set by the host app to send the SDK's requests through its own network stack.
 */
public interface NetConnectDelegator {
    void sendRequest(Request request, OnNetConnctListener listener);
}
