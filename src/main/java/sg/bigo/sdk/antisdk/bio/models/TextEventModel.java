/*
 * Captures a piece of text together with a timestamp and the numeric id of the View it is tied to,
 * as an EventModel. It can be parceled and reported as JSON or as a comma-joined string. The
 * public constructor turns the View into a string id once, so the model keeps no View reference.
 * Parcel order is the base fields, then viewId, then text, and the reading constructor mirrors
 * that order.
 */
package sg.bigo.sdk.antisdk.bio.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import com.tencent.matrix.trace.core.AppMethodBeat;

import org.json.JSONException;
import org.json.JSONObject;

public class TextEventModel extends EventModel {
    public String text;
    public String viewId;
    public static final Parcelable.Creator<TextEventModel> CREATOR = new Parcelable.Creator<TextEventModel>() {
        @Override
        public final TextEventModel createFromParcel(Parcel parcel) {
            AppMethodBeat.i(14367);
            TextEventModel model = new TextEventModel(parcel);
            AppMethodBeat.o(14367);
            return model;
        }

        @Override
        public final TextEventModel[] newArray(int size) {
            return new TextEventModel[size];
        }
    };

    /**
     * Reads viewId before text to match writeToParcel; a null written by writeString reads back as
     * null.
     */
    protected TextEventModel(Parcel in) {
        super(in);
        AppMethodBeat.i(14368);
        this.viewId = in.readString();
        this.text = in.readString();
        AppMethodBeat.o(14368);
    }

    /**
     * A null view is allowed and yields an empty viewId; text is stored exactly as given, null
     * included.
     */
    public TextEventModel(long timestamp, String text, View view) {
        AppMethodBeat.i(14369);
        this.timestamp = timestamp;
        this.viewId = getViewId(view);
        this.text = text;
        AppMethodBeat.o(14369);
    }

    /**
     * Turns the view's integer id into decimal text, for example 42 becomes "42"; a view with no
     * id gives "-1", because View.NO_ID is -1.
     */
    private String getViewId(View view) {
        AppMethodBeat.i(14370);
        String id;
        if (view == null) {
            id = "";
            AppMethodBeat.o(14370);
            return id;
        }
        id = Integer.toString(view.getId());
        AppMethodBeat.o(14370);
        return id;
    }

    /**
     * Uses the keys t, ids and tx; with org.json, putting a null text removes the tx key instead
     * of writing a null value.
     */
    @Override
    public JSONObject toJSON() throws JSONException {
        AppMethodBeat.i(14371);
        JSONObject toJSON = new JSONObject();
        toJSON.put("t", this.timestamp);
        toJSON.put("ids", this.viewId);
        toJSON.put("tx", this.text);
        AppMethodBeat.o(14371);
        return toJSON;
    }

    /**
     * For example, timestamp 500, viewId "7" and text "hi" give "500,7,hi"; the text is appended
     * unescaped, so commas inside it are not set apart.
     */
    @Override
    public String toString() {
        AppMethodBeat.i(14372);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(this.timestamp);
        stringBuilder.append(",");
        stringBuilder.append(this.viewId);
        stringBuilder.append(",");
        stringBuilder.append(this.text);
        String stringBuilder2 = stringBuilder.toString();
        AppMethodBeat.o(14372);
        return stringBuilder2;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        AppMethodBeat.i(14373);
        super.writeToParcel(parcel, i);
        parcel.writeString(this.viewId);
        parcel.writeString(this.text);
        AppMethodBeat.o(14373);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    static {
        AppMethodBeat.i(14374);
        AppMethodBeat.o(14374);
    }
}
