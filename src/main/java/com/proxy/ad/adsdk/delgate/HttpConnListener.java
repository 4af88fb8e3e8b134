package com.proxy.ad.adsdk.delgate;

import okhttp3.Call;

/**
 * Set by the host app to watch the SDK's own payload requests.
 */
public interface HttpConnListener {
    void onResponse(Call call, int id);

    void onError(Call call, Exception exception, int id);
}
