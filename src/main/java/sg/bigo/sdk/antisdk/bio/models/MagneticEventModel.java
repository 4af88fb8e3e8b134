/*
 * Keeps one magnetic sample, a timestamp with the rx, ry and rz floats, and renders it as JSON, as
 * a comma-joined line, or as parcel data. Its JSON keys are rx, ry and rz, not the x, y and z used
 * by the accelerometer and gyroscope models, so readers of the JSON must look for these keys for
 * this type.
 */
package sg.bigo.sdk.antisdk.bio.models;

import android.os.Parcel;

import com.tencent.matrix.trace.core.AppMethodBeat;

import org.json.JSONException;
import org.json.JSONObject;

import sg.bigo.sdk.antisdk.util.FloatFormatter;

public class MagneticEventModel extends EventModel {
    public static final Creator<MagneticEventModel> CREATOR = new Creator() {

        public final Object createFromParcel(Parcel parcel) {
            AppMethodBeat.i(14347);
            MagneticEventModel magneticEventModel = new MagneticEventModel(parcel);
            AppMethodBeat.o(14347);
            return magneticEventModel;
        }

        public final Object[] newArray(int i) {
            return new MagneticEventModel[i];
        }
    };
    public float rx;
    public float ry;
    public float rz;

    public MagneticEventModel(long timestamp, float rx, float ry, float rz) {
        this.timestamp = timestamp;
        this.rx = rx;
        this.ry = ry;
        this.rz = rz;
    }

    /**
     * Reads the timestamp via super, then rx, ry, rz, matching writeToParcel.
     */
    protected MagneticEventModel(Parcel parcel) {
        super(parcel);
        AppMethodBeat.i(14348);
        this.rx = parcel.readFloat();
        this.ry = parcel.readFloat();
        this.rz = parcel.readFloat();
        AppMethodBeat.o(14348);
    }

    public int describeContents() {
        return 0;
    }

    @Override // sg.bigo.sdk.antisdk.bio.models.EventModel
    public JSONObject toJSON() throws JSONException {
        AppMethodBeat.i(14349);
        JSONObject jSONObject = new JSONObject();
        jSONObject.put("t", this.timestamp);
        jSONObject.put("rx", (double) this.rx);
        jSONObject.put("ry", (double) this.ry);
        jSONObject.put("rz", (double) this.rz);
        AppMethodBeat.o(14349);
        return jSONObject;
    }

    public String toString() {
        AppMethodBeat.i(14350);
        // Each component passes through FloatFormatter before being joined with commas.
        String str = this.timestamp + EventModel.EVENT_FIELD_DELIMITER + FloatFormatter.format(this.rx) + EventModel.EVENT_FIELD_DELIMITER + FloatFormatter.format(this.ry) + EventModel.EVENT_FIELD_DELIMITER + FloatFormatter.format(this.rz);
        AppMethodBeat.o(14350);
        return str;
    }

    public void writeToParcel(Parcel parcel, int i) {
        AppMethodBeat.i(14351);
        // The timestamp goes first so the Parcel constructor's super call reads it before the
        // three components.
        super.writeToParcel(parcel, i);
        parcel.writeFloat(this.rx);
        parcel.writeFloat(this.ry);
        parcel.writeFloat(this.rz);
        AppMethodBeat.o(14351);
    }
}
