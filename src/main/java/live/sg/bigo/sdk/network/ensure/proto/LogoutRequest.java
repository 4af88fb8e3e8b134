/*
 * A twelve-byte message of uri 5657: an int sequence number followed by the long uid, in the same
 * order in marshall and unmarshall. seq and setSeq let the sender number it.
 */
package live.sg.bigo.sdk.network.ensure.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.IProtocol;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoHelper;

/**
 * Ends the login of a uid on the linkd.
 */
public class LogoutRequest implements IProtocol {
    public static final int URI = 5657;

    public int seq;
    public long uid;

    @Override
    public ByteBuffer marshall(ByteBuffer bb) {
        bb.putInt(seq);
        bb.putLong(uid);
        return bb;
    }

    @Override
    public int size() {
        // Four bytes for seq plus eight for uid.
        return 4 + 8;
    }

    @Override
    public void unmarshall(ByteBuffer bb) throws InvalidProtocolData {
        try {
            seq = bb.getInt();
            uid = bb.getLong();
        } catch (BufferUnderflowException e) {
            // With fewer than twelve bytes left this throws; seq may already be set when reading
            // uid fails.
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
