package sg.bigo.opensdk.rtm.internal.socks;

/** SOCKS5 answer to the user/password request: status 0 is success. */
public final class SocksAuthReply {
    public byte version;
    public byte status;
}
