/*
 * Cookie response message carrying a cookie string and two ints, expireAt and during. marshall
 * writes cookies, expireAt and during in that order, and unmarshall reads them back in the same
 * order, reporting a short buffer as InvalidProtocolData. It has no sequence number: seq is always
 * 0 and setSeq ignores its argument.
 */
package sg.bigo.cupid.servicenetwork.http.protocol;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.IProtocol;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoHelper;

public final class GetHttpsCookieRes implements IProtocol {
    public static final int URI = UriConstants.COOKIE_RES_URI;
    public String cookies;
    public int during;
    public int expireAt;

    @Override
    public final int seq() {
        return 0;
    }

    @Override
    public final void setSeq(int seq) {
    }

    @Override
    public final int size() {
        AppMethodBeat.i(47461);
        // The encoded size of the cookie string plus 8 bytes for expireAt and during.
        int calcMarshallSize = ProtoHelper.calcMarshallSize(this.cookies) + 8;
        AppMethodBeat.o(47461);
        return calcMarshallSize;
    }

    @Override
    public final int uri() {
        return URI;
    }

    @Override // java.lang.Object
    public final String toString() {
        AppMethodBeat.i(47462);
        String str = "PCS_GetHttpsCookieRes{cookies=" + this.cookies + ",expireAt=" + this.expireAt + ",during=" + this.during + "}";
        AppMethodBeat.o(47462);
        return str;
    }

    @Override
    public final ByteBuffer marshall(ByteBuffer byteBuffer) {
        AppMethodBeat.i(47463);
        ProtoHelper.marshall(byteBuffer, this.cookies);
        byteBuffer.putInt(this.expireAt);
        byteBuffer.putInt(this.during);
        AppMethodBeat.o(47463);
        return byteBuffer;
    }

    @Override
    public final void unmarshall(ByteBuffer byteBuffer) throws InvalidProtocolData {
        AppMethodBeat.i(47464);
        try {
            // The cookie string is read first, and the two ints follow it directly, matching the
            // marshall order.
            this.cookies = ProtoHelper.unMarshallShortString(byteBuffer);
            this.expireAt = byteBuffer.getInt();
            this.during = byteBuffer.getInt();
            AppMethodBeat.o(47464);
        } catch (BufferUnderflowException e) {
            InvalidProtocolData invalidProtocolData = new InvalidProtocolData(e);
            AppMethodBeat.o(47464);
            throw invalidProtocolData;
        }
    }
}
