/*
 * Holds a treasure-box record decoded from a protocol buffer and passes it between Android
 * components as a Parcelable. unmarshall reads type, begin time, countdown, duration and then a
 * map of string attributes. The Parcel constructor and writeToParcel must keep that same field
 * order. Encoding is not supported, so size and marshall always throw.
 */
package sg.bigo.cupid.featurelikeelite.proto.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;
import sg.bigo.svcapi.proto.ProtoHelper;

/**
 * 宝箱信息
 */

public class TreasureInfo implements Parcelable, Marshallable {
    /**
     * Values expected in the type field. Decoding stores whatever int arrives and does not check
     * it against these.
     */
    public static final int TREASURE_TYPE_UNKNOWN = 0;
    public static final int TREASURE_TYPE_VIDEO_TASK = 1;
    public static final int TREASURE_TYPE_NEWBIE_GIFT = 2;

    public int type;
    public long beginTime;
    public int countdown;
    public long duration;
    /**
     * Initialised at declaration so that both the no-arg constructor and the Parcel constructor
     * start with an empty map to fill.
     */
    public Map<String, String> mapStrAttr = new HashMap<>();// 额外属性

    @Override
    public int size() {
        AppMethodBeat.i(45620);
        UnsupportedOperationException exception = new UnsupportedOperationException();
        AppMethodBeat.o(45620);
        throw exception;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        AppMethodBeat.i(45621);
        UnsupportedOperationException exception = new UnsupportedOperationException();
        AppMethodBeat.o(45621);
        throw exception;
    }

    /**
     * Field order and widths are fixed by the wire layout: int, long, int, long, then the map. A
     * missing or reordered read shifts every later field.
     */
    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        AppMethodBeat.i(45622);
        this.type = in.getInt();
        this.beginTime = in.getLong();
        this.countdown = in.getInt();
        this.duration = in.getLong();
        ProtoHelper.unMarshall(in, mapStrAttr, String.class, String.class);
        AppMethodBeat.o(45622);
    }

    @Override
    public String toString() {
        AppMethodBeat.i(45623);
        String str = "TreasureInfo[" + "type : " + type + ", beginTime : " + beginTime + ", countdown : " + countdown + ", duration : " + duration + ", mapStrAttr : " + mapStrAttr + "]";
        AppMethodBeat.o(45623);
        return str;
    }

    public TreasureInfo() {
        AppMethodBeat.i(45617);
        AppMethodBeat.o(45617);
    }

    /**
     * Reads in the same order writeToParcel writes. The entry count written before the map tells
     * the loop how many key/value pairs follow.
     */
    protected TreasureInfo(Parcel in) {
        AppMethodBeat.i(45618);
        type = in.readInt();
        beginTime = in.readLong();
        countdown = in.readInt();
        duration = in.readLong();
        int size = in.readInt();
        for (int i = 0; i < size; i++) {
            // Arguments are evaluated left to right, so each key string is read before its value,
            // which matches the write order.
            mapStrAttr.put(in.readString(), in.readString());
        }
        AppMethodBeat.o(45618);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        AppMethodBeat.i(45619);
        dest.writeInt(type);
        dest.writeLong(beginTime);
        dest.writeInt(countdown);
        dest.writeLong(duration);
        // The size prefix must come before the entries so the Parcel constructor can loop exactly
        // that many times.
        dest.writeInt(mapStrAttr.size());
        for (Map.Entry<String, String> entry : mapStrAttr.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }
        AppMethodBeat.o(45619);
    }

    public static final Creator<TreasureInfo> CREATOR;

    static {
        AppMethodBeat.i(45624);
        CREATOR = new Creator<TreasureInfo>() {
            @Override
            public TreasureInfo createFromParcel(Parcel in) {
                AppMethodBeat.i(45616);
                TreasureInfo info = new TreasureInfo(in);
                AppMethodBeat.o(45616);
                return info;
            }

            @Override
            public TreasureInfo[] newArray(int size) {
                return new TreasureInfo[size];
            }
        };
        AppMethodBeat.o(45624);
    }
}
