/*
 * Keeps an "at" message's text as a list of ContentUnit segments (text, flag, uid). The inherited
 * content string is the stored form: JSON whose "l" key holds an array of unit objects.
 * contentList is a parsed copy of that string, and isContentParse records whether the two match.
 * genContentText rebuilds the string from the list, and parseContentText rebuilds the list from
 * the string. Parcel construction, copyFrom and cloning all re-parse, so the list follows whatever
 * content was copied in.
 */
package sg.bigo.sdk.message.datatype;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sg.bigo.common.AppContext;
import sg.bigo.log.TraceLog;

public class BigoAtMessage extends BigoMessage {
    public static final Parcelable.Creator<BigoAtMessage> CREATOR;
    private static final String JSON_KEY_CONTENT_SPLIT_LIST = "l";
    /**
     * Stays the same list object for the message's lifetime; getContentList hands it out directly,
     * and its iterators work on a snapshot, so genContentJson does not fail if the list changes
     * during the loop.
     */
    private final List<ContentUnit> contentList;
    /**
     * Set only after a successful parse or a regeneration; a failed parse leaves it false, so
     * getContentList will try parsing again on its next call.
     */
    private boolean isContentParse;

    public static final class ContentUnit {
        public final String content;
        public final int flag;
        public final long uid;

        @Override
        public final String toString() {
            AppMethodBeat.i(16131);
            String stringBuffer = new StringBuffer("ContentUnit{").append("mContent='").append(this.content).append('\'').append(", mFlag=").append(this.flag).append(", mUid=").append(this.uid).append('}').toString();
            AppMethodBeat.o(16131);
            return stringBuffer;
        }

        /**
         * A missing key falls back to the opt* default ("" for c, 0 for f and u), so a unit can be
         * built from an empty object.
         */
        public ContentUnit(JSONObject jSONObject) {
            AppMethodBeat.i(16129);
            this.content = jSONObject.optString("c");
            this.flag = jSONObject.optInt("f");
            this.uid = jSONObject.optLong("u");
            AppMethodBeat.o(16129);
        }

        /**
         * Leaves out an empty text, a zero flag and a zero uid, which are exactly the defaults the
         * JSON constructor restores. For example, content "hi", flag 0, uid 123 gives
         * {"c":"hi","u":123}, and parsing that back gives the same three values.
         */
        JSONObject toJson() {
            AppMethodBeat.i(16130);
            JSONObject jSONObject = new JSONObject();
            try {
                if (!TextUtils.isEmpty(this.content)) {
                    jSONObject.put("c", this.content);
                }
                if (this.flag != 0) {
                    jSONObject.put("f", this.flag);
                }
                if (this.uid != 0) {
                    jSONObject.put("u", this.uid);
                }
            } catch (JSONException e) {
                // In strict mode the failure is thrown; otherwise it is logged and the partly
                // filled object is still returned.
                if (AppContext.isStrictMode()) {
                    IllegalArgumentException illegalArgumentException = new IllegalArgumentException("BigoAtMessage$ContentEntry genJSONObject: compose json failed, ContentUnit = " + toString() + ", e = " + e);
                    AppMethodBeat.o(16130);
                    throw illegalArgumentException;
                }
                TraceLog.e("imsdk-message", "BigoAtMessage$ContentEntry genJSONObject: compose json failed, ContentUnit = " + toString() + ", e = " + e);
            }
            AppMethodBeat.o(16130);
            return jSONObject;
        }
    }

    static {
        AppMethodBeat.i(16145);
        CREATOR = new Parcelable.Creator<BigoAtMessage>() {
            @Override
            public final BigoAtMessage createFromParcel(Parcel parcel) {
                AppMethodBeat.i(16128);
                BigoAtMessage bigoAtMessage = new BigoAtMessage(parcel);
                AppMethodBeat.o(16128);
                return bigoAtMessage;
            }

            @Override
            public final BigoAtMessage[] newArray(int i) {
                return new BigoAtMessage[i];
            }
        };
        AppMethodBeat.o(16145);
    }

    public BigoAtMessage() {
        // Passes this class's message type code, 40, to the superclass.
        super((byte) 40);
        AppMethodBeat.i(16132);
        this.contentList = new CopyOnWriteArrayList();
        this.isContentParse = false;
        AppMethodBeat.o(16132);
    }

    public BigoAtMessage(Parcel parcel) {
        super(parcel);
        AppMethodBeat.i(16133);
        // The list must be created before parseContentText runs, because parsing writes into it.
        this.contentList = new CopyOnWriteArrayList();
        this.isContentParse = false;
        parseContentText();
        AppMethodBeat.o(16133);
    }

    /**
     * Replaces the units, keeping any duplicates, and then rewrites content so the stored string
     * matches the new list.
     */
    public void setAllContentUnit(Collection<? extends ContentUnit> collection) {
        AppMethodBeat.i(16134);
        this.contentList.clear();
        this.contentList.addAll(collection);
        genContentText();
        this.isContentParse = true;
        AppMethodBeat.o(16134);
    }

    /**
     * Parses lazily when the list is stale. The returned list is the live internal list.
     */
    public List<ContentUnit> getContentList() {
        AppMethodBeat.i(16135);
        if (!this.isContentParse) {
            parseContentText();
        }
        List list = this.contentList;
        AppMethodBeat.o(16135);
        return list;
    }

    private void genContentText() {
        AppMethodBeat.i(16136);
        this.content = genContentJson().toString();
        this.isContentParse = true;
        AppMethodBeat.o(16136);
    }

    /**
     * The list is cleared first, so empty content or invalid JSON leaves no units and returns
     * false.
     */
    private boolean parseContentText() {
        AppMethodBeat.i(16137);
        this.contentList.clear();
        if (TextUtils.isEmpty(this.content)) {
            TraceLog.e("imsdk-message", "BigoAtMessage parseContentText: empty text");
            AppMethodBeat.o(16137);
            return false;
        }
        try {
            boolean parseContentJson = parseContentJson(new JSONObject(this.content));
            AppMethodBeat.o(16137);
            return parseContentJson;
        } catch (JSONException e) {
            TraceLog.e("imsdk-message", "BigoAtMessage parseContentText: parse failed: ", e);
            AppMethodBeat.o(16137);
            return false;
        }
    }

    /**
     * Writes one object per unit under "l"; an empty list gives {"l":[]}.
     */
    protected JSONObject genContentJson() {
        AppMethodBeat.i(16138);
        JSONObject jSONObject = new JSONObject();
        JSONArray jSONArray = new JSONArray();
        try {
            for (ContentUnit toJson : this.contentList) {
                jSONArray.put(toJson.toJson());
            }
            jSONObject.put(JSON_KEY_CONTENT_SPLIT_LIST, jSONArray);
        } catch (JSONException e) {
            if (AppContext.isStrictMode()) {
                IllegalArgumentException illegalArgumentException = new IllegalArgumentException("BigoAtMessage genPathJson: compose json failed, " + e);
                AppMethodBeat.o(16138);
                throw illegalArgumentException;
            }
            TraceLog.e("imsdk-message", "BigoAtMessage genPathJson: compose json failed, " + e);
        }
        AppMethodBeat.o(16138);
        return jSONObject;
    }

    /**
     * Returns false when "l" is missing. It also stops at the first element that is not an object,
     * but units read before that element stay in the list. For example, [{"c":"a"},5] adds one
     * unit, returns false, and leaves isContentParse unchanged.
     */
    protected boolean parseContentJson(JSONObject jSONObject) {
        AppMethodBeat.i(16139);
        JSONArray optJSONArray = jSONObject.optJSONArray(JSON_KEY_CONTENT_SPLIT_LIST);
        if (optJSONArray == null) {
            AppMethodBeat.o(16139);
            return false;
        }
        for (int i = 0; i < optJSONArray.length(); i++) {
            JSONObject optJSONObject = optJSONArray.optJSONObject(i);
            if (optJSONObject == null) {
                AppMethodBeat.o(16139);
                return false;
            }
            this.contentList.add(new ContentUnit(optJSONObject));
        }
        this.isContentParse = true;
        AppMethodBeat.o(16139);
        return true;
    }

    /**
     * After the superclass copies the fields, the units are rebuilt from the copied content
     * string.
     */
    @Override
    public boolean copyFrom(ContentValues contentValues) {
        AppMethodBeat.i(16140);
        boolean copyFrom = super.copyFrom(contentValues);
        if (copyFrom) {
            parseContentText();
        }
        AppMethodBeat.o(16140);
        return copyFrom;
    }

    @Override
    public boolean copyFrom(BigoMessage bigoMessage) {
        AppMethodBeat.i(16141);
        boolean copyFrom = super.copyFrom(bigoMessage);
        if (copyFrom) {
            parseContentText();
        }
        AppMethodBeat.o(16141);
        return copyFrom;
    }

    @Override
    public BigoMessage cloneMessage() {
        AppMethodBeat.i(16143);
        BigoAtMessage clone = cloneAtMessage();
        AppMethodBeat.o(16143);
        return clone;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        AppMethodBeat.i(16144);
        BigoAtMessage clone = cloneAtMessage();
        AppMethodBeat.o(16144);
        return clone;
    }

    /**
     * Builds a fresh instance and copies this message into it; copyFrom re-parses content, so the
     * clone gets its own ContentUnit objects.
     */
    public BigoAtMessage cloneAtMessage() {
        AppMethodBeat.i(16142);
        BigoAtMessage bigoAtMessage = new BigoAtMessage();
        bigoAtMessage.copyFrom(this);
        AppMethodBeat.o(16142);
        return bigoAtMessage;
    }
}
