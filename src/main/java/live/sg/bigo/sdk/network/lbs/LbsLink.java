/*
 * Opens one load-balancer connection for an LbsSession and passes its events back to that session.
 * connect picks the NetLink kind from connectType and starts it, and the NetLink then calls this
 * LinkListener. onReady and onError post their work to the shared request handler. There, under
 * the session lock, the first ready link becomes the session's selected link and packet handler,
 * and a failing link is deselected and closed. onData posts each packet to that handler, which
 * only onReady assigns here.
 */
package live.sg.bigo.sdk.network.lbs;

import android.content.Context;
import android.os.Handler;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;

import live.sg.bigo.sdk.network.crypt.RsaKeyHandshake;
import live.sg.bigo.sdk.network.crypt.RsaXteaHandshake;
import live.sg.bigo.sdk.network.proxy.ProxyInfo;
import live.sg.bigo.sdk.network.proxy.ProxyManager;
import live.sg.bigo.sdk.network.stat.SessionStatManager;
import live.sg.bigo.sdk.network.tcp.LinkListener;
import live.sg.bigo.sdk.network.tcp.NetLink;
import live.sg.bigo.sdk.network.tcp.TcpChannel;
import live.sg.bigo.svcapi.options.AppConfig;
import live.sg.bigo.svcapi.network.LinkdTcpAddrEntity;
import live.sg.bigo.svcapi.network.LinkdConnection;
import live.sg.bigo.svcapi.proto.PacketHandler;
import live.sg.bigo.svcapi.util.HandlerThreads;
import live.sg.bigo.svcapi.util.IpUtil;

import sg.bigo.log.TraceLog;
import sg.bigo.sdk.crypt.CryptCodec;
import sg.bigo.sdk.exchangekey.TcpNativeExchangeKeyImpl;
import sg.bigo.svcapi.proto.ProtoHelper;

public final class LbsLink implements LinkListener {
    /**
     * Owning session; onReady and onError use its lock, selectedLink and listener.
     */
    LbsSession session = null;
    /**
     * Picks the link kind in connect: 16 and 15 use dedicated NetLink factories, and any other
     * value gets a TCP link with a handshake codec.
     */
    byte connectType = 0;
    /**
     * Work from the NetLink callbacks is posted here, so selection, error handling and packet
     * delivery run in posting order on this handler's thread.
     */
    private final Handler handler = HandlerThreads.getReqHandler();
    NetLink link = null;
    public String hostName;
    InetSocketAddress address = null;
    /**
     * Set only by close and never reset; both posted tasks of onReady test it, so a link closed
     * before its task runs is not selected.
     */
    boolean closed = false;
    private Context context = null;
    LinkdConnection proxyInfo = null;
    /**
     * Gets packets in onData; onReady sets it to the session when this link is selected, and a
     * link never selected there keeps it null.
     */
    PacketHandler uriHandler;

    public LbsLink(Context context, LbsSession lbsSession, byte connectType, String hostName) {
        AppMethodBeat.i(14481);
        this.context = context;
        this.session = lbsSession;
        this.connectType = connectType;
        this.hostName = hostName;
        AppMethodBeat.o(14481);
    }

    /**
     * Returns false without creating a link when no network is available, and otherwise returns
     * what NetLink.connect returns. linkType 1 records the attempt as HTTP, and it enables HTTP
     * mode only when the created link is a TcpChannel.
     */
    public final boolean connect(InetSocketAddress inetSocketAddress, ProxyInfo proxy, int linkType) {
        CryptCodec tcpNativeExchangeKeyImpl;
        AppMethodBeat.i(14482);
        if (IpUtil.isNetworkAvailable(this.context)) {
            // A configured fixed server address replaces the given one and is reached without proxy.
            if (AppConfig.getInstance().cacheEnabled) {
                this.address = new InetSocketAddress(AppConfig.getInstance().fileName, AppConfig.getInstance().logLevel);
                proxy = null;
            } else {
                this.address = inetSocketAddress;
            }
            // Set after the override, so with a fixed address proxyInfo is null and the stats call
            // below also sees no proxy.
            this.proxyInfo = proxy;
            if (this.connectType == (byte) 16) {
                SessionStatManager.getInstance().recordConnStart(this.hostName, this.address, proxy, AppConfig.getInstance().state, LinkdTcpAddrEntity.Faker.NONE.ordinal());
                this.link = NetLink.createWithTimeouts(this.address, proxy, this, this.hostName, 0);
            } else if (this.connectType == (byte) 15) {
                SessionStatManager.getInstance().recordConnStart(this.hostName, this.address, proxy, AppConfig.getInstance().state, LinkdTcpAddrEntity.Faker.TLS.ordinal());
                this.link = NetLink.createTunnel(this.address, proxy, this, this.hostName);
            } else {
                SessionStatManager.getInstance().recordConnStart(this.hostName, this.address, proxy, AppConfig.getInstance().state, (linkType == 1 ? LinkdTcpAddrEntity.Faker.HTTP : LinkdTcpAddrEntity.Faker.NONE).ordinal());
                // State 1 uses RsaKeyHandshake, 2 RsaXteaHandshake and 3 the native key exchange;
                // any other state passes a null codec to createTcp.
                tcpNativeExchangeKeyImpl = AppConfig.getInstance().state == 1 ? new RsaKeyHandshake() : AppConfig.getInstance().state == 2 ? new RsaXteaHandshake() : AppConfig.getInstance().state == 3 ? new TcpNativeExchangeKeyImpl() : null;
                this.link = NetLink.createTcp(this.address, proxy, this, tcpNativeExchangeKeyImpl, this.hostName);
                if ((this.link instanceof TcpChannel) && linkType == 1) {
                    ((TcpChannel) this.link).setHttpEnabled(true);
                }
            }
            this.link.setPriority(IpUtil.getNetworkType(this.context));
            TraceLog.i("lorlator-net-lbs", "connecting to " + this.address.toString() + ", proxy=" + (proxy == null ? "null" : proxy.toString()));
            boolean connected = this.link.connect();
            AppMethodBeat.o(14482);
            return connected;
        }
        TraceLog.w("lorlator-net-lbs", "network not available when lbs.connect");
        AppMethodBeat.o(14482);
        return false;
    }

    /**
     * The closed flag is set before the NetLink is closed, so any later call, including the one
     * onError makes, returns early and link.close runs at most once.
     */
    public final void close() {
        AppMethodBeat.i(14483);
        StringBuilder stringBuilder = new StringBuilder("closeLink ");
        InetSocketAddress inetSocketAddress = this.address;
        stringBuilder.append(inetSocketAddress == null ? "" : inetSocketAddress.toString());
        stringBuilder.append(", proxyInfo: ").append(this.proxyInfo).append(", isClosed = ").append(this.closed);
        if (this.closed) {
            AppMethodBeat.o(14483);
            return;
        }
        this.closed = true;
        if (this.link != null) {
            this.link.close();
        }
        AppMethodBeat.o(14483);
    }

    /**
     * True only when a link exists and its hasProxy() returns true; before connect has created a
     * link it is false.
     */
    public final boolean isConnected() {
        boolean connected = true;
        AppMethodBeat.i(14484);
        if (this.link == null || !this.link.hasProxy()) {
            connected = false;
        }
        AppMethodBeat.o(14484);
        return connected;
    }

    @Override
    public final void onReady(NetLink netLink) {
        AppMethodBeat.i(14485);
        TraceLog.i("lorlator-net-lbs", "connected to " + this.address.toString() + ", proxyInfo: " + this.proxyInfo + ", conId : " + netLink.getConnId());
        // Checked here and again inside the task, because close can run between posting and
        // execution.
        if (!this.closed) {
            this.handler.post(new Runnable() {
                @Override
                public final void run() {
                    AppMethodBeat.i(14478);
                    try {
                        if (LbsLink.this.closed) {
                            return;
                        }
                        LbsSession lbsSession = LbsLink.this.session;
                        LbsLink lbsLink = LbsLink.this;
                        boolean selected = false;
                        // The lock makes selection atomic across the session's links. A link that
                        // becomes ready after another was selected is only logged and keeps a null
                        // uriHandler.
                        synchronized (lbsSession.lock) {
                            // The first link that connects becomes the session's link.
                            if (lbsSession.selectedLink == null) {
                                lbsSession.selectedLink = lbsLink;
                                lbsSession.selectedLink.uriHandler = lbsSession;
                                selected = true;
                                SessionStatManager.getInstance().recordConnProc(lbsLink.hostName, (byte) 5);
                                // Called before the lock is released, so another link trying to be
                                // selected waits until the listener returns.
                                lbsSession.listener.onLinkConnected(lbsLink);
                            }
                        }
                        TraceLog.i("lorlator-net-lbs", "BaseLbsLinkManager.onConnected " + lbsLink + ", isSelected=" + selected);
                    } finally {
                        AppMethodBeat.o(14478);
                    }
                }
            });
        }
        AppMethodBeat.o(14485);
    }

    @Override
    public final void onError(NetLink netLink, int errorCode, String errorMessage) {
        AppMethodBeat.i(14486);
        TraceLog.w("lorlator-net-lbs", "failed to connect " + this.address.toString() + ", proxyInfo: " + this.proxyInfo);
        // Posted without a closed check, so a link that was already closed still reports its error
        // to the listener.
        this.handler.post(new Runnable() {
            @Override
            public final void run() {
                AppMethodBeat.i(14479);
                try {
                    LbsSession lbsSession = LbsLink.this.session;
                    LbsLink lbsLink = LbsLink.this;
                    synchronized (lbsSession.lock) {
                        // Only the currently selected link clears the selection, so an error on
                        // any other link leaves the selected one in place.
                        if (lbsSession.selectedLink == lbsLink) {
                            lbsSession.selectedLink = null;
                        }
                        lbsLink.close();
                    }
                    // Called outside the lock, after the link has been deselected and closed.
                    lbsSession.listener.onLinkError(lbsLink);
                    TraceLog.i("lorlator-net-lbs", "BaseLbsLinkManager.onError " + lbsLink);
                } finally {
                    AppMethodBeat.o(14479);
                }
            }
        });
        AppMethodBeat.o(14486);
    }

    @Override
    public final void onClosed(NetLink netLink) {
        AppMethodBeat.i(14487);
        TraceLog.i("lorlator-net-lbs", "connected to proxy: " + this.link.getProxy());
        ProxyManager.getInstance().onProxyConnected(this.link.getProxy());
        AppMethodBeat.o(14487);
    }

    @Override
    public final void onConnected(NetLink netLink) {
        AppMethodBeat.i(14488);
        ProxyInfo proxy = this.link.getProxy();
        TraceLog.w("lorlator-net-lbs", "failed to connect proxy: " + proxy);
        ProxyManager.getInstance().onProxyError(proxy);
        AppMethodBeat.o(14488);
    }

    @Override
    public final void onData(NetLink netLink, final ByteBuffer byteBuffer) {
        AppMethodBeat.i(14489);
        // The uri is peeked on the callback thread, and the posted task passes it with the same
        // buffer to the handler, with 0 as the third argument.
        int peekUri = ProtoHelper.peekUri(byteBuffer);
        new StringBuilder("onData uri=").append(peekUri).append(", len=").append(byteBuffer.limit());
        // Without a handler, for example on a link that lost selection, the packet is dropped with
        // a warning.
        if (this.uriHandler != null) {
            this.handler.post(new Runnable() {
                @Override
                public final void run() {
                    AppMethodBeat.i(14480);
                    LbsLink.this.uriHandler.handle(peekUri, byteBuffer, 0);
                    AppMethodBeat.o(14480);
                }
            });
        } else {
            TraceLog.w("lorlator-net-lbs", "LbsLink.onData UriDataHandler not found for uri=" + peekUri);
        }
        AppMethodBeat.o(14489);
    }

    @Override
    public final String toString() {
        AppMethodBeat.i(14490);
        String toString;
        if (this.address == null) {
            toString = super.toString();
            AppMethodBeat.o(14490);
            return toString;
        }
        toString = this.address.toString() + ", proxyInfo: " + this.proxyInfo;
        AppMethodBeat.o(14490);
        return toString;
    }
}
