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
        // One type byte, a length byte plus key bytes, then a length byte plus value bytes; key
        // "ab" and value "xyz" give 8 bytes.
        int size = 1 + 1 + key.getBytes().length + 1 + value.getBytes().length;
        AppMethodBeat.o(15089);
        return size;
    }

    public final ByteBuffer encode() {
        AppMethodBeat.i(15090);
        ByteBuffer buffer = ByteBuffer.allocate(payloadSize());
        buffer.order(ByteOrders.byteOrder);
        buffer.put(type);
        // Only the low 8 bits of each length are written as its prefix.
        byte[] keyBytes = key.getBytes();
        byte[] valueBytes = value.getBytes();
        buffer.put((byte) keyBytes.length);
        buffer.put(keyBytes);
        buffer.put((byte) valueBytes.length);
        buffer.put(valueBytes);
        ((Buffer) buffer).flip();
        AppMethodBeat.o(15090);
        return buffer;
    }
}
