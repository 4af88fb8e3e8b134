/*
 * Holds one gyroscope reading as a timestamp and three float axes, with the same three encodings
 * as the accelerometer model: JSON keys t, x, y and z; a comma-joined line; and a Parcel laid out
 * as timestamp, x, y, z. The Parcel constructor and writeToParcel must keep identical field order,
 * because Parcel stores values without names.
 */
package sg.bigo.sdk.antisdk.bio.models;

import android.os.Parcel;

import com.tencent.matrix.trace.core.AppMethodBeat;

import org.json.JSONException;
import org.json.JSONObject;

import sg.bigo.sdk.antisdk.util.FloatFormatter;

public class GyroscopeEventModel extends EventModel {
    public static final Creator<GyroscopeEventModel> CREATOR = new Creator() {

        public final Object createFromParcel(Parcel parcel) {
            AppMethodBeat.i(14335);
            GyroscopeEventModel gyroscopeEventModel = new GyroscopeEventModel(parcel);
            AppMethodBeat.o(14335);
            return gyroscopeEventModel;
        }

        public final Object[] newArray(int i) {
            return new GyroscopeEventModel[i];
        }
    };
    public float x;
    public float y;
    public float z;

    public GyroscopeEventModel(long timestamp, float x, float y, float z) {
        this.timestamp = timestamp;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /**
     * Reads the timestamp through super first, then the axes in the order they were written.
     */
    protected GyroscopeEventModel(Parcel parcel) {
        super(parcel);
        AppMethodBeat.i(14336);
        this.x = parcel.readFloat();
        this.y = parcel.readFloat();
        this.z = parcel.readFloat();
        AppMethodBeat.o(14336);
    }

    public int describeContents() {
        return 0;
    }

    @Override // sg.bigo.sdk.antisdk.bio.models.EventModel
    public JSONObject toJSON() throws JSONException {
        AppMethodBeat.i(14337);
        JSONObject jSONObject = new JSONObject();
        jSONObject.put("t", this.timestamp);
        jSONObject.put("x", (double) this.x);
        jSONObject.put("y", (double) this.y);
        jSONObject.put("z", (double) this.z);
        AppMethodBeat.o(14337);
        return jSONObject;
    }

    public String toString() {
        AppMethodBeat.i(14338);
        // Formats as timestamp,x,y,z, using FloatFormatter for each axis.
        String str = this.timestamp + EventModel.EVENT_FIELD_DELIMITER + FloatFormatter.format(this.x) + EventModel.EVENT_FIELD_DELIMITER + FloatFormatter.format(this.y) + EventModel.EVENT_FIELD_DELIMITER + FloatFormatter.format(this.z);
        AppMethodBeat.o(14338);
        return str;
    }

    public void writeToParcel(Parcel parcel, int i) {
        AppMethodBeat.i(14339);
        // The timestamp must precede the axes to match the read side.
        super.writeToParcel(parcel, i);
        parcel.writeFloat(this.x);
        parcel.writeFloat(this.y);
        parcel.writeFloat(this.z);
        AppMethodBeat.o(14339);
    }
}
