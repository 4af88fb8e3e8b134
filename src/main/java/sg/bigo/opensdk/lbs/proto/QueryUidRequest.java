/*
 * Builds the fixed 12-byte QueryUidRequest body, seqId then uid, which unmarshall reads back in
 * the same order. seq() and setSeq() route ProtoMessage's sequence number into seqId.
 */
package sg.bigo.opensdk.lbs.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import sg.bigo.opensdk.proto.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

/**
 * Asks the LBS for the user account of a uid.
 */
public final class QueryUidRequest implements ProtoMessage {
    public static final int URI = 29327;
    public int seqId;
    public long uid;

    @Override
    public int uri() {
        return URI;
    }

    @Override
    public int seq() {
        return seqId;
    }

    @Override
    public void setSeq(int seq) {
        this.seqId = seq;
    }

    @Override
    public int size() {
        // 4 for seqId plus 8 for uid; there are no variable-length fields, so the size never
        // changes.
        return 4 + 8;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer bb) {
        bb.putInt(this.seqId);
        bb.putLong(this.uid);
        return bb;
    }

    @Override
    public void unmarshall(ByteBuffer bb) throws InvalidProtocolData {
        try {
            this.seqId = bb.getInt();
            this.uid = bb.getLong();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        return "QueryUidRequest{" + "seqId=" + this.seqId + ", " + "uid=" + this.uid + "}";
    }
}
