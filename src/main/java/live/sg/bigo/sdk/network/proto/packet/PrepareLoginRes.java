/*
 * Carries three ints, the result code, session id and UDP key id, filling exactly 12 bytes in that
 * order.
 */
package live.sg.bigo.sdk.network.proto.packet;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;
import sg.bigo.svcapi.proto.ProtoHelper;

/**
 * The linkd's answer to the TCP login (uri 512665): 200 and the session's ids, or a refusal code.
 */
public class PrepareLoginRes implements Marshallable {
    public int resCode;
    public int sessionId;
    public int udpKeyId;

    @Override
    public ByteBuffer marshall(ByteBuffer bb) {
        bb.putInt(resCode);
        bb.putInt(sessionId);
        bb.putInt(udpKeyId);
        return bb;
    }

    @Override
    public int size() {
        return 4 + 4 + 4;
    }

    @Override
    public void unmarshall(ByteBuffer bb) throws InvalidProtocolData {
        try {
            resCode = bb.getInt();
            // sessionId and udpKeyId are read whatever resCode holds, because nothing here ties
            // them to the code.
            sessionId = bb.getInt();
            udpKeyId = bb.getInt();
        } catch (BufferUnderflowException e) {
            // A short buffer stops partway, so resCode may be set while the later ids are left
            // unchanged.
            throw new InvalidProtocolData(e);
        }
    }
}
