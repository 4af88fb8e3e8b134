package com.proxy.ad.net;

/**
 * An ad SDK request: the URL it goes to and the body it posts.
 */
public class Request {
    private final String url;

    public Request(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public String getBodyString() {
        return "";
    }
}
