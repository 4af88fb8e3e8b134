/*
 * Base for message types whose payload is JSON. Subclasses supply two JSON objects: a content
 * object stored in content behind the optional prefix, and a path object stored in extraData
 * data0. Only content and extraData are parceled or saved, so subclass fields reach them only
 * through genContentText and genPathText, and are rebuilt by the parse methods, which the Parcel
 * constructor calls after the base fields are restored.
 */
package sg.bigo.sdk.message.datatype;

import android.os.Parcel;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import sg.bigo.log.TraceLog;

public abstract class BigoMultiMediaMessage extends BigoMessage {
    public BigoMultiMediaMessage(byte type) {
        super(type);
    }

    /**
     * The parse methods run inside the superclass chain, before subclass field initializers. An
     * initializer in a subclass would overwrite values parsed here.
     */
    protected BigoMultiMediaMessage(Parcel source) {
        super(source);
        parseContentText();
        parsePathText();
    }

    /**
     * If genContentJson returns null, content becomes just the prefix, or "" when the prefix is
     * empty.
     */
    public void genContentText() {
        JSONObject jsonObject = genContentJson();
        StringBuilder builder = new StringBuilder();
        String genPrefix = prefix();
        if (!TextUtils.isEmpty(genPrefix)) {
            builder.append(genPrefix);
        }
        if (jsonObject != null) {
            builder.append(jsonObject.toString());
        }
        this.content = builder.toString();
    }

    public boolean parseContentText() {
        String parseText;
        if (TextUtils.isEmpty(this.content)) {
            TraceLog.e("imsdk-message", "BigoMultiMediaMessage parseContentText: empty text");
            return false;
        }
        String parseText2 = this.content;
        String genPrefix = prefix();
        // The prefix is stripped only when content starts with it; otherwise the whole text is
        // parsed as JSON.
        if (!TextUtils.isEmpty(genPrefix) && this.content.startsWith(genPrefix)) {
            parseText = this.content.substring(genPrefix.length());
        } else {
            parseText = parseText2;
        }
        try {
            return parseContentJson(new JSONObject(parseText));
        } catch (JSONException e) {
            TraceLog.e("imsdk-message", "BigoMultiMediaMessage parseContentText: parse failed: ", e);
            return false;
        }
    }

    public void genPathText() {
        this.extraData.setData0(genPathJson().toString());
    }

    public boolean parsePathText() {
        // No path data counts as success, not failure.
        if (TextUtils.isEmpty(this.extraData.getData0())) {
            return true;
        }
        try {
            return parsePathJson(new JSONObject(this.extraData.getData0()));
        } catch (JSONException e) {
            TraceLog.e("imsdk-message", "BigoMultiMediaMessage parsePathJson: parse failed: ", e);
            return false;
        }
    }

    protected abstract JSONObject genContentJson();

    protected abstract JSONObject genPathJson();

    protected abstract boolean parseContentJson(JSONObject jsonObject);

    protected abstract boolean parsePathJson(JSONObject jsonObject);
}
