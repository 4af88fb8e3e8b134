/*
 * A call message of three fixed fields packed into 20 bytes: marshall writes them and unmarshall
 * reads them back in the same order, and size reports that length.
 */
package sg.bigo.opensdk.rtm.internal.call;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import sg.bigo.opensdk.proto.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

/**
 * Confirms the answered call to the callee.
 */
public final class PContractAck implements ProtoMessage {
    public static final int URI = 13768;
    public int sessionId;
    public long fromUid;
    public long toUid;

    @Override
    public int uri() {
        return URI;
    }

    /**
     * The sequence number is fixed at 0 and setSeq discards its argument, so this message carries
     * none of its own.
     */
    @Override
    public int seq() {
        return 0;
    }

    @Override
    public void setSeq(int seq) {
    }

    @Override
    public int size() {
        // One int for the session id and two longs for the uids: 4 + 8 + 8 = 20, which must match
        // what marshall writes.
        return 4 + 8 + 8;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer bb) {
        bb.putInt(this.sessionId);
        bb.putLong(this.fromUid);
        bb.putLong(this.toUid);
        return bb;
    }

    @Override
    public void unmarshall(ByteBuffer bb) throws InvalidProtocolData {
        // A buffer with fewer than 20 bytes left ends in InvalidProtocolData; fields read before
        // the shortfall keep their new values.
        try {
            this.sessionId = bb.getInt();
            this.fromUid = bb.getLong();
            this.toUid = bb.getLong();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        return "PContractAck{" + "sessionId=" + this.sessionId + ", " + "fromUid=" + this.fromUid + ", " + "toUid=" + this.toUid + "}";
    }
}
