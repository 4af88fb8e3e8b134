package sg.bigo.opensdk.rtm.internal.socks;

/** SOCKS5 answer to the greeting: the chosen method, -1 (0xFF) when none fits. */
public final class SocksExchangeReply {
    public byte version;
    public byte method;
}
