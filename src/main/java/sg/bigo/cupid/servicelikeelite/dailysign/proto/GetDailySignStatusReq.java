/*
 * Encodes the daily sign-in status query, whose body is only the 4-byte seqId, and reads that int
 * back, turning a short buffer into InvalidProtocolData.
 */
package sg.bigo.cupid.servicelikeelite.dailysign.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.IProtocol;
import sg.bigo.svcapi.proto.InvalidProtocolData;

/** Asks whether the sender signed in today; answered by PCS_GetUserDailySignStatusRes. */
public final class GetDailySignStatusReq implements IProtocol {
    public static final int URI = 1916417;

    public int seqId;

    /**
     * Returns PCS_GetUserDailySignStatusRes.URI; being static, it needs no instance.
     */
    public static int getResUri() {
        return PCS_GetUserDailySignStatusRes.URI;
    }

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
        // One int, seqId, is the whole body.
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
        return "GetDailySignStatusReq{seqId=" + seqId + "}";
    }
}
