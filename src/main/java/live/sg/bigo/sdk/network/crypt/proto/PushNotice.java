/*
 * A fixed eight-byte message of uri 6425 that holds two ints: a sequence number, then a count, in
 * that field order on the wire.
 */
package live.sg.bigo.sdk.network.crypt.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.IProtocol;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoHelper;

/**
 * The linkd tells the client that pushes are waiting for it.
 */
public class PushNotice implements IProtocol {
    public static final int URI = 6425;

    public int seq;
    /**
     * Taken as sent; no range check is done, so zero or negative values pass through.
     */
    public int count;

    @Override
    public ByteBuffer marshall(ByteBuffer bb) {
        bb.putInt(seq);
        bb.putInt(count);
        return bb;
    }

    @Override
    public int size() {
        // seq and count take four bytes each, with no length prefix, since both have a fixed
        // width.
        return 4 + 4;
    }

    @Override
    public void unmarshall(ByteBuffer bb) throws InvalidProtocolData {
        try {
            seq = bb.getInt();
            count = bb.getInt();
        } catch (BufferUnderflowException e) {
            // Truncated input is reported as InvalidProtocolData.
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public int seq() {
        return seq;
    }

    @Override
    public void setSeq(int seq) {
        this.seq = seq;
    }

    @Override
    public int uri() {
        return URI;
    }
}
