/*
 * Sends RTM requests over an LBS link owned by a BaseLbsLinkManager, queueing them while that link
 * is down and releasing them once it comes up. sendRequest, reset and network callbacks each
 * restart a 40-second idle timer; when the timer fires it clears the link manager's connecting
 * flag. The network status and type are snapshotted at construction and compared on the request
 * handler thread to spot reconnects or network switches. pendingRequests is shared between callers
 * and handler-thread callbacks and is always touched under its own monitor.
 */
package sg.bigo.opensdk.rtm.internal.lbs;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

import sg.bigo.common.foreground.AppForegroundManager;
import sg.bigo.common.network.NetworkListener;
import sg.bigo.common.network.NetworkMonitor;
import sg.bigo.opensdk.proto.ProtoMessage;
import sg.bigo.opensdk.rtm.internal.DeviceInfoBase;
import sg.bigo.opensdk.rtm.internal.LbsAddressCache;
import sg.bigo.opensdk.rtm.internal.RtmEngine;
import sg.bigo.opensdk.rtm.internal.RtmRequest;
import sg.bigo.opensdk.rtm.internal.proxy.ProxyManager;
import sg.bigo.opensdk.rtm.internal.session.SessionStatManager;
import sg.bigo.opensdk.rtm.internal.session.StatReporter;
import sg.bigo.opensdk.util.HandlerThreads;
import sg.bigo.opensdk.util.Logger;
import sg.bigo.opensdk.util.NetworkUtils;

public final class LbsImpl extends RtmEngine implements NetworkListener, LbsStatusListener {

    private final Context context;
    private final DeviceInfoBase sessionInfo;
    /**
     * Built first because the proxy manager and link manager both receive it in their
     * constructors.
     */
    private final LbsAddressCache networkData;
    private int networkType;
    /**
     * Last seen network availability; together with networkType it is only updated inside the
     * checkNetworkChange runnable.
     */
    private boolean connected;
    private final ProxyManager proxyManager;
    LbsListener stateObserver;
    /**
     * Receives this instance as its LbsStatusListener.
     */
    final BaseLbsLinkManager linkManager;
    private LbsStatusListener listener;
    private SessionStatManager sessionStatManager;
    private final Handler handler = HandlerThreads.getRequestHandler();
    /**
     * Requests waiting for a connected link. Each access is synchronized on the list itself.
     */
    private final List<LbsRequestTask> pendingRequests = new ArrayList<>();
    int maxRetryCount = 3;
    int retryCount = 0;

    public LbsImpl(Context context, DeviceInfoBase sessionInfo, StatReporter statReporter) {
        this.context = context;
        this.sessionInfo = sessionInfo;
        this.networkData = new NetworkData(this.context, this.sessionInfo);
        this.proxyManager = new ProxyManager(this.context, this.networkData, this.sessionInfo);
        this.sessionStatManager = new SessionStatManager(context, statReporter);
        this.linkManager = new BaseLbsLinkManager(this.context, this.sessionInfo, this,
            this.networkData, this.proxyManager, sessionStatManager);
        NetworkMonitor.getInstance().init(context);
        AppForegroundManager.InstanceHolder.getInstance().init(context);
        // Initial snapshot so the first checkNetworkChange compares against the state at startup
        // rather than defaults.
        connected = NetworkUtils.isNetworkAvailable(context);
        networkType = NetworkUtils.getNetworkType(context);
        // Registered last, after all fields are set, so onNetworkChanged never sees a half-built
        // object.
        NetworkMonitor.getInstance().addListener(this);
    }

    @Override
    public void registerLbsListener(LbsStatusListener listener) {
        this.listener = listener;
    }

    @Override
    public LbsAddressCache getLbsAddressCache() {
        return this.networkData;
    }

    @Override
    public ProxyManager getProxyManager() {
        return proxyManager;
    }

    @Override
    public int getConnectionState() {
        return linkManager.seqGenerator.seq.incrementAndGet();
    }

    @Override
    public boolean isLoggedIn() {
        return linkManager.sessionState.isLoggedIn();
    }

    @Override
    public boolean isOnline() {
        return this.linkManager.isConnected();
    }

    /**
     * Posted 40000 ms after the most recent restartDisconnectTimeout; each restart removes the
     * pending copy first, so only one is queued at a time.
     */
    private Runnable disconnectTask = new Runnable() {
        @Override
        public void run() {
            Logger.debug("tobsdk-net-lbs", "mDisconnectTask run()");
            stopDisconnectTimeout();
        }
    };

    /**
     * Clears the link manager's connecting flag and cancels the queued idle timer. It is also what
     * the timer itself runs.
     */
    public void stopDisconnectTimeout() {
        linkManager.setConnecting(false);
        Logger.verbose("tobsdk-net-lbs", "stopDisconnectTimeout");
        handler.removeCallbacks(disconnectTask);
    }

    @Override
    public byte getProtocolVersion() {
        return linkManager.getState();
    }

    @Override
    public boolean isReconnecting() {
        return linkManager != null && linkManager.link != null && linkManager.link.connection != null && linkManager.link.connection.hasProxy();
    }

    @Override
    public int getNetworkType() {
        return linkManager == null ? 0 : linkManager.link == null ? 0 : linkManager.link.connection == null ? 0 : linkManager.link.connection.getProxyMode();
    }

    @Override
    public SessionStatManager getStatus() {
        return sessionStatManager;
    }

    /**
     * Steps run in order: push back the idle timer, schedule a network recheck on the handler,
     * then wrap the request with its URI and dispatch or queue it. Returns false only when an
     * equal request is already pending.
     */
    @Override
    public <Req extends ProtoMessage, Res extends ProtoMessage> boolean sendRequest(RtmRequest<Req, Res> request) {
        this.restartDisconnectTimeout();
        this.checkNetworkChange();
        LbsRequestTask<Req, Res> lbsRequest = new LbsRequestTask<>(request.getUri(), this, request);
        return this.postLbsOperation(lbsRequest);
    }

    @Override
    public void registerLbsCallback(LbsListener callback) {
        this.stateObserver = callback;
    }

    @Override
    public void reset() {
        // Connects only when no link is up. The session key from markSessionStart is what the link
        // manager connects with.
        restartDisconnectTimeout();
        if (!linkManager.isConnected()) {
            String sessionKey = sessionStatManager.markSessionStart((byte) 19);
            linkManager.connect(sessionKey);
        }
    }

    @Override
    public void onNetworkChanged(boolean connected) {
        Logger.info("tobsdk-net-lbs", "LbsImpl.onNetworkStateChanged available:" + connected);
        // When the network comes back, the link manager's failure count is zeroed.
        if (connected && linkManager != null) {
            linkManager.failCount = 0;
        }
        restartDisconnectTimeout();
        checkNetworkChange();
    }

    @Override
    public void onNetworkStateChanged(boolean connected, boolean clearQueue) {
        Logger.info("tobsdk-net-lbs", "onLbsLinkConnect  connected = [" + connected + "]+ clearQueue = [" + clearQueue + "] ");
        // The pending list is copied under the lock and acted on afterwards, so tasks and the
        // listener run without holding pendingRequests.
        final List<LbsRequestTask> tmpPendingRequests = new ArrayList<>();
        synchronized (pendingRequests) {
            if (!pendingRequests.isEmpty()) {
                tmpPendingRequests.addAll(pendingRequests);
                if (connected || clearQueue) {
                    pendingRequests.clear();
                }
            } else {
                // An empty queue returns here, so the registered listener is not notified in that
                // case.
                return;
            }
        }
        // Connected: every queued task is reposted and the queue cleared. Disconnected with
        // clearQueue: each task is finished as failed and the queue cleared. Disconnected without
        // clearQueue: the queue is left intact for a later connect.
        if (connected) {
            for (LbsRequestTask task : tmpPendingRequests) {
                handler.post(task);
            }
        } else if (clearQueue) {
            for (LbsRequestTask task : tmpPendingRequests) {
                task.onRequestFinished(false);
            }
        }
        if (listener != null) {
            listener.onNetworkStateChanged(connected, clearQueue);
        }
    }

    private <Req extends ProtoMessage, Res extends ProtoMessage> boolean postLbsOperation(final LbsRequestTask<Req, Res> request) {
        // While the link is down, the request is queued unless an existing entry matches it, and a
        // connect is started using the request's hostname. A connected link posts the task
        // directly to the handler.
        if (!linkManager.isConnected()) {
            synchronized (pendingRequests) {
                for (RtmRequest task : pendingRequests) {
                    if (task.matches(request)) {
                        Logger.warn("tobsdk-net-lbs", "LbsImpl.postLbsOperation:a same request is pending: " + request);
                        return false;
                    }
                }
                pendingRequests.add(request);
            }
            linkManager.connect(request.hostname);
        } else {
            handler.post(request);
        }
        return true;
    }

    private void restartDisconnectTimeout() {
        Logger.verbose("tobsdk-net-lbs", "restartDisconnectTimeout");
        handler.removeCallbacks(disconnectTask);
        handler.postDelayed(disconnectTask, 40000);
    }

    /**
     * The monitor covers only posting; the comparison itself runs later on the handler thread.
     */
    private synchronized void checkNetworkChange() {
        handler.post(new Runnable() {

            @Override
            public void run() {
                boolean isConnected = NetworkUtils.isNetworkAvailable(context);
                int currentType = NetworkUtils.getNetworkType(context);
                if (isConnected) {
                    // A reconnect is triggered only when the network is available and either it
                    // was previously unavailable or its type changed. For example, a Wi-Fi to
                    // mobile switch with both connected differs in type, so it sets connecting and
                    // reconnects.
                    if (!connected || networkType != currentType) {
                        linkManager.setConnecting(true);
                        synchronized (pendingRequests) {
                            // The first queued request's hostname is used as the connect target.
                            // With an empty queue only the connecting flag is set.
                            if (!pendingRequests.isEmpty()) {
                                LbsRequestTask request = pendingRequests.get(0);
                                linkManager.connect(request.hostname);
                            }
                        }
                        connected = isConnected;
                        networkType = currentType;
                        return;
                    }
                }
                // Reached when offline or unchanged; the snapshot is still refreshed so the next
                // comparison uses current values.
                connected = isConnected;
                networkType = currentType;
            }
        });
    }

}
