/*
 * Carries an exception message with its timestamp, converting it to JSON under t and m and to and
 * from a Parcel as timestamp then message. It defines no toString, so string joining yields
 * Object's default text.
 */
package sg.bigo.sdk.antisdk.bio.models;

import android.os.Parcel;

import com.tencent.matrix.trace.core.AppMethodBeat;

import org.json.JSONException;
import org.json.JSONObject;

public class ExceptionEventModel extends EventModel {
    public static final Creator<ExceptionEventModel> CREATOR = new Creator() {

        public final Object createFromParcel(Parcel parcel) {
            AppMethodBeat.i(14330);
            ExceptionEventModel exceptionEventModel = new ExceptionEventModel(parcel);
            AppMethodBeat.o(14330);
            return exceptionEventModel;
        }

        public final Object[] newArray(int i) {
            return new ExceptionEventModel[i];
        }
    };
    public String msg;

    /**
     * Takes the message first and the timestamp second, unlike the constructors of the sibling
     * event models.
     */
    public ExceptionEventModel(String msg, long timestamp) {
        this.timestamp = timestamp;
        this.msg = msg;
    }

    protected ExceptionEventModel(Parcel parcel) {
        super(parcel);
        AppMethodBeat.i(14331);
        this.msg = parcel.readString();
        AppMethodBeat.o(14331);
    }

    public int describeContents() {
        return 0;
    }

    @Override // sg.bigo.sdk.antisdk.bio.models.EventModel
    public JSONObject toJSON() throws JSONException {
        AppMethodBeat.i(14332);
        JSONObject jSONObject = new JSONObject();
        jSONObject.put("t", this.timestamp);
        // A null msg leaves the "m" key out of the object.
        jSONObject.put("m", this.msg);
        AppMethodBeat.o(14332);
        return jSONObject;
    }

    public void writeToParcel(Parcel parcel, int i) {
        AppMethodBeat.i(14333);
        // Writes the timestamp first via super and then msg, the same order the Parcel constructor
        // reads.
        super.writeToParcel(parcel, i);
        parcel.writeString(this.msg);
        AppMethodBeat.o(14333);
    }
}
