/*
 * Holds a video message as two JSON-backed texts: content (remote video url, thumbnail url,
 * duration, width, height) and path (local video and thumbnail paths). Setters change fields and
 * then call the superclass genContentText or genPathText, while this class supplies the per-field
 * JSON through the genContentJson/parseContentJson and genPathJson/parsePathJson overrides. Both
 * local paths are parsed lazily on the first getVideoPath or getThumbPath, guarded by one shared
 * isPathParse flag, and both copyFrom overloads parse both texts eagerly. clone, cloneMessage and
 * copy all build a fresh instance and fill it via copyFrom(BigoMessage).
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

public class BigoVideoMessage extends BigoMultiMediaMessage implements Parcelable {

    public static final Parcelable.Creator<BigoVideoMessage> CREATOR;
    private static final String JSON_KEY_DURATION = "duration";
    private static final String JSON_KEY_HEIGHT = "h";
    /**
     * Path and url keys share the names "thumb" and "url"; they do not clash because local paths
     * go into the path JSON and remote urls into a separate content JSON.
     */
    private static final String JSON_KEY_THUMBNAIL_PATH = "thumb";
    private static final String JSON_KEY_THUMBNAIL_URL = "thumb";
    private static final String JSON_KEY_URL = "url";
    private static final String JSON_KEY_VIDEO_PATH = "url";
    private static final String JSON_KEY_WIDTH = "w";
    public static final String RM_VIDEO = "/{rmvideo";
    public static final String CONTENT_PREFIX = (RM_VIDEO + ":");
    private static final long serialVersionUID = 1;
    /**
     * Kept as a long and read back with optLong, so a missing key yields 0.
     */
    private long duration = 0;
    private int height;
    /**
     * A single flag for both local paths: one parse fills videoPath and thumbPath together, and
     * setPath marks both as set.
     */
    private boolean isPathParse = false;
    private String thumbPath;
    private String thumbUrl;
    private String url;
    private String videoPath;
    private int width;

    static {
        AppMethodBeat.i(16239);
        CREATOR = new Parcelable.Creator<BigoVideoMessage>() {
            @Override
            public final BigoVideoMessage createFromParcel(Parcel parcel) {
                AppMethodBeat.i(16216);
                BigoVideoMessage bigoVideoMessage = new BigoVideoMessage(parcel);
                AppMethodBeat.o(16216);
                return bigoVideoMessage;
            }

            @Override
            public final BigoVideoMessage[] newArray(int size) {
                return new BigoVideoMessage[size];
            }
        };
        AppMethodBeat.o(16239);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        AppMethodBeat.i(16238);
        BigoVideoMessage message = copy();
        AppMethodBeat.o(16238);
        return message;
    }

    @Override
    public BigoMessage cloneMessage() {
        AppMethodBeat.i(16237);
        BigoVideoMessage message = copy();
        AppMethodBeat.o(16237);
        return message;
    }

    public BigoVideoMessage() {
        super((byte) 4);
    }

    protected BigoVideoMessage(Parcel parcel) {
        super(parcel);
    }

    /**
     * Video and thumbnail upload are checked separately; each counts as done once its url is
     * non-empty, with null and "" treated alike.
     */
    public final boolean isVideoUploaded() {
        AppMethodBeat.i(16217);
        if (TextUtils.isEmpty(this.url)) {
            AppMethodBeat.o(16217);
            return false;
        }
        AppMethodBeat.o(16217);
        return true;
    }

    public final boolean isThumbUploaded() {
        AppMethodBeat.i(16218);
        if (TextUtils.isEmpty(this.thumbUrl)) {
            AppMethodBeat.o(16218);
            return false;
        }
        AppMethodBeat.o(16218);
        return true;
    }

    /**
     * Both paths are replaced together; to change only one, pass the current value of the other,
     * or it is overwritten with what is passed.
     */
    public final void setPath(String videoPath, String thumbPath) {
        AppMethodBeat.i(16219);
        this.videoPath = videoPath;
        this.thumbPath = thumbPath;
        this.isPathParse = true;
        genPathText();
        AppMethodBeat.o(16219);
    }

    public final String getVideoPath() {
        AppMethodBeat.i(16220);
        // Lazily parses the path text once; after that, or after setPath, the stored field is
        // returned as is.
        if (!this.isPathParse) {
            parsePathText();
        }
        String videoPath = this.videoPath;
        AppMethodBeat.o(16220);
        return videoPath;
    }

    public final String getThumbPath() {
        AppMethodBeat.i(16221);
        if (!this.isPathParse) {
            parsePathText();
        }
        String thumbPath = this.thumbPath;
        AppMethodBeat.o(16221);
        return thumbPath;
    }

    public final void setThumbUrl(String thumbUrl) {
        AppMethodBeat.i(16222);
        // Each content setter regenerates the content text after its change, so the text follows
        // every field change.
        this.thumbUrl = thumbUrl;
        genContentText();
        AppMethodBeat.o(16222);
    }

    public final String getThumbUrl() {
        return this.thumbUrl;
    }

    public final void setVideoUrl(String url) {
        AppMethodBeat.i(16223);
        this.url = url;
        genContentText();
        AppMethodBeat.o(16223);
    }

    public final String getVideoUrl() {
        return this.url;
    }

    public final void setDuration(long duration) {
        AppMethodBeat.i(16224);
        this.duration = duration;
        genContentText();
        AppMethodBeat.o(16224);
    }

    public final long getDuration() {
        return this.duration;
    }

    public final void setSize(int width, int height) {
        AppMethodBeat.i(16225);
        this.width = width;
        this.height = height;
        genContentText();
        AppMethodBeat.o(16225);
    }

    public final int getHeight() {
        return this.height;
    }

    public final int getWidth() {
        return this.width;
    }

    @Override
    public void genContentText() {
        AppMethodBeat.i(16226);
        super.genContentText();
        AppMethodBeat.o(16226);
    }

    @Override
    public boolean parseContentText() {
        AppMethodBeat.i(16227);
        boolean parseContentText = super.parseContentText();
        AppMethodBeat.o(16227);
        return parseContentText;
    }

    @Override
    protected JSONObject genContentJson() {
        AppMethodBeat.i(16228);
        JSONObject jSONObject = new JSONObject();
        try {
            // Android's JSONObject.put drops a key whose value is null, so an unset url or
            // thumbnail parses back as an empty string.
            jSONObject.put("url", this.url);
            jSONObject.put("thumb", this.thumbUrl);
            jSONObject.put("duration", this.duration);
            jSONObject.put(JSON_KEY_WIDTH, this.width);
            jSONObject.put(JSON_KEY_HEIGHT, this.height);
        } catch (JSONException e) {
            // Strict mode turns a failed put into IllegalArgumentException; otherwise the error is
            // logged and the partly built object is returned.
            if (AppContext.isStrictMode()) {
                IllegalArgumentException illegalArgumentException = new IllegalArgumentException("BigoVideoMessage genContentJson: compose json failed, " + e);
                AppMethodBeat.o(16228);
                throw illegalArgumentException;
            }
            String tag = "imsdk-message";
            TraceLog.e(tag, "BigoVideoMessage genContentJson: compose json failed, " + e);
        }
        AppMethodBeat.o(16228);
        return jSONObject;
    }

    @Override
    protected boolean parseContentJson(JSONObject jSONObject) {
        AppMethodBeat.i(16229);
        // Absent keys give empty strings and 0 for duration and size; the method reports success
        // regardless.
        this.url = jSONObject.optString("url");
        this.thumbUrl = jSONObject.optString("thumb");
        this.duration = jSONObject.optLong("duration");
        this.width = jSONObject.optInt(JSON_KEY_WIDTH);
        this.height = jSONObject.optInt(JSON_KEY_HEIGHT);
        AppMethodBeat.o(16229);
        return true;
    }

    @Override
    public void genPathText() {
        AppMethodBeat.i(16230);
        super.genPathText();
        AppMethodBeat.o(16230);
    }

    @Override
    public boolean parsePathText() {
        AppMethodBeat.i(16231);
        // Set before delegating, so a failed parse is not retried by the path getters.
        this.isPathParse = true;
        boolean parsePathText = super.parsePathText();
        AppMethodBeat.o(16231);
        return parsePathText;
    }

    @Override
    protected JSONObject genPathJson() {
        AppMethodBeat.i(16232);
        JSONObject jSONObject = new JSONObject();
        try {
            // The path JSON reuses "url" and "thumb", but here they hold local file paths.
            jSONObject.put("url", this.videoPath);
            jSONObject.put("thumb", this.thumbPath);
        } catch (JSONException e) {
            if (AppContext.isStrictMode()) {
                IllegalArgumentException illegalArgumentException = new IllegalArgumentException("BigoVideoMessage genPathJson: compose json failed, " + e);
                AppMethodBeat.o(16232);
                throw illegalArgumentException;
            }
            String tag = "imsdk-message";
            TraceLog.e(tag, "BigoVideoMessage genPathJson: compose json failed, " + e);
        }
        AppMethodBeat.o(16232);
        return jSONObject;
    }

    @Override
    protected boolean parsePathJson(JSONObject jSONObject) {
        AppMethodBeat.i(16233);
        // Marks the paths as parsed before reading, so getters will not re-parse; absent keys
        // leave both paths as empty strings.
        this.isPathParse = true;
        this.videoPath = jSONObject.optString("url");
        this.thumbPath = jSONObject.optString("thumb");
        AppMethodBeat.o(16233);
        return true;
    }

    @Override
    public boolean copyFrom(ContentValues contentValues) {
        AppMethodBeat.i(16234);
        boolean copyFrom = super.copyFrom(contentValues);
        // After a successful superclass copy both texts are re-parsed so the typed fields follow
        // them; on false nothing is re-parsed.
        if (copyFrom) {
            parseContentText();
            parsePathText();
        }
        AppMethodBeat.o(16234);
        return copyFrom;
    }

    @Override
    public boolean copyFrom(BigoMessage bigoMessage) {
        AppMethodBeat.i(16235);
        boolean copyFrom = super.copyFrom(bigoMessage);
        if (copyFrom) {
            parseContentText();
            parsePathText();
        }
        AppMethodBeat.o(16235);
        return copyFrom;
    }

    public BigoVideoMessage copy() {
        AppMethodBeat.i(16236);
        // Starts from the default constructor's type byte and takes everything else through
        // copyFrom(BigoMessage), which fills the fields by re-parsing.
        BigoVideoMessage bigoVideoMessage = new BigoVideoMessage();
        bigoVideoMessage.copyFrom(this);
        AppMethodBeat.o(16236);
        return bigoVideoMessage;
    }

    @Override
    protected String prefix() {
        // Hands the superclass the "/{rmvideo:" marker through this prefix override.
        return CONTENT_PREFIX;
    }
}
