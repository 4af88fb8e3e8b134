/*
 * Manages the one linkd connection behind a login session: login validates input, asks
 * requestSender for linkd addresses through a token or cookie request, and LoginCallback then
 * calls connect, which builds pendingConn and promotes it to tcpConn once the connection reports
 * it is logged in. Outgoing messages are encoded and posted to the handler, either straight onto
 * tcpConn over TCP or UDP, or through EnsureSender for requests that wait for a response and may
 * be retried. Incoming packets pass through onPacket and onResponse to EnsureSender, the
 * UdpResQueue and the push listeners registered per response uri. connectStat changes only through
 * updateConnectStat. handleError and onDisconnected decide whether stored login data is cleared, a
 * retry is posted or a reconnect is scheduled. Network and foreground events call checkConnection,
 * which starts a reconnect from state 4.
 */
package sg.bigo.opensdk.rtm.linkd;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.SparseArray;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import sg.bigo.common.foreground.AppForegroundManager;
import sg.bigo.common.network.NetworkListener;
import sg.bigo.common.network.NetworkMonitor;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.opensdk.proto.ProtoCodec;
import sg.bigo.opensdk.proto.ProtoMessage;
import sg.bigo.opensdk.rtm.ChannelSendOpt;
import sg.bigo.opensdk.rtm.RtmCallback;
import sg.bigo.opensdk.rtm.RtmError;
import sg.bigo.opensdk.rtm.internal.ChannelSender;
import sg.bigo.opensdk.rtm.internal.ConnectionListener;
import sg.bigo.opensdk.rtm.internal.DeviceInfoBase;
import sg.bigo.opensdk.rtm.internal.PacketListener;
import sg.bigo.opensdk.rtm.internal.PushCallback;
import sg.bigo.opensdk.rtm.internal.PushOptions;
import sg.bigo.opensdk.rtm.internal.RequestCallback2;
import sg.bigo.opensdk.rtm.internal.RtmEngine;
import sg.bigo.opensdk.rtm.internal.RtmLinkdBase;
import sg.bigo.opensdk.rtm.internal.SeqGenerator;
import sg.bigo.opensdk.rtm.internal.SessionInfo;
import sg.bigo.opensdk.rtm.internal.TimeoutConfig;
import sg.bigo.opensdk.rtm.internal.protostat.ProtoConfig;
import sg.bigo.opensdk.rtm.internal.protostat.ProtoStatistic;
import sg.bigo.opensdk.rtm.internal.udpqueue.EnsureSender;
import sg.bigo.opensdk.rtm.internal.udpqueue.UdpResQueue;
import sg.bigo.opensdk.rtm.internal.session.SessionStatManager;
import sg.bigo.opensdk.rtm.internal.session.StatReporter;
import sg.bigo.opensdk.rtm.linkd.conn.UdpStatusCheckTask;
import sg.bigo.opensdk.rtm.linkd.conn.LinkdConnection;
import sg.bigo.opensdk.rtm.linkd.conn.PingCallback;
import sg.bigo.opensdk.rtm.linkd.keepalive.KeepAliveManager;
import sg.bigo.opensdk.rtm.linkd.keepalive.KeepAliveStrategy;
import sg.bigo.opensdk.rtm.linkd.keepalive.PushPingJobService;
import sg.bigo.opensdk.rtm.linkd.lbs.LbsCookieLinkd;
import sg.bigo.opensdk.rtm.linkd.lbs.LbsTokenLinkd;
import sg.bigo.opensdk.rtm.linkd.protocol.LogoutRequest;
import sg.bigo.opensdk.rtm.linkd.protocol.LogoutResponse;
import sg.bigo.opensdk.rtm.linkd.reconnect.ReconnectScheduler;
import sg.bigo.opensdk.rtm.linkd.reconnect.Scheduler;
import sg.bigo.opensdk.rtm.linkd.token.TokenChecker;
import sg.bigo.opensdk.rtm.util.AsciiValidator;
import sg.bigo.opensdk.rtm.util.NetworkUtil;
import sg.bigo.opensdk.util.HandlerThreads;
import sg.bigo.opensdk.util.Logger;
import sg.bigo.opensdk.util.NetworkUtils;

public final class LinkdManager extends RtmLinkdBase implements AppForegroundManager.ForegroundListener, NetworkListener, PacketListener, ConnectionListener, UdpResQueue.ResCallback, ChannelSender, ProtoConfig {
    /**
     * Wall-clock time in ms of the first foreground event after a reset; 0 means unset.
     * Backgrounding resets it only when keepConnected is false.
     */
    private long foregroundSince;
    /**
     * When true, reconnect scheduling treats the app as foreground, and going to the background
     * leaves foregroundSince and lastBackgroundTime untouched.
     */
    public boolean keepConnected;
    /**
     * Network type seen at the last checkNetworkChange; type 1 is the only type for which lastSsid
     * is also compared.
     */
    private int lastNetType;
    /**
     * elapsedRealtime of the last accepted connectWithCallback; -1 means none yet. It limits those
     * calls to one per 60 seconds.
     */
    private long lastLoginAttempt = -1;
    /**
     * Connection that finished login; null whenever there is no usable connection. Handler
     * runnables read it again at run time rather than capturing it.
     */
    protected LinkdConnection tcpConn = null;
    /**
     * Connection still being set up by connect. It is cleared on failure, or handed to
     * onLoginSuccess and then cleared once login completes.
     */
    private LinkdConnection pendingConn = null;
    /**
     * Counts pushes that unmarshalled successfully on the non-UDP path of onPacket.
     */
    public int pushCount = 0;
    public long lastBackgroundTime = 0;
    /**
     * Guards only pendingCallback, which is separate from the monitor of this object.
     */
    private final Object lock = new Object();
    /**
     * One-shot waiter registered by connectWithCallback. cancelPendingCallback calls its onReady
     * and drops it.
     */
    private LinkdCallback pendingCallback = null;
    private String lastSsid = null;
    /**
     * Response uris whose requests SendRunnable sends with CHANNEL_ENSURE_SEND; requests for every
     * other uri go by TCP only.
     */
    final HashSet<Integer> ensureSendUris = new HashSet<>();
    /**
     * Retries already made for error 13 in handleError; login resets it to 0, and retryLimit of 1
     * allows one retry per login.
     */
    private AtomicInteger retryCount = new AtomicInteger(0);
    private static int retryLimit = 1;
    private StatReporter senderConfig;
    protected final Context appContext;
    private SeqGenerator seqGenerator;
    public EnsureSender ensureSender;
    public final LoginUserDataImpl loginUserData;
    protected final KeepAliveStrategy keepAlive;
    private final TokenChecker bindRequester;
    private final AddressPool addressPool;
    private final DeviceInfoBase loginInfo;
    ProtoStatistic statReporter;
    private Scheduler reconnectPolicy;
    private SessionStatManager statGenerator;
    /**
     * Holds UDP-delivered results and the recent seqs per uri, used to detect duplicates between
     * the UDP and TCP paths.
     */
    UdpResQueue resultDispatcher;
    protected final RtmEngine requestSender;
    /**
     * Set by checkConnection so only one reconnect attempt runs at a time. It is cleared by that
     * attempt's callback, by an early return, by logout, or when handleError reschedules.
     */
    private AtomicBoolean reconnecting = new AtomicBoolean(false);
    /**
     * Listeners keyed by response uri, kept in registration order. The SparseArray itself serves
     * as the lock for every list it holds.
     */
    private SparseArray<LinkedList<PushCallback>> pushListeners = new SparseArray<>();
    /**
     * Removes itself on the first logout response, so each registration logs exactly one result.
     */
    private PushCallback<LogoutResponse> logoutCallback = new PushCallback<LogoutResponse>() {
        @Override
        public final void onPush(LogoutResponse logoutResponse) {
            AppMethodBeat.i(28872);
            LinkdManager.this.removeListener(this);
            Logger.info("tobsdk-net-linkd", "logout result: " + ((int) logoutResponse.resCode));
            AppMethodBeat.o(28872);
        }
    };

    @Override
    public final void onState(int state) {
        // Intentionally empty.
    }

    /**
     * Wires the helpers together. Results delivered over UDP flow from ensureSender to
     * resultDispatcher and then back into this object. statReporter posts to the shared
     * other-handler thread.
     */
    public LinkdManager(Context context, String appId, RtmEngine rtmEngine, DeviceInfoBase deviceInfoBase, LinkdEventForwarder linkdEventForwarder, StatReporter config) {
        super(appId);
        AppMethodBeat.i(28893);
        this.appContext = context;
        this.requestSender = rtmEngine;
        this.loginInfo = deviceInfoBase;
        this.addressPool = new LinkdAddressPool(this.requestSender.getProxyManager());
        this.seqGenerator = new SeqGenerator();
        NetworkMonitor.getInstance().addListener(this);
        AppForegroundManager.InstanceHolder.getInstance().addListener(this);
        this.resultDispatcher = new UdpResQueue();
        // resultDispatcher calls back into this object as its ResCallback, and ensureSender feeds
        // resultDispatcher a few lines below.
        this.resultDispatcher.listener = this;
        this.senderConfig = config;
        this.statReporter = new ProtoStatistic(this.appContext, this, this.senderConfig, HandlerThreads.getOtherHandler());
        this.ensureSender = new EnsureSender(this, this.statReporter);
        this.ensureSender.listener = this.resultDispatcher;
        this.loginUserData = new LoginUserDataImpl(this.appContext, this.loginInfo);
        // Records the starting network type and SSID so the first checkNetworkChange compares
        // against the values at startup.
        this.lastNetType = NetworkUtils.getNetworkType(this.appContext);
        this.lastSsid = NetworkUtil.getWifiSsid(this.appContext);
        this.keepAlive = new KeepAliveManager(this.appContext, this);
        this.reconnectPolicy = new ReconnectScheduler(this.appContext, this);
        this.bindRequester = new TokenChecker(this, linkdEventForwarder, this.loginUserData);
        this.statGenerator = this.requestSender.getStatus();
        addConnectStatListener(linkdEventForwarder);
        AppMethodBeat.o(28893);
    }

    @Override
    public final SessionInfo getSessionInfo() {
        return this.loginUserData;
    }

    @Override
    public final boolean send(ProtoMessage protoMessage) {
        // Fire-and-forget send over TCP. A seq of 0 counts as unassigned and is replaced from
        // nextSeq. The return value says only whether tcpConn existed when the packet was posted,
        // not whether it was written.
        AppMethodBeat.i(28905);
        if (protoMessage.seq() == 0) {
            protoMessage.setSeq(nextSeq());
        }
        boolean pushToTcp = pushToTcp(ProtoCodec.encode(protoMessage.uri(), protoMessage));
        // When the current connection's protoStat state is 0, the send is also passed to
        // statReporter.onTimeoutWithCount with its uri and seq.
        if (this.statReporter != null && this.tcpConn != null && this.tcpConn.protoStat.state == 0) {
            this.statReporter.onTimeoutWithCount(protoMessage.uri(), protoMessage.seq());
        }
        AppMethodBeat.o(28905);
        return pushToTcp;
    }

    @Override
    public final void onPacket(int uri, ByteBuffer byteBuffer, int fromType) {
        // Packets with fromType 1 are unpacked by ensureSender and queued in resultDispatcher. Any
        // other fromType goes straight to ensureSender.onResponse. After that, every packet is
        // also offered to the push listeners for its uri.
        AppMethodBeat.i(28911);
        if (fromType == 1) {
            ProtoMessage unpackResponse = this.ensureSender.unpackResponse(uri, byteBuffer);
            if (unpackResponse != null) {
                this.resultDispatcher.onUdpRes2(uri, unpackResponse, byteBuffer);
            }
        } else {
            this.ensureSender.onResponse(uri, byteBuffer);
        }
        synchronized (this.pushListeners) {
            LinkedList<PushCallback> linkedList = this.pushListeners.get(uri);
            if (linkedList != null && linkedList.size() > 0) {
                // The first listener's getNewInstance decodes the packet for all of them, so every
                // listener on one uri must accept the same message type.
                ProtoMessage message = linkedList.get(0).getNewInstance();
                if (message != null) {
                    // ensureSender may already have read from the buffer, so it is rewound,
                    // switched to little-endian and moved past ProtoCodec.HEADER_SIZE before the
                    // body is unmarshalled.
                    byteBuffer.rewind();
                    byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
                    byteBuffer.getShort(8);
                    byteBuffer.position(ProtoCodec.HEADER_SIZE);
                    try {
                        message.unmarshall(byteBuffer);
                        if (fromType == 1) {
                            this.resultDispatcher.onUdpRes2(uri, message, byteBuffer);
                        } else {
                            if (this.statReporter != null) {
                                this.statReporter.onSuccess(message.seq());
                            }
                            // The seq is removed from the pending UDP queue, and listeners run
                            // only if resultDispatcher does not report this uri and seq pair as a
                            // duplicate.
                            this.resultDispatcher.removeSeq(uri, message.seq());
                            this.pushCount++;
                            if (!this.resultDispatcher.isDuplicate(uri, message.seq())) {
                                // Iterating over a copy lets a callback remove itself while the
                                // loop runs, as logoutCallback does, without a
                                // ConcurrentModificationException.
                                for (PushCallback pushCallback : new LinkedList<>(linkedList)) {
                                    // Raw listeners receive the buffer as unmarshall left it,
                                    // together with the uri, seq and their result class name. All
                                    // other listeners get the decoded message.
                                    if (pushCallback.needRawPush()) {
                                        pushCallback.onPush(byteBuffer, uri, message.seq(), pushCallback.getResClzName());
                                    } else {
                                        pushCallback.onPush(message);
                                    }
                                }
                            }
                        }
                    } catch (InvalidProtocolData e) {
                        Logger.error("tobsdk-net-linkd", "IProtocol.unmarshall failed", e);
                    }
                }
            }
        }
        AppMethodBeat.o(28911);
    }

    @Override
    public final void onResponse(ProtoMessage protoMessage, ByteBuffer byteBuffer) {
        // Receives an already decoded message; a null message or uri 0 is ignored. The message is
        // matched against EnsureSender tasks, then reported to statReporter, then handed to the
        // push listeners.
        AppMethodBeat.i(28912);
        if (protoMessage == null || protoMessage.uri() == 0) {
            AppMethodBeat.o(28912);
            return;
        }
        byteBuffer.rewind();
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        byteBuffer.getShort(8);
        EnsureSender sender = this.ensureSender;
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        byteBuffer.getShort(8);
        long elapsedRealtime = SystemClock.elapsedRealtime();
        // Tasks are matched first by response uri and then by seq. deliverResponse runs while
        // sender.tasks is locked, so callbacks execute under that lock.
        synchronized (sender.tasks) {
            Iterator<EnsureSender.SendTask> iterator = sender.tasks.iterator();
            while (iterator.hasNext()) {
                EnsureSender.SendTask task = iterator.next();
                if (task.callback.getResUri() == protoMessage.uri()) {
                    RequestCallback2 callback = task.callback;
                    if (callback == null) {
                        Logger.error("EnsureSender", "onRes found null RequestCallback");
                        continue;
                    }
                    if (task.seq == protoMessage.seq()) {
                        if (sender.statistic != null) {
                            sender.statistic.onSuccess(protoMessage.seq());
                        }
                        // Tasks that expect more responses stay queued.
                        if (!task.keepAfterRes) {
                            iterator.remove();
                            sender.resCount++;
                        }
                        sender.deliverResponse(callback, protoMessage, byteBuffer);
                        // Masking prints the seq as unsigned, so a seq of -1 logs as 4294967295.
                        Logger.verbose("EnsureSender", "onRes remove, total time=" + (elapsedRealtime - task.startTime) + ", seq=" + (task.seq & 0xffffffffL));
                    }
                }
            }
        }
        if (this.statReporter != null) {
            this.statReporter.onSuccess(protoMessage.seq());
        }
        synchronized (this.pushListeners) {
            LinkedList<PushCallback> linkedList = this.pushListeners.get(protoMessage.uri());
            if (linkedList != null && linkedList.size() > 0) {
                for (PushCallback pushCallback : new LinkedList<>(linkedList)) {
                    if (pushCallback.needRawPush()) {
                        pushCallback.onPush(byteBuffer, protoMessage.uri(), protoMessage.seq(), pushCallback.getResClzName());
                    } else {
                        pushCallback.onPush(protoMessage);
                    }
                }
            }
        }
        AppMethodBeat.o(28912);
    }

    @Override
    public final synchronized boolean send(final ByteBuffer byteBuffer, ChannelSendOpt channelSendOpt, final boolean skipTcp, final boolean allowPendingConn) {
        AppMethodBeat.i(28910);
        LinkdConnection linkdConnection = this.tcpConn;
        if (linkdConnection == null && allowPendingConn) {
            linkdConnection = this.pendingConn;
        }
        if (linkdConnection == null || byteBuffer == null) {
            Logger.debug("tobsdk-net-linkd", "conn or data is null");
            AppMethodBeat.o(28910);
            return false;
        }
        boolean isUdpAvailable = linkdConnection.isUdpAvailable();
        boolean sendTcp = false;
        if (channelSendOpt == ChannelSendOpt.CHANNEL_TCP_SEND) {
            isUdpAvailable = false;
            sendTcp = true;
        } else if (channelSendOpt == ChannelSendOpt.CHANNEL_ENSURE_SEND) {
            if (!isUdpAvailable) {
                sendTcp = true;
            }
        } else {
            isUdpAvailable = false;
        }
        if (sendTcp && !skipTcp) {
            // The runnable reads tcpConn again when it runs, because the connection may change
            // between post and run. It falls back to pendingConn only when the caller allowed it.
            this.handler.post(new Runnable() {
                @Override
                public final void run() {
                    AppMethodBeat.i(28888);
                    LinkdConnection conn = LinkdManager.this.tcpConn;
                    if (conn == null && allowPendingConn) {
                        conn = LinkdManager.this.pendingConn;
                    }
                    if (conn != null) {
                        conn.sendTcp(byteBuffer);
                    }
                    AppMethodBeat.o(28888);
                }
            });
        }
        if (isUdpAvailable) {
            this.handler.post(new Runnable() {
                @Override
                public final void run() {
                    AppMethodBeat.i(28889);
                    LinkdConnection conn = LinkdManager.this.tcpConn;
                    if (conn == null && allowPendingConn) {
                        conn = LinkdManager.this.pendingConn;
                    }
                    if (conn != null) {
                        conn.sendUdp(byteBuffer);
                    }
                    AppMethodBeat.o(28889);
                }
            });
        }
        AppMethodBeat.o(28910);
        return true;
    }

    @Override
    public final void setPushTypes(int[] noDelayUris, int[] blockedUris) {
        AppMethodBeat.i(28894);
        UdpResQueue.setUriLists(noDelayUris, blockedUris);
        AppMethodBeat.o(28894);
    }

    /**
     * Copies values supplied by the server into loginUserData: the login timestamp group only when
     * loginTs is nonzero, and the client IP, with a save, only when it is nonzero. The connection
     * then becomes tcpConn, and the manager reports state 3 with out-reason 2 before cancelling
     * any scheduled reconnect.
     */
    private void onLoginSuccess(LinkdConnection linkdConnection) {
        synchronized (this) {
            AppMethodBeat.i(28895);
            if (linkdConnection != null) {
                int loginTs = linkdConnection.serverParamD;
                int loginTime = linkdConnection.serverLoginTime;
                long loginElapsed = linkdConnection.serverLoginElapsed;
                int tokenExpireRemain = linkdConnection.serverParamE;
                if (loginTs != 0) {
                    this.loginUserData.setLoginTs(loginTs, loginTime, loginElapsed);
                    this.loginUserData.setTokenExpireRemain(tokenExpireRemain, loginElapsed);
                }
                int clientIp = linkdConnection.serverParamG;
                if (clientIp != 0) {
                    this.loginUserData.setClientIp(clientIp);
                    this.loginUserData.save();
                }
                if (this.tcpConn != null) {
                    // The previous connection is reset before it is replaced, so only one
                    // connection stays open.
                    this.tcpConn.resetConnection();
                }
                this.tcpConn = linkdConnection;
                EnsureSender sender = this.ensureSender;
                synchronized (sender.tasks) {
                    Logger.verbose("EnsureSender", "notifyTCPChannelChanged");
                    // Pending EnsureSender tasks are flagged so the next check re-sends them on
                    // the new channel. Removing the callbacks before posting keeps at most one
                    // checkRunnable queued.
                    for (EnsureSender.SendTask task : sender.tasks) {
                        task.tcpChannelChanged = true;
                    }
                    sender.handler.removeCallbacks(sender.checkRunnable);
                    sender.handler.post(sender.checkRunnable);
                }
                linkdConnection.triggerPing();
                Logger.info("tobsdk-net-linkd", "onLoginSuccess:" + linkdConnection + " state=" + this.connectStat.get() + ",clientIp:" + NetworkUtils.intToIp(clientIp) + ",timestamp:" + loginTs);
                updateConnectStat(3, 0, 2);
                notifyLoginResult(0, 0, "");
                this.reconnectPolicy.cancel();
            }
            AppMethodBeat.o(28895);
        }
    }

    @Override
    public final synchronized void onDisconnected(int connId, int reason) {
        // Events from any connection other than the current tcpConn are ignored, although any
        // connId is accepted while tcpConn is null. Reasons 2, 9, 10, 11, 19, 20 and 453 give
        // state 4 with out-reason 5 and schedule a reconnect. Reason 18 gives 5/8, 26 gives 5/9,
        // 27 gives 5/10, and any other reason gives 5/7.
        int state;
        int outReason;
        AppMethodBeat.i(28896);
        Logger.error("tobsdk-net-linkd", "onDisconnected, conn=" + connId + ", reason=" + reason);
        if (this.tcpConn == null || connId == this.tcpConn.connectionId) {
            this.tcpConn = null;
            // Whoever waits through connectWithCallback is released, because the connection it was
            // waiting on is gone.
            cancelPendingCallback();
            switch (reason) {
                case 2:
                case 9:
                case 10:
                case 11:
                case 453:
                    state = 4;
                    outReason = 5;
                    break;
                default:
                    switch (reason) {
                        case 18:
                            state = 5;
                            outReason = 8;
                            break;
                        case 19:
                        case 20:
                            state = 4;
                            outReason = 5;
                            break;
                        default:
                            switch (reason) {
                                case 26:
                                    state = 5;
                                    outReason = 9;
                                    break;
                                case 27:
                                    state = 5;
                                    outReason = 10;
                                    break;
                                default:
                                    state = 5;
                                    outReason = 7;
                                    break;
                            }
                    }
            }
            // State 5 drops queued UDP results and the stored login. For example, reason 18 clears
            // them and then reports state 5 with out-reason 8.
            if (state == 5) {
                this.resultDispatcher.clear();
                Logger.error("tobsdk-net-linkd", "onLinkdKickOff reason = " + reason);
                this.loginUserData.clear();
                this.loginUserData.save();
            } else {
                // The first argument is true when the app is foreground or keepConnected is set.
                // The second argument is true only for reason 2.
                this.reconnectPolicy.schedule(AppForegroundManager.InstanceHolder.getInstance().isForeground() || this.keepConnected, reason == 2);
            }
            updateConnectStat(state, reason, outReason);
            AppMethodBeat.o(28896);
            return;
        }
        AppMethodBeat.o(28896);
    }

    @Override
    public final void onCookieChanged(int connId, int type) {
        AppMethodBeat.i(28897);
        Logger.error("tobsdk-net-linkd", "onCookieChanged, conn=" + connId + ", type=" + type);
        AppMethodBeat.o(28897);
    }

    private synchronized void connect(final long startTime, final boolean fromCache) {
        // Replaces any earlier pending connection, resetting it first. statReporter and this
        // object both listen to the new connection. The PingCallback reports how its login goes,
        // and fromCache is passed on to handleError.
        AppMethodBeat.i(28898);
        Logger.info("tobsdk-net-linkd", "start connecting, state=" + this.connectStat.get());
        if (this.pendingConn != null) {
            this.pendingConn.resetConnection();
        }
        this.pendingConn = new LinkdConnection(this.appContext, this, this.requestSender.getProxyManager(), this.loginInfo, this.addressPool, this.statReporter);
        this.pendingConn.connectStartTime = startTime;
        this.pendingConn.addListener(this.statReporter);
        this.pendingConn.addListener(this);
        this.pendingConn.connect(new PingCallback() {
            @Override
            public final void onLoginFailed(int errorCode) {
                AppMethodBeat.i(28885);
                // Cleared before handleError so no send with allowPendingConn falls back to the failed
                // connection.
                LinkdManager.this.pendingConn = null;
                LinkdManager.this.handleError(errorCode, fromCache, false);
                AppMethodBeat.o(28885);
            }

            @Override
            public final void onPrepareLoginSent() {
                AppMethodBeat.i(28883);
                // If logout happened while this connection was preparing, the attempt is reported
                // to handleError as code 19 and the pending connection is dropped.
                if (LinkdManager.this.loginUserData.isLogout()) {
                    LinkdManager.this.handleError(19, fromCache, false);
                    LinkdManager.this.pendingConn = null;
                    AppMethodBeat.o(28883);
                    return;
                }
                EnsureSender sender = LinkdManager.this.ensureSender;
                synchronized (sender.tasks) {
                    Logger.verbose("EnsureSender", "notifyPrepareLoginSent");
                    // Only tasks that are waiting for login are marked prepared, and then a single
                    // check is queued.
                    for (EnsureSender.SendTask task : sender.tasks) {
                        if (task.waitingLogin) {
                            task.loginPrepared = true;
                        }
                    }
                    sender.handler.removeCallbacks(sender.checkRunnable);
                    sender.handler.post(sender.checkRunnable);
                }
                AppMethodBeat.o(28883);
            }

            @Override
            public final void onLoggedIn() {
                AppMethodBeat.i(28884);
                if (LinkdManager.this.loginUserData.isLogout()) {
                    LinkdManager.this.handleError(19, fromCache, false);
                    LinkdManager.this.pendingConn = null;
                    AppMethodBeat.o(28884);
                    return;
                }
                // onLoginSuccess reads pendingConn, so it must run before the field is cleared.
                LinkdManager.this.onLoginSuccess(LinkdManager.this.pendingConn);
                LinkdManager.this.pendingConn = null;
                AppMethodBeat.o(28884);
            }
        });
        Logger.info("tobsdk-net-linkd", "start connecting, conn=" + this.pendingConn);
        AppMethodBeat.o(28898);
    }

    public final boolean connectWithCallback(LinkdCallback linkdCallback) {
        // Rejects the call within 60000 ms of the last accepted one. For example, a last attempt
        // at 100000 and a call at 150000 gives a gap of 50000, so it returns false. When the
        // manager is not connected, any stored waiter is dropped without being called. Otherwise
        // an earlier waiter gets onReady, the new one is stored and a ping is triggered.
        AppMethodBeat.i(28899);
        long elapsedRealtime = SystemClock.elapsedRealtime();
        if (this.lastLoginAttempt > 0 && elapsedRealtime - this.lastLoginAttempt < 60000) {
            AppMethodBeat.o(28899);
            return false;
        }
        LinkdConnection linkdConnection = this.tcpConn;
        if (!isConnected() || linkdConnection == null) {
            synchronized (this.lock) {
                this.pendingCallback = null;
            }
            AppMethodBeat.o(28899);
            return false;
        }
        this.lastLoginAttempt = elapsedRealtime;
        cancelPendingCallback();
        synchronized (this.lock) {
            this.pendingCallback = linkdCallback;
        }
        linkdConnection.triggerPing();
        AppMethodBeat.o(28899);
        return true;
    }

    private void cancelPendingCallback() {
        AppMethodBeat.i(28900);
        synchronized (this.lock) {
            if (this.pendingCallback != null) {
                this.pendingCallback.onReady();
                this.pendingCallback = null;
            }
        }
        AppMethodBeat.o(28900);
    }

    @Override
    public final boolean isConnected() {
        AppMethodBeat.i(28901);
        boolean connected = this.connectStat.get() == 3 && this.tcpConn != null;
        AppMethodBeat.o(28901);
        return connected;
    }

    public final int getClientIp() {
        AppMethodBeat.i(28902);
        int clientIp = this.loginUserData.clientIp();
        AppMethodBeat.o(28902);
        return clientIp;
    }

    @Override
    public final boolean isReady() {
        AppMethodBeat.i(28903);
        boolean ready = this.connectStat.get() == 3 && this.tcpConn != null && this.tcpConn.tcpChannel != null && this.tcpConn.tcpChannel.isConnected();
        AppMethodBeat.o(28903);
        return ready;
    }

    private synchronized void disconnect() {
        // Tears down both connections, drops every EnsureSender task and queued UDP result, and
        // cancels reconnects. connectStat is left unchanged, so the caller has to update it.
        AppMethodBeat.i(28904);
        Logger.info("tobsdk-net-linkd", "disconnecting. tcp-conn=" + this.tcpConn);
        if (this.pendingConn != null) {
            this.pendingConn.resetConnection();
            this.pendingConn = null;
        }
        if (this.tcpConn != null) {
            this.tcpConn.resetConnection();
            this.tcpConn = null;
        }
        this.ensureSender.reset();
        this.resultDispatcher.clear();
        this.reconnectPolicy.cancel();
        AppMethodBeat.o(28904);
    }

    @Override
    public final <E extends ProtoMessage> void send(ProtoMessage protoMessage, RequestCallback2<E> requestCallback2) {
        AppMethodBeat.i(28906);
        PushOptions.Builder builder = new PushOptions.Builder();
        builder.timeoutMs = TimeoutConfig.getTimeout(false);
        builder.retryCount = 2;
        PushOptions options = builder.build();
        if (protoMessage.seq() == 0) {
            protoMessage.setSeq(nextSeq());
        }
        ByteBuffer data = ProtoCodec.encode(protoMessage.uri(), protoMessage);
        this.handler.post(new SendRunnable(this, protoMessage, data, options, requestCallback2));
        AppMethodBeat.o(28906);
    }

    @Override
    public final <E extends ProtoMessage> void addListener(PushCallback<E> pushCallback) {
        AppMethodBeat.i(28907);
        int resUri = pushCallback.getResUri();
        synchronized (this.pushListeners) {
            LinkedList<PushCallback> linkedList = this.pushListeners.get(resUri);
            if (linkedList == null) {
                linkedList = new LinkedList<>();
                this.pushListeners.put(resUri, linkedList);
            }
            linkedList.add(pushCallback);
        }
        AppMethodBeat.o(28907);
    }

    @Override
    public final <E extends ProtoMessage> void removeListener(PushCallback<E> pushCallback) {
        AppMethodBeat.i(28908);
        int resUri = pushCallback.getResUri();
        synchronized (this.pushListeners) {
            LinkedList<PushCallback> linkedList = this.pushListeners.get(resUri);
            if (linkedList != null) {
                linkedList.remove(pushCallback);
            }
        }
        AppMethodBeat.o(28908);
    }

    /**
     * tcpConn is checked again under this object's monitor when the runnable runs, so a disconnect
     * between post and run drops the packet.
     */
    private synchronized boolean pushToTcp(final ByteBuffer byteBuffer) {
        AppMethodBeat.i(28909);
        if (this.tcpConn != null) {
            this.handler.post(new Runnable() {
                @Override
                public final void run() {
                    AppMethodBeat.i(28887);
                    if (LinkdManager.this.tcpConn != null) {
                        synchronized (LinkdManager.this) {
                            if (LinkdManager.this.tcpConn != null) {
                                LinkdManager.this.tcpConn.sendTcp(byteBuffer);
                            }
                        }
                    }
                    AppMethodBeat.o(28887);
                }
            });
            AppMethodBeat.o(28909);
            return true;
        }
        AppMethodBeat.o(28909);
        return false;
    }

    @Override
    public final synchronized void onForegroundChanged(boolean foreground) {
        AppMethodBeat.i(28913);
        Logger.info("tobsdk-net-linkd", "onAppForegroundChanged: " + foreground);
        if (foreground && this.foregroundSince == 0) {
            this.foregroundSince = System.currentTimeMillis();
        } else if (!foreground && !this.keepConnected) {
            this.foregroundSince = 0L;
            this.lastBackgroundTime = SystemClock.elapsedRealtime();
        }
        if (isConnected() && this.tcpConn != null) {
            this.tcpConn.triggerPing();
            LinkdConnection linkdConnection = this.tcpConn;
            linkdConnection.handler.post(new UdpStatusCheckTask(linkdConnection));
        }
        if (foreground) {
            checkConnection();
        }
        this.statGenerator.markForeground(foreground);
        AppMethodBeat.o(28913);
    }

    @Override
    public final long getUid() {
        AppMethodBeat.i(28914);
        long uid = this.loginUserData.uid();
        AppMethodBeat.o(28914);
        return uid;
    }

    @Override
    public final int getAppId() {
        return this.loginUserData.appIdInt();
    }

    @Override
    public final boolean isEnabled() {
        return true;
    }

    public final boolean isForeground() {
        AppMethodBeat.i(28915);
        boolean isForeground = AppForegroundManager.InstanceHolder.getInstance().isForeground();
        AppMethodBeat.o(28915);
        return isForeground;
    }

    /**
     * On API 21 and above, schedules the job service keyed by this object's hashCode and also the
     * double-insurance schedule. API 19 and 20 use double insurance only. Below 19 nothing starts,
     * unlike resumeKeepAlive, which starts a ping there.
     */
    public final void startKeepAlive() {
        AppMethodBeat.i(28916);
        if (Build.VERSION.SDK_INT >= 21) {
            PushPingJobService.schedule(this.appContext, hashCode());
            this.keepAlive.scheduleDoubleInsurance();
        } else if (Build.VERSION.SDK_INT >= 19) {
            this.keepAlive.scheduleDoubleInsurance();
        }
        AppMethodBeat.o(28916);
    }

    public final void resumeKeepAlive() {
        AppMethodBeat.i(28917);
        if (Build.VERSION.SDK_INT >= 21) {
            PushPingJobService.schedule(this.appContext, hashCode());
            this.keepAlive.scheduleDoubleInsurance();
        } else if (Build.VERSION.SDK_INT >= 19) {
            this.keepAlive.scheduleDoubleInsurance();
        } else {
            this.keepAlive.startPing();
        }
        AppMethodBeat.o(28917);
    }

    public final void stopKeepAlive() {
        AppMethodBeat.i(28918);
        if (Build.VERSION.SDK_INT >= 21) {
            // The cancel uses the same hashCode id that the schedule calls used.
            PushPingJobService.cancel2(this.appContext, hashCode());
            this.keepAlive.stopDoubleInsurance();
        } else if (Build.VERSION.SDK_INT >= 19) {
            this.keepAlive.stopDoubleInsurance();
        } else {
            this.keepAlive.stopPing();
        }
        AppMethodBeat.o(28918);
    }

    private void checkNetworkChange() {
        // Resets addressPool when the network type changes, or when the type stays 1 and the SSID
        // differs. For example, type 1 with SSID a followed by type 1 with SSID b resets it, and
        // so does type 0 followed by type 1. lastSsid is updated only while the type is 1.
        AppMethodBeat.i(28919);
        int networkType = NetworkUtils.getNetworkType(this.appContext);
        String wifiSsid = NetworkUtil.getWifiSsid(this.appContext);
        if (this.lastNetType != networkType) {
            Logger.info("tobsdk-net-linkd", "clear cur linkd addrs due to net type change:" + this.lastNetType + " -> " + networkType);
            this.addressPool.reset();
        } else if (this.lastNetType == 1 && !TextUtils.equals(this.lastSsid, wifiSsid)) {
            Logger.info("tobsdk-net-linkd", "clear cur linkd addrs due to wifi SSID change:" + this.lastSsid + " -> " + wifiSsid);
            this.addressPool.reset();
        }
        this.lastNetType = networkType;
        if (this.lastNetType == 1) {
            this.lastSsid = wifiSsid;
        }
        AppMethodBeat.o(28919);
    }

    @Override
    public final void onNetworkChanged(boolean available) {
        // The network is re-checked on every event, but a reconnect is attempted only when the
        // network is available.
        AppMethodBeat.i(28920);
        Logger.info("tobsdk-net-linkd", "LinkdManager.onNetworkStateChanged available:" + available);
        checkNetworkChange();
        if (available) {
            checkConnection();
        }
        AppMethodBeat.o(28920);
    }

    public final void requestLinkdIp() {
        // Sends a cookie request with session type 2 and only logs the outcome; no connection is
        // opened because no LoginCallback is used.
        AppMethodBeat.i(28921);
        final String markSessionStart = this.statGenerator.markSessionStart((byte) 2);
        loginWithCookie(markSessionStart, new RtmCallback() {
            @Override
            public final void onSuccess(Object obj) {
                AppMethodBeat.i(28874);
                Logger.info("tobsdk-net-linkd", "requestLinkdIp onSuccess.");
                AppMethodBeat.o(28874);
            }

            @Override
            public final void onFailure(RtmError rtmError) {
                AppMethodBeat.i(28875);
                Logger.info("tobsdk-net-linkd", "requestLinkdIp onFailure:" + rtmError);
                AppMethodBeat.o(28875);
            }
        });
        AppMethodBeat.o(28921);
    }

    public final void checkConnection() {
        // Reconnects only when every one of these holds: the network is up, connectStat is 4, the
        // cookie is valid, the uid is nonzero, the userId is valid and the token is not empty. The
        // reconnecting flag stays set until the login callback registered below fires.
        AppMethodBeat.i(28922);
        if (!this.reconnecting.compareAndSet(false, true)) {
            AppMethodBeat.o(28922);
            return;
        }
        boolean isNetworkConnected = NetworkUtils.isNetworkConnected(this.appContext);
        boolean disconnected = this.connectStat.get() == 4;
        boolean cookieValid = !this.loginUserData.isCookieInvalid();
        boolean hasUid = this.loginUserData.uid() != 0;
        boolean userIdValid = !this.loginUserData.isUserIdInvalid();
        boolean hasToken = this.loginUserData.token() != null && this.loginUserData.token().length() > 0;
        Logger.info("tobsdk-net-linkd", "network:" + isNetworkConnected + ", connState=" + this.connectStat.get() + ", cookie=" + cookieValid + ", uid=" + hasUid + ", userId=" + userIdValid + ", token=" + hasToken + ", foreground=" + AppForegroundManager.InstanceHolder.getInstance().isForeground());
        if (!isNetworkConnected || !cookieValid || !disconnected || !hasUid || !userIdValid || !hasToken) {
            this.reconnecting.set(false);
            AppMethodBeat.o(28922);
            return;
        }
        final long elapsedRealtime = SystemClock.elapsedRealtime();
        addLoginCallback(new RtmCallback() {
            @Override
            public final void onSuccess(Object obj) {
                AppMethodBeat.i(28877);
                LinkdManager.this.reconnecting.set(false);
                Logger.info("tobsdk-net-linkd", "checkConnection success, wake up:" + (SystemClock.elapsedRealtime() - elapsedRealtime));
                AppMethodBeat.o(28877);
            }

            @Override
            public final void onFailure(RtmError rtmError) {
                AppMethodBeat.i(28876);
                LinkdManager.this.reconnecting.set(false);
                Logger.info("tobsdk-net-linkd", "checkConnection failed reason=" + rtmError.toString() + ", wake up:" + (SystemClock.elapsedRealtime() - elapsedRealtime));
                AppMethodBeat.o(28876);
            }
        });
        // With cached addresses, the manager connects directly with fromCache set to true.
        // Otherwise a cookie request with session type 3 is sent first, and its LoginCallback
        // connects afterwards.
        if (!this.addressPool.isEmpty()) {
            this.handler.post(new Runnable() {
                @Override
                public final void run() {
                    AppMethodBeat.i(28879);
                    LinkdManager.this.connect(elapsedRealtime, true);
                    AppMethodBeat.o(28879);
                }
            });
            AppMethodBeat.o(28922);
            return;
        }
        this.handler.post(new Runnable() {
            @Override
            public final void run() {
                AppMethodBeat.i(28878);
                String markSessionStart = LinkdManager.this.statGenerator.markSessionStart((byte) 3);
                LinkdManager.this.loginWithCookie(markSessionStart, new LoginCallback(markSessionStart, elapsedRealtime, true));
                AppMethodBeat.o(28878);
            }
        });
        AppMethodBeat.o(28922);
    }

    @Override
    public final void login(final String userId, final String token, RtmCallback<Void> rtmCallback) {
        AppMethodBeat.i(28923);
        if (this.connectStat.get() != 1 && this.connectStat.get() != 5) {
            if (rtmCallback != null) {
                RtmError rtmError = new RtmError(8, "conn state is " + this.connectStat.get() + ", should logout before login.");
                rtmCallback.onFailure(rtmError);
                Logger.error("tobsdk-net-linkd", "login error -> " + rtmError);
            }
            AppMethodBeat.o(28923);
        } else if (TextUtils.isEmpty(token)) {
            if (rtmCallback != null) {
                RtmError rtmError2 = new RtmError(3, "token is empty.");
                rtmCallback.onFailure(rtmError2);
                Logger.error("tobsdk-net-linkd", "login error -> " + rtmError2);
            }
            AppMethodBeat.o(28923);
        } else if (!AsciiValidator.isPrintable(userId)) {
            if (rtmCallback != null) {
                RtmError rtmError3 = new RtmError(3, "userId is illegal.");
                rtmCallback.onFailure(rtmError3);
                Logger.error("tobsdk-net-linkd", "login error -> " + rtmError3);
            }
            AppMethodBeat.o(28923);
        } else if (userId.length() > 64) {
            if (rtmCallback != null) {
                RtmError rtmError4 = new RtmError(3, "userId is too large.");
                rtmCallback.onFailure(rtmError4);
                Logger.error("tobsdk-net-linkd", "login error -> " + rtmError4);
            }
            AppMethodBeat.o(28923);
        } else {
            addLoginCallback(rtmCallback);
            // State 2 is set before the work is posted, so a second login made meanwhile fails the
            // state check.
            updateConnectStat(2, 0, 1);
            this.handler.post(new Runnable() {
                @Override
                public final void run() {
                    AppMethodBeat.i(28880);
                    // Each login starts with a fresh retry budget for handleError.
                    LinkdManager.this.retryCount.set(0);
                    // Stored data is loaded first, so the cookie comparison below sees what was
                    // saved before.
                    if (!LinkdManager.this.loginUserData.isLoadFromFile()) {
                        LinkdManager.this.loginUserData.load();
                    }
                    String markSessionStart = LinkdManager.this.statGenerator.markSessionStart((byte) 2);
                    // Reuse the saved cookie when the same user logs in again.
                    if (TextUtils.equals(LinkdManager.this.loginUserData.appId(), LinkdManager.this.name) && TextUtils.equals(token, LinkdManager.this.loginUserData.token())
                            && TextUtils.equals(userId, LinkdManager.this.loginUserData.userId()) && LinkdManager.this.loginUserData.uid() != 0
                            && !LinkdManager.this.loginUserData.isCookieInvalid()) {
                        LinkdManager.this.loginWithCookie(markSessionStart, new LoginCallback(markSessionStart, SystemClock.elapsedRealtime(), true));
                        AppMethodBeat.o(28880);
                        return;
                    }
                    // For a different identity, the new ids are stored, the uid and cookie are
                    // cleared and everything is saved before the token request, so a stale cookie
                    // cannot be reused.
                    LinkdManager.this.loginUserData.setAppId(LinkdManager.this.name);
                    LinkdManager.this.loginUserData.setUserId(userId);
                    LinkdManager.this.loginUserData.setToken(token);
                    LinkdManager.this.loginUserData.setUid(0L);
                    LinkdManager.this.loginUserData.setCookie(null);
                    LinkdManager.this.loginUserData.save();
                    LinkdManager.this.loginWithToken(markSessionStart, token, userId, new LoginCallback(markSessionStart, SystemClock.elapsedRealtime(), false));
                    AppMethodBeat.o(28880);
                }
            });
            AppMethodBeat.o(28923);
        }
    }

    private void loginWithToken(String sessionMark, String token, String userId, RtmCallback rtmCallback) {
        AppMethodBeat.i(28924);
        // The country ISO is sent in place of the device id when the device id is empty.
        String deviceId = TextUtils.isEmpty(this.loginInfo.getDeviceId()) ? NetworkUtil.getCountryIso(this.appContext) : this.loginInfo.getDeviceId();
        LbsTokenLinkd lbsTokenLinkd = new LbsTokenLinkd(sessionMark, this.appContext, this.loginUserData, this.requestSender, this.addressPool, token, userId, this.name, deviceId, rtmCallback);
        this.requestSender.sendRequest(lbsTokenLinkd);
        Logger.debug("tobsdk-net-linkd", "loginWithToken --> " + lbsTokenLinkd.request);
        AppMethodBeat.o(28924);
    }

    private void loginWithCookie(String sessionMark, RtmCallback rtmCallback) {
        AppMethodBeat.i(28925);
        String deviceId = TextUtils.isEmpty(this.loginInfo.getDeviceId()) ? NetworkUtil.getCountryIso(this.appContext) : this.loginInfo.getDeviceId();
        LbsCookieLinkd lbsCookieLinkd = new LbsCookieLinkd(sessionMark, this.appContext, this.loginUserData, this.requestSender, this.addressPool, deviceId, rtmCallback);
        this.requestSender.sendRequest(lbsCookieLinkd);
        Logger.debug("tobsdk-net-linkd", "loginWithCookie --> " + lbsCookieLinkd.request);
        AppMethodBeat.o(28925);
    }

    final boolean retryLoginWithToken() {
        // Checks the stored credentials against the same limits as login, but not the state. On
        // failure it returns false and reports nothing. On success the request is sent with
        // fromCache false, so a later 22 or 29 failure clears all stored data instead of retrying
        // again.
        AppMethodBeat.i(28926);
        String userId = this.loginUserData.userId();
        String token = this.loginUserData.token();
        if (TextUtils.isEmpty(token)) {
            Logger.error("tobsdk-net-linkd", "retryToLoginWithToken error -> token is empty");
            AppMethodBeat.o(28926);
            return false;
        } else if (TextUtils.isEmpty(userId)) {
            Logger.error("tobsdk-net-linkd", "login error -> userId is empty.");
            AppMethodBeat.o(28926);
            return false;
        } else if (userId.length() > 64) {
            Logger.error("tobsdk-net-linkd", "login error -> userId is too large.");
            AppMethodBeat.o(28926);
            return false;
        } else if (!AsciiValidator.isPrintable(userId)) {
            Logger.error("tobsdk-net-linkd", "login error -> userId is illegal.");
            AppMethodBeat.o(28926);
            return false;
        } else {
            String markSessionStart = this.statGenerator.markSessionStart((byte) 2);
            loginWithToken(markSessionStart, token, userId, new LoginCallback(markSessionStart, SystemClock.elapsedRealtime(), false));
            AppMethodBeat.o(28926);
            return true;
        }
    }

    @Override
    public final synchronized void logout(final RtmCallback<Void> rtmCallback) {
        AppMethodBeat.i(28927);
        if (this.connectStat.get() != 5 && this.connectStat.get() != 1) {
            final long elapsedRealtime = SystemClock.elapsedRealtime();
            final long uid = this.loginUserData.uid();
            if (isConnected()) {
                LogoutRequest logoutRequest = new LogoutRequest();
                logoutRequest.uid = uid;
                addListener(this.logoutCallback);
                send(logoutRequest);
            }
            this.handler.post(new Runnable() {
                @Override
                public final void run() {
                    AppMethodBeat.i(28881);
                    long elapsedRealtime2 = SystemClock.elapsedRealtime() - elapsedRealtime;
                    long uid2 = LinkdManager.this.loginUserData.uid();
                    // The uid captured at call time must still match; if a different user logged
                    // in meanwhile, the teardown is skipped and rtmCallback is not called.
                    if (uid != uid2) {
                        Logger.error("tobsdk-net-linkd", "logout error, markUid=" + uid + ", currUid=" + uid2 + ", delayed=" + elapsedRealtime2);
                        AppMethodBeat.o(28881);
                        return;
                    }
                    LinkdManager.this.disconnect();
                    Logger.info("tobsdk-net-linkd", "logout uid=" + uid2 + ", delayed: " + elapsedRealtime2);
                    LinkdManager.this.loginUserData.clear();
                    LinkdManager.this.loginUserData.save();
                    LinkdManager.this.updateConnectStat(1, 0, 6);
                    if (rtmCallback != null) {
                        rtmCallback.onSuccess(null);
                    }
                    LinkdManager.this.reconnecting.set(false);
                    LinkdManager.this.reconnectPolicy.cancel();
                    AppMethodBeat.o(28881);
                }
            });
            AppMethodBeat.o(28927);
            return;
        }
        if (rtmCallback != null) {
            RtmError rtmError = new RtmError(1);
            rtmCallback.onFailure(rtmError);
            Logger.error("tobsdk-net-linkd", "logout error -> " + rtmError);
        }
        AppMethodBeat.o(28927);
    }

    /**
     * Maps a login or connect failure code to stored data, state, retry and the reported result. fromCache
     * is true when the attempt used the cached cookie. Codes 2, 9, 10, 11, 13, 19, 20 and 453 keep
     * stored login data. Codes 22 and 29 with fromCache drop only the uid and cookie so the token can be
     * retried. All other codes clear everything.
     */
    private void handleError(int errorCode, boolean fromCache, boolean fromLoginCallback) {
        boolean handled;
        int outReason;
        AppMethodBeat.i(28929);
        // The current connection is dropped for every error code before anything else happens.
        this.tcpConn = null;
        if (errorCode == 22 || errorCode == 29) {
            if (fromCache) {
                this.loginUserData.setUid(0L);
                this.loginUserData.setCookie(null);
            } else {
                this.loginUserData.clear();
            }
            this.loginUserData.save();
        } else if (errorCode != 13 && errorCode != 453 && errorCode != 11 && errorCode != 10 && errorCode != 19 && errorCode != 20 && errorCode != 2 && errorCode != 9) {
            this.loginUserData.clear();
            this.loginUserData.save();
        }
        // From state 2 this moves to 1, except for 22/29 with fromCache. Example: 13 gives state 1 with 4.
        if (this.connectStat.get() == 2) {
            if (errorCode == 22 || errorCode == 29) {
                if (!fromCache) {
                    outReason = 3;
                    updateConnectStat(1, errorCode, outReason);
                }
            } else if (errorCode == 13) {
                outReason = 4;
                updateConnectStat(1, errorCode, outReason);
            } else if (errorCode == 26) {
                outReason = 9;
                updateConnectStat(1, errorCode, outReason);
            } else if (errorCode == 27) {
                outReason = 10;
                updateConnectStat(1, errorCode, outReason);
            } else {
                outReason = 3;
                updateConnectStat(1, errorCode, outReason);
            }
        } else if (this.connectStat.get() == 4) {
            if (errorCode == 22 || errorCode == 29) {
                if (!fromCache) {
                    outReason = 7;
                    updateConnectStat(5, errorCode, outReason);
                }
            } else if (errorCode != 13 && errorCode != 453 && errorCode != 11 && errorCode != 10 && errorCode != 19 && errorCode != 20 && errorCode != 2 && errorCode != 9) {
                if (errorCode == 26) {
                    outReason = 9;
                } else if (errorCode == 27) {
                    outReason = 10;
                } else {
                    outReason = 7;
                }
                updateConnectStat(5, errorCode, outReason);
            }
        }
        // State is read again after the updates above. So code 13 in state 2 first moves to state
        // 1 and then reaches the state-1 retry branch. For example, with retryCount 0 it becomes
        // 1, RetryLoginRunnable is posted and nothing is reported. The next 13 is reported with 9.
        if (this.connectStat.get() == 2) {
            // A cookie rejected with 22 or 29 leaves the state at 2 and retries with the stored
            // token.
            if ((errorCode == 22 || errorCode == 29) && fromCache) {
                retryLoginWithToken();
                handled = true;
            } else {
                handled = false;
            }
        } else if (this.connectStat.get() == 1) {
            if (errorCode != 13 || this.retryCount.get() >= retryLimit) {
                handled = false;
            } else {
                Logger.info("tobsdk-net-linkd", "retry connection");
                this.retryCount.incrementAndGet();
                this.handler.post(new RetryLoginRunnable(this));
                handled = true;
            }
        } else if (this.connectStat.get() == 4) {
            if ((errorCode == 22 || errorCode == 29) && fromCache) {
                retryLoginWithToken();
                handled = true;
            } else if (errorCode == 453 || errorCode == 13 || errorCode == 11 || errorCode == 10 || errorCode == 19 || errorCode == 20 || errorCode == 9 || errorCode == 2) {
                this.reconnecting.set(false);
                this.reconnectPolicy.schedule(AppForegroundManager.InstanceHolder.getInstance().isForeground() || this.keepConnected, errorCode == 2);
                handled = true;
            } else {
                handled = false;
            }
        } else {
            handled = false;
        }
        // The result is reported only when nothing was retried or rescheduled. Codes 22/29 with fromCache
        // are never reported here.
        if (!handled) {
            if (errorCode == 22 || errorCode == 29) {
                if (!fromCache) {
                    notifyLoginResult(errorCode, 2, "");
                }
            } else if (errorCode == 27) {
                notifyLoginResult(errorCode, 6, "");
            } else if (errorCode == 26) {
                notifyLoginResult(errorCode, 5, "");
            } else if (errorCode == 13) {
                notifyLoginResult(errorCode, 9, "");
            } else if (errorCode == 21) {
                notifyLoginResult(errorCode, 4, "");
            } else if (errorCode == 23) {
                notifyLoginResult(errorCode, 7, "");
            } else if (errorCode == 453) {
                notifyLoginResult(errorCode, 10, "");
            } else if (errorCode == 11 || errorCode == 10 || errorCode == 19 || errorCode == 20 || errorCode == 9 || errorCode == 2) {
                notifyLoginResult(errorCode, 1, "");
            } else {
                notifyLoginResult(errorCode, 2, "");
            }
        }
        AppMethodBeat.o(28929);
    }

    /**
     * sessionMark, from markSessionStart, is closed with markSessionEnd on either outcome.
     */
    final class LoginCallback implements RtmCallback {
        /**
         * Passed on to connect and handleError. It decides whether a 22 or 29 failure retries with
         * the token or clears the stored data.
         */
        private final boolean fromCache;
        private final long startTime;
        private final String sessionMark;

        @Override
        public final void onFailure(RtmError rtmError) {
            AppMethodBeat.i(28890);
            LinkdManager.this.statGenerator.markSessionEnd(this.sessionMark, rtmError.code);
            LinkdManager.this.handleError(rtmError.code, this.fromCache, true);
            AppMethodBeat.o(28890);
        }

        @Override
        public final void onSuccess(Object obj) {
            AppMethodBeat.i(28891);
            LinkdManager.this.checkNetworkChange();
            if (!LinkdManager.this.addressPool.isEmpty()) {
                LinkdManager.this.statGenerator.markSessionEnd(this.sessionMark, 0);
                LinkdManager.this.connect(this.startTime, this.fromCache);
                AppMethodBeat.o(28891);
                return;
            }
            LinkdManager.this.statGenerator.markSessionEnd(this.sessionMark, 9);
            LinkdManager.this.handleError(9, this.fromCache, true);
            AppMethodBeat.o(28891);
        }

        public LoginCallback(String sessionMark, long startTime, boolean fromCache) {
            this.sessionMark = sessionMark;
            this.startTime = startTime;
            this.fromCache = fromCache;
        }
    }

    @Override
    public final int nextSeq() {
        AppMethodBeat.i(28892);
        int incrementAndGet = this.seqGenerator.seq.incrementAndGet();
        AppMethodBeat.o(28892);
        return incrementAndGet;
    }
}
