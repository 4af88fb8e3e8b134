/*
 * Lays out a payment call: seqId, then token and path as ProtoHelper strings, then body's UTF-8
 * bytes through marshall32. unmarshall reads the same order back, and size must match what
 * marshall writes.
 */
package sg.bigo.cupid.servicecharge.protocol;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.IProtocol;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoHelper;

/**
 * A call to the payment server over the long connection: the recharge token, the payment API's
 * path ("purchase/app/sets", "CreateOrder") and its JSON body; answered by PCS_PurchaseUniversalAck.
 */
public final class PurchaseUniversalReq implements IProtocol {
    public static final int URI = 1904897;

    public int seqId;
    /**
     * token, path and body start empty rather than null. body must stay non-null, since size and
     * marshall call getBytes on it.
     */
    private String token = "";
    private String path = "";
    private String body = "";

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Stores the payment API path, which is separate from uri(), the message type.
     */
    public void setUri(String path) {
        this.path = path;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getToken() {
        return token;
    }

    public String getPath() {
        return path;
    }

    public String getBody() {
        return body;
    }

    @Override
    public int seq() {
        return seqId;
    }

    @Override
    public void setSeq(int seq) {
        seqId = seq;
    }

    @Override
    public int uri() {
        return URI;
    }

    @Override
    public int size() {
        // 4 for seqId, the encoded sizes of token and path, 4 for the length marshall32 writes,
        // then body's UTF-8 byte count: a body of "{}" adds 4 + 2 = 6.
        return 4 + ProtoHelper.calcMarshallSize(token) + ProtoHelper.calcMarshallSize(path) + 4 + body.getBytes(java.nio.charset.StandardCharsets.UTF_8).length;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(seqId);
        ProtoHelper.marshall(out, token);
        ProtoHelper.marshall(out, path);
        ProtoHelper.marshall32(out, body.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            seqId = in.getInt();
            token = ProtoHelper.unMarshallShortString(in);
            path = ProtoHelper.unMarshallShortString(in);
            body = new String(ProtoHelper.unMarshall32ByteArray(in), java.nio.charset.StandardCharsets.UTF_8);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        // Prints path under the label uri and leaves out the token.
        return "PurchaseUniversalReq{seqId=" + seqId + ", uri=" + path + ", body=" + body + "}";
    }
}
