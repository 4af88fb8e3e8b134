/*
 * Reads fields in the layout that ExtendedPacket writes: four header bytes, then either four raw
 * bytes or a length-prefixed string chosen by bodyType, then a two-byte value, using the buffer's
 * own byte order.
 */
package live.sg.bigo.sdk.network.packet;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.nio.ByteBuffer;

public final class ResponsePacket {
    public byte cmd;
    public byte flags;
    public byte status;
    public byte bodyType;
    public String bodyString;
    public int length;
    /**
     * Holds the 4-byte body when bodyType is 1
     */
    public byte[] bodyBytes;

    public ResponsePacket() {
        AppMethodBeat.i(15094);
        bodyBytes = new byte[4];
        AppMethodBeat.o(15094);
    }

    public final void decode(ByteBuffer buffer) {
        AppMethodBeat.i(15095);
        cmd = buffer.get();
        flags = buffer.get();
        status = buffer.get();
        bodyType = buffer.get();
        if (bodyType == 1) {
            buffer.get(bodyBytes);
        } else if (bodyType == 3) {
            // The length byte is masked to 0..255 so that lengths above 127 do not turn negative.
            byte[] value = new byte[buffer.get() & 0xFF];
            buffer.get(value);
            bodyString = new String(value);
        }
        short _tmpLen = buffer.getShort();
        // Masking reads the two bytes as unsigned, so 0xFFFF gives 65535 rather than -1.
        length = _tmpLen&0xFFFF;
        AppMethodBeat.o(15095);
    }
}
