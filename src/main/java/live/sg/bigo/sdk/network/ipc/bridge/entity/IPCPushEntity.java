/*
 * Carries a pushed protocol message across processes together with an int callback code. Both
 * constructors request the raw form, so the receiving side keeps bytes until raw2iProtocol is
 * called.
 */
package live.sg.bigo.sdk.network.ipc.bridge.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.IProtocol;

public class IPCPushEntity extends IPCProtocolBaseEntity implements Parcelable {

    public int callbackCode;

    public IPCPushEntity(IProtocol protocol, int callbackCode) {
        super(protocol, true);
        this.callbackCode = callbackCode;
    }

    public IPCPushEntity(ByteBuffer rawData, int seq, String clzName, int callbackCode) {
        super(rawData, seq, clzName, true);
        this.callbackCode = callbackCode;
    }

    // Parcelable Impl
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // callbackCode follows all base-class fields, and the Parcel constructor reads it from
        // that same position.
        super.writeToParcel(dest, flags);
        dest.writeInt(callbackCode);
    }

    protected IPCPushEntity(Parcel in) {
        super(in);
        callbackCode = in.readInt();
    }

    public static final Creator<IPCPushEntity> CREATOR = new Creator<IPCPushEntity>() {
        @Override
        public IPCPushEntity createFromParcel(Parcel in) {
            return new IPCPushEntity(in);
        }

        @Override
        public IPCPushEntity[] newArray(int size) {
            return new IPCPushEntity[size];
        }
    };

}
