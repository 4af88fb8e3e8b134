/*
 * setActive and setTag post to the request handler, which opens one LbsLink per lbs address or
 * closes them all. Requests are numbered from one shared counter and written through selectedLink.
 * Each request is kept in pending by its seq together with a delayed timeout runnable, and that
 * entry is removed by handle, the runnable, a failed write or setRetryPolicy. LinkCallbacks passes
 * link outcomes on to the LbsServiceApi manager.
 */
package live.sg.bigo.sdk.network.lbs;

import android.content.Context;
import android.os.Handler;
import android.util.SparseArray;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import live.sg.bigo.svcapi.options.AppConfig;
import live.sg.bigo.svcapi.options.ClientConfig;
import live.sg.bigo.svcapi.options.PushCallBack;
import live.sg.bigo.svcapi.options.RequestCallback;
import live.sg.bigo.svcapi.options.SendOptions;
import live.sg.bigo.svcapi.options.TimeoutConfig;
import live.sg.bigo.svcapi.proto.PacketHandler;
import live.sg.bigo.svcapi.util.HandlerThreads;
import live.sg.bigo.svcapi.util.StringListCallback;
import sg.bigo.log.TraceLog;
import sg.bigo.svcapi.IProtocol;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoHelper;

/**
 * The client's session with the lbs (the address and account service reached before linkd).
 * While active it races a link to each lbs address; the first that is ready carries the
 * requests. A request waits for the answer of the same seq, or fails after its timeout; an
 * answer no request waits for goes to the push callbacks of its uri. All of it runs on the
 * request handler thread.
 */
public final class LbsSession implements PacketHandler {
    /**
     * Guards links and selectedLink. connect, close and onLinkError copy what they need under it
     * and call into links or the manager only after releasing it.
     */
    final Object lock = new Object();
    LbsLink selectedLink;
    final LinkCallbacks listener = new LinkCallbacks();
    public final ClientConfig config;
    public final Sender sender = new Sender();
    public int retryCount;

    private final Context context;
    private final LbsServiceApi manager;
    private final StringListCallback confirmDialogListener;
    private final Handler handler = HandlerThreads.getReqHandler();
    private final List<LbsLink> links = new ArrayList<>();
    /**
     * Requests waiting for an answer, keyed by seq; the first of answer, timeout, failed write or
     * setRetryPolicy removes the entry.
     */
    private final SparseArray<Pending> pending = new SparseArray<>();
    /**
     * Push listeners grouped by response uri; several may share one uri.
     */
    private final SparseArray<List<PushCallBack>> pushCallbacks = new SparseArray<>();
    /**
     * Starts at the low 16 bits of the clock, 0 to 65535; a time ending in 0x12345 starts at
     * 0x2345.
     */
    private final AtomicInteger seq = new AtomicInteger((int) (System.currentTimeMillis() & 0xffff));
    private int defaultTimeout = TimeoutConfig.getTimeout(false);
    /**
     * Cleared by setActive(false) and when the last link fails; read only by toString.
     */
    private boolean active;
    private String tag = "";

    private static final class Pending {
        final RequestCallback callback;
        final Runnable timeout;

        Pending(RequestCallback callback, Runnable timeout) {
            this.callback = callback;
            this.timeout = timeout;
        }
    }

    /** The lbs addresses: those the app set, else the ones the config keeps. */
    public final class Sender {
        /**
         * Guarded by its own monitor, which is separate from lock.
         */
        private final List<InetSocketAddress> addresses = new ArrayList<>();

        /**
         * Replaces the whole list; passing an empty list makes addresses fall back to the config.
         */
        public void setServerAddresses(ArrayList<InetSocketAddress> list) {
            synchronized (addresses) {
                addresses.clear();
                addresses.addAll(list);
            }
        }

        List<InetSocketAddress> addresses() {
            synchronized (addresses) {
                if (!addresses.isEmpty()) {
                    // Returns a copy, so connect can iterate while the list is replaced.
                    return new ArrayList<>(addresses);
                }
            }
            List<InetSocketAddress> fromConfig = new ArrayList<>();
            if (config.getNetworkInfo() != null) {
                if (config.getNetworkInfo().getDefaultLbsAddresses() != null) {
                    fromConfig.addAll(config.getNetworkInfo().getDefaultLbsAddresses());
                }
                if (config.getNetworkInfo().getBackupLbsAddresses() != null) {
                    fromConfig.addAll(config.getNetworkInfo().getBackupLbsAddresses());
                }
            }
            // With the fixed server address set (AppConfig), every link goes there anyway.
            if (fromConfig.isEmpty() && AppConfig.getInstance().cacheEnabled) {
                fromConfig.add(InetSocketAddress.createUnresolved(AppConfig.getInstance().fileName, AppConfig.getInstance().logLevel));
            }
            return fromConfig;
        }
    }

    final class LinkCallbacks {
        void onLinkConnected(LbsLink link) {
            TraceLog.i("lorlator-net-lbs", "lbs link ready " + link + ", tag=" + tag);
            manager.onLinkConnect(true, false);
        }

        void onLinkError(LbsLink link) {
            synchronized (lock) {
                // The link is removed first, so the check below counts only the links still
                // trying.
                links.remove(link);
                // Failure is reported only for the last link when none was selected; with three
                // addresses, the first two errors return here and the third reports.
                if (!links.isEmpty() || selectedLink != null) {
                    return;
                }
            }
            active = false;
            manager.onLinkConnect(false, true);
        }
    }

    public LbsSession(Context context, ClientConfig config, LbsServiceApi manager, StringListCallback confirmDialogListener) {
        this.context = context;
        this.config = config;
        this.manager = manager;
        this.confirmDialogListener = confirmDialogListener;
    }

    /** Active: connect to the lbs unless a link is up or on its way; inactive: close every link. */
    public void setActive(boolean active) {
        // Posted so that the flag and the connect or close run in order with the other handler
        // tasks.
        handler.post(() -> {
            this.active = active;
            if (active) {
                connect();
            } else {
                close();
            }
        });
    }

    private void connect() {
        synchronized (lock) {
            if (selectedLink != null || !links.isEmpty()) {
                return;
            }
        }
        List<InetSocketAddress> addresses = sender.addresses();
        if (addresses.isEmpty()) {
            TraceLog.e("lorlator-net-lbs", "no lbs address to connect");
            // Having no address at all is reported as an immediate failure rather than left
            // waiting.
            manager.onLinkConnect(false, true);
            return;
        }
        List<LbsLink> created = new ArrayList<>();
        for (InetSocketAddress address : addresses) {
            created.add(new LbsLink(context, this, (byte) 0, address.getHostString()));
        }
        synchronized (lock) {
            // All links are registered before any of them connects, so a failure early in the loop
            // below does not find the list empty and report failure while later addresses are
            // still untried.
            links.addAll(created);
        }
        for (int i = 0; i < created.size(); i++) {
            LbsLink link = created.get(i);
            // created and addresses share indexes, so link i dials address i; a connect that fails
            // at once is handled like a link error.
            if (!link.connect(addresses.get(i), null, 0)) {
                listener.onLinkError(link);
            }
        }
    }

    private void close() {
        List<LbsLink> toClose;
        synchronized (lock) {
            // Takes a snapshot and clears under the lock, then closes each link outside it.
            toClose = new ArrayList<>(links);
            links.clear();
            selectedLink = null;
        }
        for (LbsLink link : toClose) {
            link.close();
        }
    }

    public byte getFlag() {
        // Only the low byte survives: a retryCount of 300 gives 44.
        return (byte) retryCount;
    }

    /** A request is waiting under this tag: the session connects for it. */
    public void setTag(String tag) {
        // A null tag is stored as empty.
        this.tag = tag == null ? "" : tag;
        setActive(true);
    }

    public boolean isConnected() {
        synchronized (lock) {
            return selectedLink != null;
        }
    }

    public boolean isWritable() {
        return isConnected();
    }

    public int getConnectionState() {
        // Returns the next request number, incrementing the shared counter on each call.
        return seq.incrementAndGet();
    }

    private boolean write(ByteBuffer packet) {
        LbsLink link;
        synchronized (lock) {
            link = selectedLink;
        }
        // Returns false when no link is selected, when the link has no connection underneath, or
        // when the send fails.
        return link != null && link.link != null && link.link.send(packet);
    }

    /** Sends without waiting for an answer. */
    public boolean cancelRequest(IProtocol req) {
        // A seq of 0 means not yet numbered; a request that already has a seq keeps it.
        if (req.seq() == 0) {
            req.setSeq(getConnectionState());
        }
        // Nothing is recorded in pending, so any answer goes to the push callbacks of its uri.
        return write(ProtoHelper.protoToByteBuffer(req.uri(), req));
    }

    public boolean isSendable(IProtocol req, int policy) {
        return cancelRequest(req);
    }

    public <E extends IProtocol> void sendRequest(IProtocol req, RequestCallback<E> callback) {
        sendRequestWithOptions(req, callback, null);
    }

    public <E extends IProtocol> void sendRequestWithOptions(IProtocol req, RequestCallback<E> callback, SendOptions options) {
        if (req.seq() == 0) {
            req.setSeq(getConnectionState());
        }
        sendRawRequest(ProtoHelper.protoToByteBuffer(req.uri(), req), req.seq(), callback, options);
    }

    public <E extends IProtocol> void sendRawRequest(ByteBuffer packet, int seqId, RequestCallback<E> callback, SendOptions options) {
        // The timeout is fixed at call time: an options.timeout of 5000 uses 5000, while 0, a
        // negative value or null options use the current defaultTimeout.
        int timeout = options != null && options.timeout > 0 ? options.timeout : defaultTimeout;
        handler.post(() -> {
            if (callback != null) {
                // Removes the entry before calling back, so an answer that arrives later finds
                // nothing and goes to the push callbacks.
                Runnable onTimeout = () -> {
                    Pending p = pending.get(seqId);
                    if (p != null) {
                        pending.remove(seqId);
                        p.callback.onTimeout();
                    }
                };
                // Registered before the write, so the entry already exists when an answer comes
                // back.
                pending.put(seqId, new Pending(callback, onTimeout));
                handler.postDelayed(onTimeout, timeout);
            }
            // A failed write ends the request at once; the delayed runnable is cancelled first so
            // that onTimeout fires only once.
            if (!write(packet) && callback != null) {
                Pending p = pending.get(seqId);
                pending.remove(seqId);
                handler.removeCallbacks(p.timeout);
                callback.onTimeout();
            }
        });
    }

    public <E extends IProtocol> void registerPushCallback(PushCallBack<E> callback) {
        handler.post(() -> {
            // Keyed by the uri the callback parses, and the list is created on first use. A
            // callback added twice receives each push twice.
            int uri = callback.getResUri();
            List<PushCallBack> list = pushCallbacks.get(uri);
            if (list == null) {
                list = new ArrayList<>();
                pushCallbacks.put(uri, list);
            }
            list.add(callback);
        });
    }

    public <E extends IProtocol> void unregisterPushCallback(PushCallBack<E> callback) {
        handler.post(() -> {
            List<PushCallBack> list = pushCallbacks.get(callback.getResUri());
            if (list != null) {
                // Removes one occurrence; a callback that was never registered is ignored.
                list.remove(callback);
            }
        });
    }

    /** Drops the wait for the answer of seq; uri names the request and is not needed for that. */
    public void setRetryPolicy(int uri, int seqId) {
        handler.post(() -> {
            Pending p = pending.get(seqId);
            if (p != null) {
                pending.remove(seqId);
                handler.removeCallbacks(p.timeout);
            }
        });
    }

    public void setDefaultTimeout(int timeout) {
        // Affects only requests sent later; a request already waiting keeps its timer.
        this.defaultTimeout = timeout;
    }

    /** An answer from the lbs: to the request of its seq, else to the push callbacks of its uri. */
    @Override
    public void handle(int uri, ByteBuffer packet, int code) {
        // The absolute getInt reads the seq after the header without moving the position; a packet
        // too short to hold it gets seq 0.
        int seqId = packet.limit() >= ProtoHelper.HEADER_LENGTH + 4 ? packet.getInt(ProtoHelper.HEADER_LENGTH) : 0;
        Pending p = pending.get(seqId);
        // Both the seq and the expected response uri must match; a matching seq with another uri
        // is treated as a push.
        if (p != null && p.callback.getResUri() == uri) {
            pending.remove(seqId);
            handler.removeCallbacks(p.timeout);
            IProtocol res = p.callback.getNewInstance();
            try {
                ProtoHelper.skipHeader(packet);
                res.unmarshall(packet);
            } catch (InvalidProtocolData e) {
                TraceLog.e("lorlator-net-lbs", "unmarshall lbs res failed, uri=" + uri, e);
                // An unreadable answer is reported as a timeout, after its entry and timer have
                // already been removed.
                p.callback.onTimeout();
                return;
            }
            p.callback.onResponse(res);
            return;
        }
        List<PushCallBack> list = pushCallbacks.get(uri);
        if (list == null) {
            TraceLog.w("lorlator-net-lbs", "no one waits for lbs uri " + uri);
            return;
        }
        // Iterates over a snapshot, so a callback that changes the list does not disturb the loop.
        for (PushCallBack callback : new ArrayList<>(list)) {
            IProtocol res = callback.getNewInstance();
            try {
                // Each callback parses its own duplicate, which shares the bytes but has its own
                // position.
                ByteBuffer copy = packet.duplicate();
                ProtoHelper.skipHeader(copy);
                res.unmarshall(copy);
                callback.onPush(res);
            } catch (InvalidProtocolData e) {
                // A callback that cannot parse the push is logged, and the loop goes on to the
                // others.
                TraceLog.e("lorlator-net-lbs", "unmarshall lbs push failed, uri=" + uri, e);
            }
        }
    }

    @Override
    public String toString() {
        return "LbsSession{tag=" + tag + ", active=" + active + ", link=" + selectedLink + ", retry=" + retryCount + '}';
    }
}
