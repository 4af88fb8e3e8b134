package sg.bigo.opensdk.rtm.internal.socks;

import java.nio.ByteBuffer;

/** SOCKS5 connect request to an IPv4 address; address and port come already in wire order. */
public final class SocksConnectRequest {
    public byte version;
    public byte command;
    public byte reserved;
    public byte addressType;
    public int address;
    public short port;

    public ByteBuffer marshall() {
        ByteBuffer bb = ByteBuffer.allocate(10).order(Endian.BYTE_ORDER);
        bb.put(version).put(command).put(reserved).put(addressType).putInt(address).putShort(port);
        bb.flip();
        return bb;
    }
}
