/*
 * Carries a single callback code across processes, written after the base serial and timestamp.
 */
package live.sg.bigo.sdk.network.ipc.bridge.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class IPCUnRegPushEntity extends IPCEntity implements Parcelable {

    public int callbackCode;

    public IPCUnRegPushEntity(int callbackCode) {
        this.callbackCode = callbackCode;
    }

    // Parcelable Impl
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // This must stay the last field, because the Parcel constructor reads the base fields
        // first and expects the code right after them.
        dest.writeInt(callbackCode);
    }

    protected IPCUnRegPushEntity(Parcel in) {
        super(in);
        callbackCode = in.readInt();
    }

    public static final Creator<IPCUnRegPushEntity> CREATOR = new Creator<IPCUnRegPushEntity>() {
        @Override
        public IPCUnRegPushEntity createFromParcel(Parcel in) {
            return new IPCUnRegPushEntity(in);
        }

        @Override
        public IPCUnRegPushEntity[] newArray(int size) {
            return new IPCUnRegPushEntity[size];
        }
    };

}
