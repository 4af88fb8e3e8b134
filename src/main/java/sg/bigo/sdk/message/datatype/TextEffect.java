/*
 * Holds immutable text styling values and converts them to and from a JSON object whose keys are
 * "effects", "fontName", "color", "height", "sd" and "imid". parseJsonText and toJsonText use the
 * same key names, so their output feeds back into each other.
 */
package sg.bigo.sdk.message.datatype;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import sg.bigo.log.TraceLog;

public final class TextEffect {

    public final int effects;
    public final String fontName;
    public final int color;
    public final int height;
    public final int imageId;
    public final int shadowDistance;

    static TextEffect parseJsonText(String jsonText) {
        int effects = 0;
        String fontName = "";
        int color = 0;
        int height = 0;
        int shadowDistance = 0;
        int imageId = 0;
        try {
            // For null or empty input, no parsing happens, and the result has all numbers 0 and an
            // empty fontName.
            if (!TextUtils.isEmpty(jsonText)) {
                JSONObject object = new JSONObject(jsonText);
                // optInt and optString return 0 or "" for missing keys instead of throwing, so
                // only the JSONObject constructor can fail here.
                effects = object.optInt("effects");
                fontName = object.optString("fontName");
                color = object.optInt("color");
                height = object.optInt("height");
                shadowDistance = object.optInt("sd");
                imageId = object.optInt("imid");
            }
        } catch (JSONException e) {
            TraceLog.e("imsdk-message", "TextEffect#parseJsonText error.", e);
        }
        return new TextEffect(effects, fontName, color, height, shadowDistance, imageId);
    }

    /**
     * Arguments come in the order shadowDistance then imageId, which differs from the order the
     * fields are declared in.
     */
    public TextEffect(int effects, String fontName, int color, int height, int shadowDistance, int imageId) {
        this.effects = effects;
        this.fontName = fontName;
        this.color = color;
        this.height = height;
        this.shadowDistance = shadowDistance;
        this.imageId = imageId;
    }

    final String toJsonText() {
        JSONObject object = new JSONObject();
        try {
            object.put("effects", this.effects);
            object.put("fontName", this.fontName);
            object.put("color", this.color);
            object.put("height", this.height);
            object.put("sd", this.shadowDistance);
            object.put("imid", this.imageId);
            // If building the JSON fails, the error is logged and an empty string is returned.
            return object.toString();
        } catch (JSONException e) {
            TraceLog.e("imsdk-message", "TextEffect#genJsonText error.", e);
            return "";
        }
    }
}
