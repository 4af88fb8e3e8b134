package sg.bigo.opensdk.rtm.internal.socks;

/** SOCKS5 greeting: the version and the auth methods offered (TcpChannel writes it). */
public final class SocksGreeting {
    public byte version;
    public byte[] methods;
}
