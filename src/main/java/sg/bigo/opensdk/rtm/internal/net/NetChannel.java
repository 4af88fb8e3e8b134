/*
 * Base class for a network connection that holds the target address, optional proxy info, the
 * listener, the Channel2 cryptor and per-connection counters, and gives each instance an
 * increasing connId shared across the process. The two static factories read the ProxyManager
 * first and, when its proxy mode is nonzero, replace the caller's proxy info with one built from
 * that mode and version. They then build a TCP or UDP subclass. Subclasses implement connect,
 * send, close, reuse and transport naming, and report events through the listener.
 */
package sg.bigo.opensdk.rtm.internal.net;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicInteger;

import sg.bigo.opensdk.rtm.channel.Channel2;
import sg.bigo.opensdk.rtm.internal.proxy.ProxyInfo;
import sg.bigo.opensdk.rtm.internal.proxy.ProxyManager;
import sg.bigo.opensdk.rtm.internal.session.SessionStatManager;

public abstract class NetChannel {

    // 默认未知之外的状态定义
    protected static final int STATE_DISCONNECTED              = 0;
    protected static final int STATE_CONNECTING                = 1;
    protected static final int STATE_CONNECT_ESTABLISHING = 5;
    /**
     * UdpChannel's timeout treats any state numerically below this as still connecting, so
     * pre-ready states must stay below 6; CLOSED at 7 is not below it, so a closed channel never
     * counts as connecting.
     */
    protected static final int STATE_READY                     = 6;
    protected static final int STATE_CLOSED                    = 7;

    /**
     * UdpChannel keeps its progress in its own state3 field rather than in this one.
     */
    protected int  state;
    protected long connectStartTime;
    protected long sentBytes;
    protected long recvBytes;
    protected long sentPackets;
    protected long recvPackets;
    protected long lastActiveTime;
    protected long timeoutTime;
    /** 连接rtt */
    protected long rtt;
    /** 连接错误次数 */
    protected int errorCount;
    /** 重试次数 */
    protected int retryCount;
    protected long lastHeartbeat;

    protected final InetSocketAddress address;
    protected final ProxyInfo         proxyInfo;
    protected final ChannelListener listener;
    protected final Channel2          cryptor;
    protected       int               proxyMode;

    /** 自动递增的 connId */
    private final static AtomicInteger connIdCounter = new AtomicInteger(0);
    protected final int connId;

    public NetChannel(InetSocketAddress address, ProxyInfo proxyInfo,
                      ChannelListener listener, Channel2 cryptor) {
        this.address = address;
        this.proxyInfo = proxyInfo;
        this.listener = listener;
        this.cryptor = cryptor;
        // incrementAndGet on the static counter gives ids starting at 1 that are unique per
        // process until the int wraps negative after 2^31-1 instances.
        this.connId = connIdCounter.incrementAndGet();
    }

    public final ProxyInfo getProxyInfo() {
        return proxyInfo;
    }

    public final boolean hasProxy() {
        return proxyInfo != null;
    }

    public final InetSocketAddress getAddress3() {
        return address;
    }

    public final int getProxyMode() {
        // The mode counts only when proxy info is present; for example, proxyMode 2 with a null
        // proxyInfo reports 0.
        return hasProxy() ? proxyMode : 0;
    }

    public final void setState(int state) {
        this.state = state;
    }

    public final long getRtt() {
        return rtt;
    }

    public final int getErrorCount() {
        return errorCount;
    }

    public final int getRetryCount() {
        return retryCount;
    }

    public final int getConnId() {
        return connId;
    }

    public static NetChannel create(final InetSocketAddress address, ProxyInfo proxyInfo,
                                    ProxyManager proxyManager,
                                    ChannelListener listener, Channel2 cryptor,
                                    String ak, SessionStatManager statManager) {
        // 如果开启代理，使用代理模式及授权参数
        int proxyMode  = proxyManager.proxyMode;
        int proxyVerAuth = proxyManager.proxyVersion;
        // A nonzero manager mode replaces the caller's proxyInfo entirely, using empty strings for
        // the last two fields and narrowing the mode to short. With mode 0 the caller's proxyInfo
        // is kept, even if it is null. The manager itself must not be null.
        if (proxyMode != 0) {
            proxyInfo = new ProxyInfo(proxyVerAuth, (short) proxyMode, "", "");
        }

        // Only the TCP channel receives the ak and the stat manager; the UDP factory takes
        // neither.
        NetChannel conn = new TcpChannel(address, proxyInfo, listener, cryptor, ak, statManager);
        return conn;
    }

    public static NetChannel createUdp(final InetSocketAddress address, ProxyInfo proxyInfo,
                                    ProxyManager proxyManager,
                                    ChannelListener listener, Channel2 cryptor) {
        // 如果开启代理，使用代理模式及授权参数
        int proxyMode  = proxyManager.proxyMode;
        int proxyVerAuth = proxyManager.proxyVersion;
        // Applies the same proxy replacement rule as create.
        if (proxyMode != 0) {
            proxyInfo = new ProxyInfo(proxyVerAuth, (short) proxyMode, "", "");
        }

        NetChannel conn = new UdpChannel(address, proxyInfo, listener, cryptor);
        return conn;
    }

    public abstract boolean connect();

    public abstract boolean send(ByteBuffer buffer);

    public abstract void close();

    public abstract boolean isReusable();

    /** Whether the transport is connected; a UDP channel never is. */
    public boolean isConnected() {
        return false;
    }

    public abstract String getTransportName();
}
