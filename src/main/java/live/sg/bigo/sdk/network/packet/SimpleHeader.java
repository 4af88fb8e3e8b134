/*
 * Takes the two bytes at the buffer's position as cmd and flags, and moves the position past them.
 */
package live.sg.bigo.sdk.network.packet;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.nio.ByteBuffer;

public final class SimpleHeader {
    public byte cmd;
    public byte flags;

    public final void decode(ByteBuffer buffer) {
        AppMethodBeat.i(15097);
        cmd = buffer.get();
        flags = buffer.get();
        AppMethodBeat.o(15097);
    }
}
