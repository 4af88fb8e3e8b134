package sg.bigo.bigohttp.utils;

/**
 * IPv4 addresses held as ints with the first octet in the lowest byte.
 */
public final class IpAddressUtils {
    public static byte[] toBytes(int ip) {
        return new byte[]{(byte) ip, (byte) (ip >>> 8), (byte) (ip >>> 16), (byte) (ip >>> 24)};
    }

    public static byte[] intToBytes(Integer ip) {
        return toBytes(ip.intValue());
    }
}
