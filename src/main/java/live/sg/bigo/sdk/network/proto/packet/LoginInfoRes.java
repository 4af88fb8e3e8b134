/*
 * Carries a single int result code, four bytes on the wire.
 */
package live.sg.bigo.sdk.network.proto.packet;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;
import sg.bigo.svcapi.proto.ProtoHelper;

/**
 * The linkd's acknowledgement of LoginInfoReq (uri 513177).
 */
public class LoginInfoRes implements Marshallable {
    public int resCode;

    @Override
    public ByteBuffer marshall(ByteBuffer bb) {
        bb.putInt(resCode);
        return bb;
    }

    @Override
    public int size() {
        return 4;
    }

    @Override
    public void unmarshall(ByteBuffer bb) throws InvalidProtocolData {
        try {
            resCode = bb.getInt();
        } catch (BufferUnderflowException e) {
            // An empty or short buffer makes getInt throw, and it is rethrown as
            // InvalidProtocolData so callers handle one checked type.
            throw new InvalidProtocolData(e);
        }
    }
}
