/*
 * One-byte server message whose only field is the cause byte. It has no sequence number, so seq()
 * always returns 0 and setSeq ignores its argument.
 */
package sg.bigo.opensdk.rtm.linkd.protocol;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import sg.bigo.opensdk.proto.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

/**
 * The server closes this login; the cause picks how the client reports it.
 */
public final class GlobalKick implements ProtoMessage {
    public static final int URI = 34969;
    /**
     * Known cause values 1 through 6. unmarshall stores the byte as received and does not check it
     * against these.
     */
    public static final byte KICK_CAUSE_1 = 1, KICK_CAUSE_2 = 2, KICK_CAUSE_3 = 3, KICK_CAUSE_4 = 4, KICK_CAUSE_5 = 5, KICK_CAUSE_6 = 6;
    public byte kickCause;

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
        return 1;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer bb) {
        bb.put(this.kickCause);
        return bb;
    }

    @Override
    public void unmarshall(ByteBuffer bb) throws InvalidProtocolData {
        try {
            // Reading from an empty body raises BufferUnderflowException, which is rethrown as
            // InvalidProtocolData.
            this.kickCause = bb.get();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        return "GlobalKick{" + "kickCause=" + this.kickCause + "}";
    }
}
