/*
 * Five-byte reply: a 4-byte seqId followed by a single result byte. seq() returns the seqId read
 * from the wire, so a reply can be paired with the LogoutRequest that sent the same id.
 */
package sg.bigo.opensdk.rtm.linkd.protocol;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import sg.bigo.opensdk.proto.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

/**
 * The answer to LogoutRequest.
 */
public final class LogoutResponse implements ProtoMessage {
    public static final int URI = 5017;
    public int seqId;
    /**
     * Stored as a signed Java byte, so codes above 127 read back negative. Comparing against such
     * codes needs & 0xFF.
     */
    public byte resCode;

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
        return 4 + 1;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer bb) {
        bb.putInt(this.seqId);
        bb.put(this.resCode);
        return bb;
    }

    @Override
    public void unmarshall(ByteBuffer bb) throws InvalidProtocolData {
        try {
            this.seqId = bb.getInt();
            this.resCode = bb.get();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        return "LogoutResponse{" + "seqId=" + this.seqId + ", " + "resCode=" + this.resCode + "}";
    }
}
