/*
 * Wraps another message in one packet whose body may be transformed, keeping the inner uri, a
 * method byte and a size. pack marshals a Marshallable into a little-endian array and, for method
 * 1, runs it through CompressUtil.deflate; unpack copies the body that follows a header out of a
 * framed buffer and applies the same method-1 step. marshall and unmarshall then carry originUri,
 * method, realSize and data in that order, and size has to agree with them.
 */
package live.sg.bigo.svcapi.proto.compress;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import live.sg.bigo.svcapi.util.CompressUtil;

import sg.bigo.svcapi.IProtocol;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;
import sg.bigo.svcapi.proto.ProtoHelper;

public final class CompressPacket implements IProtocol {
    public static final int URI = 0x00010C17;

    public int originUri;
    public byte method;
    /**
     * In pack this is the marshalled size before the method step; in unpack it is the number of
     * body bytes copied from the buffer.
     */
    public int realSize;
    public byte[] data;

    public static CompressPacket pack(int uri, Marshallable object, byte method) {
        AppMethodBeat.i(16802);
        CompressPacket packet = new CompressPacket();
        packet.originUri = uri;
        packet.method = method;
        packet.realSize = object.size();
        // The buffer is sized by object.size(), so marshall must write exactly that many bytes or
        // the call overflows. Little-endian, like every packet body.
        packet.data = object.marshall(ByteBuffer.allocate(object.size()).order(ByteOrder.LITTLE_ENDIAN)).array();
        // Only method 1 changes the bytes; any other value keeps them exactly as marshalled.
        switch (method) {
            case 1:
                packet.data = CompressUtil.deflate(packet.data);
                break;
        }
        AppMethodBeat.o(16802);
        return packet;
    }

    public static CompressPacket unpack(int uri, ByteBuffer buffer, byte method) {
        AppMethodBeat.i(16803);
        CompressPacket packet = new CompressPacket();
        packet.originUri = uri;
        packet.method = method;

        // The length is peeked before skipHeader runs; a peeked length of 110 gives a realSize of
        // 100 bytes to copy.
        packet.realSize = ProtoHelper.peekLength(buffer) - 10;
        ProtoHelper.skipHeader(buffer);
        // Checking here means a negative size raises BufferUnderflowException rather than
        // NegativeArraySizeException from the array allocation below.
        if (packet.realSize < 0 || packet.realSize > buffer.remaining()) {
            AppMethodBeat.o(16803);
            throw new BufferUnderflowException();
        }
        packet.data = new byte[packet.realSize];
        buffer.get(packet.data);

        switch (method) {
            case 1:
                packet.data = CompressUtil.deflate(packet.data);
                break;
        }
        AppMethodBeat.o(16803);
        return packet;
    }

    @Override
    public int size() {
        // 13 is 4 bytes of originUri, 1 of method, 4 of realSize and 4 more for the length
        // marshall32 writes ahead of data; 100 bytes of data give 113.
        return 13 + data.length;
    }

    @Override
    public String toString() {
        AppMethodBeat.i(16804);
        // The data array prints by type and identity hash, not by its bytes.
        String str = "PCS_CompressPacket{" + "originUri=" + originUri
                + ',' + "method=" + method
                + ',' + "realSize=" + realSize
                + ',' + "data=" + data
                + '}';
        AppMethodBeat.o(16804);
        return str;
    }

    @Override
    public int uri() {
        return URI;
    }

    @Override
    public int seq() {
        // The packet carries no sequence number: seq is always 0 and setSeq ignores its argument.
        return 0;
    }

    @Override
    public void setSeq(int seq) {

    }

    @Override
    public ByteBuffer marshall(ByteBuffer buffer) {
        AppMethodBeat.i(16805);
        // The buffer needs at least size() bytes left; this field order is exactly what unmarshall
        // reads back.
        buffer.putInt(originUri);
        buffer.put(method);
        buffer.putInt(realSize);
        ProtoHelper.marshall32(buffer, data);
        AppMethodBeat.o(16805);
        return buffer;
    }

    @Override
    public void unmarshall(ByteBuffer buffer) throws InvalidProtocolData {
        AppMethodBeat.i(16806);
        try {
            originUri = buffer.getInt();
            method = buffer.get();
            realSize = buffer.getInt();
            data = ProtoHelper.unMarshall32ByteArray(buffer);
            AppMethodBeat.o(16806);
        } catch (BufferUnderflowException e) {
            // Any underflow becomes InvalidProtocolData; fields read before it, such as originUri,
            // keep their new values.
            InvalidProtocolData invalidProtocolData = new InvalidProtocolData(e);
            AppMethodBeat.o(16806);
            throw invalidProtocolData;
        }
    }
}
