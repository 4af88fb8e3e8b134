/*
 * Decodes and encodes the gold-coin reply: seqId and resCode as 4-byte ints, then coinCount and
 * diamondCount as 8-byte longs, read back in the same order.
 */
package sg.bigo.cupid.servicelikeelite.goldcoin.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.IProtocol;
import sg.bigo.svcapi.proto.InvalidProtocolData;

/**
 * The sender's gold coins: coinCount is all earned so far, diamondCount what was earned today.
 */
public final class GoldCoinResponse implements IProtocol {
    public static final int URI = 1100525;

    public int seqId;
    public int resCode;
    public long coinCount;
    public long diamondCount;

    @Override
    public int seq() {
        return seqId;
    }

    @Override
    public void setSeq(int seq) {
        seqId = seq;
    }

    @Override
    public int uri() {
        return URI;
    }

    @Override
    public int size() {
        // 4 + 4 for the two ints and 8 + 8 for the two longs: 24 bytes.
        return 4 + 4 + 8 + 8;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(seqId);
        out.putInt(resCode);
        out.putLong(coinCount);
        out.putLong(diamondCount);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            seqId = in.getInt();
            resCode = in.getInt();
            coinCount = in.getLong();
            diamondCount = in.getLong();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        return "GoldCoinResponse{seqId=" + seqId + ", resCode=" + resCode + ", coinCount=" + coinCount + ", diamondCount=" + diamondCount + "}";
    }
}
