/*
 * Base for event records. It owns the shared timestamp, writes it first into a parcel and reads it
 * first back, and requires each subclass to supply a JSON form.
 */
package sg.bigo.sdk.antisdk.bio.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class EventModel implements Parcelable {
    public static final String EVENT_FIELD_DELIMITER = ",";
    public static final String EVENT_MODEL_DELIMITER = ";";
    public long timestamp;

    protected EventModel() {
    }

    protected EventModel(Parcel parcel) {
        this.timestamp = parcel.readLong();
    }

    public abstract JSONObject toJSON() throws JSONException;

    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(this.timestamp);
    }
}
