/*
 * Encodes the gold-coin query, whose whole body is the 4-byte seqId, and reads that one int back;
 * a buffer with fewer than 4 bytes left becomes InvalidProtocolData.
 */
package sg.bigo.cupid.servicelikeelite.goldcoin.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.IProtocol;
import sg.bigo.svcapi.proto.InvalidProtocolData;

/**
 * Asks for the sender's gold coins; answered by GoldCoinResponse.
 */
public final class GoldCoinRequest implements IProtocol {
    public static final int URI = 1100269;

    public int seqId;

    @Override
    public int seq() {
        return seqId;
    }

    @Override
    public void setSeq(int seq) {
        // setSeq only stores the value; marshall writes whatever seqId holds at that moment.
        seqId = seq;
    }

    @Override
    public int uri() {
        return URI;
    }

    @Override
    public int size() {
        return 4;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(seqId);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            seqId = in.getInt();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        return "GoldCoinRequest{seqId=" + seqId + "}";
    }
}
