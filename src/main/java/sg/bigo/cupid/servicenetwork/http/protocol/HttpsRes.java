/*
 * Response message for a request sent over the protocol channel: reply headers, sequence id, HTTP
 * status code and raw body. marshall and unmarshall share the order headers, seqId, statusCode,
 * body, and a buffer that ends early becomes InvalidProtocolData. HttpLinkdChannel turns
 * statusCode, headers and body into the OkHttp Response it gives its caller.
 */
package sg.bigo.cupid.servicenetwork.http.protocol;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;

import sg.bigo.svcapi.IProtocol;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoHelper;

public final class HttpsRes implements IProtocol {
    public static final int URI = UriConstants.HTTPS_RES_URI;
    public byte[] body;
    public HashMap<String, String> headers = new HashMap<>();
    public int seqId;
    /**
     * Becomes the OkHttp response code; OkHttp refuses a negative code when the Response is built.
     */
    public int statusCode;

    public HttpsRes() {
        AppMethodBeat.i(47470);
        AppMethodBeat.o(47470);
    }

    @Override
    public final int seq() {
        return this.seqId;
    }

    @Override
    public final void setSeq(int seq) {
        this.seqId = seq;
    }

    @Override
    public final int size() {
        AppMethodBeat.i(47471);
        // 8 fixed bytes for seqId and statusCode, plus ProtoHelper's sizes for the header map and
        // the body.
        int calcMarshallSize = ProtoHelper.calcMarshallSize(this.headers) + 8 + ProtoHelper.calcMarshallSize(this.body);
        AppMethodBeat.o(47471);
        return calcMarshallSize;
    }

    @Override
    public final int uri() {
        return URI;
    }

    @Override // java.lang.Object
    public final String toString() {
        AppMethodBeat.i(47472);
        String str = "PCS_HttpsRes{headers=" + this.headers + ",seqId=" + this.seqId + ",status_code=" + this.statusCode + ",body=" + this.body + "}";
        AppMethodBeat.o(47472);
        return str;
    }

    @Override
    public final ByteBuffer marshall(ByteBuffer byteBuffer) {
        AppMethodBeat.i(47473);
        ProtoHelper.marshall(byteBuffer, this.headers, String.class);
        byteBuffer.putInt(this.seqId);
        byteBuffer.putInt(this.statusCode);
        ProtoHelper.marshall(byteBuffer, this.body);
        AppMethodBeat.o(47473);
        return byteBuffer;
    }

    @Override
    public final void unmarshall(ByteBuffer byteBuffer) throws InvalidProtocolData {
        AppMethodBeat.i(47474);
        try {
            ProtoHelper.unMarshall(byteBuffer, this.headers, String.class, String.class);
            this.seqId = byteBuffer.getInt();
            this.statusCode = byteBuffer.getInt();
            this.body = ProtoHelper.unMarshallByteArray(byteBuffer);
            AppMethodBeat.o(47474);
        } catch (BufferUnderflowException e) {
            InvalidProtocolData invalidProtocolData = new InvalidProtocolData(e);
            AppMethodBeat.o(47474);
            throw invalidProtocolData;
        }
    }
}
