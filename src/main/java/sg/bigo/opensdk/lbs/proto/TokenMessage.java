package sg.bigo.opensdk.lbs.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;

/**
 * The body of a runtime token (TokenParser decodes it from the token's Base64 tail): the time it was
 * issued and how long it stays valid, in seconds.
 */
public final class TokenMessage implements Marshallable {
    public final Body body = new Body();

    public static final class Body {
        public int uid;
        public int expireTime;
    }

    @Override
    public int size() {
        return 8;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer bb) {
        bb.putInt(body.uid);
        bb.putInt(body.expireTime);
        return bb;
    }

    @Override
    public void unmarshall(ByteBuffer bb) throws InvalidProtocolData {
        try {
            body.uid = bb.getInt();
            body.expireTime = bb.getInt();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }
}
