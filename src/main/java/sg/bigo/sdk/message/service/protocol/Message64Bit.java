/*
 * Describes one message entry as it appears inside a response list: seven fixed numeric fields
 * followed by two length-prefixed byte arrays, one for the body and one for the sender's id. It
 * implements Marshallable rather than IProtocol, so it has no uri or seq of its own and is encoded
 * as part of an enclosing message. size, marshall and unmarshall share one field order and must be
 * kept in step.
 */
package sg.bigo.sdk.message.service.protocol;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;
import sg.bigo.svcapi.proto.ProtoHelper;

public class Message64Bit implements Marshallable {
    public byte[] content;
    public long fromSeq;
    public byte[] fromUserId;
    public long fromUid;
    public byte msgType;
    public long sendTime;
    public long sessionId;
    public byte chatType;
    public long toSeq;

    /**
     * Counts 42 fixed bytes (8+8+8+1+8+8+1) and adds ProtoHelper's sizes for content and
     * fromUserId. For example, content measured at 20 and fromUserId at 8 give 70.
     */
    @Override // sg.bigo.svcapi.proto.Marshallable
    public int size() {
        AppMethodBeat.i(16477);
        int calcMarshallSize = ProtoHelper.calcMarshallSize(this.content) + 8 + 8 + 8 + 1 + 8 + 8 + 1 + ProtoHelper.calcMarshallSize(this.fromUserId);
        AppMethodBeat.o(16477);
        return calcMarshallSize;
    }

    /**
     * On the wire chatType sits between sendTime and sessionId, not where it is declared, and the
     * two arrays come last.
     */
    @Override // sg.bigo.svcapi.proto.Marshallable
    public ByteBuffer marshall(ByteBuffer byteBuffer) {
        AppMethodBeat.i(16478);
        byteBuffer.putLong(this.fromUid);
        byteBuffer.putLong(this.fromSeq);
        byteBuffer.putLong(this.sendTime);
        byteBuffer.put(this.chatType);
        byteBuffer.putLong(this.sessionId);
        byteBuffer.putLong(this.toSeq);
        byteBuffer.put(this.msgType);
        ProtoHelper.marshall(byteBuffer, this.content);
        ProtoHelper.marshall(byteBuffer, this.fromUserId);
        AppMethodBeat.o(16478);
        return byteBuffer;
    }

    /**
     * Reads in marshall order. Any shortfall, whether in the fixed fields or in the arrays,
     * becomes InvalidProtocolData, and the object is left partly overwritten.
     */
    @Override // sg.bigo.svcapi.proto.Marshallable
    public void unmarshall(ByteBuffer byteBuffer) throws InvalidProtocolData {
        AppMethodBeat.i(16479);
        try {
            this.fromUid = byteBuffer.getLong();
            this.fromSeq = byteBuffer.getLong();
            this.sendTime = byteBuffer.getLong();
            this.chatType = byteBuffer.get();
            this.sessionId = byteBuffer.getLong();
            this.toSeq = byteBuffer.getLong();
            this.msgType = byteBuffer.get();
            this.content = ProtoHelper.unMarshallByteArray(byteBuffer);
            this.fromUserId = ProtoHelper.unMarshallByteArray(byteBuffer);
            AppMethodBeat.o(16479);
        } catch (BufferUnderflowException e) {
            e.printStackTrace();
            InvalidProtocolData error = new InvalidProtocolData(e);
            AppMethodBeat.o(16479);
            throw error;
        }
    }

    @Override // java.lang.Object
    public String toString() {
        AppMethodBeat.i(16480);
        StringBuilder sb = new StringBuilder("Message_64Bit{");
        sb.append("fromUid=");
        sb.append(this.fromUid);
        sb.append(", fromSeq=");
        sb.append(this.fromSeq);
        sb.append(", sendTime=");
        sb.append(this.sendTime);
        sb.append(", chatType=");
        sb.append((int) this.chatType);
        sb.append(", sessionId=");
        sb.append(this.sessionId);
        sb.append(", toSeq=");
        sb.append(this.toSeq);
        sb.append(", msgType=");
        sb.append((int) this.msgType);
        sb.append(", content.length=");
        // Only the body length is printed, never its bytes; a null content shows as 0, the same as
        // an empty one.
        sb.append(this.content == null ? "0" : Integer.valueOf(this.content.length));
        sb.append(", fromUserid=");
        sb.append(this.fromUserId);
        sb.append('}');
        String result = sb.toString();
        AppMethodBeat.o(16480);
        return result;
    }
}
