/*
 * Fixed eight-byte message carrying a sequence id and one int value, written and read in that
 * order. GiftProtocolHelper sends it with value 2 to ask for the gift tag list.
 */
package sg.bigo.cupid.servicegift.protocal;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.IProtocol;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public final class GiftAckMessage implements IProtocol {

    public int seqId;
    public int value;

    @Override
    public int seq() {
        return this.seqId;
    }

    @Override
    public void setSeq(int seq) {
        this.seqId = seq;
    }

    @Override
    public int uri() {
        return URI;
    }

    @Override
    public int size() {
        // Two four-byte ints; this must stay equal to what marshall writes.
        return 8;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer buf) {
        buf.putInt(seqId);
        buf.putInt(value);
        return buf;
    }

    @Override
    public void unmarshall(ByteBuffer buf) throws InvalidProtocolData {
        // A buffer shorter than eight bytes surfaces as InvalidProtocolData instead of
        // BufferUnderflowException.
        try {
            seqId = buf.getInt();
            value = buf.getInt();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    public static int URI = 282605;
}
