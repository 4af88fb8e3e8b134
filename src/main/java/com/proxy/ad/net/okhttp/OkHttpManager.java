/*
 * Keeps one static manager whose single client, with 10-second connect and read timeouts, backs
 * every builder; newRequest pairs that client with the URL, and getClient returns the same client
 * whatever URL it gets.
 */
package com.proxy.ad.net.okhttp;

import com.proxy.ad.net.okhttp.builder.OkHttpRequestBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Holds the SDK's one OkHttp client and starts request builders on it.
 */
public final class OkHttpManager {
    private static final OkHttpManager instance = new OkHttpManager();
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build();

    public static OkHttpManager getInstance() {
        return instance;
    }

    public OkHttpClient getClient(String url) {
        return client;
    }

    public OkHttpRequestBuilder newRequest(String url) {
        return new OkHttpRequestBuilder(getClient(url), url);
    }
}
