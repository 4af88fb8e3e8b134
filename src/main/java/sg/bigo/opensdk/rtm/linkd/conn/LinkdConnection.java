/*
 * Keeps a login session to a linkd server over TCP, with an optional UDP channel beside it.
 * connect() races TCP attempts over the address pool's endpoints, starting one more every 4
 * seconds, keeps the first channel that becomes ready and closes the rest; that channel then sends
 * a prepare-login request, resent by a once-a-second timer, and onPacket finishes the login when
 * the reply arrives. After login, pings run in an active mode or a push mode picked by foreground
 * state, and unanswered pings close the connection. closeAndNotify and resetConnection tear
 * everything down and tell either the login callback or the listeners.
 */
package sg.bigo.opensdk.rtm.linkd.conn;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.SparseArray;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import sg.bigo.common.foreground.AppForegroundManager;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.opensdk.proto.ProtoCodec;
import sg.bigo.opensdk.rtm.internal.ClientType;
import sg.bigo.opensdk.rtm.internal.ConnectTarget;
import sg.bigo.opensdk.rtm.internal.ConnectionListener;
import sg.bigo.opensdk.rtm.internal.DeviceInfoBase;
import sg.bigo.opensdk.rtm.internal.PacketListener;
import sg.bigo.opensdk.rtm.internal.SessionInfo;
import sg.bigo.opensdk.rtm.internal.StateListener;
import sg.bigo.opensdk.rtm.internal.TimeoutConfig;
import sg.bigo.opensdk.rtm.internal.net.ChannelListener;
import sg.bigo.opensdk.rtm.internal.net.NetChannel;
import sg.bigo.opensdk.rtm.internal.protostat.ProtoStat;
import sg.bigo.opensdk.rtm.internal.proxy.ProxyInfo;
import sg.bigo.opensdk.rtm.internal.proxy.ProxyManager;
import sg.bigo.opensdk.rtm.internal.session.StatCallback;
import sg.bigo.opensdk.rtm.linkd.AddressPool;
import sg.bigo.opensdk.rtm.linkd.LinkdManager;
import sg.bigo.opensdk.rtm.linkd.UdpRouterCodec;
import sg.bigo.opensdk.rtm.linkd.proto.EmptyPacket;
import sg.bigo.opensdk.rtm.linkd.protocol.GlobalKick;
import sg.bigo.opensdk.rtm.linkd.protocol.KeepAlivePacket;
import sg.bigo.opensdk.rtm.linkd.protocol.LoginLinkdInfo;
import sg.bigo.opensdk.rtm.linkd.protocol.LoginReq;
import sg.bigo.opensdk.rtm.linkd.protocol.PauseUdp;
import sg.bigo.opensdk.rtm.linkd.protocol.PrepareLoginReq;
import sg.bigo.opensdk.rtm.linkd.protocol.PrepareLoginRes;
import sg.bigo.opensdk.rtm.linkd.protocol.PushPing;
import sg.bigo.opensdk.rtm.linkd.protocol.ServerNotify;
import sg.bigo.opensdk.rtm.linkd.protocol.UdpLoginReq;
import sg.bigo.opensdk.rtm.linkd.protocol.UdpLoginRes;
import sg.bigo.opensdk.rtm.linkd.protocol.UdpPing;
import sg.bigo.opensdk.rtm.linkd.protocol.UdpPrepareLoginRes;
import sg.bigo.opensdk.rtm.linkd.util.ScreenUtil;
import sg.bigo.opensdk.rtm.rtmexchangekey.ExchangeKeyConfig;
import sg.bigo.opensdk.rtm.rtmexchangekey.TcpNativeExchangeKeyImpl;
import sg.bigo.opensdk.rtm.util.NetworkUtil;
import sg.bigo.opensdk.util.HandlerThreads;
import sg.bigo.opensdk.util.Logger;
import sg.bigo.opensdk.util.NetworkUtils;

/**
 * Manages the TCP and UDP L1 connection to a linkd server.
 */
public final class LinkdConnection implements PacketListener {

    /**
     * Shared by every instance in the process, so each connectionId is distinct: the first object
     * gets 1, the next 2, and so on.
     */
    private static final AtomicInteger instanceCounter = new AtomicInteger(0);

    public final int connectionId;
    private final AddressPool addressProvider;
    /**
     * TCP attempts still in flight. This list is also the lock that guards tcpChannel,
     * endpointIndex and the choice of a winning channel, because TcpListener callbacks and the
     * connect timer can run on different threads.
     */
    private final List<NetChannel> tcpChannels = new LinkedList<>();

    /**
     * The attempt that won the race. It stays null until TcpListener.onReady, and sendTcp fails
     * while it is null.
     */
    public NetChannel tcpChannel;
    @SuppressWarnings("WeakerAccess")
    NetChannel udpChannel;

    LinkdManager session;
    private List<ConnectionListener> listeners = new ArrayList<>();

    private DeviceInfoBase clientInfo;

    private long tcpConnectedTime;
    private long lastDataTime;

    private InetSocketAddress linkdAddress;

    /**
     * Ordered targets from the address pool, with endpointIndex pointing at the next one to try;
     * once endpointIndex reaches the size, no more attempts start.
     */
    private List<ConnectTarget> endpoints;
    /**
     * IPs of all endpoints, or of their proxies when a target has a handler. Each failed address
     * is removed, and an emptied set triggers a request for new linkd IPs.
     */
    private HashSet<InetAddress> uniqueAddresses;
    private int endpointIndex;

    private InetSocketAddress failedAddress;

    /**
     * true means loginUdp success
     */
    private boolean udpLoggedIn;

    /**
     * true once the linkd login request has been sent
     */
    boolean loggedIn;
    private PingCallback loginCallback;

    private Context context;

    @SuppressWarnings("WeakerAccess")
    PingTracker pingManager = new PingTracker();
    private boolean udpFallbackChecked;
    /**
     * Runs the posted work: login, ping and retry tasks, and packet dispatch. Listener callbacks
     * post here instead of acting on the network thread.
     */
    public Handler handler = HandlerThreads.getRequestHandler();

    private StatCallback statsCallback;

    public long connectStartTime;
    private long loginUseTime;
    /**
     * Wall-clock seconds at the moment the prepare-login reply succeeded; serverLoginElapsed holds
     * the elapsedRealtime reading taken at the same moment.
     */
    public int serverLoginTime;
    public long serverLoginElapsed;
    public int serverParamD;
    public int serverParamE;
    public int serverParamG;

    private ProxyManager proxyProvider;
    public ProtoStat protoStat;

    @SuppressWarnings({"unused", "MismatchedReadAndWriteOfArray"})
    final class TcpListener implements ChannelListener {
        @Override
        public void onReady(NetChannel channel) {
            Logger.error("tobsdk-net-linkd", "onConneced : " + channel.getConnId() + ", " + channel.getTransportName());

            // The first channel to get here under the lock becomes tcpChannel, and every later
            // caller takes the else branch and is closed, so exactly one winner survives a
            // parallel race.
            synchronized (tcpChannels) {
                if (null == tcpChannel) {
                    tcpChannel = channel;
                    // Stops the 4-second timer so that no further endpoint is tried once one has
                    // connected.
                    handler.removeCallbacks(connectTimeoutTask);

                    Logger.error("tobsdk-net-linkd", "finally onConneced : " + channel.getConnId() + ", " + channel.getClass().getSimpleName());

                    // The loop empties the pending list, winner included, and closes the losers;
                    // the winner is tracked only through tcpChannel from here on.
                    Iterator<NetChannel> iterator = tcpChannels.iterator();
                    while (iterator.hasNext()) {
                        NetChannel netChannel = iterator.next();
                        iterator.remove();

                        if (netChannel != channel) {
                            netChannel.close();
                        }
                    }
                } else {
                    Logger.error("tobsdk-net-linkd", "LinkdConn multiple TcpLinkHandler onConnected called");
                    channel.close();
                    return;
                }
            }

            addressProvider.onAddressConnected(channel.getAddress3(), channel.getProxyInfo());

            linkdAddress = channel.getAddress3();
            // A UDP address is taken only when the pool returns at least two addresses for this
            // linkd; otherwise udpAddress keeps its earlier value and startUdpConnect may do
            // nothing.
            InetSocketAddress[] udpArray = addressProvider.pickAddressPair(linkdAddress);
            if (udpArray != null && udpArray.length >= 2) {
                udpAddress = udpArray[0]; // set the default udp address
            }

            // The connect time is used later by onData to decide when the address has been stable
            // long enough.
            tcpConnectedTime = SystemClock.elapsedRealtime();
            // The prepare-login request is built and sent on the handler thread. If the send
            // fails, the connection closes with client error 11 because a channel was already
            // chosen.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (prepareTcpLogin()) {
                        notifyPrepareLoginSent();
                    } else {
                        Logger.error("tobsdk-net-linkd", "TCP send prepareLogin error");
                        closeAndNotify(11, 0, null);
                    }
                }
            });
        }

        @Override
        public void onClosed(final NetChannel channel, final int errorCode, final String errorMsg) {
            Logger.info("tobsdk-net-linkd", "TCP onError, channel=" + channel.getAddress3() + ", proxy=" + channel.hasProxy());
            // The proxy is turned off when the failed channel went through one, or when a direct
            // connection had already been chosen.
            if (channel.hasProxy()) {
                proxyProvider.disableProxy();
            } else if (null != tcpChannel) {
                proxyProvider.disableProxy();
            }
            failedAddress = channel.getAddress3();

            boolean allFinish = false;
            synchronized (tcpChannels) {
                for (Iterator<NetChannel> iterator = tcpChannels.iterator(); iterator.hasNext(); ) {
                    NetChannel tcpChannelNew = iterator.next();
                    if (channel == tcpChannelNew) {
                        iterator.remove();
                        break;
                    }
                }
                // allFinish means nothing is still connecting and no endpoint remains untried, so
                // no later callback will pick a channel.
                allFinish = tcpChannels.size() == 0 && endpointIndex >= endpoints.size();
            }
            // Listeners are told in two cases: the chosen channel dropped, or every attempt ended
            // without a winner. Losing attempts that close during a race are otherwise silent.
            boolean needNotify = allFinish && (tcpChannel == null);
            if (channel == tcpChannel || needNotify) {
                Logger.error("tobsdk-net-linkd", "TCP onError, " + "conn=" + linkdAddress
                        + ", mIsTCPChannelOK=" + (null != tcpChannel)
                        + ", mProxyInfo=" + channel.getProxyInfo());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // tcpChannel is read when the task runs, not when it was posted: code 11
                        // when a channel had been chosen, 10 when the connection never came up.
                        if (null != tcpChannel) {
                            closeAndNotify(11, errorCode, errorMsg);
                        } else {
                            closeAndNotify(10, errorCode, errorMsg);
                        }
                    }
                });
            }

            // The size guard makes the linkd IP request fire at most once, on the failure that
            // empties the set, and only while endpoints are still left to try.
            if (uniqueAddresses.size() > 0) {
                uniqueAddresses.remove(failedAddress.getAddress());
                Logger.info("tobsdk-net-linkd", "after UniqAddrSet remove, item left is " + uniqueAddresses.size());
                if (uniqueAddresses.size() == 0 && !allFinish) {
                    // all known addresses failed
                    session.requestLinkdIp();
                }
            }
        }

        @Override
        public void onData(NetChannel channel, final ByteBuffer packet) {
            // Data from any channel other than the chosen one, such as a losing attempt, is
            // dropped.
            if (null == tcpChannel) {
                Logger.error("tobsdk-net-linkd", "LinkdConn onData with null tcpChannel");
                return;
            }

            if (channel != tcpChannel) {
                Logger.error("tobsdk-net-linkd", "LinkdConn onData with different tcpChannel");
                return;
            }

            // Any inbound TCP data counts as proof of life: it clears the ping failure count and
            // the pending push-ping time that checkPingTimeout and sendPushPing test.
            pingFailCount.set(0);
            pushPingSentTime.set(0);
            lastDataTime = SystemClock.elapsedRealtime();

            final int uri = ProtoCodec.getUri(packet);
            Logger.info("tobsdk-net-linkd", "TCP onData uri=" + (uri >> 8) + "|" + (uri & 0xFF) + ", len=" + packet.limit());
            // The handler is looked up on the network thread, so a handler removed by
            // resetConnection after this point is still called. Packets with no registered handler
            // go to the session. fromType 0 marks TCP; the UDP listener passes 1.
            final PacketListener listener = uriHandlers.get(uri);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != listener) {
                        listener.onPacket(uri, packet, 0);
                    } else {
                        session.onPacket(uri, packet, 0);
                    }
                }
            });

            // This is checked only on data arrival. The first packet after six read timeouts from
            // connect reports the address as stable once; for example, with a 10000 ms read
            // timeout the first packet after 60 s does it.
            if (!udpFallbackChecked) {
                if ((SystemClock.elapsedRealtime() - tcpConnectedTime) > (TimeoutConfig.getReadTimeout() * 6)) {
                    addressProvider.onAddressStable(channel.getAddress3(), channel.getProxyInfo());
                    udpFallbackChecked = true;
                }
            }
        }

        // The proxy manager is told the proxy connected. Debug logging is the only other thing
        // done here.
        @Override
        public void onConnectFailed(NetChannel channel) {
            ProxyInfo proxyInfo = channel.getProxyInfo();
            Logger.debug("tobsdk-net-linkd", "connected to proxy: " + proxyInfo);
            proxyProvider.onProxyConnected(proxyInfo);
        }

        // Reports the channel's proxy to the proxy manager as failed.
        @Override
        public void onFlushed(NetChannel channel) {
            ProxyInfo proxyInfo = channel.getProxyInfo();
            Logger.warn("tobsdk-net-linkd", "failed to connect proxy: " + proxyInfo);
            proxyProvider.onProxyError(proxyInfo);
        }
    }

    @SuppressWarnings("WeakerAccess")
    final class UdpListener implements ChannelListener {
        @Override
        public void onReady(NetChannel channel) {
            // The ping counter is set to an even value, so under the active ping's modulo-2 test
            // the UDP ping goes out on the second active ping after this, not the first.
            udpPingCount.set(2);

            UdpPing ping = new UdpPing();
            udpChannel.send(ProtoCodec.encode(3993, ping));

            // The UDP login goes out 500 ms after the first UDP ping. loginUdp sends over TCP, so
            // udpLoggedIn becomes true once that TCP send succeeds, before any server reply; a
            // failing reply for uri 4505 clears it later.
            handler.postDelayed(udpLoginTask, 500);
        }

        @Override
        public void onClosed(NetChannel channel, int errorCode, String errorMsg) {
            // A pending delayed login is cancelled so that a closed channel cannot be marked
            // logged in afterwards.
            handler.removeCallbacks(udpLoginTask);
            udpLoggedIn = false;
            Logger.error("tobsdk-net-linkd", "UDP L1 onError");
        }

        private Runnable udpLoginTask = new Runnable() {
            @Override
            public void run() {
                if (loginUdp()) {
                    udpLoggedIn = true;
                    Logger.info("tobsdk-net-linkd", "UDP L1 login success");
                } else {
                    udpLoggedIn = false;
                    Logger.info("tobsdk-net-linkd", "UDP L1 login failed");
                }
            }
        };

        @Override
        public void onData(NetChannel channel, final ByteBuffer data) {
            // Any UDP data resets the counter, which moves the next active-ping UDP send back to
            // the even slot.
            udpPingCount.set(0);

            final int uri = ProtoCodec.getUri(data);

            Logger.info("tobsdk-net-linkd", "UDP L1 onData uri=" + (uri >> 8) + "|" + (uri & 0xFF) + ", len=" + data.limit());
            final PacketListener listener = uriHandlers.get(uri);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != listener) {
                        listener.onPacket(uri, data, 1);
                    } else {
                        session.onPacket(uri, data, 1);
                    }
                }
            });
        }

        @Override
        public void onConnectFailed(NetChannel channel) {
            // do nothing
        }

        @Override
        public void onFlushed(NetChannel channel) {
            // do nothing
        }
    }

    public final void addListener(ConnectionListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    @Override
    public final String toString() {
        // Shows the linkd address and the proxy of the chosen channel, or "null" while no channel
        // has won.
        return "LinkdConn=" + linkdAddress
                + ", proxy=" + (tcpChannel != null ? tcpChannel.getProxyInfo() : "null");
    }

    private void notifyPrepareLoginSent() {
        Logger.info("tobsdk-net-linkd", "notifyPrepareLoginSent");
        // The callback is left in place because login has not finished; it is cleared by a login
        // success or failure.
        if (loginCallback != null) {
            loginCallback.onPrepareLoginSent();
        }
    }

    /**
     * Forwards a client error code to every listener through onDisconnected, with this connection's id.
     */
    private void notifyListenersState(int state) {
        synchronized (listeners) {
            for (ConnectionListener listener : listeners) {
                listener.onDisconnected(connectionId, state);
            }
        }
    }

    @SuppressWarnings("unused")
    private void notifyListenersEvent(int event, byte[] data) {
        synchronized (listeners) {
            for (ConnectionListener listener : listeners) {
                listener.onCookieChanged(connectionId, event);
            }
        }
    }

    /**
     * Used while not logged in. It reports a login failure to the pending callback at most once,
     * since the callback is nulled afterwards, and stops the login resend timer.
     */
    private void closeConnection(int clientErr) {
        loggedIn = false;
        cancelLoginTimeout();
        if (null != loginCallback) {
            loginCallback.onLoginFailed(clientErr);
            loginCallback = null;
        }
    }

    /**
     * Must be called again after any reset, because resetConnection clears the uri handler map
     * these calls fill in. The callback receives exactly one of onLoggedIn or onLoginFailed unless
     * it is replaced first.
     */
    public final void connect(PingCallback callback) {
        Logger.debug("tobsdk-net-linkd", "makeSureConnected start");
        loginCallback = callback;

        registerHandler(513689, this);
        registerHandler(513177, this);
        registerHandler(34969, this);
        registerHandler(1047, this);
        registerHandler(3225, this);
        registerHandler(4505, this);
        registerHandler(3993, this);

        endpoints = addressProvider.getAddresses(context);
        uniqueAddresses = new HashSet<>();
        for (ConnectTarget target : endpoints) {
            if (target.handler != null) {
                try {
                    // proxy ip is stored little-endian
                    int ip = target.handler.getProxyIp();
                    // Example: ip 0x04030201 gives bytes 1, 2, 3, 4, because the lowest byte comes
                    // first in the address.
                    InetAddress inet = InetAddress.getByAddress(new byte[]{
                            (byte) ip,
                            (byte) (ip >>> 8),
                            (byte) (ip >>> 16),
                            (byte) (ip >>> 24)
                    });
                    uniqueAddresses.add(inet);
                } catch (UnknownHostException e) {
                    Logger.error("tobsdk-net-linkd", "get proxy InetAddress failed " + e.getMessage());
                }
            } else {
                uniqueAddresses.add(target.address.getAddress());
            }
        }
        // Starting from 0 makes a repeated connect() walk the whole endpoint list again.
        endpointIndex = 0;

        connectNextEndpoint();
    }

    /**
     * Each run starts one more attempt without closing the slower ones, so several channels can
     * connect in parallel until one reports ready.
     */
    private final Runnable connectTimeoutTask = new Runnable() {
        @Override
        public void run() {
            connectNextEndpoint();
        }
    };

    private void connectNextEndpoint() {
        synchronized (tcpChannels) {
            // This stops the chain: nothing more is started once a channel has won or every
            // endpoint has been tried.
            if (tcpChannel != null || endpointIndex >= endpoints.size()) {
                return;
            }

            ConnectTarget target = endpoints.get(endpointIndex);
            InetSocketAddress address = target.address;
            ProxyInfo proxyInfo = target.handler == null ? null : new ProxyInfo(target.handler);
            // The index moves forward before connecting, so the allFinish check in onClosed sees
            // this endpoint as already used.
            endpointIndex++;

            int networkType = NetworkUtils.getNetworkType(context);
            String networkOperator = NetworkUtils.getNetworkOperator4(context);
            Logger.debug("tobsdk-net-linkd", String.format("[" + this + "]doComplexConnect to %s, proxyInfo= %s networkType=%s, networkOperator=%s", address, proxyInfo == null ? "" : proxyInfo.toString(), networkType, networkOperator));

            ChannelListener listener = new TcpListener();
            ExchangeKeyConfig.setNextProtoVersion(1);
            ExchangeKeyConfig.setClientVersion(330);
            TcpNativeExchangeKeyImpl exchangeKey = new TcpNativeExchangeKeyImpl();

            NetChannel channel = NetChannel.create(address, proxyInfo, proxyProvider, listener, exchangeKey, "linkdlink", null);
            channel.setState(NetworkUtils.getNetworkType(context));
            tcpChannels.add(channel);
            channel.connect();

            // This delay is what paces the race: for example, with three endpoints, attempts start
            // at 0 s, 4 s and 8 s unless one becomes ready first.
            handler.postDelayed(connectTimeoutTask, 4000);
        }
    }

    private InetSocketAddress udpAddress;

    /**
     * Works only when a UDP address has been chosen and no UDP channel exists. It creates the
     * channel unconnected and asks over TCP for UDP login using a fresh random key. It always
     * clears the paused flag, even when nothing is created.
     */
    public final void startUdpConnect() {
        Logger.debug("tobsdk-net-linkd", "startUdpL1Connect: " + udpAddress + ", channel=" + udpChannel);

        if (null != udpAddress && null == udpChannel) {
            SessionInfo sessionInfo = session.getSessionInfo();
            udpSession = new UdpRouterCodec(sessionInfo.uid());
            udpChannel = NetChannel.createUdp(udpAddress, null, proxyProvider, new UdpListener(), udpSession);

            // prepare udp login
            UdpLoginReq req = new UdpLoginReq();
            SecureRandom seedRandom = new SecureRandom();
            // Four random ints are written little-endian into the 16-byte key sent to the server,
            // and the same ints are kept in the UDP codec, so both sides hold one key.
            int[] key = new int[]{seedRandom.nextInt(), seedRandom.nextInt(), seedRandom.nextInt(), seedRandom.nextInt()};
            ByteBuffer byteBuffer = ByteBuffer.allocate(16);
            byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
            byteBuffer.putInt(key[0]);
            byteBuffer.putInt(key[1]);
            byteBuffer.putInt(key[2]);
            byteBuffer.putInt(key[3]);
            req.randomKey = byteBuffer.array();
            if (null != udpSession) {
                udpSession.key = key;
            }

            // The reply, uri 3225, supplies the router id and decrypt key and then connects the
            // UDP channel.
            sendTcp(ProtoCodec.encode(2969, req));
        }
        udpPaused = false;
    }

    @SuppressWarnings("unused")
    static final class LoginAttempt {
        static int defaultTimeout = TimeoutConfig.getReadTimeout();

        static int maxResends = 2;

        ByteBuffer buffer;
        int timeoutMillis;
        int maxAttempts;

        int uri;
        int attemptCount;
        long startTime;
        long nextRetryTime;

        public LoginAttempt(ByteBuffer data, int timeout, int maxResend) {
            buffer = data;
            timeoutMillis = timeout;
            maxAttempts = maxResend;
            attemptCount = 0;
            startTime = SystemClock.elapsedRealtime();
            nextRetryTime = startTime + timeoutMillis / (maxAttempts + 1);
        }
    }

    @SuppressWarnings("WeakerAccess")
    LoginAttempt pendingLogin;

    /**
     * Polled every second while a login is pending. It resends when the current slot has passed
     * and closes with error 13 once all resends have been used.
     */
    private Runnable loginRetryTask = new Runnable() {
        @Override
        public void run() {
            if (null == pendingLogin) {
                return;
            }

            // not yet time to resend, check again later
            if (pendingLogin.nextRetryTime > SystemClock.elapsedRealtime()) {
                scheduleLoginTimeout();
                return;
            }

            Logger.debug("tobsdk-net-linkd", "TCP login timeout check resend count(" + pendingLogin.attemptCount + ") max(" + pendingLogin.maxAttempts + ")");
            if (pendingLogin.attemptCount >= pendingLogin.maxAttempts) {
                closeWithError(13);
                return;
            }

            Logger.debug("tobsdk-net-linkd", "TCP login timeout check resend");
            pendingLogin.attemptCount += 1;
            // The next deadline is moved forward from the old deadline, not from now, so resends
            // stay on the even grid even if the poll runs late.
            pendingLogin.nextRetryTime += pendingLogin.timeoutMillis / (pendingLogin.maxAttempts + 1);

            sendTcp(pendingLogin.buffer);
            scheduleLoginTimeout();
        }
    };

    private void scheduleLoginTimeout() {
        // per 1 second
        handler.postDelayed(loginRetryTask, 1000);
    }

    private void cancelLoginTimeout() {
        handler.removeCallbacks(loginRetryTask);
    }

    private static final int UDP_PING_INVERVAL = 2 * 1000;
    /**
     * Sends a UDP ping when UDP is usable and reschedules itself every 2 s while logged in.
     * stopActivePing removes it along with the active ping.
     */
    private Runnable udpPingTask = new Runnable() {
        @Override
        public void run() {
            if (null == udpAddress || null == udpAddress.getAddress()) {
                return;
            }

            //noinspection unused
            byte[] ip = udpAddress.getAddress().getAddress();

            if (isUdpAvailable()) {
                UdpPing buUdpPing = new UdpPing();
                buUdpPing.seqId = session.nextSeq();
                sendUdp(ProtoCodec.encode(3993, buUdpPing));
                pingManager.onUdpPingSent(buUdpPing.seqId);
            }

            if (loggedIn) {
                handler.removeCallbacks(udpPingTask);
                handler.postDelayed(udpPingTask, UDP_PING_INVERVAL);
            }
        }
    };

    /**
     * Builds the first login request from the session info and arms the resend timer before
     * sending. The reply is handled in onPacket under uri 513689.
     */
    private boolean prepareTcpLogin() {
        Logger.debug("tobsdk-net-linkd", "prepare TcpLogin");

        SessionInfo sk = session.getSessionInfo();

        PrepareLoginReq req = new PrepareLoginReq();
        req.seqId = session.nextSeq();
        req.appId = sk.appIdInt();
        req.clientVersion = 330;
        req.clientType = (short) (ClientType.Android.getValue());
        req.uid = sk.uid();
        req.cookie = sk.cookie();
        req.deviceId = sk.deviceId();
        int netType = NetworkUtils.getNetworkType(context);
        // Maps the network type to the code packed into the request: 1 stays 1, 2 becomes 3, 3
        // becomes 2 and anything else becomes 0.
        int netTypeOld = -1;
        switch (netType) {
            case 1:
                netTypeOld = 1;
                break;
            case 2:
                netTypeOld = 3;
                break;
            case 3:
                netTypeOld = 2;
                break;
            default:
                netTypeOld = 0;
                break;
        }
        // The code goes in bits 8 to 11 over a fixed 0x021: for example, network type 2 maps to 3
        // and gives 0x0321.
        req.netType = 0x021 | ((netTypeOld << 8) & 0x0f00);
        // bgFlag is 7 when the app is in the background and 0 in the foreground.
        req.bgFlag = !AppForegroundManager.InstanceHolder.getInstance().isForeground() ? (short) 7 : (short) 0;
        req.userId = sk.userId();
        req.token = sk.token();

        Logger.info("tobsdk-net-linkd", req.toString());
        Logger.info("tobsdk-net-linkd", "TCP prepare login netType=" + netTypeOld + ", isForeground=" + AppForegroundManager.InstanceHolder.getInstance().isForeground());

        ByteBuffer buffer = ProtoCodec.encode(513433, req);
        pendingLogin = new LoginAttempt(buffer, LoginAttempt.defaultTimeout, LoginAttempt.maxResends);
        pendingLogin.uri = 513433;

        // Cancelling first keeps a single resend poll active even if a previous login attempt left
        // one scheduled.
        cancelLoginTimeout();
        scheduleLoginTimeout();

        return sendTcp(buffer);
    }

    /**
     * Sends the UDP login request over the TCP channel. It returns only whether that TCP send
     * succeeded.
     */
    private boolean loginUdp() {
        SessionInfo sk = session.getSessionInfo();

        LoginReq req = new LoginReq();
        req.uid = sk.uid();
        req.appId = sk.appIdInt();
        req.cookie = sk.cookie();
        req.deviceId = sk.deviceId();
        req.userId = sk.userId();
        req.flag = 0;

        Logger.info("tobsdk-net-linkd", req.toString());

        return sendTcp(ProtoCodec.encode(4249, req));
    }

    @SuppressWarnings("WeakerAccess")
    boolean udpPaused;

    /**
     * UDP is used only when all three hold: linkd login done, UDP login sent, and not paused.
     */
    public final boolean isUdpAvailable() {
        return loggedIn && udpLoggedIn && !udpPaused;
    }

    public final int getConnectState() {
        return protoStat.state;
    }

    private AtomicInteger pingFailCount = new AtomicInteger();

    /**
     * Entry point for ping scheduling; triggerPing posts it. Calls less than 1 s apart are
     * dropped. Foreground or keepConnected selects active pinging, otherwise push pinging, and the
     * switch work runs only when the mode changes.
     */
    private Runnable pingTask = new Runnable() {
        @Override public void run() {
            long now = SystemClock.elapsedRealtime();
            if (lastPingTime > 0 && now - lastPingTime < 1000) {
                Logger.warn("tobsdk-net-linkd", "sendPing in less than 1 sec, ignored");
                return;
            }
            lastPingTime = now;

            boolean isForeground = AppForegroundManager.InstanceHolder.getInstance().isForeground();
            if (isForeground || session.keepConnected) {
                // Staying in active mode does nothing more here, because activePingTask
                // reschedules itself.
                if (pingState.getAndSet(PingState.ACTIVE) != PingState.ACTIVE) {
                    stopPushPing();
                    startActivePing();
                }
            } else {
                if (pingState.getAndSet(PingState.PUSH) != PingState.PUSH) {
                    stopActivePing();
                    startPushPing();
                } else {
                    // Already in push mode, so a push ping is sent and the session's keep-alive is
                    // started.
                    sendPushPing();
                }
            }
        }
    };

    // used to trigger ping immediately
    public final void triggerPing() {
        handler.post(pingTask);
    }

    private AtomicInteger pingState = new AtomicInteger(PingState.DEFAULT);

    private static class PingState {
        private static final int DEFAULT = 0;
        private static final int ACTIVE = 1;
        private static final int PUSH = 2;
    }

    private long lastPingTime;

    /**
     * One TCP keep-alive per run, plus a UDP ping on every second run while UDP is usable. It
     * reschedules itself and then counts the run toward the failure check. It stops for good once
     * loggedIn is false.
     */
    private Runnable activePingTask = new Runnable() {
        @Override public void run() {
            if (!loggedIn) {
                return;
            }

            boolean isScrOn = ScreenUtil.isScreenOn(context);
            KeepAlivePacket req = new KeepAlivePacket();
            if (isScrOn) {
                // Bit 0 of flags tells the server whether the screen is on: cleared when on, set
                // when off.
                req.flags &= ~1; //screen on
            } else {
                req.flags |= 1; //screen off
            }
            req.seqId = session.nextSeq();
            // The stats callback starts a timeout count for this sequence only while the
            // connection state is 0; the matching onSuccess comes from the reply handler for uri
            // 921.
            if (null != statsCallback && getConnectState() == 0) {
                statsCallback.onTimeoutWithCount(921, req.seqId);
            }
            sendTcp(ProtoCodec.encode(921, req));
            pingManager.onTcpPingSent(req.seqId);

            boolean pingUdp = false;
            if (isUdpAvailable() && udpPingCount.incrementAndGet() % 2 == 0) {
                UdpPing ping = new UdpPing();
                ping.seqId = session.nextSeq();
                sendUdp(ProtoCodec.encode(3993, ping));
                pingManager.onUdpPingSent(ping.seqId);
                pingUdp = true;
            }

            boolean isForeground;
            isForeground = AppForegroundManager.InstanceHolder.getInstance().isForeground();
            long pingInterval;
            // The interval is 20 s in the background without keepConnected, otherwise half the
            // read timeout; for example, 5 s with a 10000 ms read timeout.
            if (!isForeground && !session.keepConnected) {
                pingInterval = 20000L;
            } else {
                pingInterval = TimeoutConfig.getReadTimeout() / 2;
            }
            // Removing before posting keeps a single active-ping chain even when startActivePing
            // runs the task directly.
            handler.removeCallbacks(activePingTask);
            handler.postDelayed(activePingTask, pingInterval);

            long now = SystemClock.elapsedRealtime();
            Logger.debug("tobsdk-net-linkd", "sendPing, screenOn=" + isScrOn + ", isFg=" + AppForegroundManager.InstanceHolder.getInstance().isForeground() + ", count=" + pingFailCount.get()
                    + ", lnkTime=" + (now - tcpConnectedTime)
                    + ", noDataTime=" + (now - lastDataTime) + ", rPkgCnt=" + tcpChannel.getRetryCount() + ", rBytes=" + tcpChannel.getRtt()
                    + ", rPushCnt=" + session.pushCount + ", sPkgCnt=" + tcpChannel.getErrorCount()
                    + ", qSize=" + session.ensureSender.tasks.size() + ", resCnt=" + session.ensureSender.resCount
                    + ", tcpSeqId=" + (req.seqId & 0xffffffffL)
                    + ", udpPing=" + pingUdp + ", delay=" + pingInterval);

            checkPingTimeout();
        }
    };

    private AtomicInteger udpPingCount = new AtomicInteger();

    /**
     * The server is told to pause only while UDP was usable. The local paused flag is set either
     * way, and ping tracking is reset.
     */
    void pauseUdp() {
        Logger.debug("tobsdk-net-linkd", "pauseUDP channel1:" + udpChannel);
        if (isUdpAvailable()) {
            sendTcp(ProtoCodec.encode(5529, new PauseUdp()));
        }
        udpPaused = true;
        pingManager.reset();
    }

    private UdpRouterCodec udpSession;

    private AtomicLong pushPingSentTime = new AtomicLong();

    public final void resetConnection() {
        // Closes every channel and clears all timers and uri handlers. It does not notify anyone,
        // so callers that must report a failure use closeAndNotify or closeConnection instead.
        synchronized (this) {
            stopActivePing();
            stopPushPing();
            cancelLoginTimeout();
            uriHandlers.clear();
            handler.removeCallbacks(connectTimeoutTask);

            synchronized (tcpChannels) {
                for (NetChannel tcpChannelNew : tcpChannels) {
                    tcpChannelNew.close();
                }
                tcpChannels.clear();
            }
            if (tcpChannel != null) {
                tcpChannel.close();
                tcpChannel = null;
            }
            loggedIn = false;
            if (udpChannel != null) {
                udpChannel.close();
            }
            udpLoggedIn = false;
        }
    }

    public final void closeWithError(int errorCode) {
        closeAndNotify(errorCode, 0, null);
    }

    /**
     * Runs after every active ping. A push ping with no TCP data for more than half the read
     * timeout closes with sub code 103. Otherwise each run adds one unanswered ping; data resets
     * the count to 0, the state becomes 1 from a count of 2, and the connection closes at 4.
     */
    private void checkPingTimeout() {
        long now = SystemClock.elapsedRealtime();
        long sentTime = pushPingSentTime.get();
        // A sent time of 0 means no push ping is awaiting data, because onData clears it.
        long passTime = sentTime != 0 ? Math.abs(now - sentTime) : 0;
        if (passTime > (TimeoutConfig.getReadTimeout() / 2)) {
            Logger.error("tobsdk-net-linkd", "TCP closed as push to active ping no response, passTime=" + passTime);
            closeAndNotify(11, 103, null);
            protoStat.close();
            return;
        }

        int count = pingFailCount.incrementAndGet(); // +1
        if (count > 3) {
            Logger.error("tobsdk-net-linkd", "TCP closed as ping not balance. count=" + pingFailCount.get());
            closeAndNotify(11, 102, null);
            protoStat.close();
            return;
        }
        if (pingFailCount.get() >= 2) {
            protoStat.state = 1;
            protoStat.listener.onState(protoStat.state);
        }
    }

    /**
     * Before login the failure goes to the login callback, after login to the listeners; the
     * connection is always reset afterwards.
     */
    @SuppressWarnings("WeakerAccess")
    void closeAndNotify(int clientErrCode, int subErrCode, String msg) {
        if (loggedIn) {
            notifyListenersState(clientErrCode);
        } else {
            closeConnection(clientErrCode);
        }
        resetConnection();
    }

    /**
     * Background time is measured from the session's last background time; a value of 0 or less
     * means no gap is counted.
     */
    private void startActivePing() {
        long lastBgTime = session.lastBackgroundTime;
        long ts = 0;
        if (lastBgTime > 0) { //app is background now
            ts = SystemClock.elapsedRealtime() - session.lastBackgroundTime;
        }
        Logger.debug("tobsdk-net-linkd", "startActivePing bgMillis " + ts);

        // The keep-alive reply handler is registered here because connect() does not register uri
        // 921.
        registerHandler(921, this);

        //后台超过30s，需要降低检测阈值
        if (ts > 30000) {
            // For example, starting from 0 after a 40 s background, the immediate run below counts
            // to 3 and sets state 1, and one more unanswered ping reaches 4 and closes.
            pingFailCount.addAndGet(2);
        }

        activePingTask.run();
    }

    private void stopActivePing() {
        Logger.debug("tobsdk-net-linkd", "stopActivePing");
        handler.removeCallbacks(activePingTask);
        handler.removeCallbacks(udpPingTask);
    }

    private void sendPushPing() {
        Logger.info("tobsdk-net-linkd", "sendPushPing");
        sendPushPing(true);
        session.startKeepAlive();
    }

    private void startPushPing() {
        Logger.debug("tobsdk-net-linkd", "startPushPing");
        sendPushPing(true);
        session.resumeKeepAlive();
    }

    private void stopPushPing() {
        Logger.debug("tobsdk-net-linkd", "stopPushPing");
        session.stopKeepAlive();
    }

    /**
     * With lastTimeSwitch true, a push ping sent while the previous one is still unanswered, with
     * no TCP data in between, closes with sub code 101. A failed send or any exception closes with
     * error 11.
     */
    private boolean sendPushPing(boolean lastTimeSwitch) {
        try {
            PushPing pushPingReq = new PushPing();
            if (sendTcp(ProtoCodec.encode(11929, pushPingReq))) {
                Logger.info("tobsdk-net-linkd", "TCP send push ping directly a keep-alive:" + this);
                if (lastTimeSwitch) {
                    long sentTime = SystemClock.elapsedRealtime();
                    long lastSentTime = pushPingSentTime.getAndSet(sentTime);
                    // A stored time of 0 means TCP data arrived since the last push ping, because
                    // onData clears it.
                    if (lastSentTime != 0) {
                        Logger.error("tobsdk-net-linkd", "TCP closed as push ping no response, passTime=" + Math.abs(SystemClock.elapsedRealtime() - lastSentTime));
                        closeAndNotify(11, 101, null);
                    }
                }
                return true;
            } else {
                Logger.info("tobsdk-net-linkd", "TCP send push ping directly failed, close cur conn.");
                closeWithError(11);
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            closeWithError(11);
        }
        return false;
    }

    @Override
    public final void onPacket(int uri, ByteBuffer packet, int fromType) {
        try {
            switch (uri) {
                case 513689: {
                    packet.position(ProtoCodec.HEADER_SIZE); // skip header
                    PrepareLoginRes rsp = new PrepareLoginRes();
                    try {
                        rsp.unmarshall(packet);
                        Logger.info("tobsdk-net-linkd", rsp.toString());
                        // Only code 200 moves on to the full login, and only if that request is
                        // actually sent; every other path falls through to the reset and mapped
                        // failure below.
                        if (rsp.resCode == 200) {
                            this.serverParamD = rsp.serverParamD;
                            this.serverParamE = rsp.serverParamE;
                            this.serverLoginTime = (int) (System.currentTimeMillis() / 1000);
                            this.serverLoginElapsed = SystemClock.elapsedRealtime();
                            this.serverParamG = rsp.serverParamG;

                            Logger.info("tobsdk-net-linkd", "prepare login -> " + rsp);
                            Logger.info("tobsdk-net-linkd", "TCP login send BCS_LoginLinkd");

                            LoginLinkdInfo req = new LoginLinkdInfo();
                            // An empty device id is replaced by the network country ISO.
                            req.deviceId = (TextUtils.isEmpty(clientInfo.getDeviceId()) ? NetworkUtil.getCountryIso(context) : clientInfo.getDeviceId());
                            Resources resource;
                            Locale locale;
                            // The language falls back to Locale.US when there is no context, no
                            // resources, or no configured locale.
                            locale = ((context == null || (resource = context.getResources()) == null || (locale = resource.getConfiguration().locale) == null) ? Locale.US : locale);
                            req.language = locale.getLanguage();
                            String simNum = NetworkUtils.getNetworkOperator4(context);
                            // An operator string of at least five characters is split into the
                            // first three characters and the rest: for example, "12345" gives mcc
                            // "123" and mnc "45".
                            if (simNum != null && simNum.length() >= 5) {
                                req.mcc = simNum.substring(0, 3);
                                req.mnc = simNum.substring(3);
                            }
                            if (sendTcp(ProtoCodec.encode(512921, req))) {
                                if (AppForegroundManager.InstanceHolder.getInstance().isForeground() || session.keepConnected) {
                                    startUdpConnect();
                                } else {
                                    Logger.debug("tobsdk-net-linkd", "UDP L1 needn't login in background");
                                }

                                // The login counts as done once the request is sent, without
                                // waiting for a reply; setting loggedIn also makes later failures
                                // go to listeners instead of the login callback.
                                loggedIn = true;
                                cancelLoginTimeout();

                                // A direct connection that reached login makes the proxy
                                // unnecessary.
                                if (!tcpChannel.hasProxy()) {
                                    proxyProvider.disableProxy();
                                }

                                if (null != loginCallback) {
                                    loginCallback.onLoggedIn();
                                    loginCallback = null;
                                }

                                // Only the first successful login since the object was created
                                // records its duration.
                                if (loginUseTime == 0) {
                                    loginUseTime = SystemClock.elapsedRealtime() - connectStartTime;
                                    Logger.info("tobsdk-net-linkd", "notifyLoginSucceed, useTime=" + loginUseTime);
                                }
                                return;
                            }
                        }
                    } catch (InvalidProtocolData e) {
                        Logger.verbose("tobsdk-net-linkd", "unmarshal BCS_PrepareLoginLinkdRes failed", e);
                    }
                    // The reset runs before the mapping, so closeConnection sees loggedIn false
                    // and tells only the login callback; listeners are not notified. For example,
                    // code 200 whose follow-up send failed matches no branch and gives 16.
                    resetConnection();
                    if (rsp.resCode == 535) {
                        closeConnection(26);
                    } else if (rsp.resCode == 536) {
                        closeConnection(27);
                    } else if (rsp.resCode == 527) {
                        closeConnection(22);
                    } else if (rsp.resCode == 530) {
                        closeConnection(24);
                    } else if (rsp.resCode == 531) {
                        closeConnection(25);
                    } else if (rsp.resCode == 526) {
                        closeConnection(21);
                    } else if (rsp.resCode == 528) {
                        closeConnection(23);
                    } else if (rsp.resCode == 453) {
                        closeConnection(453);
                    } else if (rsp.resCode == 532) {
                        closeConnection(532);
                    } else {
                        closeConnection(16);
                    }
                    break;
                }
                case 513177: {
                    ServerNotify notify = new ServerNotify();
                    packet.position(ProtoCodec.HEADER_SIZE); // skip header
                    notify.unmarshall(packet);
                    Logger.info("tobsdk-net-linkd", notify.toString());
                    break;
                }
                case 921: {
                    KeepAlivePacket rsp = new KeepAlivePacket();
                    packet.position(ProtoCodec.HEADER_SIZE); // skip header
                    rsp.unmarshall(packet);
                    Logger.info("tobsdk-net-linkd", "TCP receive keep-alive response. seqId=" + (rsp.seqId & 0xffffffffL));

                    if (null != statsCallback) {
                        statsCallback.onSuccess(rsp.seqId);
                    }
                    pingManager.onTcpPingReply(rsp.seqId);
                    break;
                }
                case 1047: {
                    Logger.debug("tobsdk-net-linkd", "rev im kick, should close and reconnect");
                    EmptyPacket kickoff = new EmptyPacket();
                    packet.position(ProtoCodec.HEADER_SIZE); // skip header
                    kickoff.unmarshall(packet);
                    // A kick on this uri reports client error 2 through the usual close path.
                    closeAndNotify(2, 0, null);
                    break;
                }
                case 34969: {
                    GlobalKick kickoff = new GlobalKick();
                    packet.position(ProtoCodec.HEADER_SIZE); // skip header
                    kickoff.unmarshall(packet);
                    Logger.debug("tobsdk-net-linkd", "globalKick.kickCause = " + (int) kickoff.kickCause);
                    // Each known kick cause maps to its own client error, with 18 for any other
                    // cause; cause 1 also sends event 1 to listeners after the close.
                    if (kickoff.kickCause == GlobalKick.KICK_CAUSE_1) {
                        closeAndNotify(29, 0, null);
                        notifyListenersEvent(1, null);
                    } else if (kickoff.kickCause == GlobalKick.KICK_CAUSE_2) {
                        closeAndNotify(25, 0, null);
                    } else if (kickoff.kickCause == GlobalKick.KICK_CAUSE_3) {
                        closeAndNotify(31, 0, null);
                    } else if (kickoff.kickCause == GlobalKick.KICK_CAUSE_4) {
                        closeAndNotify(32, 0, null);
                    } else if (kickoff.kickCause == GlobalKick.KICK_CAUSE_5) {
                        closeAndNotify(34, 0, null);
                    } else if (kickoff.kickCause == GlobalKick.KICK_CAUSE_6) {
                        closeAndNotify(35, 0, null);
                    } else {
                        closeAndNotify(18, 0, null);
                    }
                    break;
                }
                case 3225: {
                    UdpPrepareLoginRes rsp = new UdpPrepareLoginRes();
                    packet.position(ProtoCodec.HEADER_SIZE); // skip header
                    rsp.unmarshall(packet);
                    try {
                        // The 16 key bytes are read back as four little-endian ints, matching the
                        // way startUdpConnect packed its own key.
                        ByteBuffer byteBuffer = ByteBuffer.wrap(rsp.keyBytes);
                        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
                        int key1 = byteBuffer.getInt();
                        int key2 = byteBuffer.getInt();
                        int key3 = byteBuffer.getInt();
                        int key4 = byteBuffer.getInt();
                        int[] key = new int[]{key1, key2, key3, key4};
                        if (null != udpSession) {
                            udpSession.routerId = rsp.routerId;
                            udpSession.decryptKey = key;
                        }

                        // The UDP channel is connected only after the codec has its router id and
                        // decrypt key, so UDP traffic starts with both in place.
                        if (null != udpChannel) {
                            udpChannel.connect();
                        }
                    } catch (Exception e) {
                        Logger.verbose("tobsdk-net-linkd", "unmarshal BCS_PrepareUdpLoginRes failed", e);
                    }
                    break;
                }
                case 4505: {
                    UdpLoginRes rsp = new UdpLoginRes();
                    packet.position(ProtoCodec.HEADER_SIZE); // skip header
                    rsp.unmarshall(packet);
                    // Code 200 only logs, because udpLoggedIn was already set when the request was
                    // sent; any other code turns UDP off.
                    if (rsp.resCode == 200) {
                        Logger.debug("tobsdk-net-linkd", "UDP L1 login success from UdpLoginRes");
                    } else {
                        udpLoggedIn = false;
                        Logger.debug("tobsdk-net-linkd", "UDP L1 login failed from UdpLoginRes");
                    }
                    break;
                }
                case 3993: {
                    UdpPing rsp = new UdpPing();
                    packet.position(ProtoCodec.HEADER_SIZE); // skip header
                    rsp.unmarshall(packet);
                    Logger.debug("tobsdk-net-linkd", "UDP L1 receive BCS_UdpPing, seqId=" + (rsp.seqId & 0xffffffffL));

                    pingManager.onUdpPingReply(rsp.seqId);
                    break;
                }
            }
        } catch (InvalidProtocolData e) {
            Logger.verbose("tobsdk-net-linkd", "unmarshal failed uri=0x" + Integer.toHexString(uri), e);
        }
    }

    /**
     * Nothing connects here; connect() starts the work. The ProtoStat listener passes every state
     * change to all registered connection listeners.
     */
    public LinkdConnection(Context context, LinkdManager session, ProxyManager proxyProvider,
                           DeviceInfoBase clientInfo, AddressPool addressProvider, StatCallback statCallback) {
        this.context = context;
        this.session = session;
        this.proxyProvider = proxyProvider;
        this.clientInfo = clientInfo;
        this.addressProvider = addressProvider;
        connectionId = instanceCounter.incrementAndGet();

        this.statsCallback = statCallback;

        protoStat = new ProtoStat(new StateListener() {
            @Override
            public void onState(int type) {
                synchronized (listeners) {
                    for (ConnectionListener listener : listeners) {
                        listener.onState(type);
                    }
                }
            }
        });
    }

    /**
     * A later registration for the same uri replaces the earlier one.
     */
    private void registerHandler(int uri, PacketListener handler) {
        uriHandlers.put(uri, handler);
    }

    private SparseArray<PacketListener> uriHandlers = new SparseArray<>();

    public final boolean sendTcp(ByteBuffer data) {
        int uri = ProtoCodec.getUri(data);
        Logger.info("tobsdk-net-linkd", "TCP send uri=" + (uri >> 8) + "|" + (uri & 0xFF) + ", len=" + data.limit());

        // Returns false while no channel has won the connect race.
        return null != tcpChannel && tcpChannel.send(data);
    }

    public final boolean sendUdp(ByteBuffer data) {
        int uri = ProtoCodec.getUri(data);
        Logger.info("tobsdk-net-linkd", "UDP L1 send uri=" + (uri >> 8) + "|" + (uri & 0xFF) + ", len=" + data.limit());

        // Returns false without sending whenever isUdpAvailable is false, so callers need not
        // check the channel first.
        return (isUdpAvailable() && udpChannel.send(data));
    }
}
