/*
 * Wires one process's network stack together behind a binder-facing client stub. The constructor
 * builds the LBS address manager, the linkd connection, the stat reporters, the push handlers and
 * a service registry, then registers the object as a link, network and login listener. Remote
 * callers reach services through queryService, which looks names up in that registry. The
 * foreground and in-call flags set by setEnabled and setVisible feed updateDelayClose, which
 * either schedules a delayed task on the request handler or runs the reconnect check in removeTag.
 * A chain of HTTP requests over a list of URLs, given to the LBS manager as a callback, refreshes
 * server, host and proxy addresses.
 */
package sg.bigo.cupid.proto;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import live.sg.bigo.sdk.network.tcp.TcpChannel;
import live.sg.bigo.sdk.network.extra.AlarmKeepAlive;
import live.sg.bigo.sdk.network.extra.NetworkReceiver;
import live.sg.bigo.sdk.network.extra.ReconnectScheduler;
import live.sg.bigo.sdk.network.proto.IpcSeqGenerator;
import live.sg.bigo.sdk.network.proto.IpcServer;
import live.sg.bigo.sdk.network.proto.ProtoSourceHelper;
import live.sg.bigo.sdk.network.ipc.bridge.IPCServerAidlHandler;
import live.sg.bigo.sdk.network.ipc.bridge.aidl.AidlServerBridge;
import live.sg.bigo.sdk.network.ipc.bridge.localsocket.LocalSocketServerBridge;
import live.sg.bigo.sdk.network.lbs.YymeetLbsManager;
import live.sg.bigo.sdk.network.linkd.PushPingJobService;
import live.sg.bigo.sdk.network.linkd.YymeetLinkdConnection;
import live.sg.bigo.sdk.network.report.ChannelTracker;
import live.sg.bigo.sdk.network.report.ProtoStatReporter;
import live.sg.bigo.sdk.network.proxy.ProxyManager;
import live.sg.bigo.sdk.network.stat.LinkdConnStatManager;
import live.sg.bigo.sdk.network.stat.SessionStatManager;
import live.sg.bigo.sdk.network.stat.http.HttpStatManager;
import live.sg.bigo.sdk.network.util.NetworkUtils;
import live.sg.bigo.sdk.stat.StatManager;
import live.sg.bigo.sdk.blivestat.LiveStatisSender;
import live.sg.bigo.svcapi.options.AppConfig;
import live.sg.bigo.svcapi.options.NetworkStateListener;
import live.sg.bigo.svcapi.options.ServiceClient;
import live.sg.bigo.svcapi.send.PacketSender;
import live.sg.bigo.svcapi.listener.LinkdConnListener;
import live.sg.bigo.svcapi.listener.ServiceControl;
import live.sg.bigo.svcapi.stat.StatSender;
import live.sg.bigo.svcapi.util.HandlerThreads;
import live.sg.bigo.svcapi.util.IpUtil;
import live.sg.bigo.svcapi.util.StringListCallback;

import org.json.JSONArray;
import org.json.JSONObject;

import sg.bigo.anticode.AnticodeManager;
import sg.bigo.common.ProcessUtils;
import sg.bigo.core.servicelocator.BinderServiceBridgeImpl;
import sg.bigo.core.component2.ComponentRegistry;
import sg.bigo.cupid.CupidState;
import sg.bigo.cupid.CupidUtils;
import sg.bigo.cupid.ipc2.LbsService;
import sg.bigo.cupid.ipc2.LinkdService;
import sg.bigo.cupid.eventbus.EventBusFactory;
import sg.bigo.cupid.ipc.ConfigService;
import sg.bigo.cupid.ipc.INotifyListener;
import sg.bigo.cupid.ipc.IResultListener;
import sg.bigo.cupid.ipc.IStatisticManager;
import sg.bigo.cupid.ipc.YYClient;
import sg.bigo.cupid.proto.config.ConfigHolder;
import sg.bigo.cupid.proto.config.UserInfoHolder;
import sg.bigo.cupid.proto.lbs.LbsWrapper;
import sg.bigo.cupid.proto.linkd.LinkdWrapper;
import sg.bigo.cupid.service.ProtoStatsBinder;
import sg.bigo.cupid.usersystem.login.LoginManager;
import sg.bigo.cupid.usersystem.login.LoginManagerImpl;
import sg.bigo.framework.crashanalyze.CrashSaver;
import sg.bigo.framework.http.HttpClientProvider;
import sg.bigo.framework.http2.LogSink;
import sg.bigo.log.Log;
import sg.bigo.sdk.blivestat.utils.SessionUtils;
import sg.bigo.sdk.message.service.DefaultServiceMessageManager;
import sg.bigo.sdk.message.service.ServiceMessageManager;
import sg.bigo.sdk.push.PushIpcHub;
import sg.bigo.sdk.push.PushSdk;
import sg.bigo.sdk.push.SvcConfigWrapper;
import sg.bigo.sdk.push.PushUtils;
import sg.bigo.sdk.push.proto.PushMessageHandler2;

/**
 * Acts as the YYClient stub and as the listener for link state, network state and login events, so
 * the one instance both answers IPC calls and reacts to connection changes.
 */
public final class CupidClient extends YYClient.YYClientStub implements LinkdConnListener, NetworkStateListener, LoginManagerImpl.LoginListener {

    /**
     * Holds the application context, not the context passed in, so the long-lived managers built
     * from it do not keep a shorter-lived context alive.
     */
    private Context context;
    private UserInfoHolder clientConfig;
    private ConfigHolder configHolder;
    /**
     * Holds the YymeetLbsManager built in the constructor; the URL callback writes the server,
     * host and proxy lists it parses into this object.
     */
    private PacketSender addressManager;
    /**
     * The same object is also stored in sdkClient and passed to most managers, so a change to this
     * field alone would not reach them.
     */
    public ServiceControl linkdConnection;
    private StatSender statReporter;
    /**
     * Refers to the same YymeetLinkdConnection as linkdConnection, typed as the client interface
     * that the push, stat and IPC parts take.
     */
    private ServiceClient sdkClient;
    private LinkdConnStatManager linkdHandler;
    private LoginManagerImpl loginManager;
    /**
     * Maps service names to binders or binder factories; queryService resolves every remote lookup
     * through it.
     */
    private final BinderServiceBridgeImpl serviceRegistry;
    public IpcServer ipcBridge;
    private AnticodeManager antiCodeManager;

    /**
     * Set only through setVisible; a true value keeps the delayed task from firing its reconnect
     * and makes updateDelayClose skip scheduling.
     */
    private boolean inCall;
    /**
     * Request-thread handler that runs delayCloseTask; it is assigned first because the tasks
     * below post to it.
     */
    private Handler handler;
    /**
     * Posted five minutes after the app goes to the background outside a call. It checks the
     * foreground and in-call state again when it runs, because either may have changed during the
     * wait.
     */
    private Runnable delayCloseTask;
    /**
     * Kept in a field so the HTTP listener can call it again on the rest of the list, one URL per
     * call.
     */
    private StringListCallback urlRetryCallback;

    /**
     * Keeps removeTag from running two reconnect attempts at once. It is set by a successful
     * compareAndSet and cleared either on an early return or in onReconnectResult.
     */
    private AtomicBoolean checkRunning = new AtomicBoolean(false);

    /**
     * The order of steps matters: urlRetryCallback must exist before the LBS manager receives it,
     * the LBS manager before the linkd connection, and the linkd connection before the stat, push,
     * login and IPC parts that take it.
     */
    CupidClient(Context context) {
        AppMethodBeat.i(48797);
        this.handler = HandlerThreads.getReqHandler();
        this.delayCloseTask = new Runnable() {
            @Override
            public final void run() {
                AppMethodBeat.i(48793);
                boolean foreground = CupidClient.this.configHolder.foregroundState.isForeground();
                new StringBuilder("delay close link? foreground=").append(foreground).append(",inCall=").append(CupidClient.this.inCall);
                // Calls reconnect on the link only when the app is still in the background and no
                // call is active at run time.
                if (!foreground && !CupidClient.this.inCall) {
                    CupidClient.this.linkdConnection.reconnect();
                }
                AppMethodBeat.o(48793);
            }
        };
        this.serviceRegistry = new BinderServiceBridgeImpl();
        // Requests the given URLs one after another until one returns a usable address list.
        this.urlRetryCallback = new StringListCallback() {
            @Override
            public final void onStrings(final List<String> strList) {
                AppMethodBeat.i(48796);
                // Stops the chain on a null or empty list and also rejects a list of more than 30
                // URLs outright.
                if (strList == null || strList.isEmpty() || strList.size() > 30) {
                    AppMethodBeat.o(48796);
                    return;
                }
                // Removes the head so each recursive call works on a shorter list. For example,
                // with [A, B, C], A is requested and [B, C] is left for the next attempt.
                String url = strList.remove(0);
                // The request is queued asynchronously, so onStrings returns at once and the next
                // URL is tried only from inside the result listener.
                ComponentRegistry.get(HttpClientProvider.class).enqueueGetWithListener(url, null, new LogSink() {
                    @Override
                    public final void log(int resultCode, String result) {
                        AppMethodBeat.i(48794);
                        Log.i("YYClient", "mHttpReqHandler onSuccess resultCode: " + resultCode + " result: " + result);
                        // Parses a body only on HTTP 200 with non-empty text; any other code falls
                        // through to the retry on the remaining URLs.
                        if (resultCode == 200 && !TextUtils.isEmpty(result)) {
                            // decryptToJson returns null when the body cannot be turned into JSON,
                            // and then no address list is updated.
                            JSONObject reply = CupidUtils.decryptToJson(result.trim());
                            if (reply != null) {
                                JSONArray ipList = reply.optJSONArray("ip_list");
                                int proxyIndex = 0;
                                if (ipList != null) {
                                    ArrayList<InetSocketAddress> addresses = new ArrayList<>();
                                    for (int i = 0; i < ipList.length(); i++) {
                                        JSONObject entry = ipList.optJSONObject(i);
                                        String ip = entry.optString("ip");
                                        int port = entry.optInt("port");
                                        try {
                                            // A host that fails to resolve only drops that entry;
                                            // the other entries are still added.
                                            addresses.add(new InetSocketAddress(InetAddress.getByName(ip), port));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    // Stores the addresses and clears the remaining URLs, which
                                    // ends the chain. Host and proxy lists from the same reply are
                                    // still applied.
                                    if (!addresses.isEmpty()) {
                                        CupidClient.this.addressManager.setServerAddresses(addresses);
                                        strList.clear();
                                    }
                                }
                                // The version is cut to a short. A missing key gives 0 through
                                // optInt, and hosts are still stored with version 0.
                                short urlVersion = (short) reply.optInt("url_version");
                                JSONArray urlList = reply.optJSONArray("url_list");
                                if (urlList != null) {
                                    ArrayList<String> hosts = new ArrayList<>();
                                    for (int i = 0; i < urlList.length(); i++) {
                                        String host = urlList.optString(i);
                                        if (!TextUtils.isEmpty(host)) {
                                            hosts.add(host);
                                        }
                                    }
                                    // Applies hosts only when at least one is non-empty and no
                                    // more than 30 remain after blank entries are dropped.
                                    if (!hosts.isEmpty() && hosts.size() <= 30) {
                                        CupidClient.this.addressManager.setHosts(urlVersion, hosts);
                                    }
                                }
                                // Proxies are stored only when this version is positive, so a
                                // reply without proxy_version leaves the current proxy list
                                // unchanged.
                                short proxyVersion = (short) reply.optInt("proxy_version");
                                JSONArray proxyList = reply.optJSONArray("proxy_list");
                                if (proxyList != null) {
                                    ArrayList<InetSocketAddress> proxies = new ArrayList<>();
                                    while (proxyIndex < proxyList.length()) {
                                        JSONObject proxyEntry = proxyList.optJSONObject(proxyIndex);
                                        String proxyIp = proxyEntry.optString("ip");
                                        int proxyPort = proxyEntry.optInt("port");
                                        try {
                                            proxies.add(new InetSocketAddress(InetAddress.getByName(proxyIp), proxyPort));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        proxyIndex++;
                                    }
                                    if (proxyVersion > 0 && !proxies.isEmpty()) {
                                        CupidClient.this.addressManager.setPortAddresses(proxyVersion, proxies);
                                    }
                                }
                            }
                        }
                        // Runs after any outcome of this response, so a reply with no usable
                        // ip_list moves on to the next URL. With [A, B, C], if A's reply has only
                        // url_list, B is requested next.
                        if (!strList.isEmpty()) {
                            CupidClient.this.urlRetryCallback.onStrings(strList);
                        }
                        AppMethodBeat.o(48794);
                    }

                    @Override
                    public final void log(int resultCode, String result, Throwable error) {
                        AppMethodBeat.i(48795);
                        // On a request error the next URL is tried, with the same stop rules as a
                        // successful response.
                        if (!strList.isEmpty()) {
                            CupidClient.this.urlRetryCallback.onStrings(strList);
                        }
                        AppMethodBeat.o(48795);
                    }
                });
                AppMethodBeat.o(48796);
            }
        };
        this.context = context.getApplicationContext();
        this.clientConfig = new UserInfoHolder(this.context);
        // ConfigHolder wraps the user info holder, and most managers below read state such as the
        // foreground flag from it.
        this.configHolder = new ConfigHolder(this.context, this.clientConfig);
        ProxyManager.getInstance().init(this.context, this.clientConfig.networkData);
        this.addressManager = new YymeetLbsManager(this.context, this.configHolder, NetworkReceiver.getInstance(), this.urlRetryCallback);
        // The linkd connection takes the LBS manager as its address source, together with a
        // reconnect scheduler, the shared network receiver and an alarm-based keep-alive.
        this.linkdConnection = new YymeetLinkdConnection(this.context, this.configHolder, this.addressManager, new ReconnectScheduler(this.context), NetworkReceiver.getInstance(), new AlarmKeepAlive(this.context), null);
        // The stat manager sends through the link, and the link is then given this manager back as
        // its stat sender, so the two refer to each other.
        this.statReporter = new StatManager(this.context, this.linkdConnection);
        SessionStatManager.init(this.context, this.statReporter, SessionUtils::getSessionIdUI);
        this.linkdConnection.setStatSender(this.statReporter);
        this.linkdConnection.setLinkdListener(this);
        this.sdkClient = this.linkdConnection;
        // Connection statistics are attached to the link through setStatListener, so the link
        // reports its events to this manager.
        this.linkdHandler = new LinkdConnStatManager(this.context, this.sdkClient, this.configHolder, this.statReporter);
        this.linkdConnection.setStatListener(this.linkdHandler);
        PushIpcHub pushHub = PushIpcHub.getInstance();
        // Sets the push utility context only when none is set yet, so an earlier setting is kept.
        if (PushUtils.getAppContext() == null) {
            PushUtils.setAppContext(this.context.getApplicationContext());
        }
        pushHub.ipcClient.bindMainService();
        SvcConfigWrapper pushConfig = new SvcConfigWrapper(this.configHolder);
        // Push IPC config and the push message handler share the link and one SvcConfigWrapper
        // built from the config holder.
        pushHub.ipcConfig.init(this.linkdConnection, this.sdkClient, pushConfig);
        pushHub.protoClient = new PushMessageHandler2(this.sdkClient, pushConfig);
        this.linkdConnection.setLinkdListener(pushHub.protoClient);
        this.loginManager = new LoginManagerImpl(this.context, this.addressManager, this.linkdConnection, this.clientConfig);
        // Login events come back through this object's LoginListener implementation.
        this.loginManager.listener = this;
        // ConfigService and LoginManager are registered as ready binders. LbsService, LinkdService
        // and IStatisticManager are registered as factories, so their wrappers are built by those
        // lambdas instead of here.
        this.serviceRegistry.registerBinder(ConfigService.class, this.clientConfig);
        this.serviceRegistry.registerFactory(LbsService.class, () -> createDnsBinder());
        this.serviceRegistry.registerFactory(LinkdService.class, () -> createLinkdBinder());
        this.serviceRegistry.registerBinder(LoginManager.class, this.loginManager);
        PushSdk.getInstance();
        this.serviceRegistry.registerBinder(PushSdk.getServiceClass(), PushIpcHub.getInstance().ipcConfig.asBinder());
        this.serviceRegistry.registerFactory(IStatisticManager.class, ProtoStatsBinder::new);
        this.serviceRegistry.registerBinder(ServiceMessageManager.class, new DefaultServiceMessageManager(this.context, this.configHolder, this.linkdConnection, null, (byte) 1, false));
        // The proto stat reporter is set up field by field rather than through an init method; the
        // looper comes from the daemon handler, and its first report task runs three minutes
        // later.
        ProtoStatReporter instance = ProtoStatReporter.getInstance();
        ServiceControl serviceControl = this.linkdConnection;
        Handler daemonHandler = HandlerThreads.getDaemonHandler();
        instance.context = this.context;
        instance.svcContext = this.configHolder;
        instance.mConnectionState = serviceControl;
        instance.mStatReporter = this.statReporter;
        instance.mainHandler = daemonHandler;
        instance.mainLooper = instance.mainHandler.getLooper();
        instance.mainHandler.postDelayed(instance.reportTask, TimeUnit.MINUTES.toMillis(3));
        ProtoStatReporter.getInstance();
        Log.i("marksend", new StringBuilder("skippedURIs:").append((Object) null).append(",noTimeoutURIs:").append((Object) null).toString());
        this.linkdConnection.setLinkdListener(ProtoStatReporter.getInstance());
        // Passes a null first argument and a fixed array of four values to the link's timeout
        // settings.
        this.linkdConnection.setTimeouts(null, new int[]{21921, 673, 27279, 16797839});
        ChannelTracker instance3 = ChannelTracker.getInstance();
        // Each tracked channel gets uid, app id, network type, country and background flag filled
        // by fillChannelInfo.
        instance3.infoFiller = channelInfo -> fillChannelInfo(channelInfo);
        instance3.enabled = true;
        // The config holder is initialized only after every manager that reads it has been
        // created.
        this.configHolder.init();
        this.linkdConnection.isConnected();
        CupidState.reset();
        // The IPC server and the proto source both use the same link client; getBridge, getVersion
        // and getIpcClient read from this server.
        this.ipcBridge = new IpcServer(this.sdkClient);
        ProtoSourceHelper.setProtoSource(this.sdkClient);
        this.antiCodeManager = new AnticodeManager(this.configHolder, this.linkdConnection);
        // PushPingJobService gets the link only on Lollipop and later, where JobScheduler exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            PushPingJobService.setConnection(this.linkdConnection);
        }
        // Registered last, so onNetworkStateChanged cannot call removeTag before the fields it
        // reads are set.
        NetworkReceiver.getInstance().addNetworkListener(this);
        AppMethodBeat.o(48797);
    }

    private void fillChannelInfo(ChannelTracker.ChannelInfo channelInfo) {
        AppMethodBeat.i(48815);
        channelInfo.uid = this.configHolder.getTimestamp();
        channelInfo.appId = this.configHolder.getUid();
        channelInfo.networkType = IpUtil.getNetworkName(this.context);
        channelInfo.countryIso = NetworkUtils.getCountryIso(this.context);
        // Marks the channel as background whenever the config holder does not report foreground.
        channelInfo.background = !this.configHolder.foregroundState.isForeground();
        AppMethodBeat.o(48815);
    }

    /**
     * Replaces the locale of the application resources with one built from lang and country and
     * applies it with the current display metrics.
     */
    @Override
    public final void putProperty(String lang, String country) {
        AppMethodBeat.i(48798);
        Resources resources = this.context.getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        configuration.locale = new Locale(lang, country);
        resources.updateConfiguration(configuration, displayMetrics);
        AppMethodBeat.o(48798);
    }

    /**
     * Only cancels a login in progress through the login manager; the link itself is not touched
     * here.
     */
    @Override
    public final void flush() {
        AppMethodBeat.i(48799);
        Log.i("YYClient", "post logoutLocal");
        this.loginManager.cancelLogin();
        AppMethodBeat.o(48799);
    }

    /**
     * Registers the listener with the login manager and then logs out of the push SDK.
     */
    @Override
    public final void registerCallback(IResultListener resultListener) {
        AppMethodBeat.i(48800);
        Log.i("YYClient", "logoutFromServer");
        this.loginManager.registerListener(resultListener);
        PushSdk.getInstance();
        PushSdk.logout();
        AppMethodBeat.o(48800);
    }

    /**
     * Only flushes the log; it opens no connection.
     */
    @Override
    public final void connect() {
        AppMethodBeat.i(48801);
        Log.flush();
        AppMethodBeat.o(48801);
    }

    @Override
    public final void onNetworkStateChanged(boolean isOnline) {
        AppMethodBeat.i(48802);
        // Only a change to online starts the reconnect check; going offline does nothing here.
        if (isOnline) {
            removeTag("onNetworkStateChanged");
        }
        AppMethodBeat.o(48802);
    }

    /**
     * Each state change broadcasts the link change action, cancels the login timeout, clears the
     * session and resets CupidState, whatever the new state is.
     */
    @Override
    public final void onLinkdConnStat(int state) {
        AppMethodBeat.i(48803);
        new StringBuilder("YYClient onLinkdConnStat:").append(state);
        IpUtil.sendAction(this.context, "sg.bigo.cupid.action.LINKD_CONN_CHANGE");
        this.loginManager.cancelTimeout();
        this.clientConfig.clearSession();
        this.linkdConnection.isConnected();
        CupidState.reset();
        // Only state 0 passes this test. It saves a report when a TCP send limit was exceeded.
        if (state != 2 && state == 0 && TcpChannel.sendOverLimit) {
            TcpChannel.sendOverLimit = false;
            // Saves the blocked queues as a crash record with a one-day duration, then clears the
            // flag and the queues so the same overflow is reported only once.
            CrashSaver.saveCrash(this.context, "tcp_overflow", null, TcpChannel.blockedSendQueues.toString(), TimeUnit.DAYS.toMillis(1));
            TcpChannel.blockedSendQueues.clear();
        }
        AppMethodBeat.o(48803);
    }

    public final void onLinkdConnCookieChanged(int oldState, byte[] cookie) {
    }

    /**
     * Returns null when the registry throws RemoteException, so callers must handle a null binder.
     */
    @Override
    public final IBinder queryService(String svcName) {
        AppMethodBeat.i(48804);
        IBinder queryService;
        try {
            queryService = this.serviceRegistry.queryService(svcName);
        } catch (RemoteException e2) {
            e2.printStackTrace();
            AppMethodBeat.o(48804);
            return null;
        }
        AppMethodBeat.o(48804);
        return queryService;
    }

    /**
     * Returns the bridge only when the IPC server uses AIDL; any other bridge type gives null.
     */
    @Override
    public final IPCServerAidlHandler getBridge() {
        IpcServer server = this.ipcBridge;
        if (server.bridge instanceof AidlServerBridge) {
            return (AidlServerBridge) server.bridge;
        }
        return null;
    }

    @Override
    public final String getVersion() {
        IpcServer server = this.ipcBridge;
        // Null when the bridge is not local-socket based.
        if (server.bridge instanceof LocalSocketServerBridge) {
            return ((LocalSocketServerBridge) server.bridge).address;
        }
        return null;
    }

    /**
     * Exposes the same IpcServer used by getBridge, seen as an IpcSeqGenerator.
     */
    @Override
    public final IpcSeqGenerator getIpcClient() {
        return this.ipcBridge;
    }

    /**
     * Stores the given string as the UI session id that SessionStatManager reads.
     */
    @Override
    public final void setAlias(String alias) {
        AppMethodBeat.i(48805);
        SessionUtils.setSessionIdUI(alias);
        AppMethodBeat.o(48805);
    }

    /**
     * Stores the listener in the user info holder's sessionConfig field.
     */
    @Override
    public final void registerNotifyListener(INotifyListener iNotifyListener) {
        this.clientConfig.sessionConfig = iNotifyListener;
    }

    @Override
    public final void registerStatSender(LiveStatisSender liveStatisSender) {
        // Ignores a null sender and attaches one only while the reporter is a StatManager.
        if (liveStatisSender != null && (this.statReporter instanceof StatManager)) {
            ((StatManager) this.statReporter).remoteStatService = liveStatisSender;
        }
    }

    /**
     * Returns the static init time recorded by ClientStartup, not a time measured here.
     */
    @Override
    public final long getUpTime() {
        return ClientStartup.initTime;
    }

    /**
     * Reconnect check used by network and foreground changes. It starts a reconnect through
     * setUserInfo only when every condition below holds.
     */
    @Override
    public final void removeTag(String msg) {
        AppMethodBeat.i(48806);
        new StringBuilder("checkConnection msg: ").append(msg);
        // If a check is already running, this call returns at once and does nothing.
        if (!this.checkRunning.compareAndSet(false, true)) {
            AppMethodBeat.o(48806);
            return;
        }
        boolean isNetworkConnected = IpUtil.isNetworkConnected(this.context);
        boolean isConnected = this.linkdConnection.isWritable();
        boolean isConnecting = this.linkdConnection.getStatus() == 1;
        boolean hasCookie = this.clientConfig.hasCookie();
        boolean hasUserName = !TextUtils.isEmpty(this.clientConfig.getToken());
        boolean isForeground = this.configHolder.foregroundState.isForeground();
        boolean isPending = this.clientConfig.sdkUserData.mIsPending;
        boolean isVisitorValid = AppConfig.getInstance().traceEnabled && this.clientConfig.isVisitorValid();
        Log.i("YYClient", "msg:" + msg + ", network=" + isNetworkConnected + ", isConnected=" + isConnected + ", isConnecting=" + isConnecting + ", hasUserName=" + hasUserName
                + ", foreground=" + isForeground + ", isPending=" + isPending + ", isVisitorValid=" + isVisitorValid + ", cookie=" + hasCookie);
        new StringBuilder("Before Login with UserData = [").append(this.clientConfig.sdkUserData).append("]");
        // Goes on only when the network is up, a cookie or a valid visitor exists, the link is
        // neither writable nor at status 1, and no login is pending. Otherwise the flag is cleared
        // at once.
        if (!isNetworkConnected || ((!hasCookie && !isVisitorValid) || isConnected || isConnecting || isPending)) {
            this.checkRunning.set(false);
            AppMethodBeat.o(48806);
            return;
        }
        // The start time and a new session of type 3 are captured so onReconnectResult can log the
        // wait time and close that session.
        long elapsedRealtime = SystemClock.elapsedRealtime();
        String startSession = SessionStatManager.getInstance().startSession((byte) 3);
        this.linkdConnection.setUserInfo(startSession, bundle -> onReconnectResult(startSession, elapsedRealtime, bundle));
        AppMethodBeat.o(48806);
    }

    /**
     * Clears the guard flag first, so a new check can start. A login event, guest or normal, is
     * posted before the result code is read.
     */
    private void onReconnectResult(String session, long startTime, Bundle bundle) {
        AppMethodBeat.i(48814);
        this.checkRunning.set(false);
        new StringBuilder("onResult() called with: bundle = [").append(bundle).append("]processName = [").append(ProcessUtils.getProcessName()).append("]");
        if (this.clientConfig.isGuest()) {
            EventBusFactory.getBroadcastBus().post("sg.bigo.cupid.action.LOGIN_GUEST_SUCCESS", null);
        } else {
            EventBusFactory.getBroadcastBus().post("sg.bigo.cupid.action.LOGIN_SUCCESS", null);
        }
        // A bundle without result_code counts as code 12. Code 0 is logged as success and any
        // other code as failure, both with the elapsed milliseconds.
        int resultCode = bundle.getInt("result_code", 12);
        SessionStatManager.getInstance().endSession(session, resultCode);
        if (resultCode == 0) {
            Log.i("YYClient", "doReconnect success, wake up:" + (SystemClock.elapsedRealtime() - startTime));
            AppMethodBeat.o(48814);
            return;
        }
        Log.i("YYClient", "doReconnect failed reason=" + resultCode + ", wake up:" + (SystemClock.elapsedRealtime() - startTime));
        AppMethodBeat.o(48814);
    }

    /**
     * Only writes an error log entry; no state is reset.
     */
    @Override
    public final void reset() {
        AppMethodBeat.i(48807);
        Log.e("YYClient", "ping!!!");
        AppMethodBeat.o(48807);
    }

    /**
     * Updates the foreground state in the config holder, the link, the proto stat reporter and
     * HTTP stats, then re-evaluates the delayed close.
     */
    @Override
    public final void setEnabled(boolean foreground) {
        AppMethodBeat.i(48808);
        new StringBuilder("setForeground:").append(foreground);
        this.configHolder.foregroundState.setForeground(foreground);
        // Passes the same foreground flag to setBackground without changing it.
        this.linkdConnection.setBackground(foreground);
        ProtoStatReporter instance = ProtoStatReporter.getInstance();
        if (instance.mConnectionState != null) {
            // setSessionActive runs directly on the reporter's looper thread; from any other
            // thread it is posted to that handler.
            if (instance.isOnLooperThread()) {
                instance.setSessionActive(foreground);
            } else {
                instance.mainHandler.post(new ProtoStatReporter.SessionActiveTask(instance, foreground));
            }
        }
        HttpStatManager.InstanceHolder.getInstance();
        HttpStatManager.setEnabled(foreground);
        updateDelayClose();
        AppMethodBeat.o(48808);
    }

    // In background and not in a call the link is closed after a delay; otherwise it is reconnected if needed.
    private void updateDelayClose() {
        AppMethodBeat.i(48809);
        boolean compressEnabled = AppConfig.getInstance().compressEnabled;
        boolean isForeground = this.configHolder.foregroundState.isForeground();
        // Removing the pending task first means at most one delayed task is queued, and each call
        // restarts the five-minute wait.
        this.handler.removeCallbacks(this.delayCloseTask);
        // With compression enabled, in the foreground or in a call, no task is scheduled. A link
        // that is not writable instead triggers the reconnect check.
        if (compressEnabled || isForeground || this.inCall) {
            if (!this.linkdConnection.isWritable()) {
                removeTag("checkLinkDelayClose");
            }
            AppMethodBeat.o(48809);
            return;
        }
        this.handler.postDelayed(this.delayCloseTask, TimeUnit.MINUTES.toMillis(5));
        AppMethodBeat.o(48809);
    }

    /**
     * Records the in-call flag, pauses the link with it and re-evaluates the delayed close, so
     * ending a call in the background starts the five-minute wait.
     */
    @Override
    public final void setVisible(boolean inCall2) {
        AppMethodBeat.i(48810);
        new StringBuilder("setInCall:").append(inCall2);
        this.inCall = inCall2;
        this.linkdConnection.setPaused(inCall2);
        updateDelayClose();
        AppMethodBeat.o(48810);
    }

    /**
     * Returns the session time held by the config holder.
     */
    @Override
    public final long getCount() {
        AppMethodBeat.i(48811);
        long sessionTime = this.configHolder.getSessionTime();
        AppMethodBeat.o(48811);
        return sessionTime;
    }

    /**
     * Factory for the LbsService registration; each call wraps the shared LBS manager in a new
     * LbsWrapper.
     */
    private IBinder createDnsBinder() {
        AppMethodBeat.i(48813);
        LbsWrapper lbsWrapper = new LbsWrapper(this.addressManager);
        AppMethodBeat.o(48813);
        return lbsWrapper;
    }

    /**
     * Factory for the LinkdService registration; each call wraps the shared link in a new
     * LinkdWrapper.
     */
    private IBinder createLinkdBinder() {
        AppMethodBeat.i(48812);
        LinkdWrapper linkdWrapper = new LinkdWrapper(this.linkdConnection);
        AppMethodBeat.o(48812);
        return linkdWrapper;
    }
}
