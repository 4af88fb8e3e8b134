package com.proxy.ad.net.okhttp.callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Parses the reply on OkHttp's thread, then gets either the parsed value or the failure.
 */
public abstract class OkHttpCallback {
    public abstract Object parseResponse(Response response) throws IOException;

    public abstract void onError(Call call, Exception exception, int id);

    public abstract void onResponse(Call call, Object result, int id);
}
