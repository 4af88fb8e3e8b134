/*
 * Records one timing statistic as an EventModel: a timestamp, a numeric stat kind and a duration.
 * It can be passed through a Parcel and reported as JSON or as a comma-joined string. The parcel
 * constructor and writeToParcel must stay in step: the base fields go first, then statId as an
 * int, then costTime as a long.
 */
package sg.bigo.sdk.antisdk.bio.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.matrix.trace.core.AppMethodBeat;

import org.json.JSONException;
import org.json.JSONObject;

public class StatisticEventModel extends EventModel {
    public long costTime;
    public int statId;
    /**
     * Known values for statId; nothing in this class checks that statId is one of them.
     */
    public static int STAT_ID_PRE_SCAN = 1;
    public static int STAT_ID_SCAN_ENV = 2;
    public static int STAT_ID_SCAN_ENV_SHORTLY = 3;
    public static final Parcelable.Creator<StatisticEventModel> CREATOR = new Parcelable.Creator<StatisticEventModel>() {
        @Override
        public final StatisticEventModel createFromParcel(Parcel parcel) {
            AppMethodBeat.i(14361);
            StatisticEventModel model = new StatisticEventModel(parcel);
            AppMethodBeat.o(14361);
            return model;
        }

        @Override
        public final StatisticEventModel[] newArray(int size) {
            return new StatisticEventModel[size];
        }
    };

    /**
     * super(in) must consume the base fields before the int and long are read; swapping the two
     * reads would misalign them with what writeToParcel wrote.
     */
    protected StatisticEventModel(Parcel in) {
        super(in);
        AppMethodBeat.i(14362);
        this.statId = in.readInt();
        this.costTime = in.readLong();
        AppMethodBeat.o(14362);
    }

    /**
     * For example, new StatisticEventModel(1000L, STAT_ID_SCAN_ENV, 35L) gives toString
     * "1000,2,35" and JSON with t=1000, sid=2, ct=35.
     */
    public StatisticEventModel(long timestamp, int statId, long costTime) {
        this.timestamp = timestamp;
        this.statId = statId;
        this.costTime = costTime;
    }

    /**
     * The short keys t, sid and ct are the reported field names, so renaming them changes the
     * payload; only timestamp, statId and costTime are emitted.
     */
    @Override
    public JSONObject toJSON() throws JSONException {
        AppMethodBeat.i(14363);
        JSONObject toJSON = new JSONObject();
        toJSON.put("t", this.timestamp);
        toJSON.put("sid", this.statId);
        toJSON.put("ct", this.costTime);
        AppMethodBeat.o(14363);
        return toJSON;
    }

    @Override
    public String toString() {
        AppMethodBeat.i(14364);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(this.timestamp);
        stringBuilder.append(",");
        stringBuilder.append(this.statId);
        stringBuilder.append(",");
        stringBuilder.append(this.costTime);
        String stringBuilder2 = stringBuilder.toString();
        AppMethodBeat.o(14364);
        return stringBuilder2;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        AppMethodBeat.i(14365);
        super.writeToParcel(parcel, i);
        parcel.writeInt(this.statId);
        parcel.writeLong(this.costTime);
        AppMethodBeat.o(14365);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    static {
        AppMethodBeat.i(14366);
        AppMethodBeat.o(14366);
    }
}
