/*
 * Request body naming one slot: the common payload fields plus slot and, when set, abflags.
 */
package com.proxy.ad.adsdk.network.payload;

import android.text.TextUtils;

import com.tencent.matrix.trace.core.AppMethodBeat;

import org.json.JSONException;
import org.json.JSONObject;

public final class SlotPayload extends CommonPayload {
    private String abflags;
    private String slot;

    public SlotPayload(String slot, String abflags) {
        this.slot = slot;
        this.abflags = abflags;
    }

    @Override
    public final JSONObject toJson() {
        AppMethodBeat.i(26607);
        // The superclass puts the common keys first. slot is then always put, though a null slot
        // removes the key, and abflags is put only when non-empty.
        JSONObject json = super.toJson();
        try {
            json.put("slot", this.slot);
            if (!TextUtils.isEmpty(this.abflags)) {
                json.put("abflags", this.abflags);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AppMethodBeat.o(26607);
        return json;
    }
}
