/*
 * Request message that carries one HTTP request over the protocol channel: headers, query params,
 * a type byte, sequence and app ids, URL, raw body, method, client IP string and trace id.
 * marshall and unmarshall use the same field order, and size must match what marshall writes.
 * HttpLinkdChannel fills every field except seqId from an OkHttp request.
 */
package sg.bigo.cupid.servicenetwork.http.protocol;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;

import sg.bigo.svcapi.IProtocol;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoHelper;

public final class HttpsReq implements IProtocol {
    public static final int URI = UriConstants.HTTPS_REQ_URI;
    public int appId;
    /**
     * Dotted IPv4 text here, unlike the int used in GetHostReq.
     */
    public String clientIp;
    /**
     * Raw request bytes; HttpLinkdChannel sends an empty array for a request without a body.
     */
    public byte[] body;
    public HashMap<String, String> headers = new HashMap<>();
    public String method;
    public HashMap<String, String> params = new HashMap<>();
    /**
     * Encoded as a single byte.
     */
    public byte reqType;
    public int seqId;
    public String traceId;
    public String url;

    public HttpsReq() {
        AppMethodBeat.i(47465);
        AppMethodBeat.o(47465);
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
        AppMethodBeat.i(47466);
        // 9 fixed bytes: 1 for reqType and 4 each for seqId and appId. ProtoHelper sizes the two
        // maps, the four strings and the body.
        int calcMarshallSize = ProtoHelper.calcMarshallSize(this.headers) + 1 + 4 + 4 + ProtoHelper.calcMarshallSize(this.params) + ProtoHelper.calcMarshallSize(this.url) + ProtoHelper.calcMarshallSize(this.body) + ProtoHelper.calcMarshallSize(this.method) + ProtoHelper.calcMarshallSize(this.clientIp) + ProtoHelper.calcMarshallSize(this.traceId);
        AppMethodBeat.o(47466);
        return calcMarshallSize;
    }

    @Override
    public final int uri() {
        return URI;
    }

    @Override // java.lang.Object
    public final String toString() {
        AppMethodBeat.i(47467);
        String str = "PCS_HttpsReq{headers=" + this.headers + ",params=" + this.params + ",reqType=" + this.reqType + ",seqId=" + this.seqId + ",appId=" + this.appId + ",url=" + this.url + ",body=" + this.body + ",method=" + this.method + ",clientIp=" + this.clientIp + ",traceId=" + this.traceId + "}";
        AppMethodBeat.o(47467);
        return str;
    }

    @Override
    public final ByteBuffer marshall(ByteBuffer byteBuffer) {
        AppMethodBeat.i(47468);
        // Wire order is headers, params, reqType, seqId, appId, url, body, method, clientIp,
        // traceId; unmarshall reads in this same order.
        ProtoHelper.marshall(byteBuffer, this.headers, String.class);
        ProtoHelper.marshall(byteBuffer, this.params, String.class);
        byteBuffer.put(this.reqType);
        byteBuffer.putInt(this.seqId);
        byteBuffer.putInt(this.appId);
        ProtoHelper.marshall(byteBuffer, this.url);
        ProtoHelper.marshall(byteBuffer, this.body);
        ProtoHelper.marshall(byteBuffer, this.method);
        ProtoHelper.marshall(byteBuffer, this.clientIp);
        ProtoHelper.marshall(byteBuffer, this.traceId);
        AppMethodBeat.o(47468);
        return byteBuffer;
    }

    @Override
    public final void unmarshall(ByteBuffer byteBuffer) throws InvalidProtocolData {
        AppMethodBeat.i(47469);
        try {
            ProtoHelper.unMarshall(byteBuffer, this.headers, String.class, String.class);
            ProtoHelper.unMarshall(byteBuffer, this.params, String.class, String.class);
            this.reqType = byteBuffer.get();
            this.seqId = byteBuffer.getInt();
            this.appId = byteBuffer.getInt();
            // Strings are read with unMarshallShortString and the body with unMarshallByteArray,
            // pairing with the marshall calls for those fields.
            this.url = ProtoHelper.unMarshallShortString(byteBuffer);
            this.body = ProtoHelper.unMarshallByteArray(byteBuffer);
            this.method = ProtoHelper.unMarshallShortString(byteBuffer);
            this.clientIp = ProtoHelper.unMarshallShortString(byteBuffer);
            this.traceId = ProtoHelper.unMarshallShortString(byteBuffer);
            AppMethodBeat.o(47469);
        } catch (BufferUnderflowException e) {
            InvalidProtocolData invalidProtocolData = new InvalidProtocolData(e);
            AppMethodBeat.o(47469);
            throw invalidProtocolData;
        }
    }
}
