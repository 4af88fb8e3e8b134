package live.sg.bigo.svcapi.options;

/**
 * The network type as the login request carries it.
 */
public final class NetTypeUtil {
    private NetTypeUtil() {
    }

    /** The state of an IpUtil network type: the type itself (1 Wi-Fi, 2 2G, 3 3G or later, 5 other). */
    public static int toNetState(int networkType) {
        return networkType;
    }

    /** The platform in the high four bits, the net state in the low four. */
    public static byte encodeNetType(int netState, int platform) {
        return (byte) (((platform & 0xF) << 4) | (netState & 0xF));
    }
}
