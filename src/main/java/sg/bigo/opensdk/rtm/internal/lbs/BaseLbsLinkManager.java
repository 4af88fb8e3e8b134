package sg.bigo.opensdk.rtm.internal.lbs;

import android.content.Context;
import android.os.Handler;
import android.util.SparseArray;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import sg.bigo.opensdk.proto.ProtoCodec;
import sg.bigo.opensdk.proto.ProtoMessage;
import sg.bigo.opensdk.rtm.internal.DeviceInfoBase;
import sg.bigo.opensdk.rtm.internal.LbsAddressCache;
import sg.bigo.opensdk.rtm.internal.PacketListener;
import sg.bigo.opensdk.rtm.internal.RequestCallback2;
import sg.bigo.opensdk.rtm.internal.SeqGenerator;
import sg.bigo.opensdk.rtm.internal.TimeoutConfig;
import sg.bigo.opensdk.rtm.internal.proxy.ProxyManager;
import sg.bigo.opensdk.rtm.internal.session.SessionStatManager;
import sg.bigo.opensdk.util.HandlerThreads;
import sg.bigo.opensdk.util.Logger;

/**
 * Keeps the link to the LBS (the address lookup server). connect opens a link to each known LBS
 * address at once; the first that connects is selected (LbsLink.onReady), and the others are
 * closed. Requests go out on the selected link and their responses come back through onPacket,
 * matched by response uri and seq; one that gets no answer in time is told onTimeout.
 */
public final class BaseLbsLinkManager implements PacketListener {
    final Context context;
    final DeviceInfoBase backupConfig;
    final LbsImpl listener;
    final LbsAddressCache dnsResolver;
    final ProxyManager proxyManager;
    final SessionStatManager statManager;
    final String appId;
    final Handler handler = HandlerThreads.getRequestHandler();
    final Object lock = new Object();
    final SeqGenerator seqGenerator = new SeqGenerator();
    final SessionState sessionState = new SessionState();
    /** The selected link, or null while none is connected. */
    LbsLink link;
    /** Connect rounds in a row where no link connected. */
    int failCount;
    /** Requests in a row that timed out. */
    int failureCount;
    private boolean connecting;
    private final List<LbsLink> candidates = new ArrayList<>();
    private final SparseArray<Pending> pending = new SparseArray<>();

    public interface LbsAddressCallback {
        void onAddressesResolved(String key, byte type, String hostname, List<InetAddress> addresses, int seqId);
    }

    private static final class Pending {
        final int resUri;
        final RequestCallback2 callback;
        final Runnable timeout;

        Pending(int resUri, RequestCallback2 callback, Runnable timeout) {
            this.resUri = resUri;
            this.callback = callback;
            this.timeout = timeout;
        }
    }

    /** Whether a link is up: it moves from connecting to connected and back. */
    final class SessionState {
        private byte state;

        boolean isLoggedIn() {
            return state == 2;
        }

        void onLinkConnected(LbsLink selected) {
            state = 2;
            connecting = false;
            failCount = 0;
            closeOthers(selected);
            listener.onNetworkStateChanged(true, false);
        }

        void onLinkError(LbsLink closed) {
            synchronized (lock) {
                candidates.remove(closed);
                if (link != null || !candidates.isEmpty()) {
                    return;
                }
            }
            state = 0;
            connecting = false;
            failCount++;
            failPending();
            listener.onNetworkStateChanged(false, true);
        }
    }

    BaseLbsLinkManager(Context context, DeviceInfoBase config, LbsImpl listener, LbsAddressCache addressCache,
                       ProxyManager proxyManager, SessionStatManager statManager) {
        this.context = context;
        this.backupConfig = config;
        this.listener = listener;
        this.dnsResolver = addressCache;
        this.proxyManager = proxyManager;
        this.statManager = statManager;
        this.appId = config.getAppKey();
    }

    public boolean isConnected() {
        synchronized (lock) {
            return link != null;
        }
    }

    public byte getState() {
        return sessionState.state;
    }

    public void setConnecting(boolean connecting) {
        this.connecting = connecting;
    }

    /**
     * Opens links to the LBS unless one is up or a round is under way. In test mode (the config's
     * debug mode) LbsLink goes to the configured address; otherwise to the cached LBS addresses.
     */
    public void connect(String sessionKey) {
        synchronized (lock) {
            if (link != null || !candidates.isEmpty()) {
                return;
            }
        }
        connecting = true;
        sessionState.state = 1;
        List<InetSocketAddress> addresses = new ArrayList<>();
        if (backupConfig.isDebugMode()) {
            addresses.add(InetSocketAddress.createUnresolved(backupConfig.getAppKey(), backupConfig.getPlatform()));
        } else {
            // the cache holds no list until an lbs has named its addresses
            for (List<InetSocketAddress> known : java.util.Arrays.asList(dnsResolver.getDefaultLbsAddresses(),
                    dnsResolver.getBackupLbsAddresses())) {
                if (known != null) {
                    addresses.addAll(known);
                }
            }
        }
        Logger.info("tobsdk-net-lbs", "BaseLbsLinkManager.connect " + addresses);
        List<LbsLink> started = new ArrayList<>();
        for (InetSocketAddress address : addresses) {
            LbsLink l = new LbsLink(context, this, backupConfig, proxyManager, (byte) 0, sessionKey, statManager);
            synchronized (lock) {
                candidates.add(l);
            }
            if (l.connect(address, null)) {
                started.add(l);
            } else {
                synchronized (lock) {
                    candidates.remove(l);
                }
            }
        }
        if (started.isEmpty()) {
            connecting = false;
            sessionState.state = 0;
            failCount++;
            listener.onNetworkStateChanged(false, true);
        }
    }

    private void closeOthers(LbsLink selected) {
        List<LbsLink> others = new ArrayList<>();
        synchronized (lock) {
            for (LbsLink l : candidates) {
                if (l != selected) {
                    others.add(l);
                }
            }
            candidates.clear();
            candidates.add(selected);
        }
        for (LbsLink l : others) {
            l.close();
        }
    }

    /** Sends the request on the selected link; false when no link is up or the send fails. */
    public boolean send(final ProtoMessage request, final RequestCallback2 callback) {
        LbsLink l;
        synchronized (lock) {
            l = link;
        }
        if (l == null || l.connection == null) {
            callback.onTimeout();
            return false;
        }
        final int seq = request.seq();
        Runnable timeout = new Runnable() {
            @Override
            public void run() {
                Pending p;
                synchronized (pending) {
                    p = pending.get(seq);
                    pending.remove(seq);
                }
                if (p != null) {
                    failureCount++;
                    p.callback.onTimeout();
                }
            }
        };
        synchronized (pending) {
            pending.put(seq, new Pending(callback.getResUri(), callback, timeout));
        }
        handler.postDelayed(timeout, TimeoutConfig.getTimeout(false));
        return l.connection.send(ProtoCodec.encode(request.uri(), request));
    }

    private void failPending() {
        List<Pending> all = new ArrayList<>();
        synchronized (pending) {
            for (int i = 0; i < pending.size(); i++) {
                all.add(pending.valueAt(i));
            }
            pending.clear();
        }
        for (Pending p : all) {
            handler.removeCallbacks(p.timeout);
            p.callback.onTimeout();
        }
    }

    /** A packet from the selected link: the response of the pending request with its uri and seq. */
    @Override
    public void onPacket(int uri, ByteBuffer data, int fromType) {
        List<Pending> candidatesForUri = new ArrayList<>();
        synchronized (pending) {
            for (int i = 0; i < pending.size(); i++) {
                if (pending.valueAt(i).resUri == uri) {
                    candidatesForUri.add(pending.valueAt(i));
                }
            }
        }
        if (candidatesForUri.isEmpty()) {
            Logger.warn("tobsdk-net-lbs", "BaseLbsLinkManager.onPacket no request for uri=" + uri);
            return;
        }
        ProtoMessage res = (ProtoMessage) candidatesForUri.get(0).callback.getNewInstance();
        try {
            data.position(ProtoCodec.HEADER_SIZE);
            res.unmarshall(data);
        } catch (Exception e) {
            Logger.error("tobsdk-net-lbs", "BaseLbsLinkManager.onPacket bad response uri=" + uri, e);
            return;
        }
        Pending p;
        synchronized (pending) {
            p = pending.get(res.seq());
            if (p == null || p.resUri != uri) {
                return;
            }
            pending.remove(res.seq());
        }
        handler.removeCallbacks(p.timeout);
        failureCount = 0;
        p.callback.onResponse(res);
    }

    /**
     * Resolves an LBS hostname on its own thread. The addresses saved for it come back at once if
     * there are several; otherwise the caller waits for the lookup (or the backup host's).
     */
    void getLbsAddresses(String hostname, byte type, String cacheKey, LbsAddressCallback callback, int seqId) {
        new ResolveThread(this, hostname, type, cacheKey, callback, seqId).start();
    }

    static String getBackupHostname(BaseLbsLinkManager manager) {
        List<String> hosts = manager.backupConfig.getBackupHosts();
        return hosts == null || hosts.isEmpty() ? null : hosts.get(0);
    }

    static final class ResolveThread extends Thread {
        final BaseLbsLinkManager manager;
        final String hostname;
        final byte type;
        final String cacheKey;
        final BaseLbsLinkManager.LbsAddressCallback callback;
        final int seqId;

        ResolveThread(BaseLbsLinkManager manager, String hostname, byte type,
                      String cacheKey, BaseLbsLinkManager.LbsAddressCallback callback, int seqId) {
            this.manager = manager;
            this.hostname = hostname;
            this.type = type;
            this.cacheKey = cacheKey;
            this.callback = callback;
            this.seqId = seqId;
        }

        @Override
        public final void run() {
            AppMethodBeat.i(28608);
            Logger.info("tobsdk-net-lbs", "BaseLbsLinkManager.getLbsAddresses hostname=" + hostname);

            // first time return the resolved address instantly, then do DNS query
            final String key = manager.statManager.markLbsStart(manager.appId, type, hostname);

            // These are previously saved addresses. With more than one, the callback fires at once and
            // the fresh DNS result below only refreshes the cache.
            final ArrayList<InetAddress> resolved = manager.dnsResolver.getResolvedAddresses(hostname, cacheKey);
            int resolvedCount = resolved == null ? 0 : resolved.size();
            if (resolvedCount > 1) {
                manager.handler.post(new Runnable() {
                    @Override
                    public final void run() {
                        AppMethodBeat.i(28606);
                        manager.statManager.markLbsDnsDetail(key, (byte) 1);
                        callback.onAddressesResolved(key, type, hostname, resolved, seqId);
                        AppMethodBeat.o(28606);
                    }
                });
            }

            final ArrayList<InetAddress> addressList = new ArrayList<>();

            InetAddress[] resolvedAddresses = null;
            try {
                resolvedAddresses = InetAddress.getAllByName(hostname);
            } catch (Exception ex) {
                Logger.warn("tobsdk-net-lbs", "resolve " + hostname + " failed", ex);
            }
            // Each step that yields addresses overwrites the source marker, so its final value names
            // the last branch that succeeded.
            if (resolvedAddresses != null && resolvedAddresses.length > 0) {
                manager.statManager.markLbsDnsDetail(key, (byte) 2);
            }

            // The backup host is tried only when the primary lookup threw, not when it returned
            // addresses.
            if (resolvedAddresses == null && BaseLbsLinkManager.getBackupHostname(manager) != null) {
                try {
                    resolvedAddresses = InetAddress.getAllByName(BaseLbsLinkManager.getBackupHostname(manager));
                } catch (Exception ex) {
                    Logger.warn("tobsdk-net-lbs", "resolve backup " + BaseLbsLinkManager.getBackupHostname(manager) + " failed", ex);
                }
                if (resolvedAddresses != null && resolvedAddresses.length > 0) {
                    manager.statManager.markLbsDnsDetail(key, (byte) 3);
                }
            }

            if (resolvedAddresses != null) {
                addressList.addAll(Arrays.asList(resolvedAddresses));
            }

            // callback if not callback yet
            if (resolvedCount <= 1) {
                // With zero or one cached address the caller is still waiting. An empty list is
                // delivered if every lookup failed.
                manager.handler.post(new Runnable() {
                    @Override
                    public final void run() {
                        AppMethodBeat.i(28607);
                        callback.onAddressesResolved(key, type, hostname, addressList, seqId);
                        AppMethodBeat.o(28607);
                    }
                });
            }

            // Only multi-address results are saved, matching the early-callback threshold, so a single
            // address is never served from the cache.
            if (resolvedAddresses != null && resolvedAddresses.length > 1) {
                manager.dnsResolver.saveResolvedAddresses(hostname, cacheKey, addressList);
            }

            AppMethodBeat.o(28608);
        }
    }
}
