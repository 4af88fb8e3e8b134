/*
 * Parcelable holder for a uid, an account string, cookie bytes, an integer step and a user data
 * string. writeToParcel and CREATOR.createFromParcel must keep the same field order: long, string,
 * int length, byte array, int, string.
 */
package sg.bigo.cupid.usersystem.login;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.Arrays;

public class NextStepData implements Parcelable {
    public static final Creator<NextStepData> CREATOR;
    public String account;
    public int nextStep;
    public byte[] tempCookie;
    public long uid;
    /**
     * Empty for objects built directly; a parcel that carried null gives null here.
     */
    public String userData = "";

    static {
        AppMethodBeat.i(49484);
        CREATOR = new Creator<NextStepData>() {
            @Override
            public final NextStepData createFromParcel(Parcel parcel) {
                AppMethodBeat.i(49481);
                NextStepData nextStepData = new NextStepData();
                nextStepData.uid = parcel.readLong();
                nextStepData.account = parcel.readString();
                // The length written first sizes the array; readByteArray then reads the parcel's
                // own length and throws if it differs, so the explicit length must equal the array
                // length. Example: a 3-byte cookie is written as 3, then 3 and the bytes, and read
                // back into new byte[3].
                nextStepData.tempCookie = new byte[parcel.readInt()];
                parcel.readByteArray(nextStepData.tempCookie);
                nextStepData.nextStep = parcel.readInt();
                nextStepData.userData = parcel.readString();
                AppMethodBeat.o(49481);
                return nextStepData;
            }

            @Override
            public final NextStepData[] newArray(int size) {
                return new NextStepData[size];
            }
        };
        AppMethodBeat.o(49484);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        AppMethodBeat.i(49482);
        parcel.writeLong(this.uid);
        parcel.writeString(this.account);
        // tempCookie must be non-null here, since its length is read directly.
        parcel.writeInt(this.tempCookie.length);
        parcel.writeByteArray(this.tempCookie);
        parcel.writeInt(this.nextStep);
        parcel.writeString(this.userData);
        AppMethodBeat.o(49482);
    }

    @Override
    public String toString() {
        AppMethodBeat.i(49483);
        StringBuilder stringBuilder = new StringBuilder("NextStepData{uid=");
        stringBuilder.append(this.uid);
        stringBuilder.append(", account='");
        stringBuilder.append(this.account);
        stringBuilder.append('\'');
        stringBuilder.append(", tempCookie=");
        stringBuilder.append(Arrays.toString(this.tempCookie));
        stringBuilder.append(", nextStep=");
        stringBuilder.append(this.nextStep);
        stringBuilder.append(", userData=");
        stringBuilder.append(this.userData);
        stringBuilder.append('}');
        String result = stringBuilder.toString();
        AppMethodBeat.o(49483);
        return result;
    }
}
