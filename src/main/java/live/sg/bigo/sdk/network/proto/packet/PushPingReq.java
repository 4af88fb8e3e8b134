package live.sg.bigo.sdk.network.proto.packet;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;
import sg.bigo.svcapi.proto.ProtoHelper;

/**
 * Push ping (uri 11929): asks the linkd for any data, proving the TCP link is alive.
 */
public class PushPingReq implements Marshallable {

    @Override
    public ByteBuffer marshall(ByteBuffer bb) {
        return bb;
    }

    @Override
    public int size() {
        return 0;
    }

    @Override
    public void unmarshall(ByteBuffer bb) throws InvalidProtocolData {
    }
}
