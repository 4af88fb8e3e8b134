/*
 * Wraps an ArrayList of Integer so it can travel both through Android Parcels and through the
 * protocol's ByteBuffer encoding. The Parcel path uses writeList and readList on the same list,
 * and CREATOR rebuilds an instance through the Parcel constructor. The ByteBuffer path hands size,
 * marshall and unmarshall to ProtoHelper with Integer as the element type. GetHostRsp uses it as
 * the value type of its host maps.
 */
package sg.bigo.cupid.servicenetwork.http.protocol;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;
import sg.bigo.svcapi.proto.ProtoHelper;

public class IntegerList implements Parcelable, Marshallable {
    public static final String TAG = "IntegerList";
    /**
     * Android needs this static CREATOR for a Parcelable; it rebuilds an IntegerList from a Parcel
     * and makes typed arrays.
     */
    public static final Creator<IntegerList> CREATOR;

    static {
        AppMethodBeat.i(47460);
        CREATOR = new Creator<IntegerList>() {
            @Override // android.os.Parcelable.Creator
            public final IntegerList createFromParcel(Parcel parcel) {
                AppMethodBeat.i(47452);
                IntegerList integerList = new IntegerList(parcel);
                AppMethodBeat.o(47452);
                return integerList;
            }

            @Override // android.os.Parcelable.Creator
            public final IntegerList[] newArray(int size) {
                return new IntegerList[size];
            }
        };
        AppMethodBeat.o(47460);
    }

    /**
     * Both constructors leave a non-null list here.
     */
    public ArrayList<Integer> list = new ArrayList<>();

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    public IntegerList() {
        AppMethodBeat.i(47453);
        AppMethodBeat.o(47453);
    }

    public IntegerList(Parcel in) {
        AppMethodBeat.i(47454);
        this.list = new ArrayList<>();
        // Reads back, in the same order, what writeToParcel wrote with writeList.
        in.readList(this.list, null);
        AppMethodBeat.o(47454);
    }

    @Override // sg.bigo.svcapi.proto.Marshallable
    public int size() {
        AppMethodBeat.i(47455);
        int calcMarshallSize = ProtoHelper.calcMarshallSize(this.list);
        AppMethodBeat.o(47455);
        return calcMarshallSize;
    }

    @Override // sg.bigo.svcapi.proto.Marshallable
    public ByteBuffer marshall(ByteBuffer byteBuffer) {
        AppMethodBeat.i(47456);
        ByteBuffer marshall = ProtoHelper.marshall(byteBuffer, this.list, Integer.class);
        AppMethodBeat.o(47456);
        return marshall;
    }

    @Override // sg.bigo.svcapi.proto.Marshallable
    public void unmarshall(ByteBuffer byteBuffer) throws InvalidProtocolData {
        AppMethodBeat.i(47457);
        // Elements are decoded as Integer into the list this object already holds.
        ProtoHelper.unMarshall(byteBuffer, this.list, Integer.class);
        AppMethodBeat.o(47457);
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        AppMethodBeat.i(47458);
        parcel.writeList(this.list);
        AppMethodBeat.o(47458);
    }

    @Override
    public String toString() {
        AppMethodBeat.i(47459);
        String str = "list=" + this.list.toString();
        AppMethodBeat.o(47459);
        return str;
    }
}
