/*
 * Wraps JSONObject.put so callers need no try block: a JSONException is logged with its key and
 * value, and the key is left unset.
 */
package sg.bigo.web.jsbridge.json;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonUtils {
    private static final String TAG = "JSONUtils";

    public static void putValue(JSONObject jsonObject, String name, boolean value) {
        try {
            jsonObject.put(name, value);
        } catch (JSONException e) {
            Log.e(TAG, "put json data failed,key: " + name + ",value: " + value + ",errMsg: " + e.getMessage());
        }
    }

    public static void putValue(JSONObject jsonObject, String name, Object value) {
        try {
            // In this Object overload a null value removes any existing key rather than storing
            // null.
            jsonObject.put(name, value);
        } catch (JSONException e) {
            Log.e(TAG, "put json data failed,key: " + name + ",value: " + value + ",errMsg: " + e.getMessage());
        }
    }
}
