/*
 * Base parcelable that carries a process-wide serial number and a send timestamp ahead of every
 * IPC entity's own fields. Subclasses call super first in both writeToParcel and their Parcel
 * constructor, so these two values always lead the stream.
 */
package live.sg.bigo.sdk.network.ipc.bridge.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * <p>
 * Base Entity of proto send or receive in IPC.
 */
public class IPCEntity implements Parcelable {

    /**
     * One counter shared by every entity in the process. Because it uses incrementAndGet, the
     * first serial after resetSerial is 1, not 0.
     */
    private static final AtomicInteger sSerialGenerator = new AtomicInteger(0);

    public static void resetSerial() {
        sSerialGenerator.set(0);
    }

    public int serialNum;
    public long timeStamp;

    protected IPCEntity() {
    }

    protected IPCEntity(Parcel in) {
        serialNum = in.readInt();
        timeStamp = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(serialNum);
        dest.writeLong(timeStamp);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<IPCEntity> CREATOR = new Creator<IPCEntity>() {
        @Override
        public IPCEntity createFromParcel(Parcel in) {
            return new IPCEntity(in);
        }

        @Override
        public IPCEntity[] newArray(int size) {
            return new IPCEntity[size];
        }
    };

    /**
     * Stamps the entity just before sending. For example, two calls after resetSerial give serials
     * 1 and then 2. The timestamp is milliseconds since boot, so wall-clock changes do not affect
     * it.
     */
    public void initSerialBeforeSend() {
        serialNum = sSerialGenerator.incrementAndGet();
        timeStamp = SystemClock.elapsedRealtime();
    }
}
