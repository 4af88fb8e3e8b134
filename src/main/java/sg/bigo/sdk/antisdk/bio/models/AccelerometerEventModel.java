/*
 * Holds one accelerometer sample, a timestamp with x, y and z floats, and converts it three ways:
 * to a JSON object, to a comma-joined line, and to and from an Android Parcel. The parcel form
 * writes the timestamp through EventModel first and then x, y and z, and the Parcel constructor
 * reads them back in that same order.
 */
package sg.bigo.sdk.antisdk.bio.models;

import android.os.Parcel;

import com.tencent.matrix.trace.core.AppMethodBeat;

import org.json.JSONException;
import org.json.JSONObject;

import sg.bigo.sdk.antisdk.util.FloatFormatter;

public class AccelerometerEventModel extends EventModel {
    /**
     * Rebuilds an instance by delegating to the protected Parcel constructor; newArray supplies a
     * correctly typed array.
     */
    public static final Creator<AccelerometerEventModel> CREATOR = new Creator() {

        public final Object createFromParcel(Parcel parcel) {
            AppMethodBeat.i(14312);
            AccelerometerEventModel accelerometerEventModel = new AccelerometerEventModel(parcel);
            AppMethodBeat.o(14312);
            return accelerometerEventModel;
        }

        public final Object[] newArray(int i) {
            return new AccelerometerEventModel[i];
        }
    };
    public float x;
    public float y;
    public float z;

    public AccelerometerEventModel(long timestamp, float x, float y, float z) {
        this.timestamp = timestamp;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /**
     * Reads must follow writeToParcel exactly: timestamp via super, then x, y, z. Swapping any two
     * would silently exchange axes, since a Parcel stores values without names.
     */
    protected AccelerometerEventModel(Parcel parcel) {
        super(parcel);
        AppMethodBeat.i(14313);
        this.x = parcel.readFloat();
        this.y = parcel.readFloat();
        this.z = parcel.readFloat();
        AppMethodBeat.o(14313);
    }

    public int describeContents() {
        return 0;
    }

    @Override // sg.bigo.sdk.antisdk.bio.models.EventModel
    public JSONObject toJSON() throws JSONException {
        AppMethodBeat.i(14314);
        JSONObject jSONObject = new JSONObject();
        jSONObject.put("t", this.timestamp);
        jSONObject.put("x", (double) this.x);
        jSONObject.put("y", (double) this.y);
        jSONObject.put("z", (double) this.z);
        AppMethodBeat.o(14314);
        return jSONObject;
    }

    public String toString() {
        AppMethodBeat.i(14315);
        // Yields timestamp,x,y,z, with each axis passed through FloatFormatter.
        String str = this.timestamp + EventModel.EVENT_FIELD_DELIMITER + FloatFormatter.format(this.x) + EventModel.EVENT_FIELD_DELIMITER + FloatFormatter.format(this.y) + EventModel.EVENT_FIELD_DELIMITER + FloatFormatter.format(this.z);
        AppMethodBeat.o(14315);
        return str;
    }

    public void writeToParcel(Parcel parcel, int i) {
        AppMethodBeat.i(14316);
        // Runs before the axis writes so the timestamp leads, matching the read order in the
        // Parcel constructor.
        super.writeToParcel(parcel, i);
        parcel.writeFloat(this.x);
        parcel.writeFloat(this.y);
        parcel.writeFloat(this.z);
        AppMethodBeat.o(14316);
    }
}
