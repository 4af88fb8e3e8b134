/*
 * Encodes a record of five int fields and two strings. Each string is written as a 4-byte length
 * followed by its bytes in the platform default charset. The private helpers writeString and
 * readString handle the strings for marshall and unmarshall, which must use the same field order.
 * size adds the strings' encoded byte lengths to the five ints and two length prefixes.
 */
package sg.bigo.sdk.message.service.protocol;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;

public final class MessageRecord implements Marshallable {
    public String fromUserId;
    public String toUserId;
    public int appId;
    public int resCode;
    public int seq;
    public int sendTime;
    public int uid;

    /**
     * A null string is written as a bare length of 0. Otherwise the prefix counts encoded bytes,
     * not characters, so a string with multi-byte characters gets a prefix larger than its
     * length().
     */
    private static void writeString(ByteBuffer buffer, String str) {
        AppMethodBeat.i(16472);
        if (str != null) {
            byte[] bs = str.getBytes();
            buffer.putInt(bs.length);
            buffer.put(bs);
            AppMethodBeat.o(16472);
            return;
        }
        buffer.putInt(0);
        AppMethodBeat.o(16472);
    }

    /**
     * A zero or negative length yields null, so an empty string written with length 0 reads back
     * as null, not "". A length larger than the remaining input is rejected with
     * InvalidProtocolData before any array is allocated.
     */
    private static String readString(ByteBuffer buffer) throws InvalidProtocolData {
        AppMethodBeat.i(16473);
        int length = buffer.getInt();
        if (length <= 0) {
            AppMethodBeat.o(16473);
            return null;
        } else if (length > buffer.remaining()) {
            InvalidProtocolData error = new InvalidProtocolData("error_len");
            AppMethodBeat.o(16473);
            throw error;
        } else {
            byte[] bs = new byte[length];
            buffer.get(bs);
            // Decoded with the platform default charset, the same one getBytes uses in
            // writeString; both ends must agree on it.
            String str = new String(bs);
            AppMethodBeat.o(16473);
            return str;
        }
    }

    /**
     * Seven 4-byte slots (five ints plus two length prefixes) make 28, to which the encoded byte
     * lengths of both strings are added. For example, fromUserId "abc" with toUserId null gives
     * 31.
     */
    @Override // sg.bigo.svcapi.proto.Marshallable
    public final int size() {
        AppMethodBeat.i(16474);
        String str = this.fromUserId;
        int length = (str != null ? str.getBytes().length : 0) + 4 + 4 + 4 + 4 + 4 + 4 + 4;
        String toId = this.toUserId;
        if (toId != null) {
            length += toId.getBytes().length;
        }
        AppMethodBeat.o(16474);
        return length;
    }

    /**
     * The strings are interleaved with the ints in the order uid, fromUserId, sendTime, seq,
     * toUserId, resCode, appId, so unmarshall must read them at the same points.
     */
    @Override // sg.bigo.svcapi.proto.Marshallable
    public final ByteBuffer marshall(ByteBuffer byteBuffer) {
        AppMethodBeat.i(16475);
        byteBuffer.putInt(this.uid);
        writeString(byteBuffer, this.fromUserId);
        byteBuffer.putInt(this.sendTime);
        byteBuffer.putInt(this.seq);
        writeString(byteBuffer, this.toUserId);
        byteBuffer.putInt(this.resCode);
        byteBuffer.putInt(this.appId);
        AppMethodBeat.o(16475);
        return byteBuffer;
    }

    @Override // sg.bigo.svcapi.proto.Marshallable
    public final void unmarshall(ByteBuffer byteBuffer) throws InvalidProtocolData {
        AppMethodBeat.i(16476);
        try {
            this.uid = byteBuffer.getInt();
            this.fromUserId = readString(byteBuffer);
            this.sendTime = byteBuffer.getInt();
            this.seq = byteBuffer.getInt();
            this.toUserId = readString(byteBuffer);
            this.resCode = byteBuffer.getInt();
            this.appId = byteBuffer.getInt();
            AppMethodBeat.o(16476);
        } catch (BufferUnderflowException e) {
            e.printStackTrace();
            InvalidProtocolData error = new InvalidProtocolData(e);
            AppMethodBeat.o(16476);
            throw error;
        }
    }
}
