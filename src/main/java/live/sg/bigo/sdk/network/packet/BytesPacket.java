/*
 * Encodes a command byte, a one-byte payload length and the payload into a flipped little-endian
 * buffer that is ready for reading.
 */
package live.sg.bigo.sdk.network.packet;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public final class BytesPacket {
    public byte cmd;
    public byte[] payload;

    public final ByteBuffer encode() {
        AppMethodBeat.i(15096);
        ByteBuffer buffer = ByteBuffer.allocate(2 + payload.length);
        buffer.order(ByteOrders.byteOrder);
        buffer.put(cmd);
        // Only the low 8 bits of the length are written, so a 300-byte payload records 44.
        buffer.put((byte) (payload.length & 0xFF));
        buffer.put(payload);
        ((Buffer) buffer).flip();
        AppMethodBeat.o(15096);
        return buffer;
    }
}
