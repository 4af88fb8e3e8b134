/*
 * Little-endian byte order that the packet encoders set on the buffers they allocate.
 */
package live.sg.bigo.sdk.network.packet;

import java.nio.ByteOrder;

public final class ByteOrders {
    public static final ByteOrder byteOrder = ByteOrder.LITTLE_ENDIAN;
}
