/*
 * Maintains one logged-in link to a linkd server and routes request and push traffic over it. A
 * connect request either uses the cached address pool or first asks lbsClient for addresses. It
 * then builds a LinkdConnection in connection and, on success, promotes it to loginConnection
 * while connectState moves from 0 to 1 to 2. Outgoing protocols get a sequence number and optional
 * compression, then go either through ensureSender, which tracks retries and replies, or straight
 * to TCP or UDP via offerPacket. Incoming packets enter handle(), are unwrapped and matched to
 * pending requests, then passed to push callbacks registered per response uri. Subclasses supply
 * foreground and call state and the lost, ready and login-required hooks.
 */
package live.sg.bigo.sdk.network.linkd;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseArray;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.net.InetSocketAddress;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import live.sg.bigo.sdk.network.channel.ChannelManager;
import live.sg.bigo.sdk.network.channel.FcmChannel;
import live.sg.bigo.sdk.network.crypt.EnsureSender;
import live.sg.bigo.sdk.network.ensure.proto.LogoutRequest;
import live.sg.bigo.sdk.network.ensure.proto.LogoutResponse;
import live.sg.bigo.sdk.network.ensure.report.LoginStatReporter;
import live.sg.bigo.sdk.network.report.ProtoStatReporter;
import live.sg.bigo.sdk.network.overwall.OverwallManager;
import live.sg.bigo.sdk.network.router.UriRouter;
import live.sg.bigo.sdk.network.stat.ConnStatManager;
import live.sg.bigo.sdk.network.stat.SessionStatManager;
import live.sg.bigo.sdk.network.stat.UdpPingStat;
import live.sg.bigo.sdk.network.util.DeviceId;
import live.sg.bigo.sdk.network.util.SequenceCounter;
import live.sg.bigo.sdk.network.util.StatReporter;
import live.sg.bigo.svcapi.options.AppConfig;
import live.sg.bigo.svcapi.options.ClientConfig;
import live.sg.bigo.svcapi.options.ConnectionListener;
import live.sg.bigo.svcapi.options.Marker;
import live.sg.bigo.svcapi.options.NetworkStateListener;
import live.sg.bigo.svcapi.options.NetworkStateRegistry;
import live.sg.bigo.svcapi.options.PushCallBack;
import live.sg.bigo.svcapi.options.PacketSink;
import live.sg.bigo.svcapi.options.RequestCallback;
import live.sg.bigo.svcapi.options.ResultCallback2;
import live.sg.bigo.svcapi.options.SendOptions;
import live.sg.bigo.svcapi.options.Startable;
import live.sg.bigo.svcapi.options.TimeoutConfig;
import live.sg.bigo.svcapi.flowcontrol.ThrottleCheck;
import live.sg.bigo.svcapi.send.PacketSender;
import live.sg.bigo.svcapi.listener.LinkdConnListener;
import live.sg.bigo.svcapi.listener.ServiceControl;
import live.sg.bigo.svcapi.network.LinkdStateListener;
import live.sg.bigo.svcapi.proto.PacketHandler;
import live.sg.bigo.svcapi.proto.compress.CompressPacket;
import live.sg.bigo.svcapi.stat.StatListener;
import live.sg.bigo.svcapi.stat.StatSender;
import live.sg.bigo.svcapi.util.CompressUtil;
import live.sg.bigo.svcapi.util.HandlerThreads;
import live.sg.bigo.svcapi.util.IpUtil;

import sg.bigo.log.TraceLog;
import sg.bigo.svcapi.IProtocol;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoHelper;

/**
 * Most network work is posted to workHandler, so sends, cancels and locally routed packets run in
 * posting order on that one handler. The methods that swap connection or loginConnection are
 * mostly synchronized on the instance. pendingRequest is guarded by stateLock, and each listener
 * collection by a lock on itself. Listener collections are copied before their members are called,
 * so a listener may register or unregister during delivery.
 */
public abstract class BaseLinkdManager implements LinkdConnection.LinkdListener, UdpResponseRouter.ResponseListener, ServiceControl, PacketSink, NetworkStateListener, PacketHandler {
    private StatSender statSender;
    private ConnStatManager connStatManager;
    LinkdConnection connection;
    protected LinkdConnection loginConnection;
    protected StatListener netStatListener;
    int pushCount;
    protected final LinkdStateListener networkChecker;
    EnsureSender ensureSender;
    private NetworkStateTracker requestTracker;
    private SequenceCounter idGenerator;
    private ThrottleCheck flowControl;
    private ConnectionListener loginNotifier;
    protected final ClientConfig session;
    protected final PacketSender lbsClient;
    UdpResponseRouter pushDispatcher;
    protected final Context context;
    /**
     * Values used here: 0 not connected, 1 an attempt is running in connection, 2 logged in on
     * loginConnection. Only updateConnectStat writes it, and every write is pushed to
     * connStatListeners.
     */
    private AtomicInteger connectState = new AtomicInteger(0);
    /**
     * Both stamps are elapsedRealtime values set by updateConnectStat, and both are -1 whenever
     * the state is 0.
     */
    private long connectStartTime = -1L;
    private long connectedTime = -1L;
    /**
     * Callers waiting for the outcome of setUserInfo. notifyLoginResult drains the whole set on
     * every result, so each callback fires once, and a callback added twice before a result is
     * still called only once.
     */
    private final HashSet<ResultCallback2> loginCallbacks = new HashSet<>();
    /**
     * stateLock guards only pendingRequest, the Startable handed to bindConnection. That request
     * gets onStart when it is cancelled or replaced, and it is dropped without onStart when
     * bindConnection finds no writable connection.
     */
    private final Object stateLock = new Object();
    private Startable pendingRequest = null;
    protected Handler workHandler = HandlerThreads.getReqHandler();
    /**
     * Network snapshot taken in the constructor and refreshed by checkNetworkChange, which
     * compares against it to decide whether the cached linkd addresses still apply.
     */
    private boolean networkAvailable;
    private String wifiSsid = null;
    private int netType;
    private boolean connectInProgress = false;
    /**
     * State for the diagnostic broadcast in notifyLoginResult: failures are counted up to 3, and
     * the count restarts once more than three hours have passed since lastDiagTime.
     */
    private int continuesErrorCount = 0;
    private long lastDiagTime = 0;
    /**
     * Request uris whose sends use media type 3 instead of 0. Nothing in this class adds to the
     * set.
     */
    final HashSet<Integer> compressUris = new HashSet<>();
    /**
     * Stays -1 until the first accepted bindConnection; after that, any call within 60 s of the
     * last accepted one is refused.
     */
    private long lastAttemptTime = -1L;
    public AtomicBoolean visitorRegistering = new AtomicBoolean(false);
    /**
     * Throttle stamps in uptimeMillis for the visitor and lbs address requests. A new request goes
     * out only if 30 s have passed since the stamp, and each reply resets the stamp to 0 so the
     * next request may go at once.
     */
    AtomicLong visitorRequestTime = new AtomicLong(0);
    AtomicLong lbsRequestTime = new AtomicLong(0);
    private final HashSet<LinkdConnListener> connStatListeners = new HashSet<>();
    /**
     * Push listeners keyed by their response uri. A listener registered twice is stored twice and
     * then called twice per push, and lists left empty by unregistering stay in the array.
     */
    private SparseArray<LinkedList<PushCallBack>> pushCallbacks = new SparseArray<>();
    private boolean useProxy;
    private UdpPingStat proxy;
    public Marker linkdSession;
    /**
     * Receives the reason code when onStatusChanged sees a login-required reason, or when the lbs
     * address request fails with 22. It may be null, and every use checks for that.
     */
    ServiceControl.IntCallback kickOffListener;
    /**
     * Registered by setRequestCallback just before the logout request goes out. On the first
     * LogoutResponse it unregisters itself, so only one response per registration is logged.
     */
    private PushCallBack<LogoutResponse> logoutCallback = new PushCallBack<LogoutResponse>() {
        @Override
        public void onPush(LogoutResponse result) {
            AppMethodBeat.i(14582);
            BaseLinkdManager.this.unregisterPushCallback(this);
            TraceLog.i("lorlator-net-linkd", "logout result: " + (int) result.resultCode);
            AppMethodBeat.o(14582);
        }
    };

    /**
     * connectLinkd passes connStatManager to every new LinkdConnection, so an attempt started
     * before this call receives null, and ensureSender.statistics stays null until then.
     */
    @Override
    public final void setStatSender(StatSender statSender) {
        this.statSender = statSender;
        this.connStatManager = new ConnStatManager(this.context, statSender, this.session, this);
        this.ensureSender.statistics = this.connStatManager;
    }

    /**
     * Returns the next value from idGenerator's atomic counter. cancelRequest, isSendable and
     * sendRequestWithOptions use it as the sequence number for any request whose seq is still 0.
     */
    @Override
    public final int getConnectionState() {
        return this.idGenerator.counter.incrementAndGet();
    }

    /**
     * Registers the uri and timeout arrays through a static method of UdpResponseRouter, not on
     * this instance's pushDispatcher.
     */
    @Override
    public final void setTimeouts(int[] uris, int[] timeouts) {
        UdpResponseRouter.registerUriLists(uris, timeouts);
    }

    @Override
    public final void setStatListener(StatListener listener) {
        this.netStatListener = listener;
    }

    public final ClientConfig getClientConfig() {
        return this.session;
    }

    /**
     * Wires the send path: ensureSender is built around this manager, reports link state to
     * requestTracker and results to pushDispatcher, and pushDispatcher reports back to this
     * manager as its listener. The network snapshot is taken here so the first checkNetworkChange
     * has values to compare with, and registering for network changes comes last.
     */
    public BaseLinkdManager(Context context, ClientConfig session, PacketSender lbsClient, ConnectionListener loginNotifier, NetworkStateRegistry networkStatusReporter, LinkdStateListener networkChecker, ThrottleCheck flowControl) {
        this.context = context;
        this.session = session;
        this.lbsClient = lbsClient;
        this.networkChecker = networkChecker;
        this.flowControl = flowControl;
        this.idGenerator = new SequenceCounter();
        this.pushDispatcher = new UdpResponseRouter();
        this.pushDispatcher.listener = this;
        this.requestTracker = new NetworkStateTracker();
        this.ensureSender = new EnsureSender(this);
        this.ensureSender.link = this.requestTracker;
        this.ensureSender.resultListener = this.pushDispatcher;
        this.loginNotifier = loginNotifier;
        this.networkAvailable = IpUtil.isNetworkAvailable(this.context);
        this.netType = IpUtil.getNetType(this.context);
        this.wifiSsid = IpUtil.getWifiSsid(this.context);
        networkStatusReporter.addNetworkListener(this);
    }

    /**
     * Promotes a connection whose login succeeded: copies its session values into session, closes
     * any previous loginConnection, hurries queued resends, sets state 2, and tells loginNotifier
     * and the subclass. A null conn does nothing. The copies are skipped when sessionId or
     * udpKeyId is 0, so a zero never overwrites a stored value.
     */
    protected final synchronized void onLoginSuccess(LinkdConnection conn) {
        if (conn != null) {
            int clientIp = conn.sessionId;
            if (clientIp != 0) {
                this.session.setStatus(clientIp);
            }
            int timestamp = conn.udpKeyId;
            int uid = conn.loginTimeSec;
            long time = conn.loginElapsedTime;
            if (timestamp != 0) {
                this.session.setRetryCount(timestamp);
                this.session.setUidAndTime(uid, time);
                this.session.reset();
            }
            TraceLog.i("lorlator-net-linkd", "onLoginSuccess:" + conn + " state=" + this.connectState + ",clientIp:" + IpUtil.intToIp(clientIp) + ",timestamp:" + timestamp);
            // The old login connection is closed before the field is replaced; otherwise it would
            // stay open with nothing referring to it.
            if (this.loginConnection != null) {
                this.loginConnection.closeAll();
            }
            this.loginConnection = conn;
            // Resend is hurried only after loginConnection points at the new connection.
            this.ensureSender.expediteResend();
            updateConnectStat(2);
            this.loginNotifier.onConnected();
            onConnectionReady();
            // the device id manager has to be set up before the connection may go on
            if (DeviceId.manager == null) {
                throw new NullPointerException("live.sg.bigo.sdk.network.util.DeviceId must be called init(IDeviceIdManager manager) before call checkDF()");
            }
            // The ping is sent only after the DeviceId check, which throws with the state already
            // set to 2.
            conn.triggerPing();
        }
    }

    @Override
    public final synchronized void onStatusChanged(LinkdConnection from, int reason) {
        boolean z = true;
        synchronized (this) {
            TraceLog.e("lorlator-net-linkd", "onDisconnected, conn=" + from + ", reason=" + reason);
            if (this.loginConnection == null || from == this.loginConnection) {
                this.loginConnection = null;
                updateConnectStat(0);
                // Any Startable still waiting from bindConnection is given onStart here instead of
                // waiting on the closed link.
                cancelPendingRequest();
                // Reasons 22 and 29 clear a stored credential. When tracing is off or the session
                // is not online, the token is cleared and the reason becomes 28; otherwise only
                // the secret is cleared and the reason is kept. Example: 22 with tracing off →
                // token cleared, reason 28, which falls in the login-required set below.
                if (reason == 29 || reason == 22) {
                    if (!AppConfig.getInstance().traceEnabled || !this.session.isOnline()) {
                        this.session.setToken(null);
                        reason = 28;
                    } else {
                        this.session.setSecret(null);
                    }
                }
                if (reason == 35) {
                    this.session.setOnline(true);
                }
                // Reasons 18, 25, 28, 30, 31, 32, 34 and 35 leave z true and lead to the
                // login-required branch; every other reason is treated as a lost connection.
                if (!(reason == 18 || reason == 30 || reason == 28 || reason == 25 || reason == 31 || reason == 32 || reason == 34 || reason == 35)) {
                    z = false;
                }
                if (z) {
                    onLoginRequired();
                    this.pushDispatcher.clearAll();
                    if (this.kickOffListener != null) {
                        TraceLog.e("lorlator-net-linkd", "onLinkdKickOff reason = " + reason);
                        this.kickOffListener.onValue(reason);
                    }
                } else {
                    onConnectionLost();
                }
                // Reason 10 skips the login-state notice. The second argument is true only for
                // reason 2.
                if (reason != 10) {
                    this.loginNotifier.onLoginStateChanged(isForeground() || isInCall(), reason == 2);
                }
            }
        }
    }

    @Override
    public final void onPacket(LinkdConnection from, int cmd, byte[] data) {
        // Relays a cookie change from a connection to every registered LinkdConnListener. The set
        // is copied under its lock, the listeners are called outside it, and null entries are
        // skipped.
        TraceLog.e("lorlator-net-linkd", "onCookieChanged, conn=" + from + ", type=" + cmd);
        ArrayList<LinkdConnListener> tmpList = new ArrayList<>();
        synchronized (this.connStatListeners) {
            tmpList.addAll(this.connStatListeners);
        }
        Iterator it = tmpList.iterator();
        while (it.hasNext()) {
            LinkdConnListener listener = (LinkdConnListener) it.next();
            if (listener != null) {
                listener.onLinkdConnCookieChanged(cmd, data);
            }
        }
    }

    /**
     * Starts a connection attempt unless one is already running or done. State 2 reports success
     * at once, state 1 only logs, and a missing cookie or an empty address pool fails with 22 or
     * 20. Otherwise it sets state 1, closes any earlier attempt, and creates a LinkdConnection
     * whose callback either promotes it through onLoginSuccess or hands it to onStatusChanged.
     */
    private synchronized void connectLinkd(final String account, final long startTime, final boolean useCachedIp) {
        if (this.connectState.get() == 2) {
            TraceLog.i("lorlator-net-linkd", "already connected.");
            this.loginNotifier.onConnected();
            notifyLoginResult(0, null, false);
        } else if (this.connectState.get() == 1) {
            // The caller's callback stays in loginCallbacks and is answered when the running
            // attempt reports.
            TraceLog.e("lorlator-net-linkd", "duplicated linkd connect request while connecting/connected: " + this.connectState.get());
        } else {
            byte[] cookie = this.session.getKey();
            if (cookie == null || cookie.length <= 0) {
                TraceLog.e("lorlator-net-linkd", "cannot connect without cookie!");
                notifyLoginFailure(22, null);
            } else if (this.session.getNetworkInfo().getLinkdAddressPool().isEmpty()) {
                TraceLog.e("lorlator-net-linkd", "start connecting linkd but no addr!!");
                notifyLoginFailure(20, null);
            } else {
                updateConnectStat(1);
                TraceLog.i("lorlator-net-linkd", "start connecting, state=" + this.connectState);
                if (this.connection != null) {
                    this.connection.closeAll();
                }
                // A UdpPingStat is attached only when useProxy is set; otherwise the connection is
                // built with null.
                if (this.useProxy) {
                    this.proxy = new UdpPingStat(this.context, this.statSender, this.session);
                } else {
                    this.proxy = null;
                }
                this.connection = new LinkdConnection(this.context, this, this.connStatManager, this.netStatListener, this.proxy);
                this.connection.loginStartTime = startTime;
                this.connection.fromLbs = useCachedIp;
                this.connection.ensureConnected(account, new ResultCallback2() {
                    @Override
                    public final void onResult(Bundle result) {
                        AppMethodBeat.i(14585);
                        // An interim report that the prepare-login packet went out. Tasks marked
                        // preSend are flagged preSendPending, and checkTaskRunnable is removed and
                        // then posted, so one run stays queued however often this fires.
                        if (result.getBoolean("prepare_login_sent", false)) {
                            EnsureSender sender = BaseLinkdManager.this.ensureSender;
                            synchronized (sender.tasks) {
                                Iterator it = sender.tasks.iterator();
                                while (it.hasNext()) {
                                    EnsureSender.SendTask task = (EnsureSender.SendTask) it.next();
                                    if (task.preSend) {
                                        task.preSendPending = true;
                                    }
                                }
                                sender.handler.removeCallbacks(sender.checkTaskRunnable);
                                sender.handler.post(sender.checkTaskRunnable);
                            }
                            AppMethodBeat.o(14585);
                            return;
                        }
                        LoginStatReporter.getInstance().reportLoginResult();
                        // A Bundle without result_code counts as 12, which takes the failure path.
                        int resCode = result.getInt("result_code", 12);
                        if (resCode == 0) {
                            // onLoginSuccess has stored the attempt as loginConnection, so
                            // connection is cleared; otherwise the next connectLinkd would close
                            // it as an earlier attempt.
                            BaseLinkdManager.this.onLoginSuccess(BaseLinkdManager.this.connection);
                            BaseLinkdManager.this.connection = null;
                            BaseLinkdManager.this.notifyLoginResult(0, null, false);
                            AppMethodBeat.o(14585);
                            return;
                        }
                        InetSocketAddress addr;
                        if (BaseLinkdManager.this.connection == null) {
                            addr = null;
                        } else {
                            if (BaseLinkdManager.this.connection.linkdAddr != null) {
                                addr = BaseLinkdManager.this.connection.linkdAddr;
                            } else {
                                addr = BaseLinkdManager.this.connection.failedAddr;
                            }
                            if (addr != null) {
                                if (addr.getAddress() != null) {
                                    addr.getAddress();
                                }
                            }
                        }
                        // The failed attempt is passed as from. With no login connection,
                        // onStatusChanged accepts it; with one present, the report is ignored
                        // there, but the waiting callers are still answered on the next line.
                        BaseLinkdManager.this.onStatusChanged(BaseLinkdManager.this.connection, resCode);
                        BaseLinkdManager.this.connection = null;
                        BaseLinkdManager.this.notifyLoginResult(resCode, null, false);
                        AppMethodBeat.o(14585);
                    }
                });
                TraceLog.i("lorlator-net-linkd", "start connecting, conn=" + this.connection);
            }
        }
    }

    private void notifyLoginFailure(int result, String reason) {
        notifyLoginResult(result, reason, false);
    }

    /**
     * Final step of every login outcome: it handles credential failures, updates the diagnostic
     * error counter, then answers and clears every callback in loginCallbacks with result_code and
     * result_data. forceReconnectUdp only suppresses the login-state notice for ordinary failures.
     */
    private void notifyLoginResult(int result, String reason, boolean forceReconnectUdp) {
        // Results 22, 29 and 532 mean the stored credential was refused. The credential is cleared
        // by the same rule as in onStatusChanged and the state drops to 0; 22 and 29 are reported
        // as 28, while 532 stays 532. Example: 29 with tracing on and the session online → secret
        // cleared, callbacks receive 28.
        if (result == 22 || result == 29 || result == 532) {
            if (!AppConfig.getInstance().traceEnabled || !this.session.isOnline()) {
                this.session.setToken(null);
            } else {
                this.session.setSecret(null);
            }
            TraceLog.w("lorlator-net-linkd", "cookie fail skip password check, curName:" + this.session.getDeviceId());
            if (result != 532) {
                result = 28;
            }
            updateConnectStat(0);
            if (!AppConfig.getInstance().traceEnabled) {
                this.loginNotifier.onConnected();
            } else {
                this.loginNotifier.onLoginStateChanged(isForeground(), false);
            }
        } else if (result == 0) {
            this.session.setOnline(false);
        } else if (!forceReconnectUdp) {
            this.loginNotifier.onLoginStateChanged(isForeground() || isInCall(), false);
        }
        long curTime = SystemClock.elapsedRealtime();
        long diff = Math.abs(curTime - this.lastDiagTime);
        boolean isNetworkAvailable = IpUtil.isNetworkAvailable(this.context);
        boolean isForeground = isForeground();
        boolean isInCall = isInCall();
        TraceLog.i("lorlator-net-linkd", "notifyLoginResult result=" + result + ", continuesErrorCount=" + this.continuesErrorCount + ", isNetworkAvailable=" + isNetworkAvailable + ", isForeground=" + isForeground + ", isInCall=" + isInCall);
        // 10,800,000 ms is three hours. Math.abs keeps the gap positive, and after that long the
        // count starts over.
        if (diff > 10800000) {
            this.lastDiagTime = curTime;
            this.continuesErrorCount = 0;
        }
        // A success resets the count only while it is below 3. Failures count only when the
        // network is up and the app is in the foreground or a call, and the third sends the
        // broadcast with uid, appId and cookie. After that the count stays at 3 until the
        // three-hour reset. Example: fail, fail, success → 0; three failures → broadcast, and a
        // later success leaves it at 3.
        if (result == 0) {
            if (this.continuesErrorCount < 3) {
                this.continuesErrorCount = 0;
            }
        } else if (isNetworkAvailable && (isForeground || isInCall)) {
            if (this.continuesErrorCount < 3) {
                this.continuesErrorCount++;
                if (this.continuesErrorCount == 3) {
                    Bundle bundle = new Bundle();
                    bundle.putLong("uid", this.session.getTimestamp());
                    bundle.putInt("appId", this.session.getUid());
                    bundle.putByteArray("cookie", this.session.getKey());
                    TraceLog.flush();
                    IpUtil.sendBroadcast(this.context, "sg.bigo.sdk.network.action.ACTION_NET_DIAGNOSTIC_TRIGGER", bundle);
                }
            }
        }
        // The set is copied and cleared under its lock, and the callbacks run outside it, so a
        // callback may call setUserInfo again and queue for the next result. An exception from one
        // callback is logged and the rest still run.
        LinkedList<ResultCallback2> copyList = new LinkedList<>();
        synchronized (this.loginCallbacks) {
            copyList.addAll(this.loginCallbacks);
            this.loginCallbacks.clear();
        }
        Iterator it = copyList.iterator();
        while (it.hasNext()) {
            ResultCallback2 callback = (ResultCallback2) it.next();
            try {
                Bundle bundle2 = new Bundle();
                bundle2.putInt("result_code", result);
                bundle2.putString("result_data", reason);
                callback.onResult(bundle2);
            } catch (Exception e) {
                TraceLog.w("lorlator-net-linkd", "login result callback throws exception", e);
            }
        }
    }

    @Override
    public final void setUserInfo(final String account, final ResultCallback2 listener) {
        TraceLog.i("lorlator-net-linkd", "connect, l=" + listener);
        synchronized (this.loginCallbacks) {
            this.loginCallbacks.add(listener);
        }
        byte[] cookie = this.session.getKey();
        if ((cookie == null || cookie.length <= 0) && !AppConfig.getInstance().traceEnabled) {
            TraceLog.e("lorlator-net-linkd", "cannot connect without cookie!");
            notifyLoginFailure(22, null);
            return;
        }
        // checkNetworkChange runs before the pool is tested, so a pool cleared for a network
        // change sends this call down the address-request path.
        checkNetworkChange();
        if (cookie == null || cookie.length <= 0) {
            this.workHandler.post(new Runnable() {
                @Override
                public final void run() {
                    AppMethodBeat.i(14586);
                    // The visitor path runs only when session.isDebug() is true and 30 s have
                    // passed since the last visitor request. Otherwise nothing is sent, and
                    // listener waits in loginCallbacks for whatever result comes next.
                    if (BaseLinkdManager.this.session.isDebug()) {
                        long curTime = SystemClock.uptimeMillis();
                        if (curTime - BaseLinkdManager.this.visitorRequestTime.get() >= 30000) {
                            TraceLog.i("lorlator-net-linkd", "registerVisitor request linkd addr from lbs");
                            // startTime is taken before the subscription, so the attempt's
                            // loginStartTime includes the lbs round trip.
                            final long startTime = SystemClock.elapsedRealtime();
                            BaseLinkdManager.this.visitorRequestTime.set(curTime);
                            BaseLinkdManager.this.lbsClient.sendSubscribe(account, new ResultCallback2() {
                                @Override
                                public final void onResult(Bundle result) {
                                    AppMethodBeat.i(14589);
                                    BaseLinkdManager.this.visitorRequestTime.set(0);
                                    int resCode = result.getInt("result_code", 12);
                                    if (resCode == 0) {
                                        TraceLog.i("lorlator-net-linkd", "registerVisitor.onOpSuccess");
                                        BaseLinkdManager.this.connectLinkd(account, startTime, true);
                                        AppMethodBeat.o(14589);
                                        return;
                                    }
                                    String reason = result.getString("result_data");
                                    TraceLog.w("lorlator-net-linkd", "registerVisitor.onOpFailed:" + resCode);
                                    // Failure first answers the waiting callbacks, then forces the
                                    // state back to 0.
                                    BaseLinkdManager.this.notifyLoginResult(resCode, reason, false);
                                    BaseLinkdManager.this.updateConnectStat(0);
                                    AppMethodBeat.o(14589);
                                }
                            });
                        }
                        AppMethodBeat.o(14586);
                        return;
                    }
                    TraceLog.i("lorlator-net-linkd", "isVisitorServiceValid false");
                    AppMethodBeat.o(14586);
                }
            });
        } else if (this.session.getNetworkInfo().getLinkdAddressPool().isEmpty()) {
            this.workHandler.post(new Runnable() {
                @Override
                public final void run() {
                    AppMethodBeat.i(14587);
                    // reconnectUdp true makes this request arm the lbs throttle and report
                    // failures to the login callbacks.
                    BaseLinkdManager.this.requestLinkdIp(account, true);
                    AppMethodBeat.o(14587);
                }
            });
        } else {
            this.workHandler.post(new Runnable() {
                @Override
                public final void run() {
                    AppMethodBeat.i(14588);
                    BaseLinkdManager.this.connectLinkd(account, SystemClock.elapsedRealtime(), true);
                    AppMethodBeat.o(14588);
                }
            });
        }
    }

    @Override
    public final boolean bindConnection(Startable request) {
        long curTime = SystemClock.elapsedRealtime();
        if (this.lastAttemptTime > 0 && curTime - this.lastAttemptTime < 60000) {
            return false;
        }
        LinkdConnection conn = this.loginConnection;
        if (isWritable() && conn != null) {
            this.lastAttemptTime = curTime;
            cancelPendingRequest();
            synchronized (this.stateLock) {
                this.pendingRequest = request;
            }
            conn.triggerPing();
            return true;
        }
        synchronized (this.stateLock) {
            this.pendingRequest = null;
        }
        return false;
    }

    /**
     * Calls onStart on the waiting request and clears the slot; it does nothing when none is
     * waiting. onStatusChanged calls it on disconnect, and bindConnection calls it when replacing
     * the request.
     */
    public final void cancelPendingRequest() {
        synchronized (this.stateLock) {
            if (this.pendingRequest != null) {
                this.pendingRequest.onStart();
                this.pendingRequest = null;
            }
        }
    }

    /**
     * Asks lbsClient for linkd addresses and connects on success. The 30 s throttle arms only when
     * reconnectUdp is true, because only then is lbsRequestTime set; every reply resets it to 0.
     * With reconnectUdp false, outcomes go to SessionStatManager instead of the login callbacks,
     * and a successful reply still connects.
     */
    public final void requestLinkdIp(final String account, final boolean reconnectUdp) {
        long curTime = SystemClock.uptimeMillis();
        if (curTime - this.lbsRequestTime.get() >= 30000) {
            TraceLog.i("lorlator-net-linkd", "doRequestLinkdIp request linkd addr from lbs");
            final long startTime = SystemClock.elapsedRealtime();
            if (reconnectUdp) {
                this.lbsRequestTime.set(curTime);
                if (this.netStatListener != null) {
                    this.netStatListener.clear();
                }
            }
            // Listeners hear the current state only when sendCommand accepts the request. A
            // refused request returns quietly, and the throttle stays set if it was armed.
            if (this.lbsClient.sendCommand(account, new ResultCallback2() {
                @Override
                public final void onResult(Bundle result) {
                    AppMethodBeat.i(14590);
                    BaseLinkdManager.this.lbsRequestTime.set(0);
                    int resCode = result.getInt("result_code", 12);
                    if (resCode == 0) {
                        TraceLog.i("lorlator-net-linkd", "requestLinkdIp.onOpSuccess");
                        BaseLinkdManager.this.connectLinkd(account, startTime, true);
                        // With reconnectUdp true, the success path falls through without ending a
                        // session.
                        if (!reconnectUdp) {
                            SessionStatManager.getInstance().endSession(account, resCode);
                            AppMethodBeat.o(14590);
                            return;
                        }
                    } else {
                        String reason = result.getString("result_data");
                        TraceLog.w("lorlator-net-linkd", "requestLinkdIp.onOpFailed:" + resCode);
                        if (reconnectUdp) {
                            BaseLinkdManager.this.notifyLoginResult(resCode, reason, false);
                            BaseLinkdManager.this.updateConnectStat(0);
                        } else {
                            SessionStatManager.getInstance().endSession(account, resCode);
                        }
                        // Result 22 also reaches the kick-off listener, whatever reconnectUdp is.
                        if (resCode == 22 && BaseLinkdManager.this.kickOffListener != null) {
                            TraceLog.e("lorlator-net-linkd", "requestLinkdIp onKickOff");
                            BaseLinkdManager.this.kickOffListener.onValue(resCode);
                        }
                    }
                    AppMethodBeat.o(14590);
                }
            })) {
                notifyConnStatListeners();
                return;
            }
            return;
        }
        TraceLog.w("lorlator-net-linkd", "doRequestLinkdIp already requesting link ip, ignore. ".concat(String.valueOf(this.lbsRequestTime.get())) + ",now:" + curTime);
    }

    @Override
    public final void setLinkdListener(LinkdConnListener listener) {
        new StringBuilder("addConnStatListener:").append(listener);
        // A listener already in the set is not added again.
        synchronized (this.connStatListeners) {
            this.connStatListeners.add(listener);
        }
    }

    @Override
    public final void setIndexListener(ServiceControl.IntCallback kickOffListener) {
        // Only one kick-off listener is kept, and a later call replaces it.
        this.kickOffListener = kickOffListener;
    }

    @Override
    public final synchronized void reconnect() {
        if (isConnected()) {
            // forceReconnectUdp true keeps notifyLoginResult from sending its own login-state
            // notice for this result.
            notifyLoginResult(19, null, true);
        }
        updateConnectStat(0);
        TraceLog.i("lorlator-net-linkd", "disconnecting. tcp-conn=" + this.loginConnection);
        if (this.connection != null) {
            this.connection.closeAll();
            this.connection = null;
        }
        if (this.loginConnection != null) {
            this.loginConnection.closeAll();
            this.loginConnection = null;
        }
        this.ensureSender.cancelAll();
        this.pushDispatcher.clearAll();
        this.loginNotifier.onConnected();
    }

    @Override
    public final int getStatus() {
        // Returns the raw state (0, 1 or 2) described at connectState.
        return this.connectState.get();
    }

    @Override
    public final boolean isWritable() {
        // True only in state 2 with a login connection present. bindConnection and the logout in
        // setRequestCallback act only when this holds.
        return this.connectState.get() == 2 && this.loginConnection != null;
    }

    @Override
    public final boolean isClosed() {
        // True only when the state is 2 and the login connection's TCP channel reports connected.
        // loginConnection is read once into a local, so it cannot turn null between the checks.
        if (this.connectState.get() == 2) {
            LinkdConnection conn = this.loginConnection;
            if (conn != null && conn.tcpChannel != null && conn.tcpChannel.isConnected()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sole writer of connectState. Entering 1 stamps connectStartTime, entering 2 stamps
     * connectedTime, and 0 resets both to -1. Listeners are notified on every call, even when the
     * state does not change.
     */
    synchronized void updateConnectStat(int state) {
        TraceLog.i("lorlator-net-linkd", "updateConnectStat:".concat(String.valueOf(state)));
        this.connectState.set(state);
        if (state == 1) {
            this.connectStartTime = SystemClock.elapsedRealtime();
        } else if (state == 2) {
            this.connectedTime = SystemClock.elapsedRealtime();
        } else if (state == 0) {
            this.connectStartTime = -1;
            this.connectedTime = -1;
        }
        notifyConnStatListeners();
    }

    /**
     * Each listener receives connectState as read at its own call, so a change made inside an
     * earlier listener is seen by later ones.
     */
    private void notifyConnStatListeners() {
        ArrayList<LinkdConnListener> tmpList = new ArrayList<>();
        synchronized (this.connStatListeners) {
            tmpList.addAll(this.connStatListeners);
        }
        Iterator it = tmpList.iterator();
        while (it.hasNext()) {
            ((LinkdConnListener) it.next()).onLinkdConnStat(this.connectState.get());
        }
    }

    @Override
    public final boolean isConnected() {
        // True only in state 1, while an attempt is running; reconnect and the login callbacks use
        // it in that sense.
        return this.connectState.get() == 1;
    }

    /**
     * When UriRouter is enabled and returns a routed buffer, that buffer is fed back into handle()
     * on workHandler as a packet from source 0, and the caller skips the network. A false return
     * means the caller must send normally.
     */
    private boolean dispatchCompressed(final ByteBuffer buffer) {
        if (UriRouter.isEnabled()) {
            final ByteBuffer dispatchBuffer = UriRouter.route(buffer);
            if (dispatchBuffer != null) {
                this.workHandler.post(new Runnable() {
                    @Override
                    public final void run() {
                        AppMethodBeat.i(14574);
                        int uri = ProtoHelper.peekUri(dispatchBuffer);
                        BaseLinkdManager.this.handle(uri, dispatchBuffer, 0);
                        AppMethodBeat.o(14574);
                    }
                });
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean cancelRequest(IProtocol req) {
        if (req.seq() == 0) {
            req.setSeq(getConnectionState());
        }
        boolean ret = sendViaConnection(ProtoHelper.protoToByteBuffer(req.uri(), req));
        ProtoStatReporter.getInstance().markSend(req.uri(), req.seq());
        return ret;
    }

    @Override
    public final boolean isSendable(IProtocol req, int policy) {
        if (req.seq() == 0) {
            req.setSeq(getConnectionState());
        }
        boolean result = offerPacket(ProtoHelper.protoToByteBuffer(req.uri(), req), policy, false, false);
        ProtoStatReporter.getInstance().markSend(req.uri(), req.seq());
        return result;
    }

    @Override
    public final <E extends IProtocol> void sendRequest(IProtocol req, RequestCallback<E> callback) {
        SendOptions.Builder options = new SendOptions.Builder();
        options.retryCount = TimeoutConfig.getTimeout(false);
        options.priority = 2;
        sendRequestWithOptions(req, callback, options.build());
    }

    @Override
    public final <E extends IProtocol> void sendRawRequest(ByteBuffer seqId, int uri, RequestCallback<E> callback, final SendOptions opt) {
        if (!dispatchCompressed(seqId)) {
            final ByteBuffer payload;
            final int uri2 = ProtoHelper.peekUri(seqId);
            // opt.reliable wraps the packet in a CompressPacket under the fixed uri that handle()
            // unwraps.
            if (opt.reliable) {
                payload = ProtoHelper.protoToByteBuffer(68631, CompressPacket.unpack(uri2, seqId, (byte) 1));
                new StringBuilder("[compress]sendIPC uri:").append(uri2);
            } else {
                payload = seqId;
            }
            // Media type is opt.timeout when positive, else 3 for uris in compressUris, else 0.
            // Example: timeout 0 and uri in compressUris → 3. Without a callback, the same value
            // is used as offerPacket's policy.
            final int mediaType = opt.timeout > 0 ? opt.timeout : this.compressUris.contains(Integer.valueOf(uri2)) ? 3 : 0;
            final int seq = uri;
            final RequestCallback<E> requestCallback = callback;
            this.workHandler.post(new Runnable() {
                @Override
                public final void run() {
                    AppMethodBeat.i(14575);
                    if (requestCallback != null) {
                        Pair pair;
                        LinkdConnection conn = BaseLinkdManager.this.loginConnection;
                        // On an FcmChannel login connection, the retry and priority pair is
                        // replaced by ChannelManager's netType and 0; otherwise opt.retryCount and
                        // opt.priority are used.
                        if (conn == null || !(conn.tcpChannel instanceof FcmChannel)) {
                            pair = Pair.create(Integer.valueOf(opt.retryCount), Integer.valueOf(opt.priority));
                        } else {
                            pair = Pair.create(Integer.valueOf(ChannelManager.InstanceHolder.getInstance().netType), Integer.valueOf(0));
                        }
                        BaseLinkdManager.this.ensureSender.send(payload, mediaType, seq, opt.encrypted, ((Integer) pair.first).intValue(), ((Integer) pair.second).intValue(), opt.compressed, opt.ordered, requestCallback);
                        ProtoStatReporter.getInstance().markSend(uri2, seq);
                        // The seq is recorded under the callback's response uri, so handle() can
                        // remove it when that push arrives.
                        BaseLinkdManager.this.pushDispatcher.addPendingSeq(requestCallback.getResUri(), seq);
                        AppMethodBeat.o(14575);
                        return;
                    }
                    BaseLinkdManager.this.offerPacket(payload, mediaType, false, false);
                    AppMethodBeat.o(14575);
                }
            });
        }
    }

    @Override
    public final <E extends IProtocol> void sendRequestWithOptions(IProtocol req, RequestCallback<E> callback, final SendOptions opt) {
        if (req.seq() == 0) {
            req.setSeq(getConnectionState());
        }
        final ByteBuffer payload;
        if (opt.reliable) {
            payload = ProtoHelper.protoToByteBuffer(68631, CompressPacket.pack(req.uri(), req, (byte) 1));
            new StringBuilder("[compress]sendServer uri:").append(req.uri());
        } else {
            payload = ProtoHelper.protoToByteBuffer(req.uri(), req);
        }
        if (!dispatchCompressed(payload)) {
            final IProtocol iProtocol = req;
            final RequestCallback<E> requestCallback = callback;
            this.workHandler.post(new Runnable() {
                @Override
                public final void run() {
                    AppMethodBeat.i(14576);
                    Pair pair;
                    LinkdConnection conn = BaseLinkdManager.this.loginConnection;
                    // Same channel-dependent retry and priority pair as in sendRawRequest.
                    if (conn == null || !(conn.tcpChannel instanceof FcmChannel)) {
                        pair = Pair.create(Integer.valueOf(opt.retryCount), Integer.valueOf(opt.priority));
                    } else {
                        pair = Pair.create(Integer.valueOf(ChannelManager.InstanceHolder.getInstance().netType), Integer.valueOf(0));
                    }
                    int mediaType = BaseLinkdManager.this.compressUris.contains(Integer.valueOf(iProtocol.uri())) ? 3 : 0;
                    BaseLinkdManager.this.ensureSender.send(payload, mediaType, iProtocol.seq(), opt.encrypted, ((Integer) pair.first).intValue(), ((Integer) pair.second).intValue(), opt.compressed, opt.ordered, requestCallback);
                    ProtoStatReporter.getInstance().markSend(iProtocol.uri(), iProtocol.seq());
                    BaseLinkdManager.this.pushDispatcher.addPendingSeq(requestCallback.getResUri(), iProtocol.seq());
                    AppMethodBeat.o(14576);
                }
            });
        }
    }

    @Override
    public final void setRetryPolicy(final int resUri, final int seq) {
        this.workHandler.post(new Runnable() {
            @Override
            public final void run() {
                AppMethodBeat.i(14577);
                BaseLinkdManager.this.ensureSender.cancel(resUri, seq);
                AppMethodBeat.o(14577);
            }
        });
    }

    @Override
    public final void setDefaultTimeout(final int uri) {
        this.workHandler.post(new Runnable() {
            @Override
            public final void run() {
                AppMethodBeat.i(14578);
                BaseLinkdManager.this.ensureSender.cancelByUri(uri);
                AppMethodBeat.o(14578);
            }
        });
    }

    @Override
    public final <E extends IProtocol> void registerPushCallback(PushCallBack<E> listener) {
        int uri = listener.getResUri();
        synchronized (this.pushCallbacks) {
            LinkedList<PushCallBack> callbacks = this.pushCallbacks.get(uri);
            if (callbacks == null) {
                callbacks = new LinkedList<>();
                this.pushCallbacks.put(uri, callbacks);
            }
            callbacks.add(listener);
        }
    }

    @Override
    public final <E extends IProtocol> void unregisterPushCallback(PushCallBack<E> listener) {
        int uri = listener.getResUri();
        synchronized (this.pushCallbacks) {
            LinkedList<PushCallBack> callbacks = this.pushCallbacks.get(uri);
            if (callbacks != null) {
                callbacks.remove(listener);
            }
        }
    }

    /**
     * Posts a TCP send if a login connection exists now. The task checks again under the manager's
     * monitor, because by then the connection may be gone, in which case the packet is dropped, or
     * replaced, in which case it goes on the new one.
     */
    private synchronized boolean sendViaConnection(final ByteBuffer data) {
        if (dispatchCompressed(data)) {
            return true;
        }
        if (this.loginConnection != null) {
            this.workHandler.post(new Runnable() {
                @Override
                public final void run() {
                    AppMethodBeat.i(14579);
                    if (BaseLinkdManager.this.loginConnection != null) {
                        synchronized (BaseLinkdManager.this) {
                            if (BaseLinkdManager.this.loginConnection != null) {
                                BaseLinkdManager.this.loginConnection.sendTcp(data);
                            }
                        }
                    }
                    AppMethodBeat.o(14579);
                }
            });
            return true;
        }
        return false;
    }

    @Override
    public final synchronized boolean offerPacket(final ByteBuffer byteBuffer, int policy, boolean skipTcp, final boolean useConnecting) {
        if (dispatchCompressed(byteBuffer)) {
            return true;
        }
        LinkdConnection linkdConnection = this.loginConnection;
        if (linkdConnection == null && useConnecting) {
            linkdConnection = this.connection;
        }
        // Besides a local route, false comes only from a null buffer or the lack of any usable
        // connection; every later path returns true.
        if (linkdConnection == null || byteBuffer == null) {
            return false;
        }
        boolean sendUdp = linkdConnection.isUdpReady();
        boolean sendTcp = false;
        if (policy == 0) {
            sendUdp = false;
            sendTcp = true;
        } else if (policy == 1) {
            sendTcp = !sendUdp;
        } else if (policy == 2) {
            sendTcp = true;
        } else if (policy == 3) {
            sendTcp = !sendUdp;
        } else {
            sendUdp = false;
        }
        if (sendTcp && !skipTcp) {
            // Each posted task re-reads the connection, so the packet goes on whichever connection
            // is current when it runs, or on none.
            this.workHandler.post(new Runnable() {
                @Override
                public final void run() {
                    AppMethodBeat.i(14580);
                    LinkdConnection conn = BaseLinkdManager.this.loginConnection;
                    if (conn == null && useConnecting) {
                        conn = BaseLinkdManager.this.connection;
                    }
                    if (conn != null) {
                        conn.sendTcp(byteBuffer);
                    }
                    AppMethodBeat.o(14580);
                }
            });
        }
        if (sendUdp) {
            this.workHandler.post(new Runnable() {
                @Override
                public final void run() {
                    AppMethodBeat.i(14581);
                    LinkdConnection conn = BaseLinkdManager.this.loginConnection;
                    if (conn == null && useConnecting) {
                        conn = BaseLinkdManager.this.connection;
                    }
                    if (conn != null) {
                        conn.sendUdp(byteBuffer);
                    }
                    AppMethodBeat.o(14581);
                }
            });
        }
        return true;
    }

    @Override
    public final void handle(int uri, ByteBuffer seqId, int source) {
        // Rebuilds a plain packet from the envelope: the body is inflated when method is 1, then a
        // 10-byte little-endian header (length 4, uri 4, resCode 2) and the body are written, so
        // later steps see the original uri. Example: 20 inflated bytes → totalLen 30, and the
        // length field holds 30.
        if (uri == 68631) {
            long nowTime = SystemClock.elapsedRealtime();
            short resCode = ProtoHelper.peekResCode(seqId);
            CompressPacket ret = new CompressPacket();
            ProtoHelper.skipHeader(seqId);
            try {
                byte[] data;
                ret.unmarshall(seqId);
                if (ret.method == (byte) 1) {
                    data = CompressUtil.inflate(ret.data);
                } else {
                    data = ret.data;
                }
                int totalLen = 10 + (data != null ? data.length : 0);
                ByteBuffer byteBuffer = ByteBuffer.allocate(totalLen);
                byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
                byteBuffer.putInt(totalLen);
                byteBuffer.putInt(ret.originUri);
                byteBuffer.putShort(resCode);
                byteBuffer.put(data);
                ((Buffer) byteBuffer).flip();
                uri = ret.originUri;
                seqId = byteBuffer;
                if (!(ret.data == null || data == null)) {
                    String.format(Locale.US, "[compress]recv:origin size=%d, unzipped size=%d, rate=%f, cost=%dms", new Object[]{Integer.valueOf(ret.data.length), Integer.valueOf(data.length), Float.valueOf(((float) ret.data.length) / ((float) data.length)), Long.valueOf(SystemClock.elapsedRealtime() - nowTime)});
                }
            } catch (Exception e) {
                TraceLog.e("lorlator-net-linkd", "[compress]recv:unmarshall failed", e);
                StatReporter.reportThrottled(uri, 2, "EnsureSend");
                if (!AppConfig.getInstance().retryEnabled) {
                    throw new RuntimeException(e);
                }
            }
            new StringBuilder("[compress]recv finish:uri=").append(uri);
        }
        // Source 1 goes through ensureSender.unpackUdpResponse and, when that yields an object, to
        // pushDispatcher; other sources go to ensureSender.onResponse.
        if (source == 1) {
            IProtocol res2 = this.ensureSender.unpackUdpResponse(uri, seqId);
            if (res2 != null) {
                this.pushDispatcher.dispatchResponse(uri, res2, seqId);
            }
        } else {
            this.ensureSender.onResponse(uri, seqId);
        }
        synchronized (this.pushCallbacks) {
            LinkedList<PushCallBack> callbacks = this.pushCallbacks.get(uri);
            if (callbacks != null) {
                if (callbacks.size() > 0) {
                    PushCallBack sampleInstanceCb = (PushCallBack) callbacks.get(0);
                    // Only the first callback's getNewInstance() is used, so every listener for a
                    // uri gets the same parsed object; a null instance skips delivery to all of
                    // them.
                    IProtocol resProto = sampleInstanceCb.getNewInstance();
                    if (resProto != null) {
                        ((Buffer) seqId).rewind();
                        seqId.order(ByteOrder.LITTLE_ENDIAN);
                        ProtoHelper.peekResCode(seqId);
                        ProtoHelper.skipHeader(seqId);
                        try {
                            resProto.unmarshall(seqId);
                            // For source 1, the parsed push goes to pushDispatcher instead of the
                            // listeners. For other sources the pending seq is removed, and
                            // delivery is skipped while flowControl reports throttling or when
                            // pushDispatcher flags the uri and seq as a duplicate.
                            if (source == 1) {
                                this.pushDispatcher.dispatchResponse(uri, resProto, seqId);
                            } else {
                                ProtoStatReporter.getInstance().markSucceed(resProto.seq());
                                this.pushDispatcher.removePendingSeq(uri, resProto.seq());
                                // pushCount counts every parsed push not from source 1, including
                                // throttled and duplicate ones.
                                this.pushCount++;
                                boolean isThrottled = this.flowControl != null && this.flowControl.isThrottled();
                                if (isThrottled) {
                                    new StringBuilder("discarding pkg ").append(resProto);
                                }
                                if (!isThrottled) {
                                    if (!this.pushDispatcher.isDuplicate(uri, resProto.seq())) {
                                        // The loop goes over a copy of the list, so a
                                        // callback may unregister itself during its call
                                        // (logoutCallback does) without skipping the next one or a
                                        // ConcurrentModificationException. Callbacks run while
                                        // pushCallbacks is held.
                                        ArrayList<PushCallBack> snapshot = new ArrayList<>(callbacks);
                                        for (int i = 0; i < snapshot.size(); i++) {
                                            PushCallBack callback = (PushCallBack) snapshot.get(i);
                                            // needRawPush listeners get the raw buffer with uri,
                                            // seq and class name instead of the parsed object.
                                            if (callback.needRawPush()) {
                                                callback.onPush(seqId, uri, resProto.seq(), callback.getResClzName());
                                            } else {
                                                callback.onPush(resProto);
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (InvalidProtocolData e4) {
                            // Parse failures are reported under the packet's source. With
                            // retryEnabled off they are rethrown; otherwise the push is dropped.
                            TraceLog.e("lorlator-net-linkd", "IProtocol.unmarshall failed", e4);
                            StatReporter.reportThrottled(uri, source, "BaseLinkdManager");
                            if (!AppConfig.getInstance().retryEnabled) {
                                throw new RuntimeException(e4);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void onProtocolResponse(IProtocol res, ByteBuffer seqId) {
        if (res != null && res.uri() != 0) {
            ((Buffer) seqId).rewind();
            seqId.order(ByteOrder.LITTLE_ENDIAN);
            ProtoHelper.peekResCode(seqId);
            EnsureSender ensureSender = this.ensureSender;
            seqId.order(ByteOrder.LITTLE_ENDIAN);
            ProtoHelper.peekResCode(seqId);
            long nowTime = SystemClock.elapsedRealtime();
            // Matching runs under the tasks lock, and removal goes through the iterator, so the
            // list is not changed under the scan.
            synchronized (ensureSender.tasks) {
                Iterator<EnsureSender.SendTask> iter = ensureSender.tasks.iterator();
                while (iter.hasNext()) {
                    EnsureSender.SendTask t = (EnsureSender.SendTask) iter.next();
                    if (t.callback.getResUri() == res.uri()) {
                        RequestCallback callbackRef = t.callback;
                        if (callbackRef == null) {
                            TraceLog.e("EnsureSender", "onRes found null RequestCallback");
                        } else if (t.seq == res.seq()) {
                            ProtoStatReporter.getInstance().markSucceed(res.seq());
                            if (!t.persistent) {
                                iter.remove();
                                ensureSender.totalCount++;
                            }
                            ensureSender.dispatchResponse(callbackRef, res, seqId);
                            if (ensureSender.statistics != null && t.preSent) {
                                ensureSender.statistics.addResponseTimes((int) (nowTime - t.startTime));
                            }
                            new StringBuilder("onRes remove, total time=").append(nowTime - t.startTime).append(", seq=").append(((long) t.seq) & 4294967295L);
                        }
                    }
                }
            }
            ProtoStatReporter.getInstance().markSucceed(res.seq());
            synchronized (this.pushCallbacks) {
                LinkedList<PushCallBack> callbackList = this.pushCallbacks.get(res.uri());
                boolean isThrottled = this.flowControl != null && this.flowControl.isThrottled();
                if (isThrottled) {
                    new StringBuilder("discarding pkg ").append(res);
                }
                if (!isThrottled && callbackList != null) {
                    if (callbackList.size() > 0) {
                        // A copy, so a callback that unregisters itself does not skip the next one.
                        ArrayList<PushCallBack> snapshot = new ArrayList<>(callbackList);
                        for (int i = 0; i < snapshot.size(); i++) {
                            PushCallBack callback = (PushCallBack) snapshot.get(i);
                            if (callback.needRawPush()) {
                                callback.onPush(seqId, res.uri(), res.seq(), callback.getResClzName());
                            } else {
                                callback.onPush(res);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public final synchronized void setRequestCallback(final ResultCallback2 callback) {
        final long startTime = SystemClock.elapsedRealtime();
        final long uid = this.session.getTimestamp();
        if (isWritable()) {
            LogoutRequest req = new LogoutRequest();
            req.uid = uid;
            registerPushCallback(this.logoutCallback);
            cancelRequest(req);
        }
        this.workHandler.post(new Runnable() {
            @Override
            public final void run() {
                AppMethodBeat.i(14584);
                long delayed = SystemClock.elapsedRealtime() - startTime;
                long currUid = BaseLinkdManager.this.session.getTimestamp();
                if (uid != currUid) {
                    TraceLog.e("lorlator-net-linkd", "logout error, markUid=" + uid + ", currUid=" + currUid + ", delayed=" + delayed);
                    AppMethodBeat.o(14584);
                    return;
                }
                TraceLog.i("lorlator-net-linkd", "logout uid=" + currUid + ", delayed: " + delayed);
                BaseLinkdManager.this.reconnect();
                Bundle b = new Bundle();
                b.putInt("result_code", 0);
                callback.onResult(b);
                AppMethodBeat.o(14584);
            }
        });
    }

    /**
     * Clears the cached linkd addresses when the network type changed, or when the type stays 1
     * and the SSID differs, then stores the new values. The SSID is stored only while the type is
     * 1, so other types keep the last type-1 SSID. Example: type 1 with SSID A, then type 1 with
     * SSID B → pool cleared.
     */
    private void checkNetworkChange() {
        boolean isNetworkAvailable = IpUtil.isNetworkAvailable(this.context);
        int newType = IpUtil.getNetType(this.context);
        String ssid = IpUtil.getWifiSsid(this.context);
        if (this.netType != newType) {
            TraceLog.i("lorlator-net-linkd", "clear cur linkd addrs due to net type change:" + this.netType + " -> " + newType);
            this.session.getNetworkInfo().getLinkdAddressPool().clear();
        } else if (this.netType == 1 && !TextUtils.equals(this.wifiSsid, ssid)) {
            TraceLog.i("lorlator-net-linkd", "clear cur linkd addrs due to wifi SSID change:" + this.wifiSsid + " -> " + ssid);
            this.session.getNetworkInfo().getLinkdAddressPool().clear();
        }
        this.networkAvailable = isNetworkAvailable;
        this.netType = newType;
        if (this.netType == 1) {
            this.wifiSsid = ssid;
        }
    }

    @Override
    public void onNetworkStateChanged(boolean connected) {
        TraceLog.i("lorlator-net-linkd", "LinkdManager.onNetworkStateChanged available:".concat(String.valueOf(connected)));
        checkNetworkChange();
        if (this.netStatListener != null) {
            this.netStatListener.setDebugMode(connected);
        }
        if (connected) {
            OverwallManager manager = OverwallManager.getInstance();
            manager.currentConfig = manager.loadConfig(manager.configSource);
            manager.refresh();
        }
    }

    @Override
    public final synchronized int getSessionState() {
        int state;
        if (this.loginConnection == null) {
            state = -1;
        } else {
            PingTracker seqTracker = this.loginConnection.seqTracker;
            if (seqTracker.udpPing.average != 0) {
                state = seqTracker.udpPing.average;
            } else {
                state = seqTracker.tcpPing.average;
            }
        }
        return state;
    }

    public final Marker getLinkdSession() {
        return this.linkdSession;
    }

    /**
     * isForeground and isInCall decide whether login-state notices report an active app and
     * whether login failures count toward the diagnostic broadcast.
     */
    public abstract boolean isForeground();

    public abstract long getLoginTimestamp();

    public abstract long getLastPacketTime();

    public abstract boolean isInCall();

    /**
     * Called from onStatusChanged when a dropped connection does not need a new login.
     */
    public abstract void onConnectionLost();

    /**
     * Called from onLoginSuccess after the state becomes 2 and loginNotifier.onConnected() has
     * run.
     */
    public abstract void onConnectionReady();

    /**
     * Called from onStatusChanged for the login-required reasons, before pending responses are
     * cleared and the kick-off listener is told.
     */
    public abstract void onLoginRequired();
}
