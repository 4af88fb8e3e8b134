/*
 * Models a voice message as two JSON texts: the uploaded file's url, duration and md5 as content,
 * and the local file path as a separate path text. Each setter stores a field and at once asks the
 * base class to regenerate the matching text; the parse methods go the other way and refill the
 * fields from stored text through the JSON hooks overridden here. The path is parsed only on first
 * need, and the isPathParse flag tracks whether that has happened. Copying and cloning re-parse
 * both texts so the fields match the copied data.
 */
package sg.bigo.sdk.message.datatype;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import sg.bigo.common.AppContext;
import sg.bigo.log.TraceLog;

public class BigoVoiceMessage extends BigoMultiMediaMessage implements Parcelable {
    /** for serializing */
    private static final long serialVersionUID = 1L;

    public static final String RM_VOICE = "/{rmvoice";
    /**
     * Content text for this type starts with "/{rmvoice:".
     */
    public static final String CONTENT_PREFIX = RM_VOICE + ":";

    private static final String JSON_KEY_URL = "url";
    private static final String JSON_KEY_DURATION = "duration";
    private static final String JSON_KEY_MD5 = "md5";
    /**
     * Same key text as JSON_KEY_URL, but it is only written to the path JSON built by genPathJson,
     * not the content JSON.
     */
    private static final String JSON_KEY_PATH = "url";

    // helper fields
    private String url;
    private long duration = 0;
    private String md5 = "";

    private String path;

    // set once the path text has been parsed, so getPath() parses it lazily
    private boolean isPathParse = false;

    public BigoVoiceMessage() {
        super((byte) 3);
    }

    /**
     * TextUtils.isEmpty treats both null and "" as empty, so a message counts as uploaded only
     * once a non-empty url is set.
     */
    public final boolean isUploaded() {
        if (!TextUtils.isEmpty(this.url)) {
           return true;
        } else {
           return false;
        }
    }

    public final void setUrlAndMd5(String url, String md5) {
        this.url = url;
        this.md5 = md5;
        // Rebuilds the content text from url, duration and md5 together, so each setter keeps the
        // stored text in step with every field.
        genContentText();
    }

    public final void setUrl(String url) {
        this.url = url;
        genContentText();
    }

    public final String getUrl() {
        return url;
    }

    public final void setMd5(String md5) {
        this.md5 = md5;
        genContentText();
    }

    public final String getMd5() {
        return md5;
    }

    public final void setDuration(long duration) {
        this.duration = duration;
        genContentText();
    }

    public final long getDuration() {
        return duration;
    }

    public final void setPath(String path) {
        this.path = path;
        // Marking the path as parsed stops a later getPath from overwriting this value with older
        // stored path text.
        isPathParse = true;
        genPathText();
    }

    public final String getPath() {
        // On first access the path is read from the stored path text; after that the cached field
        // is returned.
        if (!isPathParse) {
            parsePathText();
        }
        return path;
    }

    @Override
    public void genContentText() {
        super.genContentText();
    }

    @Override
    public boolean parseContentText() {
        return super.parseContentText();
    }

    @Override
    protected String prefix() {
        return CONTENT_PREFIX;
    }

    @Override
    protected JSONObject genContentJson() {
        JSONObject json = new JSONObject();
        try {
            json.put(JSON_KEY_URL, this.url);
            json.put(JSON_KEY_DURATION, this.duration);
            json.put(JSON_KEY_MD5, this.md5);
        } catch (JSONException e) {
            String msg = "BigoVoiceMessage genContentJson: compose json failed, " + e;
            // In strict mode a build failure is raised; otherwise it is logged and the object is
            // returned with whatever keys were already put.
            if (AppContext.isStrictMode()) throw new IllegalArgumentException(msg);
            TraceLog.e("imsdk-message", msg);
        }
        return json;
    }

    @Override
    protected boolean parseContentJson(JSONObject json) {
        // Missing keys become "" for url and md5 and 0 for duration, and the parse always reports
        // success.
        this.url = json.optString(JSON_KEY_URL);
        this.duration = json.optLong(JSON_KEY_DURATION);
        this.md5 = json.optString(JSON_KEY_MD5);
        return true;
    }

    @Override
    public void genPathText() {
        super.genPathText();
    }

    @Override
    public boolean parsePathText() {
        isPathParse = true;
        return super.parsePathText();
    }

    @Override
    protected JSONObject genPathJson() {
        JSONObject json = new JSONObject();
        try {
            json.put(JSON_KEY_PATH, this.path);
        } catch (JSONException e) {
            String msg = "BigoVoiceMessage genPathJson: compose json failed, " + e;
            if (AppContext.isStrictMode()) throw new IllegalArgumentException(msg);
            TraceLog.e("imsdk-message", msg);
        }
        return json;
    }

    @Override
    protected boolean parsePathJson(JSONObject json) {
        isPathParse = true;
        this.path = json.optString(JSON_KEY_PATH);
        return true;
    }

    @Override
    public boolean copyFrom(ContentValues cv) {
        // After the base copy, both texts are re-parsed so url, duration, md5 and path reflect the
        // copied data rather than stale values.
        boolean ret = super.copyFrom(cv);
        if (ret) {
            parseContentText();
            parsePathText();
        }
        return ret;
    }

    @Override
    public boolean copyFrom(BigoMessage msg) {
        boolean ret = super.copyFrom(msg);
        if (ret) {
            parseContentText();
            parsePathText();
        }
        return ret;
    }

    @Override
    public BigoVoiceMessage clone() {
        BigoVoiceMessage msg = new BigoVoiceMessage();
        // The clone gets its fields through copyFrom, which re-parses the copied texts.
        msg.copyFrom(this);
        return msg;
    }

    protected BigoVoiceMessage(Parcel in) {
        // Only the base state is read here; isPathParse is still false, so getPath parses the path
        // on first use.
        super(in);
    }

    public static final Parcelable.Creator<BigoVoiceMessage> CREATOR = new Parcelable.Creator<BigoVoiceMessage>() {
        public BigoVoiceMessage createFromParcel(Parcel source) {
            return new BigoVoiceMessage(source);
        }

        public BigoVoiceMessage[] newArray(int size) {
            return new BigoVoiceMessage[size];
        }
    };
}
