package sg.bigo.opensdk.rtm.internal.socks;

/** SOCKS5 answer to the connect request: reply 0 is success, then the bound address and port. */
public final class SocksConnectReply {
    public byte version;
    public byte reply;
    public byte reserved;
    public byte addressType;
    public final byte[] address = new byte[4];
    public String domain;
    public int port;
}
