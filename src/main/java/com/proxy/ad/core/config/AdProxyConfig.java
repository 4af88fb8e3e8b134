package com.proxy.ad.core.config;

import org.json.JSONObject;

/**
 * One ad network entry of a slot's config: which network, which of its placements and ad type,
 * and how its ads rank and are kept.
 */
public final class AdProxyConfig implements Comparable<AdProxyConfig> {
    public String slot;
    public String adnName;
    public String placementId;
    public String strategyId;
    public String group;
    public int adType;
    public int adStyle;
    public int value;
    public long configId;
    public long cacheSeconds;
    public boolean reusable;
    public int priority;
    public int dspType;
    public boolean reportDisabled;

    public static AdProxyConfig fromJson(String slot, long configId, JSONObject json) {
        AdProxyConfig config = new AdProxyConfig();
        config.slot = slot;
        config.configId = configId;
        config.adnName = json.optString("adn");
        config.placementId = json.optString("placement_id");
        config.strategyId = json.optString("strategy_id");
        config.group = json.optString("group");
        config.adType = json.optInt("ad_type");
        config.adStyle = json.optInt("ad_style");
        config.value = json.optInt("value");
        config.cacheSeconds = json.optLong("cache_seconds", 3600);
        config.reusable = json.optInt("reusable") == 1;
        config.priority = json.optInt("priority");
        config.dspType = json.optInt("dsp_type");
        config.reportDisabled = json.optInt("report_disabled") == 1;
        return config;
    }

    public boolean isHighPriority() {
        return priority > 0;
    }

    public boolean isReportDisabled() {
        return reportDisabled;
    }

    public int getDspType() {
        return dspType;
    }

    /**
     * A positive result ranks this entry above o: the higher priority first, then the higher value.
     */
    @Override
    public int compareTo(AdProxyConfig o) {
        if (priority != o.priority) {
            return priority > o.priority ? 1 : -1;
        }
        return value == o.value ? 0 : (value > o.value ? 1 : -1);
    }
}
