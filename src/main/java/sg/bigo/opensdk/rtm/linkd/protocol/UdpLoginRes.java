/*
 * Four-byte reply holding only a result code, read and written as one int. It has no sequence
 * field, so seq() is always 0 and setSeq drops its argument; a reply cannot be matched to a
 * request by seq.
 */
package sg.bigo.opensdk.rtm.linkd.protocol;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import sg.bigo.opensdk.proto.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

/**
 * Result of the UDP login; 200 is success.
 */
public final class UdpLoginRes implements ProtoMessage {
    public static final int URI = 4505;
    public int resCode;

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
        return 4;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer bb) {
        bb.putInt(this.resCode);
        return bb;
    }

    @Override
    public void unmarshall(ByteBuffer bb) throws InvalidProtocolData {
        try {
            // A body shorter than four bytes leaves resCode unchanged and ends in
            // InvalidProtocolData.
            this.resCode = bb.getInt();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        return "UdpLoginRes{" + "resCode=" + this.resCode + "}";
    }
}
