package com.proxy.ad.core.config;

import com.proxy.ad.endpoint.ApiHosts;

import org.json.JSONObject;

/**
 * The part of the config server's reply that holds for every slot.
 */
public final class GlobalConfig {
    public int globalState = 1;
    public int netLimit;
    public long reportInterval;
    public String eventUrl;

    public void update(JSONObject json) {
        globalState = json.optInt("state", 1);
        netLimit = json.optInt("net_limit");
        reportInterval = json.optLong("report_interval");
        eventUrl = json.optString("event_url", null);
    }

    /**
     * The server's event URL when it sent one, else the default callback URL.
     */
    public String getEventUrl() {
        return eventUrl == null || eventUrl.isEmpty() ? ApiHosts.getCallbackUrl() : eventUrl;
    }

    public static final class Holder {
        public static final GlobalConfig instance = new GlobalConfig();
    }
}
