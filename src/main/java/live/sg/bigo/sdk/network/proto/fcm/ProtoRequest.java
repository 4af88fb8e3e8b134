package live.sg.bigo.sdk.network.proto.fcm;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;

/**
 * Opens a link over the push channel (uri 1065473): only its sequence number, which the answer
 * carries back.
 */
public class ProtoRequest implements Marshallable {
    public int seq;

    @Override
    public ByteBuffer marshall(ByteBuffer bb) {
        bb.putInt(seq);
        return bb;
    }

    @Override
    public int size() {
        return 4;
    }

    @Override
    public void unmarshall(ByteBuffer bb) throws InvalidProtocolData {
        seq = bb.getInt();
    }
}
