/*
 * Carries a protocol response across processes with a result type and a callback code. Both
 * constructors request the raw form on the receiving side. A null protocol or null raw buffer is
 * written as a NULL payload with no bytes, so a response can carry only its type and code.
 */
package live.sg.bigo.sdk.network.ipc.bridge.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.IProtocol;

public class IPCResponseEntity extends IPCProtocolBaseEntity implements Parcelable {

    /**
     * These are the wire values for resType, written as one byte after the base payload.
     */
    public static final byte TYPE_TIMEOUT = 0;
    public static final byte TYPE_RESPONSE = 1;
    public static final byte TYPE_REMOVE = 2;
    public static final byte TYPE_REMOVE_RESET = 3;

    public byte resType;
    public int callbackCode;

    public IPCResponseEntity(IProtocol protocol, byte resType, int callbackCode) {
        super(protocol, true);
        this.resType = resType;
        this.callbackCode = callbackCode;
    }

    public IPCResponseEntity(ByteBuffer rawData, int seq, String clzName, byte resType, int callbackCode) {
        super(rawData, seq, clzName, true);
        this.resType = resType;
        this.callbackCode = callbackCode;
    }

    // Parcelable Impl
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // resType and callbackCode follow the base payload, and the Parcel constructor reads them
        // back in this order.
        super.writeToParcel(dest, flags);
        dest.writeByte(resType);
        dest.writeInt(callbackCode);
    }

    protected IPCResponseEntity(Parcel in) {
        super(in);
        resType = in.readByte();
        callbackCode = in.readInt();
    }

    public static final Creator<IPCResponseEntity> CREATOR = new Creator<IPCResponseEntity>() {
        @Override
        public IPCResponseEntity createFromParcel(Parcel in) {
            return new IPCResponseEntity(in);
        }

        @Override
        public IPCResponseEntity[] newArray(int size) {
            return new IPCResponseEntity[size];
        }
    };

}
