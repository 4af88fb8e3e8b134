/*
 * A five-byte message of uri 5913: an int sequence number and a single result byte, in that order
 * both ways.
 */
package live.sg.bigo.sdk.network.ensure.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.IProtocol;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoHelper;

/**
 * The linkd's answer to LogoutRequest.
 */
public class LogoutResponse implements IProtocol {
    public static final int URI = 5913;

    public int seq;
    /**
     * A signed byte, so codes above 127 read back negative; for example, 200 arrives as -56.
     */
    public byte resultCode;

    @Override
    public ByteBuffer marshall(ByteBuffer bb) {
        bb.putInt(seq);
        bb.put(resultCode);
        return bb;
    }

    @Override
    public int size() {
        // Four bytes for seq and one for resultCode.
        return 4 + 1;
    }

    @Override
    public void unmarshall(ByteBuffer bb) throws InvalidProtocolData {
        try {
            seq = bb.getInt();
            resultCode = bb.get();
        } catch (BufferUnderflowException e) {
            // Fewer than five bytes left becomes InvalidProtocolData.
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
