/*
 * Carries a result code, then the cookie and token byte arrays, in that order on the wire.
 * marshall writes them, size() counts the same bytes, and unmarshall reads them back in the same
 * order.
 */
package live.sg.bigo.sdk.network.proto.packet;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;
import sg.bigo.svcapi.proto.ProtoHelper;

/**
 * A new cookie and token for the session (uri 409).
 */
public class CookieRes implements Marshallable {
    /**
     * The class never compares resCode with this value itself, so callers have to check it.
     */
    public static final int RES_SUCCESS = 200;

    public int resCode;
    public byte[] cookie;
    public byte[] token;

    @Override
    public ByteBuffer marshall(ByteBuffer bb) {
        bb.putInt(resCode);
        ProtoHelper.marshall(bb, cookie);
        ProtoHelper.marshall(bb, token);
        return bb;
    }

    @Override
    public int size() {
        // The 4 is the int result code, and the two arrays add whatever ProtoHelper counts for
        // them, so the total varies with their lengths.
        return 4 + ProtoHelper.calcMarshallSize(cookie) + ProtoHelper.calcMarshallSize(token);
    }

    @Override
    public void unmarshall(ByteBuffer bb) throws InvalidProtocolData {
        try {
            resCode = bb.getInt();
            cookie = ProtoHelper.unMarshallByteArray(bb);
            token = ProtoHelper.unMarshallByteArray(bb);
        } catch (BufferUnderflowException e) {
            // A buffer that ends early becomes InvalidProtocolData, and any field read before the
            // end keeps its new value.
            throw new InvalidProtocolData(e);
        }
    }
}
