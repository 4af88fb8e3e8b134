/*
 * Base for the network links: holds the target address, optional proxy settings, the listener to
 * notify and a crypt codec, plus per-link counters that subclasses fill in. Each instance gets a
 * process-wide unique id from a shared atomic counter. The static factories pick the concrete link
 * type (TCP, TLS, a channel with doubled timeouts, or UDP), and all of them first swap in proxy
 * settings built from ProxyManager when its retryCount is non-zero.
 */
package live.sg.bigo.sdk.network.tcp;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicInteger;

import live.sg.bigo.sdk.network.channel.ChannelManager;
import live.sg.bigo.sdk.network.channel.FcmChannel;
import live.sg.bigo.sdk.network.proxy.ProxyInfo;
import live.sg.bigo.sdk.network.proxy.ProxyManager;
import live.sg.bigo.svcapi.options.TimeoutConfig;
import live.sg.bigo.svcapi.network.LinkdTcpAddrEntity;
import sg.bigo.sdk.crypt.CryptCodec;

public abstract class NetLink {
    public LinkdTcpAddrEntity.Faker faker = LinkdTcpAddrEntity.Faker.NONE;
    /**
     * Shared by all links; incrementAndGet gives the first link id 1 and keeps ids distinct across
     * threads.
     */
    private static final AtomicInteger idGenerator = new AtomicInteger(0);
    protected final int connId;

    public final InetSocketAddress address;
    protected final ProxyInfo proxy;
    protected final LinkListener listener;
    protected final CryptCodec reporter;
    protected int fd;
    protected int priority;
    protected long startTime;
    protected long endTime;
    protected long connectTime;
    protected long writeBytes;
    protected long readBytes;
    protected long sentBytes;
    protected long errorCount;
    protected long rtt;
    protected int retries;
    protected long pending;
    protected int sendWindow;
    protected int recvPackets;
    protected int networkType;

    public NetLink(InetSocketAddress address, ProxyInfo proxy, LinkListener listener, CryptCodec reporter) {
        this.address = address;
        this.proxy = proxy;
        this.listener = listener;
        this.reporter = reporter;
        this.connId = idGenerator.incrementAndGet();
    }

    public abstract boolean connect();
    public abstract boolean send(ByteBuffer b);
    public abstract void close();

    public abstract boolean isTcp();
    public abstract String getName();

    public final ProxyInfo getProxy() {
        return this.proxy;
    }

    public final boolean hasProxy() {
        return this.proxy != null;
    }

    public final InetSocketAddress getAddress2() {
        return this.address;
    }

    /**
     * Reports the stored descriptor only for links with a proxy; without one the result is always
     * 0, whatever fd holds.
     */
    public final int getFd() {
        if (hasProxy()) {
            return this.fd;
        }
        return 0;
    }

    public final void setPriority(int priority) {
        this.priority = priority;
    }

    public final int getPriority() {
        return this.priority;
    }

    /**
     * Clamps negative spans to 0, e.g. startTime 500 with endTime not yet set (0) gives -500, and
     * 0 is returned.
     */
    public final long getDuration() {
        long d = this.endTime - this.startTime;
        if (d >= 0) {
            return d;
        }
        return 0;
    }

    /** The callers' names: the address, and the traffic as the channels count it (writeBytes is what was read). */
    public final InetSocketAddress getAddress() {
        return this.address;
    }

    public final long getRecvBytes() {
        return this.writeBytes;
    }

    public final long getSentBytes() {
        return this.readBytes;
    }

    public final int getRecvPackets() {
        return this.recvPackets;
    }

    public final int getSentPackets() {
        return this.retries;
    }

    public final boolean isConnected() {
        return this.connectTime > 0;
    }

    public final int getNetworkType() {
        return this.networkType;
    }

    public final void setNetworkType(int networkType) {
        this.networkType = networkType;
    }

    public final long getRtt() {
        return this.rtt;
    }

    public final long getReadBytes() {
        return this.readBytes;
    }

    public final long getWriteBytes() {
        return this.writeBytes;
    }

    public final int getRetries() {
        return this.retries;
    }

    public final int getSendWindow() {
        return this.sendWindow;
    }

    public final int getConnId() {
        return this.connId;
    }

    /**
     * A non-zero retryCount replaces the caller's proxyInfo with one built from maxRetryCount and
     * retryCount cast to short, with empty strings for the last two arguments; when retryCount is
     * 0 the given proxyInfo, possibly null, is kept. The cast keeps only the low 16 bits, so 70000
     * would become 4464.
     */
    public static NetLink createTcp(InetSocketAddress addr, ProxyInfo proxyInfo, LinkListener listener, CryptCodec reporter, String name) {
        int retries = ProxyManager.getInstance().retryCount;
        int ports = ProxyManager.getInstance().maxRetryCount;
        if (retries != 0) {
            proxyInfo = new ProxyInfo(ports, (short) retries, "", "");
        }
        return new TcpChannel(addr, proxyInfo, listener, reporter, name);
    }

    /**
     * Same proxy substitution as createTcp, but the TLS link takes no crypt codec.
     */
    public static NetLink createTunnel(InetSocketAddress addr, ProxyInfo proxyInfo, LinkListener listener, String name) {
        int retries = ProxyManager.getInstance().retryCount;
        int ports = ProxyManager.getInstance().maxRetryCount;
        if (retries != 0) {
            proxyInfo = new ProxyInfo(ports, (short) retries, "", "");
        }
        return new TlsChannel(addr, proxyInfo, listener, name);
    }

    /**
     * Same proxy substitution, then builds the channel with no crypt codec and with read and
     * connect timeouts twice the configured values, e.g. a read timeout of 10000 becomes 20000;
     * models is passed through unchanged.
     */
    public static NetLink createWithTimeouts(InetSocketAddress addr, ProxyInfo proxyInfo, LinkListener listener, String hostName,
                                             int models) {
        int retries = ProxyManager.getInstance().retryCount;
        int ports = ProxyManager.getInstance().maxRetryCount;
        if (retries != 0) {
            proxyInfo = new ProxyInfo(ports, (short) retries, "", "");
        }
        return new FcmChannel(addr, proxyInfo, listener, null,
                TimeoutConfig.getReadTimeout() * 2, TimeoutConfig.getConnectTimeout() * 2,
                hostName, ChannelManager.InstanceHolder.getInstance(), models);
    }

    /**
     * for UDP
     */
    public static NetLink createUdp(InetSocketAddress addr, ProxyInfo proxyInfo, LinkListener listener, CryptCodec reporter) {
        // Same proxy substitution as the other factories before wrapping the address in a UdpLink
        // that uses the given codec.
        int retries = ProxyManager.getInstance().retryCount;
        int ports = ProxyManager.getInstance().maxRetryCount;
        if (retries != 0) {
            proxyInfo = new ProxyInfo(ports, (short) retries, "", "");
        }
        return new UdpLink(addr, proxyInfo, listener, reporter);
    }
}
