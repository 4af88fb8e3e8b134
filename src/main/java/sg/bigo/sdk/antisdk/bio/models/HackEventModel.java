/*
 * Records a detected condition as a timestamp and an integer id, with ids 1 to 4 named by the
 * HACK_ID_ constants. It converts to JSON keys t and id, to a timestamp,id line, and to a Parcel
 * holding the timestamp followed by the id.
 */
package sg.bigo.sdk.antisdk.bio.models;

import android.os.Parcel;

import com.tencent.matrix.trace.core.AppMethodBeat;

import org.json.JSONException;
import org.json.JSONObject;

public class HackEventModel extends EventModel {
    public static int HACK_ID_CERT = 4;
    public static final Creator<HackEventModel> CREATOR = new Creator() {

        public final Object createFromParcel(Parcel parcel) {
            AppMethodBeat.i(14341);
            HackEventModel hackEventModel = new HackEventModel(parcel);
            AppMethodBeat.o(14341);
            return hackEventModel;
        }

        public final Object[] newArray(int i) {
            return new HackEventModel[i];
        }
    };
    public static int HACK_ID_INJECT = 3;
    public static int HACK_ID_JAVA_DEBUG = 1;
    public static int HACK_ID_NATIVE_DEBUG = 2;
    /**
     * Not checked against the HACK_ID_ values; any int is stored and serialized.
     */
    public int hackId;

    public HackEventModel(long timestamp, int hackId) {
        this.timestamp = timestamp;
        this.hackId = hackId;
    }

    protected HackEventModel(Parcel parcel) {
        super(parcel);
        AppMethodBeat.i(14342);
        this.hackId = parcel.readInt();
        AppMethodBeat.o(14342);
    }

    public int describeContents() {
        return 0;
    }

    @Override // sg.bigo.sdk.antisdk.bio.models.EventModel
    public JSONObject toJSON() throws JSONException {
        AppMethodBeat.i(14343);
        JSONObject jSONObject = new JSONObject();
        jSONObject.put("t", this.timestamp);
        jSONObject.put("id", this.hackId);
        AppMethodBeat.o(14343);
        return jSONObject;
    }

    public String toString() {
        AppMethodBeat.i(14344);
        // For example, timestamp 1000 with id 3 gives 1000,3.
        String str = this.timestamp + EventModel.EVENT_FIELD_DELIMITER + this.hackId;
        AppMethodBeat.o(14344);
        return str;
    }

    public void writeToParcel(Parcel parcel, int i) {
        AppMethodBeat.i(14345);
        super.writeToParcel(parcel, i);
        // Written after the timestamp and read back by readInt in the Parcel constructor.
        parcel.writeInt(this.hackId);
        AppMethodBeat.o(14345);
    }
}
