/*
 * Decodes a little-endian byte array into a push message made of an int type, a long message id
 * and an optional string content. fromBytes wraps the array, sets the byte order and hands the
 * buffer to unmarshall, turning a null array or a decode failure into a null result. The type only
 * reads: size and marshall always throw UnsupportedOperationException.
 */
package sg.bigo.sdk.push;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import sg.bigo.log.TraceLog;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;
import sg.bigo.svcapi.proto.ProtoHelper;

/**
 * 负责转换sign消息的ByteBuffer -> SignMessage类
 */

public final class SignMessage implements Marshallable {

    public int type; // 类型
    public long msgId; // 消息ID
    public String content; // 消息内容

    /**
     * Null input or any InvalidProtocolData gives null; for example a 10-byte array fails, because
     * type and msgId alone need 4 + 8 = 12 bytes.
     */
    public static SignMessage fromBytes(byte[] data) {
        AppMethodBeat.i(25314);
        if (data == null) {
            AppMethodBeat.o(25314);
            return null;
        }
        SignMessage message = new SignMessage();
        ByteBuffer bbuf = ByteBuffer.wrap(data);
        // Must come before unmarshall, since getInt and getLong follow the buffer's byte order,
        // which a freshly wrapped ByteBuffer sets to big-endian.
        bbuf.order(ByteOrder.LITTLE_ENDIAN);
        try {
            message.unmarshall(bbuf);
        } catch (InvalidProtocolData e) {
            TraceLog.e("bigo-push", "unmarshall sign message error.", e);
            AppMethodBeat.o(25314);
            return null;
        }
        AppMethodBeat.o(25314);
        return message;
    }

    @Override
    public int size() {
        AppMethodBeat.i(25315);
        UnsupportedOperationException unsupportedOperationException = new UnsupportedOperationException(
                "SignMessage unsupport size.");
        AppMethodBeat.o(25315);
        throw unsupportedOperationException;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        AppMethodBeat.i(25316);
        UnsupportedOperationException unsupportedOperationException = new UnsupportedOperationException(
                "SignMessage unsupport marshall.");
        AppMethodBeat.o(25316);
        throw unsupportedOperationException;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        AppMethodBeat.i(25317);
        try {
            type = in.getInt();
            msgId = in.getLong();
            // A buffer that ends right after msgId, such as a 12-byte array, leaves content null.
            if (in.remaining() > 0) {
                content = ProtoHelper.unMarshallShortString(in);
            }
        } catch (BufferUnderflowException e) {
            // Underflow is rethrown as InvalidProtocolData, so callers such as fromBytes handle
            // one checked exception type.
            InvalidProtocolData invalidProtocolData = new InvalidProtocolData(e);
            AppMethodBeat.o(25317);
            throw invalidProtocolData;
        }
        AppMethodBeat.o(25317);
    }

    @Override
    public String toString() {
        AppMethodBeat.i(25318);
        StringBuilder sb = new StringBuilder();
        sb.append("SignMessage:[");
        sb.append("type:").append(type);
        sb.append(",msgId:").append(msgId);
        sb.append(",content:").append(content);
        sb.append(",]");
        String sb2 = sb.toString();
        AppMethodBeat.o(25318);
        return sb2;
    }
}
