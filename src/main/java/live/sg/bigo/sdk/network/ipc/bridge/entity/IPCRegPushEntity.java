/*
 * Registration message carrying a response class name and a callback code after the base serial
 * and timestamp.
 */
package live.sg.bigo.sdk.network.ipc.bridge.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class IPCRegPushEntity extends IPCEntity implements Parcelable {

    public int callbackCode;
    public String resClzName;

    public IPCRegPushEntity(String resClzName, int callbackCode) {
        this.resClzName = resClzName;
        this.callbackCode = callbackCode;
    }

    // Parcelable Impl

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor: base fields, then resClzName, then
        // callbackCode. resClzName may be null, which Parcel strings can carry.
        super.writeToParcel(dest, flags);
        dest.writeString(resClzName);
        dest.writeInt(callbackCode);
    }

    protected IPCRegPushEntity(Parcel in) {
        super(in);
        resClzName = in.readString();
        callbackCode = in.readInt();
    }

    public static final Creator<IPCRegPushEntity> CREATOR = new Creator<IPCRegPushEntity>() {
        @Override
        public IPCRegPushEntity createFromParcel(Parcel in) {
            return new IPCRegPushEntity(in);
        }

        @Override
        public IPCRegPushEntity[] newArray(int size) {
            return new IPCRegPushEntity[size];
        }
    };
}
