/*
 * An immutable view of the JSON in a push's reserved text. It holds avatar, sharer, sequence id,
 * uid, text and show types, badge, and a map from text to color. Parsing is lenient. Missing keys,
 * bad numbers or text that isn't JSON fall back to empty strings, zero or an empty map instead of
 * throwing. withUid copies a payload with only the uid replaced.
 */
package sg.bigo.cupid.servicepush;

import android.text.TextUtils;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sg.bigo.log.Log;

public final class PushPayload {
    public final String locAvatar;
    public final String locSharer;
    public final Map<String, Integer> highlights;
    public final long seqId;
    public final long uid;
    public final int txtType;
    public final int showType;
    public final int badge;
    /**
     * A null source yields a payload with all defaults except the given uid. A non-null one passes
     * its highlights map reference to the copy, so both instances share the map.
     */
    public static PushPayload withUid(PushPayload pushPayload, long uid) {
        AppMethodBeat.i(41603);
        if (pushPayload != null) {
            PushPayload pushPayload2 = new PushPayload(pushPayload.locAvatar, pushPayload.locSharer, pushPayload.highlights, pushPayload.seqId, uid, pushPayload.txtType, pushPayload.showType, pushPayload.badge);
            AppMethodBeat.o(41603);
            return pushPayload2;
        }
        PushPayload pushPayload2 = new PushPayload("", "", new HashMap(), 0, uid, 0,0, 0);
        AppMethodBeat.o(41603);
        return pushPayload2;
    }

    private PushPayload(String locAvatar, String locSharer, Map<String, Integer> highlights, long seqId, long uid, int txtType, int showType, int badge) {
        AppMethodBeat.i(41604);
        this.locAvatar = locAvatar;
        this.locSharer = locSharer;
        // A null map is replaced with an empty one, so highlights is never null.
        if (highlights != null) {
            this.highlights = highlights;
        } else {
            this.highlights = new HashMap();
        }
        this.seqId = seqId;
        this.uid = uid;
        this.txtType = txtType;
        this.showType = showType;
        this.badge = badge;
        AppMethodBeat.o(41604);
    }

    public PushPayload(String payload) {
        long seqId;
        long sid;
        String locAvatar;
        String locSharer;

        Map<String, Integer> map;
        int txtType;
        int showType;
        int badger;
        AppMethodBeat.i(41605);
        // Empty or null text gives all defaults with no parsing.
        if (TextUtils.isEmpty(payload)) {
            sid = 0;
            seqId = 0;
            locAvatar = "";
            locSharer = "";
            map = new HashMap();
            txtType = 0;
            showType = 0;
            badger = 0;
        } else {
            // Defaults are set before parsing. If the text is not JSON, the JSONObject constructor
            // throws and every field keeps its default.
            sid = 0;
            seqId = 0;
            locAvatar = "";
            locSharer = "";
            map=new HashMap<>();
            showType = 0;
            badger = 0;
            txtType = 0;
            try {
                JSONObject jsonObject = new JSONObject(payload);
                locAvatar = jsonObject.optString("loc-avatar");
                locSharer = jsonObject.optString("loc-sharer");
                try {
                    // The value is read as a string, so both "123" and the number 123 give 123.
                    // Text like "abc" throws NumberFormatException, which is caught and leaves
                    // seqId at 0 while the rest keeps parsing.
                    if (jsonObject.has("seqid")) {
                        String seqIdText = jsonObject.optString("seqid");
                        if (!TextUtils.isEmpty(seqIdText)) {
                            seqId = Long.valueOf(seqIdText);
                        }
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                try {
                    // Uses the same string-then-parse rule as seqid, with its own catch, so a bad
                    // uid does not lose the seqid already read.
                    if (jsonObject.has("uid")) {
                        String uidText = jsonObject.optString("uid");
                        if (!TextUtils.isEmpty(uidText)) {
                            sid = Long.valueOf(uidText);
                        }
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                // optInt returns 0 when the key is absent or not a number.
                showType = jsonObject.optInt("key_show_type");

                txtType = jsonObject.optInt("txt_type");
                // A missing or non-array replace_content yields an empty map.
                map = parseHighlights(jsonObject.optJSONArray("replace_content"));
                if (jsonObject.has("badge")) {
                    badger = jsonObject.optInt("badge");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        this.locAvatar = locAvatar;
        this.locSharer = locSharer;
        this.highlights = map;
        this.seqId = seqId;
        this.uid = sid;
        this.txtType= txtType;
        this.showType = showType;
        this.badge = badger;
        AppMethodBeat.o(41605);
    }

    /**
     * Each item is expected to be an object with "text" and "color". Non-object items and empty
     * text are skipped. Repeated text keeps the last color: for example,
     * [{"text":"a","color":1},{"text":"a","color":2}] gives {"a":2}.
     */
    private static Map<String, Integer> parseHighlights(JSONArray jsonArray) {
        AppMethodBeat.i(41606);
        Map<String, Integer> highlights = new HashMap();
        // A null array is logged and returns an empty map, not null.
        if (jsonArray == null) {
            Log.e("PushReservedPayload", "getPushPayloadHighlightMap error, array is null");
            AppMethodBeat.o(41606);
            return highlights;
        }
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject item = jsonArray.optJSONObject(i);
            if (item == null) {
                continue;
            }
            String text = item.optString("text");
            int color = item.optInt("color");
            if (!TextUtils.isEmpty(text)) {
                highlights.put(text, color);
            }
        }
        AppMethodBeat.o(41606);
        return highlights;
    }

    @Override
    public final String toString() {
        return "";
    }
}
