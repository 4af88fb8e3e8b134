/*
 * Holds an image message as two JSON-backed texts: content (remote url, thumbnail url, width,
 * height) and path (local file path). Setters write fields and then call the superclass
 * genContentText or genPathText, and this class supplies the per-field JSON through the
 * genContentJson/parseContentJson and genPathJson/parsePathJson overrides. The local path is
 * parsed lazily on the first getPath, guarded by isPathParse, while both copyFrom overloads parse
 * both texts eagerly. clone, cloneMessage and copy all build a fresh instance and fill it via
 * copyFrom(BigoMessage).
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

public class BigoPictureMessage extends BigoMultiMediaMessage implements Parcelable {

    public static final Parcelable.Creator<BigoPictureMessage> CREATOR;
    private static final String JSON_KEY_HEIGHT = "h";
    /**
     * JSON_KEY_PATH and JSON_KEY_URL share "url" without clashing, because the local path goes
     * into the path JSON and the remote url into a separate content JSON.
     */
    private static final String JSON_KEY_PATH = "url";
    private static final String JSON_KEY_THUMB_URL = "url_t";
    private static final String JSON_KEY_URL = "url";
    private static final String JSON_KEY_WIDTH = "w";
    public static final String RM_PICTURE = "/{rmpicture";
    public static final String CONTENT_PREFIX = (RM_PICTURE + ":");
    private static final long serialVersionUID = 1;
    private int height;
    /**
     * False until path has been filled by setPath or by a parse attempt; while false, getPath
     * parses the path text first. A failed parse also sets it, so that parse is not retried.
     */
    private boolean isPathParse = false;
    private String path;
    private String thumbUrl;
    private String url;
    private int width;

    static {
        AppMethodBeat.i(16213);
        // Rebuilds instances through the protected Parcel constructor; newArray only allocates,
        // leaving every slot null.
        CREATOR = new Parcelable.Creator<BigoPictureMessage>() {
            @Override
            public final BigoPictureMessage createFromParcel(Parcel parcel) {
                AppMethodBeat.i(16194);
                BigoPictureMessage bigoPictureMessage = new BigoPictureMessage(parcel);
                AppMethodBeat.o(16194);
                return bigoPictureMessage;
            }

            @Override
            public final BigoPictureMessage[] newArray(int size) {
                return new BigoPictureMessage[size];
            }
        };
        AppMethodBeat.o(16213);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        AppMethodBeat.i(16212);
        BigoPictureMessage message = copy();
        AppMethodBeat.o(16212);
        return message;
    }

    @Override
    public BigoMessage cloneMessage() {
        AppMethodBeat.i(16211);
        BigoPictureMessage message = copy();
        AppMethodBeat.o(16211);
        return message;
    }

    public BigoPictureMessage() {
        super((byte) 2);
    }

    /**
     * Reads nothing beyond what the superclass reads; isPathParse starts false, so the first
     * getPath parses the path text.
     */
    protected BigoPictureMessage(Parcel parcel) {
        super(parcel);
    }

    /**
     * Both the remote url and the thumbnail url must be non-empty. TextUtils.isEmpty treats null
     * and "" alike, so a content JSON parsed with a missing key (optString gives "") still reads
     * as not uploaded.
     */
    public final boolean isUploaded() {
        AppMethodBeat.i(16195);
        if (TextUtils.isEmpty(this.url) || TextUtils.isEmpty(this.thumbUrl)) {
            AppMethodBeat.o(16195);
            return false;
        }
        AppMethodBeat.o(16195);
        return true;
    }

    public final void setPath(String path) {
        AppMethodBeat.i(16196);
        this.path = path;
        // Set before genPathText so that a later getPath returns this value instead of re-reading
        // older path text over it.
        this.isPathParse = true;
        genPathText();
        AppMethodBeat.o(16196);
    }

    public final void setUrlAndThumb(String url, String thumbUrl) {
        AppMethodBeat.i(16197);
        this.url = url;
        this.thumbUrl = thumbUrl;
        // Regenerates the content text right after the change; setSize does the same, so each
        // content setter leaves the text matching all current fields.
        genContentText();
        AppMethodBeat.o(16197);
    }

    public final void setSize(int width, int height) {
        AppMethodBeat.i(16198);
        this.width = width;
        this.height = height;
        genContentText();
        AppMethodBeat.o(16198);
    }

    public final String getPath() {
        AppMethodBeat.i(16199);
        if (!this.isPathParse) {
            parsePathText();
        }
        String path = this.path;
        AppMethodBeat.o(16199);
        return path;
    }

    public final int getHeight() {
        return this.height;
    }

    public final int getWidth() {
        return this.width;
    }

    public final String getThumbUrl() {
        return this.thumbUrl;
    }

    public final String getUrl() {
        return this.url;
    }

    @Override
    public void genContentText() {
        AppMethodBeat.i(16200);
        super.genContentText();
        AppMethodBeat.o(16200);
    }

    @Override
    public boolean parseContentText() {
        AppMethodBeat.i(16201);
        boolean parseContentText = super.parseContentText();
        AppMethodBeat.o(16201);
        return parseContentText;
    }

    @Override
    protected JSONObject genContentJson() {
        AppMethodBeat.i(16202);
        JSONObject jSONObject = new JSONObject();
        try {
            // Android's JSONObject.put drops the key when the value is null, so a null url here
            // parses back as an empty string.
            jSONObject.put("url", this.url);
            jSONObject.put(JSON_KEY_THUMB_URL, this.thumbUrl);
            jSONObject.put(JSON_KEY_WIDTH, this.width);
            jSONObject.put(JSON_KEY_HEIGHT, this.height);
        } catch (JSONException e) {
            // In strict mode a failed put is raised as IllegalArgumentException; otherwise it is
            // only logged and the partly filled object is still returned.
            if (AppContext.isStrictMode()) {
                IllegalArgumentException illegalArgumentException = new IllegalArgumentException("BigoPictureMessage genJsonContent: compose json failed, " + e);
                AppMethodBeat.o(16202);
                throw illegalArgumentException;
            }
            String tag = "imsdk-message";
            TraceLog.e(tag, "BigoPictureMessage genJsonContent: compose json failed, " + e);
        }
        AppMethodBeat.o(16202);
        return jSONObject;
    }

    @Override
    protected boolean parseContentJson(JSONObject jSONObject) {
        AppMethodBeat.i(16203);
        // Missing keys fall back to empty strings and 0 for width and height; the method reports
        // success even when every key is absent.
        this.url = jSONObject.optString("url");
        this.thumbUrl = jSONObject.optString(JSON_KEY_THUMB_URL);
        this.width = jSONObject.optInt(JSON_KEY_WIDTH);
        this.height = jSONObject.optInt(JSON_KEY_HEIGHT);
        AppMethodBeat.o(16203);
        return true;
    }

    @Override
    public void genPathText() {
        AppMethodBeat.i(16204);
        super.genPathText();
        AppMethodBeat.o(16204);
    }

    @Override
    public boolean parsePathText() {
        AppMethodBeat.i(16205);
        // Set before the superclass parse, so whatever that parse returns, getPath will not
        // attempt it again.
        this.isPathParse = true;
        boolean parsePathText = super.parsePathText();
        AppMethodBeat.o(16205);
        return parsePathText;
    }

    @Override
    protected JSONObject genPathJson() {
        AppMethodBeat.i(16206);
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("url", this.path);
        } catch (JSONException e) {
            if (AppContext.isStrictMode()) {
                IllegalArgumentException illegalArgumentException = new IllegalArgumentException("BigoPictureMessage genPathJson: compose json failed, " + e);
                AppMethodBeat.o(16206);
                throw illegalArgumentException;
            }
            String tag = "imsdk-message";
            TraceLog.e(tag, "BigoPictureMessage genPathJson: compose json failed, " + e);
        }
        AppMethodBeat.o(16206);
        return jSONObject;
    }

    @Override
    protected boolean parsePathJson(JSONObject jSONObject) {
        AppMethodBeat.i(16207);
        this.isPathParse = true;
        // Reads the path JSON's "url" key, which holds the local file path, not the remote url.
        this.path = jSONObject.optString("url");
        AppMethodBeat.o(16207);
        return true;
    }

    @Override
    public boolean copyFrom(ContentValues contentValues) {
        AppMethodBeat.i(16208);
        boolean copyFrom = super.copyFrom(contentValues);
        // After a successful superclass copy both texts are re-parsed so the typed fields match
        // them; on false the fields keep their previous values.
        if (copyFrom) {
            parseContentText();
            parsePathText();
        }
        AppMethodBeat.o(16208);
        return copyFrom;
    }

    @Override
    public boolean copyFrom(BigoMessage bigoMessage) {
        AppMethodBeat.i(16209);
        boolean copyFrom = super.copyFrom(bigoMessage);
        if (copyFrom) {
            parseContentText();
            parsePathText();
        }
        AppMethodBeat.o(16209);
        return copyFrom;
    }

    public BigoPictureMessage copy() {
        AppMethodBeat.i(16210);
        // Starts from the default constructor's type byte and takes everything else through
        // copyFrom(BigoMessage), which re-parses content and path.
        BigoPictureMessage bigoPictureMessage = new BigoPictureMessage();
        bigoPictureMessage.copyFrom(this);
        AppMethodBeat.o(16210);
        return bigoPictureMessage;
    }

    @Override
    protected String prefix() {
        return CONTENT_PREFIX;
    }
}
