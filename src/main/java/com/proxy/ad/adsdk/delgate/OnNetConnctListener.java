package com.proxy.ad.adsdk.delgate;

import com.proxy.ad.net.Response;

/**
 * Receives the reply of one ad SDK request, a failure included (as a Response with an error code).
 */
public interface OnNetConnctListener {
    void onResponse(Response response);
}
