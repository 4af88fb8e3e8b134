package live.sg.bigo.sdk.network.packet;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public final class AuthPacket {
    public byte type;
    public String key;
    public String value;

    /**
     * 获得数据包的大小. 单位字节
     */
    private int payloadSize() {
        AppMethodBeat.i(15089);
        // One type byte, a length byte plus key chars, then a length byte plus value chars; key
        // "ab" and value "xyz" give 8 bytes.
        int size = 1 + 1 + key.length() + 1 + value.length();
        AppMethodBeat.o(15089);
        return size;
    }

    public final ByteBuffer encode() {
        AppMethodBeat.i(15090);
        ByteBuffer buffer = ByteBuffer.allocate(payloadSize());
        buffer.order(ByteOrders.byteOrder);
        buffer.put(type);
        // Only the low 8 bits of each length are written as its prefix.
        buffer.put((byte) key.length());
        buffer.put(key.getBytes());
        buffer.put((byte) value.length());
        buffer.put(value.getBytes());
        ((Buffer) buffer).flip();
        AppMethodBeat.o(15090);
        return buffer;
    }
}
