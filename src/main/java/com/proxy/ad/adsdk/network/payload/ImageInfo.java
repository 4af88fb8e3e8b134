/*
 * Describes an image by width, height and URL, and serializes it to JSON under the keys w, h and
 * url.
 */
package com.proxy.ad.adsdk.network.payload;

import com.tencent.matrix.trace.core.AppMethodBeat;

import org.json.JSONException;
import org.json.JSONObject;

public final class ImageInfo {
    int height;
    int width;
    String url;

    public final JSONObject toJson() {
        AppMethodBeat.i(26616);
        JSONObject json = new JSONObject();
        try {
            json.put("w", this.width);
            json.put("h", this.height);
            // A null URL is written as an empty string, so the url key is always present.
            json.put("url", this.url == null ? "" : this.url);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AppMethodBeat.o(26616);
        return json;
    }
}
