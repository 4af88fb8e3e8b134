/*
 * Holds one ad event as public fields filled in by the caller, and turns it into a JSON object
 * with snake_case keys.
 */
package com.proxy.ad.adsdk.network.payload;

import android.text.TextUtils;

import com.tencent.matrix.trace.core.AppMethodBeat;

import org.json.JSONException;
import org.json.JSONObject;

public final class AdEventInfo {
    public String action;
    public String adId;
    public String adItem;
    public String adnName;
    public int adType;
    public String creativeId;
    public String group;
    public String placementId;
    public String scene;
    public String seriesId;
    public String slot;
    public String statext;
    public String strategyId;
    public long ts;
    public long beginTs;
    public long configId;
    public long sid;
    public String abflags;

    public final JSONObject toJson() {
        AppMethodBeat.i(26613);
        JSONObject json = new JSONObject();
        // The fourteen core keys are always put. With org.json, a null String value removes the
        // key instead of writing null, so unset strings are absent; unset numbers are sent as 0.
        try {
            json.put("slot", this.slot);
            json.put("action", this.action);
            json.put("adn_name", this.adnName);
            json.put("group", this.group);
            json.put("placement_id", this.placementId);
            json.put("strategy_id", this.strategyId);
            json.put("ad_id", this.adId);
            json.put("creative_id", this.creativeId);
            json.put("ad_type", this.adType);
            json.put("ts", this.ts);
            json.put("begin_ts", this.beginTs);
            json.put("config_id", this.configId);
            json.put("sid", this.sid);
            json.put("series_id", this.seriesId);
            // The remaining four keys are added only when their text is non-empty.
            if (!TextUtils.isEmpty(this.abflags)) {
                json.put("abflags", this.abflags);
            }
            if (!TextUtils.isEmpty(this.adItem)) {
                // adItem must hold JSON object text. If it does not parse, the exception is
                // printed and the keys after it, scene and statext, are skipped, while keys
                // already put stay in the object.
                json.put("ad_item", new JSONObject(this.adItem));
            }
            if (!TextUtils.isEmpty(this.scene)) {
                json.put("scene", this.scene);
            }
            if (!TextUtils.isEmpty(this.statext)) {
                json.put("statext", this.statext);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AppMethodBeat.o(26613);
        return json;
    }
}
