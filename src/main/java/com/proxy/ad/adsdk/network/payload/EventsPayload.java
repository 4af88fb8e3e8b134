/*
 * Request body that adds optional events and flows arrays and the stored token to the common
 * payload fields. It can only be created through Builder, whose build copies the array references
 * into a new payload.
 */
package com.proxy.ad.adsdk.network.payload;

import com.proxy.ad.storage.AdPreferenceStore;
import com.tencent.matrix.trace.core.AppMethodBeat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class EventsPayload extends CommonPayload {
    JSONArray events;
    JSONArray flows;

    private EventsPayload() {
    }

    @Override
    public final JSONObject toJson() {
        AppMethodBeat.i(26612);
        JSONObject json = super.toJson();
        try {
            if (this.events != null) {
                json.put("events", this.events);
            }
            if (this.flows != null) {
                json.put("flows", this.flows);
            }
            // The token is read from AdPreferenceStore at each serialization, not at build time,
            // so a token saved after building is still sent.
            json.put("token", AdPreferenceStore.getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AppMethodBeat.o(26612);
        return json;
    }

    public static final class Builder {
        public JSONArray events;
        public JSONArray flows;

        public final EventsPayload build() {
            AppMethodBeat.i(26611);
            // The private constructor still runs CommonPayload's, so device data is captured here
            // at build time. The arrays are shared with the Builder, not copied.
            EventsPayload eventsPayload = new EventsPayload();
            eventsPayload.events = this.events;
            eventsPayload.flows = this.flows;
            AppMethodBeat.o(26611);
            return eventsPayload;
        }
    }
}
