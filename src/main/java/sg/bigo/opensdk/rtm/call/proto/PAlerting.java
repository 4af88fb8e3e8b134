/*
 * Encodes and decodes the ringing notice: two session ids, the callee uid and a nested UserDetail,
 * written in that order. It carries no sequence number: seq() always returns 0 and setSeq discards
 * its argument, so nothing a sender sets there reaches the wire.
 */
package sg.bigo.opensdk.rtm.call.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import sg.bigo.opensdk.proto.ProtoMessage;
import sg.bigo.opensdk.rtm.call2.UserDetail;
import sg.bigo.svcapi.proto.InvalidProtocolData;

/**
 * The callee rings: sent back to the caller, with the callee client details.
 */
public final class PAlerting implements ProtoMessage {
    public static final int URI = 13256;
    public int sessionId;
    public int peerSessionId;
    public long uid;
    /**
     * Created up front because size, marshall and unmarshall all call into it; if it is replaced
     * with null, each of them throws NullPointerException.
     */
    public UserDetail userDetail = new UserDetail();

    @Override
    public int uri() {
        return URI;
    }

    @Override
    public int seq() {
        return 0;
    }

    @Override
    public void setSeq(int seq) {
    }

    @Override
    public int size() {
        // 16 fixed bytes (two 4-byte session ids and the 8-byte uid) plus whatever UserDetail
        // reports for itself.
        return 4 + 4 + 8 + this.userDetail.size();
    }

    @Override
    public ByteBuffer marshall(ByteBuffer bb) {
        bb.putInt(this.sessionId);
        bb.putInt(this.peerSessionId);
        bb.putLong(this.uid);
        this.userDetail.marshall(bb);
        return bb;
    }

    @Override
    public void unmarshall(ByteBuffer bb) throws InvalidProtocolData {
        try {
            this.sessionId = bb.getInt();
            this.peerSessionId = bb.getInt();
            this.uid = bb.getLong();
            // UserDetail reads on from the current buffer position; a BufferUnderflowException
            // raised inside it is caught here too.
            this.userDetail.unmarshall(bb);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        return "PAlerting{" + "sessionId=" + this.sessionId + ", " + "peerSessionId=" + this.peerSessionId + ", " + "uid=" + this.uid + ", " + "userDetail=" + this.userDetail + "}";
    }
}
