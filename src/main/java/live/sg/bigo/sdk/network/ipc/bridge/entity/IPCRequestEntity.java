/*
 * Outgoing request that wraps a protocol together with its send options and a callback code. Each
 * instance built by the public constructor takes an identity number from a process-wide counter.
 * That number serves as its hashCode, its equality key and its default callback code. Only the
 * callback code is written to the parcel; the identity number is not.
 */
package live.sg.bigo.sdk.network.ipc.bridge.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;

import java.util.concurrent.atomic.AtomicInteger;

import sg.bigo.svcapi.IProtocol;

public class IPCRequestEntity extends IPCProtocolBaseEntity implements Parcelable {

    /**
     * The counter is seeded from milliseconds since boot, cast to int, and each new request takes
     * the next value.
     */
    private static AtomicInteger sHashCodeGenerator = new AtomicInteger((int) SystemClock.elapsedRealtime());
    private int mHashCode;

    public int opt;
    public int timeout;
    public int resendCount;
    public boolean multiRes;
    public boolean quickResend;
    public boolean compress;
    public boolean preSend;
    public String resClzName;
    public int callbackCode;

    @Override
    public int hashCode() {
        return mHashCode;
    }

    /**
     * Two requests are equal when their identity numbers match. Anything that is not an
     * IPCRequestEntity falls back to Object's identity comparison.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof IPCRequestEntity)) {
            return super.equals(obj);
        }
        return mHashCode == ((IPCRequestEntity) obj).mHashCode;
    }

    public IPCRequestEntity(IProtocol protocol, int opt, int timeout, int resendCount, boolean multiRes,
                            boolean quickResend, String resClzName, boolean compress, boolean preSend) {
        super(protocol, true);
        mHashCode = sHashCodeGenerator.addAndGet(1);
        this.opt = opt;
        this.timeout = timeout;
        this.resendCount = resendCount;
        this.multiRes = multiRes;
        this.quickResend = quickResend;
        this.resClzName = resClzName;
        // callbackCode is still 0 here, so this stores mHashCode, which is why mHashCode must be
        // assigned first. For example, a counter seeded at 5000 gives the first request mHashCode
        // 5001 and callbackCode 5001.
        this.callbackCode = getCallbackCode();
        this.compress = compress;
        this.preSend = preSend;
    }

    /**
     * Returns the stored code once it is non-zero, and the identity number otherwise.
     */
    public int getCallbackCode() {
        return callbackCode != 0 ? callbackCode : hashCode();
    }

    // Parcelable Impl

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(opt);
        dest.writeInt(timeout);
        dest.writeInt(resendCount);
        // Booleans travel as the bytes 1 and 0 and are read back by comparing with 1. Field order
        // here must match the Parcel constructor exactly.
        dest.writeByte((byte) (multiRes ? 1 : 0));
        dest.writeByte((byte) (quickResend ? 1 : 0));
        dest.writeString(resClzName);
        dest.writeInt(callbackCode);
        dest.writeByte((byte) (compress ? 1 : 0));
        dest.writeByte((byte) (preSend ? 1 : 0));
    }

    protected IPCRequestEntity(Parcel in) {
        super(in);
        opt = in.readInt();
        timeout = in.readInt();
        resendCount = in.readInt();
        multiRes = in.readByte() == 1;
        quickResend = in.readByte() == 1;
        resClzName = in.readString();
        callbackCode = in.readInt();
        compress = in.readByte() == 1;
        preSend = in.readByte() == 1;
    }

    public static final Creator<IPCRequestEntity> CREATOR = new Creator<IPCRequestEntity>() {
        @Override
        public IPCRequestEntity createFromParcel(Parcel in) {
            return new IPCRequestEntity(in);
        }

        @Override
        public IPCRequestEntity[] newArray(int size) {
            return new IPCRequestEntity[size];
        }
    };
}
