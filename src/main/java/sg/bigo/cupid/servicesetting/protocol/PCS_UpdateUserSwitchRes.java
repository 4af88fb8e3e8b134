/*
 * Holds the reply to a switch update: just a seq id and a result code, a fixed eight bytes. Its
 * URI is UpdateUserSwitchReq's plus 256, so 1107997 + 512 + 256 = 1108765.
 */
package sg.bigo.cupid.servicesetting.protocol;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.IProtocol;
import sg.bigo.svcapi.proto.InvalidProtocolData;

/**
 * Reply to UpdateUserSwitchReq; resCode 0 means the switch was set.
 */
public final class PCS_UpdateUserSwitchRes implements IProtocol {
    public static final int URI = UpdateUserSwitchReq.URI + 256;

    public int seqId;
    public int resCode;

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
        // Fixed size: two 4-byte ints.
        return 4 + 4;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(seqId);
        out.putInt(resCode);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            seqId = in.getInt();
            // Fewer than eight bytes left makes getInt throw; that is rethrown as
            // InvalidProtocolData.
            resCode = in.getInt();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        return "PCS_UpdateUserSwitchRes{seqId=" + seqId + ", resCode=" + resCode + "}";
    }
}
