/*
 * Turns a URL and an optional body into an OkHttp call wrapped in a numbered RequestCall. The
 * caller sets body before build, because build chooses the method from it. enqueue then parses the
 * reply on OkHttp's thread and closes it before the callback hears the outcome.
 */
package com.proxy.ad.net.okhttp.builder;

import com.proxy.ad.net.okhttp.callback.OkHttpCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Builds one request: a POST of the JSON body when there is one, a GET otherwise.
 */
public final class OkHttpRequestBuilder {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private final OkHttpClient client;
    private final String url;
    public String body;

    public OkHttpRequestBuilder(OkHttpClient client, String url) {
        this.client = client;
        this.url = url;
    }

    public RequestCall build() {
        Request.Builder builder = new Request.Builder().url(url);
        // An empty string still makes a POST; only a null body gives a GET.
        if (body != null) {
            builder.post(RequestBody.create(JSON, body));
        }
        return new RequestCall(client.newCall(builder.build()));
    }

    /**
     * A built call; enqueue hands the parsed reply or the failure to the callback.
     */
    public static final class RequestCall {
        /**
         * The counter is shared by every call and guarded by the class lock, so ids are unique and
         * the first call gets 1.
         */
        private static int sNextId;
        private final Call call;
        private final int id;

        RequestCall(Call call) {
            this.call = call;
            synchronized (RequestCall.class) {
                this.id = ++sNextId;
            }
        }

        public void enqueue(final OkHttpCallback callback) {
            call.enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call c, IOException e) {
                    callback.onError(c, e, id);
                }

                @Override
                public void onResponse(Call c, Response response) {
                    Object result;
                    // Parsing sits inside try so that a parse error goes to onError and onResponse
                    // is never called for that reply.
                    try {
                        result = callback.parseResponse(response);
                    } catch (Exception e) {
                        callback.onError(c, e, id);
                        return;
                    } finally {
                        // The response is closed on both paths before onResponse runs, so
                        // parseResponse must read everything it needs from the body.
                        response.close();
                    }
                    callback.onResponse(c, result, id);
                }
            });
        }
    }
}
