/*
 * Fixed 20-byte reply of five ints: seqId, resCode and three server values, in that order. seqId
 * is settable and returned by seq(), so the reply can be matched to the request that used the same
 * id. The three server values are stored as received; nothing here reads their meaning.
 */
package sg.bigo.opensdk.rtm.linkd.protocol;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import sg.bigo.opensdk.proto.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

/**
 * The linkd's answer to PrepareLoginReq: 200 lets the client send LoginLinkdInfo; the server values are kept for later logins.
 */
public final class PrepareLoginRes implements ProtoMessage {
    public static final int URI = 513689;
    public int seqId;
    /**
     * Read as a four-byte int. The class stores whatever value the server sends without checking
     * it.
     */
    public int resCode;
    public int serverParamD;
    public int serverParamE;
    public int serverParamG;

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
        return 4 + 4 + 4 + 4 + 4;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer bb) {
        bb.putInt(this.seqId);
        bb.putInt(this.resCode);
        bb.putInt(this.serverParamD);
        bb.putInt(this.serverParamE);
        bb.putInt(this.serverParamG);
        return bb;
    }

    @Override
    public void unmarshall(ByteBuffer bb) throws InvalidProtocolData {
        try {
            // Five getInt calls in a row. A body shorter than 20 bytes fails on the first missing
            // int and leaves the ints before it set.
            this.seqId = bb.getInt();
            this.resCode = bb.getInt();
            this.serverParamD = bb.getInt();
            this.serverParamE = bb.getInt();
            this.serverParamG = bb.getInt();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        return "PrepareLoginRes{" + "seqId=" + this.seqId + ", " + "resCode=" + this.resCode + ", " + "serverParamD=" + this.serverParamD + ", " + "serverParamE=" + this.serverParamE + ", " + "serverParamG=" + this.serverParamG + "}";
    }
}
