/*
 * Cookie request message with no payload: marshall writes nothing, size is 0 and unmarshall reads
 * nothing. seq is always 0 because setSeq discards its argument.
 */
package sg.bigo.cupid.servicenetwork.http.protocol;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.IProtocol;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public final class GetHttpsCookieReq implements IProtocol {
    /**
     * Copied from UriConstants when this class initializes.
     */
    public static final int URI = UriConstants.COOKIE_REQ_URI;

    @Override
    public final ByteBuffer marshall(ByteBuffer byteBuffer) {
        return byteBuffer;
    }

    @Override
    public final int seq() {
        return 0;
    }

    @Override
    public final void setSeq(int seq) {
    }

    @Override
    public final int size() {
        return 0;
    }

    @Override
    public final int uri() {
        return URI;
    }

    @Override
    public final void unmarshall(ByteBuffer byteBuffer) throws InvalidProtocolData {
    }

    @Override
    public final String toString() {
        return "PCS_GetHttpsCookieReq{}";
    }
}
