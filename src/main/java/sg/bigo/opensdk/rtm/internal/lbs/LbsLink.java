/*
 * Wraps one connection attempt to an LBS address, optionally through a proxy, on top of a
 * NetChannel for which this object is the listener. connect records the target and proxy in the
 * session statistics, then opens the channel. Channel callbacks are reposted to the request
 * handler thread, where they change the owning BaseLbsLinkManager under its lock. The first link
 * to become ready is installed as the manager's active link and gets the manager as its packet
 * handler. A closed link clears itself from the manager and reports an error to the session state.
 * isClosed makes close run once and stops late ready events from selecting a closed link.
 */
package sg.bigo.opensdk.rtm.internal.lbs;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;

import sg.bigo.opensdk.proto.ProtoCodec;
import sg.bigo.opensdk.rtm.internal.DeviceInfoBase;
import sg.bigo.opensdk.rtm.internal.PacketListener;
import sg.bigo.opensdk.rtm.internal.ProxyConfig;
import sg.bigo.opensdk.rtm.internal.net.ChannelListener;
import sg.bigo.opensdk.rtm.internal.net.NetChannel;
import sg.bigo.opensdk.rtm.internal.proxy.ProxyInfo;
import sg.bigo.opensdk.rtm.internal.proxy.ProxyManager;
import sg.bigo.opensdk.rtm.internal.session.SessionStat;
import sg.bigo.opensdk.rtm.internal.session.SessionStatManager;
import sg.bigo.opensdk.rtm.rtmexchangekey.ExchangeKeyConfig;
import sg.bigo.opensdk.rtm.rtmexchangekey.TcpNativeExchangeKeyImpl;
import sg.bigo.opensdk.util.HandlerThreads;
import sg.bigo.opensdk.util.Logger;
import sg.bigo.opensdk.util.NetworkUtils;

public final class LbsLink implements ChannelListener {
    /**
     * Null until connect reaches channel creation. The callbacks below read it.
     */
    NetChannel connection = null;
    /**
     * Set only when this link is chosen as the manager's active link. Until then, onData drops
     * incoming packets.
     */
    PacketListener uriDataHandler;
    InetSocketAddress remoteAddress = null;
    ProxyConfig proxyInfo = null;
    private Context context = null;
    private final Handler handler;
    BaseLbsLinkManager linkManager = null;
    private DeviceInfoBase config;
    private ProxyManager proxyManager;
    boolean isClosed = false;
    byte linkType = 0;
    /**
     * Used to look up the session stats record for this attempt.
     */
    public String sessionKey;
    private SessionStatManager statManager;

    public LbsLink(Context context, BaseLbsLinkManager linkManager, DeviceInfoBase config, ProxyManager proxyManager, byte linkType, String sessionKey, SessionStatManager statManager) {
        this.handler = HandlerThreads.getRequestHandler();
        this.context = context;
        this.linkManager = linkManager;
        this.config = config;
        this.proxyManager = proxyManager;
        this.linkType = linkType;
        this.sessionKey = sessionKey;
        this.statManager = statManager;
    }

    public final boolean connect(InetSocketAddress remoteAddress, ProxyInfo info) {
        // Returns false without creating a channel when the device reports no connection.
        if (!NetworkUtils.isNetworkConnected(context)) {
            Logger.warn("tobsdk-net-lbs", "network not available when lbs.connect");
            return false;
        }
        if (!config.isDebugMode()) {
            this.remoteAddress = remoteAddress;
        } else {
            this.remoteAddress = new InetSocketAddress(config.getAppKey(), config.getPlatform());
            info = null;
        }
        proxyInfo = info;
        // The exchange-key settings are static, so they are set again before each connect.
        ExchangeKeyConfig.setNextProtoVersion(1);
        ExchangeKeyConfig.setClientVersion(330);
        TcpNativeExchangeKeyImpl exchangeKeyImpl = new TcpNativeExchangeKeyImpl();
        // Record the connection start in the session stats.
        String statKey = SessionStatManager.parseSessionKey(sessionKey);
        SessionStat sessionStat = statManager.sessionStats.get(statKey);
        if (sessionStat == null) {
            Logger.info("SessionStatManager", "markConnStart got null sessionStat, key is " + sessionKey
                    + ", fg is " + statManager.foreground);
        } else {
            Logger.debug("SessionStatManager", "markConnStart " + sessionKey + ", " + this.remoteAddress + ", "
                    + info + ", 3");
            SessionStat.StatItem statItem = SessionStatManager.getStatItem(sessionStat, sessionKey);
            if (statItem == null) {
                Logger.error("SessionStatManager", "markConnStart got null statItem for " + sessionKey);
            } else {
                String httpMode = String.valueOf(0);
                if (!TextUtils.isEmpty("httpMode") && !TextUtils.isEmpty(httpMode)) {
                    statItem.extraMap.put("httpMode", httpMode);
                }
                if (this.remoteAddress != null && this.remoteAddress.getAddress() != null
                        && this.remoteAddress.getAddress().getAddress() != null) {
                    // The address bytes are packed into an int, and the port is stored as a 16-bit
                    // short.
                    statItem.ip = NetworkUtils.bytesToInt(this.remoteAddress.getAddress().getAddress());
                    statItem.port = (short) this.remoteAddress.getPort();
                }
                if (info != null) {
                    // The proxy IP is recorded only when a proxy is in use.
                    statItem.proxyIp = info.getProxyIp();
                }
                statItem.exchangeKeyType = (byte) 3;
                statItem.proc = 2;
            }
        }
        connection = NetChannel.create(this.remoteAddress, info, proxyManager, this, exchangeKeyImpl, "lbslink", statManager);
        connection.setState(NetworkUtils.getNetworkType(context));
        Logger.info("tobsdk-net-lbs", "connecting to " + this.remoteAddress.toString() + ", proxy=" + (info == null ? "null" : info.toString()));
        // Returns the channel's own connect result; completion is reported later through onReady
        // or onClosed.
        return connection.connect();
    }

    public final void close() {
        Logger.debug("tobsdk-net-lbs", "closeLink " + (remoteAddress == null ? "" : remoteAddress.toString())
                + ", proxyInfo: " + proxyInfo + ", isClosed = " + isClosed);
        // Repeated closes return here, so the channel is closed at most once.
        if (isClosed) {
            return;
        }
        // Set before closing the channel so any callback it triggers already sees the link as
        // closed.
        isClosed = true;
        if (connection != null) {
            connection.close();
        }
    }

    @Override
    public final void onReady(NetChannel conn) {
        Logger.info("tobsdk-net-lbs", "connected to " + remoteAddress.toString() + ", proxyInfo: " + proxyInfo
                + ", conId : " + conn.getConnId());
        // isClosed is checked here and again on the handler, because close can run between posting
        // and running.
        if (!isClosed) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!isClosed) {
                        BaseLbsLinkManager manager = linkManager;
                        LbsLink link = LbsLink.this;
                        boolean selected = false;
                        synchronized (manager.lock) {
                            // The first link to connect becomes the manager's active link.
                            if (manager.link == null) {
                                manager.link = link;
                                manager.link.uriDataHandler = manager;
                                selected = true;
                                manager.statManager.markConnProc(link.sessionKey, (byte) 5);
                                manager.sessionState.onLinkConnected(link);
                            }
                        }
                        Logger.info("tobsdk-net-lbs", "BaseLbsLinkManager.onConnected " + link + ", isSelected=" + selected);
                    }
                }
            });
        }
    }

    @Override
    public final void onClosed(NetChannel conn, int error, String reason) {
        // Runs whether or not the link was already closed; the reposted work below handles both
        // cases.
        Logger.warn("tobsdk-net-lbs", "failed to connect " + remoteAddress.toString() + ", proxyInfo: "
                + proxyInfo);
        handler.post(new Runnable() {
            @Override
            public void run() {
                BaseLbsLinkManager manager = linkManager;
                LbsLink link = LbsLink.this;
                synchronized (manager.lock) {
                    // The manager's active link is cleared only if it is this link, so a losing
                    // link closing does not drop the winner.
                    if (manager.link == link) {
                        manager.link = null;
                    }
                    // A no-op when close already ran, thanks to the isClosed guard.
                    link.close();
                }
                // Called outside the lock after the link has been detached.
                manager.sessionState.onLinkError(link);
                Logger.info("tobsdk-net-lbs", "BaseLbsLinkManager.onError " + link);
            }
        });
    }

    @Override
    public void onConnectFailed(NetChannel conn) {
        Logger.info("tobsdk-net-lbs", "connected to proxy: " + connection.getProxyInfo());
        proxyManager.onProxyConnected(connection.getProxyInfo());
    }

    @Override
    public void onFlushed(NetChannel conn) {
        ProxyInfo proxy = connection.getProxyInfo();
        Logger.warn("tobsdk-net-lbs", "failed to connect proxy: " + proxy);
        proxyManager.onProxyError(proxy);
    }

    @Override
    public void onData(NetChannel conn, final ByteBuffer data) {
        // The URI is parsed on the channel's callback thread. The same buffer object is then
        // handed to the handler runnable.
        final int uri = ProtoCodec.parseUri(data);
        Logger.verbose("tobsdk-net-lbs", "onData uri=" + uri + ", len=" + data.limit());
        if (uriDataHandler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The third argument is always 0 from this link.
                    uriDataHandler.onPacket(uri, data, 0);
                }
            });
        } else {
            Logger.warn("tobsdk-net-lbs", "LbsLink.onData UriDataHandler not found for uri=" + uri);
        }
    }

    @Override
    public String toString() {
        // Shows the target and proxy once connect has set an address; otherwise uses the default
        // Object form.
        if (remoteAddress != null) {
            return remoteAddress.toString() + ", proxyInfo: " + proxyInfo;
        }
        return super.toString();
    }

}
