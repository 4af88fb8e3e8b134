/*
 * Represents a message sent by a user: routing numbers, flags, a body, four length-prefixed byte
 * arrays, and a one-byte pushTag at the end that is optional on the wire. marshall and unmarshall
 * follow one shared order. The trailing byte is written only when the buffer still has room and
 * read only when input remains, so encodings without it still decode and pushTag stays at its
 * default of 0. The sequence number exposed through seq() and setSeq() is sendSeqId narrowed to
 * int.
 */
package sg.bigo.sdk.message.service.protocol;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Arrays;

import sg.bigo.log.TraceLog;
import sg.bigo.svcapi.IProtocol;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoHelper;

public final class MessageFromUser64Bit implements IProtocol {
    public int appId;
    public byte[] content;
    public long senderUid;
    public long sendSeqId;
    public long sessionId;
    public short retryTimes;
    public byte addition;
    public byte chatType;
    public byte enableOffline;
    public byte msgType;
    public byte[] strAppId;
    public byte[] toUserId;
    public byte[] fromUserId;
    public byte[] token;
    /**
     * Defaults to 0, and stays 0 after unmarshall on a fresh object when the input ends before
     * this byte.
     */
    public byte pushTag = 0;
    public byte serviceType;

    /**
     * The fixed parts total 4+8+8+8+2+1+1+1+1+1 = 35 bytes, plus 1 for pushTag, plus ProtoHelper's
     * sizes for content, strAppId, toUserId, fromUserId and token. For example, arrays accounting
     * for 30 bytes give 66. Because pushTag is counted here, a buffer allocated from this value
     * leaves that last byte free for marshall.
     */
    @Override // sg.bigo.svcapi.IProtocol
    public final int size() {
        AppMethodBeat.i(16492);
        int calcMarshallSize = ProtoHelper.calcMarshallSize(this.content) + 4 + 8 + 8 + 8 + 2 + 1 + 1 + 1 + 1 + 1 + ProtoHelper.calcMarshallSize(this.strAppId) + ProtoHelper.calcMarshallSize(this.toUserId) + ProtoHelper.calcMarshallSize(this.fromUserId) + ProtoHelper.calcMarshallSize(this.token) + 1;
        AppMethodBeat.o(16492);
        return calcMarshallSize;
    }

    /**
     * content is written between serviceType and addition, so the fixed-size fields are not
     * contiguous on the wire. Any reordering here must be mirrored in unmarshall and size.
     */
    @Override // sg.bigo.svcapi.IProtocol
    public final ByteBuffer marshall(ByteBuffer byteBuffer) {
        AppMethodBeat.i(16493);
        byteBuffer.putInt(this.appId);
        byteBuffer.putLong(this.senderUid);
        byteBuffer.putLong(this.sendSeqId);
        byteBuffer.putLong(this.sessionId);
        byteBuffer.putShort(this.retryTimes);
        byteBuffer.put(this.chatType);
        byteBuffer.put(this.msgType);
        byteBuffer.put(this.serviceType);
        ProtoHelper.marshall(byteBuffer, this.content);
        byteBuffer.put(this.addition);
        byteBuffer.put(this.enableOffline);
        ProtoHelper.marshall(byteBuffer, this.strAppId);
        ProtoHelper.marshall(byteBuffer, this.toUserId);
        ProtoHelper.marshall(byteBuffer, this.fromUserId);
        ProtoHelper.marshall(byteBuffer, this.token);
        // With a buffer of exactly size() bytes, one byte remains at this point and pushTag is
        // written. A buffer that is already full drops it rather than throwing.
        if (byteBuffer.hasRemaining()) {
            byteBuffer.put(this.pushTag);
        }
        AppMethodBeat.o(16493);
        return byteBuffer;
    }

    @Override // sg.bigo.svcapi.IProtocol
    public final void unmarshall(ByteBuffer byteBuffer) throws InvalidProtocolData {
        AppMethodBeat.i(16494);
        try {
            this.appId = byteBuffer.getInt();
            this.senderUid = byteBuffer.getLong();
            this.sendSeqId = byteBuffer.getLong();
            this.sessionId = byteBuffer.getLong();
            this.retryTimes = byteBuffer.getShort();
            this.chatType = byteBuffer.get();
            this.msgType = byteBuffer.get();
            this.serviceType = byteBuffer.get();
            this.content = ProtoHelper.unMarshallByteArray(byteBuffer);
            // A null body is only logged, not rejected; decoding continues and content stays null.
            if (this.content == null) {
                TraceLog.w("imsdk-message", "PCS_MessageFromUser unmarshall content == null.");
            }
            this.addition = byteBuffer.get();
            this.enableOffline = byteBuffer.get();
            this.strAppId = ProtoHelper.unMarshallByteArray(byteBuffer);
            this.toUserId = ProtoHelper.unMarshallByteArray(byteBuffer);
            this.fromUserId = ProtoHelper.unMarshallByteArray(byteBuffer);
            this.token = ProtoHelper.unMarshallByteArray(byteBuffer);
            // Input that ends right after token is accepted; pushTag then keeps its current value.
            if (byteBuffer.hasRemaining()) {
                this.pushTag = byteBuffer.get();
            }
        } catch (BufferUnderflowException e) {
            e.printStackTrace();
            InvalidProtocolData error = new InvalidProtocolData(e);
            AppMethodBeat.o(16494);
            throw error;
        }
        AppMethodBeat.o(16494);
    }

    /**
     * Narrows the 64-bit sendSeqId to int, keeping only the low 32 bits; for example, 4294967301
     * (2^32 + 5) returns 5.
     */
    @Override // sg.bigo.svcapi.IProtocol
    public final int seq() {
        return (int) this.sendSeqId;
    }

    /**
     * Widening sign-extends, so setSeq(-1) stores -1L, not 4294967295.
     */
    @Override // sg.bigo.svcapi.IProtocol
    public final void setSeq(int i) {
        this.sendSeqId = (long) i;
    }

    @Override // java.lang.Object
    public final String toString() {
        AppMethodBeat.i(16495);
        StringBuilder sb = new StringBuilder("PCS_MessageFromUser_64Bit{");
        sb.append("appId=");
        sb.append(this.appId);
        sb.append(", senderUid=");
        sb.append(this.senderUid);
        sb.append(", sendSeqId=");
        sb.append(this.sendSeqId);
        sb.append(", sessionId=");
        sb.append(this.sessionId);
        sb.append(", retryTimes=");
        sb.append((int) this.retryTimes);
        sb.append(", chatType=");
        sb.append((int) this.chatType);
        sb.append(", msgType=");
        sb.append((int) this.msgType);
        sb.append(", serviceType=");
        sb.append((int) this.serviceType);
        sb.append(", content.length=");
        sb.append(this.content == null ? "0" : Integer.valueOf(this.content.length));
        sb.append(", addition=");
        sb.append((int) this.addition);
        sb.append(", enableOffline=");
        sb.append((int) this.enableOffline);
        sb.append(", strAppId=");
        // Arrays.toString prints each byte array as a list of numbers, and prints "null" for a
        // null array.
        sb.append(Arrays.toString(this.strAppId));
        sb.append(", toUserId=");
        sb.append(Arrays.toString(this.toUserId));
        sb.append(", fromUserId=");
        sb.append(Arrays.toString(this.fromUserId));
        sb.append(", token=");
        sb.append(Arrays.toString(this.token));
        sb.append(", pushTag=");
        sb.append((int) this.pushTag);
        sb.append('}');
        String result = sb.toString();
        AppMethodBeat.o(16495);
        return result;
    }

    /**
     * Constant identifier for this message type; it is not among the bytes written by marshall.
     */
    @Override // sg.bigo.svcapi.IProtocol
    public final int uri() {
        return 417;
    }
}
