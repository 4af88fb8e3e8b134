/*
 * Records an activity lifecycle event: a timestamp, a name, and a type that the constants define
 * as 0 for resume and 1 for pause. It serializes to a short-keyed JSON object, to a comma-joined
 * line, and to a Parcel whose field order is timestamp, name, type in both directions.
 */
package sg.bigo.sdk.antisdk.bio.models;

import android.os.Parcel;

import com.tencent.matrix.trace.core.AppMethodBeat;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityEventModel extends EventModel {
    public static final int ACTIVITY_EVENT_TYPE_PAUSE = 1;
    public static final int ACTIVITY_EVENT_TYPE_RESUME = 0;
    public static final Creator<ActivityEventModel> CREATOR = new Creator() {

        public final Object createFromParcel(Parcel parcel) {
            AppMethodBeat.i(14318);
            ActivityEventModel activityEventModel = new ActivityEventModel(parcel);
            AppMethodBeat.o(14318);
            return activityEventModel;
        }

        public final Object[] newArray(int i) {
            return new ActivityEventModel[i];
        }
    };
    public String name;
    /**
     * Meant to hold ACTIVITY_EVENT_TYPE_RESUME or ACTIVITY_EVENT_TYPE_PAUSE, but the constructor
     * stores any int without checking.
     */
    public int type;

    public ActivityEventModel(long timestamp, String name, int type) {
        this.timestamp = timestamp;
        this.name = name;
        this.type = type;
    }

    protected ActivityEventModel(Parcel parcel) {
        super(parcel);
        AppMethodBeat.i(14319);
        this.name = parcel.readString();
        this.type = parcel.readInt();
        AppMethodBeat.o(14319);
    }

    public int describeContents() {
        return 0;
    }

    @Override // sg.bigo.sdk.antisdk.bio.models.EventModel
    public JSONObject toJSON() throws JSONException {
        AppMethodBeat.i(14320);
        JSONObject jSONObject = new JSONObject();
        jSONObject.put("t", this.timestamp);
        // A null name removes the "n" key, because JSONObject.put drops a key whose value is null.
        jSONObject.put("n", this.name);
        jSONObject.put("ty", this.type);
        AppMethodBeat.o(14320);
        return jSONObject;
    }

    public String toString() {
        AppMethodBeat.i(14321);
        // The name is inserted as is and a null name prints as null; for example,
        // 1000,MainActivity,0 for a resume.
        String str = this.timestamp + EventModel.EVENT_FIELD_DELIMITER + this.name + EventModel.EVENT_FIELD_DELIMITER + this.type;
        AppMethodBeat.o(14321);
        return str;
    }

    public void writeToParcel(Parcel parcel, int i) {
        AppMethodBeat.i(14322);
        super.writeToParcel(parcel, i);
        // Written after the timestamp and before type, the same order the Parcel constructor
        // reads.
        parcel.writeString(this.name);
        parcel.writeInt(this.type);
        AppMethodBeat.o(14322);
    }
}
