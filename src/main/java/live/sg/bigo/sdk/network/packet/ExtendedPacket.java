/*
 * Encodes a four-byte header (cmd, flags, status, bodyType), then a body chosen by bodyType, then
 * a two-byte sequence, into a little-endian buffer that size() sizes in advance. size() and
 * encode() must branch the same way on bodyType, or the allocated buffer will not match what is
 * written.
 */
package live.sg.bigo.sdk.network.packet;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public final class ExtendedPacket {
    public byte cmd;
    public byte flags;
    public byte status;
    public byte bodyType;
    // written when bodyType is 1
    public int bodyInt;
    // written when bodyType is 3
    public String bodyString;
    public short sequence;

    /**
     * 计算数据包的大小. 单位字节
     */
    private int size() {
        AppMethodBeat.i(15092);
        // Example: bodyType 3 with a 5-byte string gives 4 + 1 + 5 + 2 = 12 bytes; a bodyType
        // other than 1 or 3 gives 6.
        int size = 4;
        if (bodyType == 1) {
            size += 4;
        } else if (bodyType == 3) {
            size += 1 + bodyString.getBytes().length;
        }
        size += 2;
        AppMethodBeat.o(15092);
        return size;
    }

    public final ByteBuffer encode() {
        AppMethodBeat.i(15093);
        ByteBuffer buffer = ByteBuffer.allocate(size());
        buffer.order(ByteOrders.byteOrder);
        buffer.put(cmd);
        buffer.put(flags);
        buffer.put(status);
        buffer.put(bodyType);
        if (bodyType == 1) {
            buffer.putInt(bodyInt);
        } else if (bodyType == 3) {
            byte[] bodyBytes = bodyString.getBytes();
            buffer.put((byte) bodyBytes.length);
            buffer.put(bodyBytes);
        }
        buffer.putShort(sequence);
        ((Buffer) buffer).flip();
        AppMethodBeat.o(15093);
        return buffer;
    }
}
