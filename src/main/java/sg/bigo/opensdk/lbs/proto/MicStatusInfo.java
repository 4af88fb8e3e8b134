/*
 * Reads and writes one seat record as a fixed 13-byte block: an 8-byte uid, a 1-byte flags field
 * and a 4-byte extra. It is a Marshallable without a uri or sequence number, so it travels inside
 * another message's body rather than on its own.
 */
package sg.bigo.opensdk.lbs.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;

/**
 * One mic seat from the LBS: who holds it, its mute flags (1 audio, 2 video) and a server value.
 */
public final class MicStatusInfo implements Marshallable {
    public long uid;
    public byte flags;
    public int extra;

    @Override
    public int size() {
        return 8 + 1 + 4;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer bb) {
        bb.putLong(this.uid);
        bb.put(this.flags);
        bb.putInt(this.extra);
        return bb;
    }

    @Override
    public void unmarshall(ByteBuffer bb) throws InvalidProtocolData {
        // A short buffer ends in InvalidProtocolData, with any fields read before the shortfall
        // already replaced.
        try {
            this.uid = bb.getLong();
            this.flags = bb.get();
            this.extra = bb.getInt();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        return "MicStatusInfo{" + "uid=" + this.uid + ", " + "flags=" + this.flags + ", " + "extra=" + this.extra + "}";
    }
}
