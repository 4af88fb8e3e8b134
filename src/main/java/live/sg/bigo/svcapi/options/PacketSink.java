/*
 * Takes packets with an app id and batch and encrypt flags, and reports whether it is writable and
 * whether it is closed.
 */
package live.sg.bigo.svcapi.options;

import java.nio.ByteBuffer;

public interface PacketSink {

    boolean offerPacket(ByteBuffer packet, int appId, boolean batchable, boolean encrypt);

    boolean isWritable();

    boolean isClosed();
}
