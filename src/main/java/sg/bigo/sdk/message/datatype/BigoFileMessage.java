/*
 * Holds a file message. Its url, size and name are stored in the content JSON, and its local path
 * is stored in a separate path JSON through the superclass's genPathText/parsePathText. The url,
 * size and name setters each rewrite the content; setPath rewrites the path text. getPath parses
 * the path on first use, tracked by isPathParse. copyFrom re-parses both texts, and cloning relies
 * on that.
 */
package sg.bigo.sdk.message.datatype;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.tencent.matrix.trace.core.AppMethodBeat;

import org.json.JSONException;
import org.json.JSONObject;

import sg.bigo.common.AppContext;
import sg.bigo.log.TraceLog;

public class BigoFileMessage extends BigoMultiMediaMessage {
    public static final Parcelable.Creator<BigoFileMessage> CREATOR;
    private static final String JSON_KEY_FILE_NAME = "name";
    /**
     * Shares the key "url" with JSON_KEY_URL without clashing, because the path is written to its
     * own JSON object, separate from the content JSON.
     */
    private static final String JSON_KEY_PATH = "url";
    private static final String JSON_KEY_SIZE = "size";
    private static final String JSON_KEY_URL = "url";
    private String name;
    private String path;
    /**
     * Once true, getPath returns the field directly; setPath, parsePathText and parsePathJson all
     * set it.
     */
    private boolean isPathParse = false;
    private long size;
    private String url;

    static {
        AppMethodBeat.i(16177);
        CREATOR = new Parcelable.Creator<BigoFileMessage>() {
            @Override
            public final BigoFileMessage createFromParcel(Parcel parcel) {
                AppMethodBeat.i(16159);
                BigoFileMessage bigoFileMessage = new BigoFileMessage(parcel);
                AppMethodBeat.o(16159);
                return bigoFileMessage;
            }

            @Override
            public final BigoFileMessage[] newArray(int i) {
                return new BigoFileMessage[i];
            }
        };
        AppMethodBeat.o(16177);
    }

    public BigoFileMessage() {
        // Passes this class's message type code, 30, to the superclass.
        super((byte) 30);
    }

    protected BigoFileMessage(Parcel parcel) {
        super(parcel);
    }

    /**
     * Reports true only for a url that is neither null nor "".
     */
    public final boolean isUploaded() {
        AppMethodBeat.i(16160);
        if (TextUtils.isEmpty(this.url)) {
            AppMethodBeat.o(16160);
            return false;
        }
        AppMethodBeat.o(16160);
        return true;
    }

    /**
     * Each setter regenerates the whole content JSON, so setting url, size and name in a row
     * rebuilds it three times.
     */
    public final void setUrl(String str) {
        AppMethodBeat.i(16161);
        this.url = str;
        genContentText();
        AppMethodBeat.o(16161);
    }

    public final String getUrl() {
        return this.url;
    }

    public final void setSize(long j) {
        AppMethodBeat.i(16162);
        this.size = j;
        genContentText();
        AppMethodBeat.o(16162);
    }

    public final long getSize() {
        return this.size;
    }

    public final void setName(String str) {
        AppMethodBeat.i(16163);
        this.name = str;
        genContentText();
        AppMethodBeat.o(16163);
    }

    public final String getName() {
        return this.name;
    }

    /**
     * The flag is set before regenerating so that a later getPath does not re-parse and overwrite
     * the value just set.
     */
    public final void setPath(String str) {
        AppMethodBeat.i(16164);
        this.path = str;
        this.isPathParse = true;
        genPathText();
        AppMethodBeat.o(16164);
    }

    public final String getPath() {
        AppMethodBeat.i(16165);
        if (!this.isPathParse) {
            parsePathText();
        }
        String str = this.path;
        AppMethodBeat.o(16165);
        return str;
    }

    @Override
    protected JSONObject genContentJson() {
        AppMethodBeat.i(16166);
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("url", this.url);
            jSONObject.put(JSON_KEY_SIZE, this.size);
            jSONObject.put("name", this.name);
        } catch (JSONException e) {
            if (AppContext.isStrictMode()) {
                IllegalArgumentException illegalArgumentException = new IllegalArgumentException("BigoFileMessage genContentJson: compose json failed, " + e);
                AppMethodBeat.o(16166);
                throw illegalArgumentException;
            }
            TraceLog.e("imsdk-message", "BigoFileMessage genContentJson: compose json failed, " + e);
        }
        AppMethodBeat.o(16166);
        return jSONObject;
    }

    @Override
    protected boolean parseContentJson(JSONObject jSONObject) {
        AppMethodBeat.i(16167);
        this.url = jSONObject.optString("url");
        this.size = jSONObject.optLong(JSON_KEY_SIZE);
        this.name = jSONObject.optString("name");
        AppMethodBeat.o(16167);
        return true;
    }

    @Override
    public void genPathText() {
        AppMethodBeat.i(16168);
        super.genPathText();
        AppMethodBeat.o(16168);
    }

    @Override
    public boolean parsePathText() {
        AppMethodBeat.i(16169);
        this.isPathParse = true;
        boolean parsePathText = super.parsePathText();
        AppMethodBeat.o(16169);
        return parsePathText;
    }

    @Override
    protected JSONObject genPathJson() {
        AppMethodBeat.i(16170);
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("url", this.path);
        } catch (JSONException e) {
            if (AppContext.isStrictMode()) {
                IllegalArgumentException illegalArgumentException = new IllegalArgumentException("BigoFileMessage genPathJson: compose json failed, " + e);
                AppMethodBeat.o(16170);
                throw illegalArgumentException;
            }
            TraceLog.e("imsdk-message", "BigoFileMessage genPathJson: compose json failed, " + e);
        }
        AppMethodBeat.o(16170);
        return jSONObject;
    }

    @Override
    protected boolean parsePathJson(JSONObject jSONObject) {
        AppMethodBeat.i(16171);
        this.isPathParse = true;
        this.path = jSONObject.optString("url");
        AppMethodBeat.o(16171);
        return true;
    }

    @Override
    public boolean copyFrom(ContentValues contentValues) {
        AppMethodBeat.i(16172);
        boolean copyFrom = super.copyFrom(contentValues);
        if (copyFrom) {
            parseContentText();
            parsePathText();
        }
        AppMethodBeat.o(16172);
        return copyFrom;
    }

    @Override
    public boolean copyFrom(BigoMessage bigoMessage) {
        AppMethodBeat.i(16173);
        boolean copyFrom = super.copyFrom(bigoMessage);
        if (copyFrom) {
            parseContentText();
            parsePathText();
        }
        AppMethodBeat.o(16173);
        return copyFrom;
    }

    @Override
    public BigoMessage cloneMessage() {
        AppMethodBeat.i(16175);
        BigoFileMessage clone = cloneFileMessage();
        AppMethodBeat.o(16175);
        return clone;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        AppMethodBeat.i(16176);
        BigoFileMessage clone = cloneFileMessage();
        AppMethodBeat.o(16176);
        return clone;
    }

    /**
     * Creates a fresh message and copies this one into it; copyFrom then re-parses its content and
     * path.
     */
    public BigoFileMessage cloneFileMessage() {
        AppMethodBeat.i(16174);
        BigoFileMessage bigoFileMessage = new BigoFileMessage();
        bigoFileMessage.copyFrom(this);
        AppMethodBeat.o(16174);
        return bigoFileMessage;
    }
}
