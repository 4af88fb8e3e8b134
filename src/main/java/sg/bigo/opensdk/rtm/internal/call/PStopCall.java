/*
 * A call message of five fixed fields, two longs then three ints, 28 bytes in all; marshall and
 * unmarshall must keep the same field order, and size must match the bytes they move.
 */
package sg.bigo.opensdk.rtm.internal.call;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import sg.bigo.opensdk.proto.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

/**
 * Ends a call.
 */
public final class PStopCall implements ProtoMessage {
    public static final int URI = 14024;
    public long fromUid;
    public long toUid;
    public int callerSessionId;
    public int calleeSessionId;
    public int reason;

    @Override
    public int uri() {
        return URI;
    }

    /**
     * Always 0; setSeq ignores its argument, so no sequence number travels with this message.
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
        // 8 + 8 for the two uids and 4 + 4 + 4 for the two session ids and the reason gives 28;
        // this must change with any field added to marshall.
        return 8 + 8 + 4 + 4 + 4;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer bb) {
        bb.putLong(this.fromUid);
        bb.putLong(this.toUid);
        bb.putInt(this.callerSessionId);
        bb.putInt(this.calleeSessionId);
        bb.putInt(this.reason);
        return bb;
    }

    @Override
    public void unmarshall(ByteBuffer bb) throws InvalidProtocolData {
        try {
            this.fromUid = bb.getLong();
            this.toUid = bb.getLong();
            this.callerSessionId = bb.getInt();
            this.calleeSessionId = bb.getInt();
            this.reason = bb.getInt();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        return "PStopCall{" + "fromUid=" + this.fromUid + ", " + "toUid=" + this.toUid + ", " + "callerSessionId=" + this.callerSessionId + ", " + "calleeSessionId=" + this.calleeSessionId + ", " + "reason=" + this.reason + "}";
    }
}
