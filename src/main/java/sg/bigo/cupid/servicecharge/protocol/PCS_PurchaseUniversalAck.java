/*
 * Holds the payment server's answer: seqId and resCode as ints, then data's UTF-8 bytes through
 * ProtoHelper's marshall32 and unMarshall32ByteArray. marshall and unmarshall use that order, and
 * size must match what marshall writes.
 */
package sg.bigo.cupid.servicecharge.protocol;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import sg.bigo.svcapi.IProtocol;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoHelper;

/**
 * The payment server's answer to a PurchaseUniversalReq: resCode 0 when the call reached it, and
 * the payment API's JSON answer in data.
 */
public final class PCS_PurchaseUniversalAck implements IProtocol {
    public static final int URI = 1905153;

    public int seqId;
    public int resCode;
    /**
     * Must not be null, because size and marshall call getBytes on it; unmarshall always replaces
     * it with a decoded String.
     */
    public String data = "";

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
        // 8 for seqId and resCode and 4 for the length marshall32 writes, then the UTF-8 byte
        // count rather than the char count: data "é" adds 2, giving 14.
        return 8 + 4 + data.getBytes(StandardCharsets.UTF_8).length;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(seqId);
        out.putInt(resCode);
        ProtoHelper.marshall32(out, data.getBytes(StandardCharsets.UTF_8));
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            seqId = in.getInt();
            resCode = in.getInt();
            data = new String(ProtoHelper.unMarshall32ByteArray(in), StandardCharsets.UTF_8);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        return "PCS_PurchaseUniversalAck{seqId=" + seqId + ", resCode=" + resCode + ", data=" + data + "}";
    }
}
