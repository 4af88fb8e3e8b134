package sg.bigo.opensdk.rtm.internal.socks;

import java.nio.ByteOrder;

/** Byte order of the SOCKS5 messages as TcpChannel writes them (it swaps the port itself). */
public final class Endian {
    public static final ByteOrder BYTE_ORDER = ByteOrder.LITTLE_ENDIAN;

    private Endian() {
    }
}
