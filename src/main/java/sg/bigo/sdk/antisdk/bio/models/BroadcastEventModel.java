/*
 * Stores a broadcast event as a timestamp plus an action string and an info string. It converts to
 * JSON under keys t, a and i, to a line of the three values joined by commas, and to and from a
 * Parcel in the order timestamp, action, info.
 */
package sg.bigo.sdk.antisdk.bio.models;

import android.os.Parcel;

import com.tencent.matrix.trace.core.AppMethodBeat;

import org.json.JSONException;
import org.json.JSONObject;

public class BroadcastEventModel extends EventModel {
    public static final Creator<BroadcastEventModel> CREATOR = new Creator() {

        public final Object createFromParcel(Parcel parcel) {
            AppMethodBeat.i(14324);
            BroadcastEventModel broadcastEventModel = new BroadcastEventModel(parcel);
            AppMethodBeat.o(14324);
            return broadcastEventModel;
        }

        public final Object[] newArray(int i) {
            return new BroadcastEventModel[i];
        }
    };
    public String action;
    public String info;

    public BroadcastEventModel(long timestamp, String action, String info) {
        this.timestamp = timestamp;
        this.action = action;
        this.info = info;
    }

    protected BroadcastEventModel(Parcel parcel) {
        super(parcel);
        AppMethodBeat.i(14325);
        this.action = parcel.readString();
        this.info = parcel.readString();
        AppMethodBeat.o(14325);
    }

    public int describeContents() {
        return 0;
    }

    @Override // sg.bigo.sdk.antisdk.bio.models.EventModel
    public JSONObject toJSON() throws JSONException {
        AppMethodBeat.i(14326);
        JSONObject jSONObject = new JSONObject();
        jSONObject.put("t", this.timestamp);
        jSONObject.put("a", this.action);
        // A null action or info removes that key instead of storing a JSON null.
        jSONObject.put("i", this.info);
        AppMethodBeat.o(14326);
        return jSONObject;
    }

    public String toString() {
        AppMethodBeat.i(14327);
        // Strings are concatenated as is, and null becomes the text null; a missing info gives,
        // for example, 5,someAction,null.
        String str = this.timestamp + EventModel.EVENT_FIELD_DELIMITER + this.action + EventModel.EVENT_FIELD_DELIMITER + this.info;
        AppMethodBeat.o(14327);
        return str;
    }

    public void writeToParcel(Parcel parcel, int i) {
        AppMethodBeat.i(14328);
        super.writeToParcel(parcel, i);
        // Action is written before info, mirroring the two readString calls in the Parcel
        // constructor.
        parcel.writeString(this.action);
        parcel.writeString(this.info);
        AppMethodBeat.o(14328);
    }
}
