/*
 * Immutable error value sent back to pages: a numeric code, an optional message and an optional
 * string map, turned by toJson into the object placed under the error member of a bridge response.
 */
package sg.bigo.web.jsbridge.core;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import sg.bigo.log.Log;

public final class BridgeError {
    private static final String TAG = "JSBridge";

    private final int code;
    private final String message;
    private final Map<String, String> data;

    public BridgeError(int code) {
        this(code, null);
    }

    public BridgeError(int code, String message) {
        this(code, message, null);
    }

    public BridgeError(int code, String message, Map<String, String> data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }

    public final JSONObject toJson() {
        JSONObject result = new JSONObject();
        try {
            result.put("code", code);
            result.put("message", message);
            if (data != null && data.size() > 0) {
                // The map is stored as JSON text, not a nested object, e.g. {a=1} gives
                // "data":"{\"a\":\"1\"}"; a null or empty map adds no data key.
                result.put("data", new JSONObject(data).toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e(TAG, "Error Message get json error:" + e);
        }
        return result;
    }
}
