/*
 * Carries a mode byte, a uri and a seq across processes after the base serial and timestamp. mode
 * is one of MODE_NO_SEQ or MODE_WITH_SEQ, and seq is written whatever the mode.
 */
package live.sg.bigo.sdk.network.ipc.bridge.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class IPCRemoveSendEntity extends IPCEntity implements Parcelable {

    public static final byte MODE_NO_SEQ = 0;
    public static final byte MODE_WITH_SEQ = 1;

    public IPCRemoveSendEntity(byte mode, int uri, int seq) {
        this.mode = mode;
        this.uri = uri;
        this.seq = seq;
    }

    public byte mode;
    public int uri;
    public int seq;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // mode goes on the wire as a single byte, so its values must fit in one. The Parcel
        // constructor reads mode, uri and seq back in this exact order.
        dest.writeByte(mode);
        dest.writeInt(uri);
        dest.writeInt(seq);
    }

    protected IPCRemoveSendEntity(Parcel in) {
        super(in);
        mode = in.readByte();
        uri = in.readInt();
        seq = in.readInt();
    }

    public static final Creator<IPCRemoveSendEntity> CREATOR = new Creator<IPCRemoveSendEntity>() {
        @Override
        public IPCRemoveSendEntity createFromParcel(Parcel in) {
            return new IPCRemoveSendEntity(in);
        }

        @Override
        public IPCRemoveSendEntity[] newArray(int size) {
            return new IPCRemoveSendEntity[size];
        }
    };
}
