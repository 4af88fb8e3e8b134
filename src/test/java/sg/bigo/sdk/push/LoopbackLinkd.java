/*
 * Links the SDK and a test server inside one process. It implements the ServiceControl interface
 * the SDK sends through and the ServerSession interface server handlers reply through. Server
 * keeps connected links by uid, filled and emptied by setConnected and close, and offers each
 * incoming packet to its handlers in order. Outgoing requests get a seq from a counter shared by
 * all links, are marshalled at once and are dropped while the link is down. Both the hand-off to
 * the server and the delivery of replies are posted to the link's own HandlerThread, so server
 * handling and callbacks run there.
 */
package sg.bigo.sdk.push;

import android.os.Handler;
import android.os.HandlerThread;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import live.sg.bigo.svcapi.listener.LinkdConnListener;
import live.sg.bigo.svcapi.listener.ServiceControl;
import live.sg.bigo.svcapi.options.ProtocolCallback;
import live.sg.bigo.svcapi.options.PushCallBack;
import live.sg.bigo.svcapi.options.RequestCallback;
import live.sg.bigo.svcapi.options.ResultCallback2;
import live.sg.bigo.svcapi.options.SendOptions;
import live.sg.bigo.svcapi.options.Startable;
import live.sg.bigo.svcapi.stat.StatListener;
import live.sg.bigo.svcapi.stat.StatSender;
import sg.bigo.svcapi.IProtocol;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoHelper;
import sg.bigo.standin.ServerSession;

/**
 * Test helper in place of the linkd connection: each request is marshalled to a packet and handed
 * to the stand-in server's handlers; each packet they send back is unmarshalled into the waiting
 * request callback (by seq) or the push callbacks of its uri, on this link's own thread.
 */
public final class LoopbackLinkd implements ServiceControl, ServerSession {
    /** The stand-in server's side: logged-in links by uid and the request handlers. */
    public static final class Server implements ServerSession.Directory {
        /**
         * Concurrent map: setConnected and close change it from the test thread while handlers
         * look links up from link threads.
         */
        final Map<Long, LoopbackLinkd> online = new ConcurrentHashMap<>();
        /**
         * Tried in list order; the first handler returning true takes the packet, and with none it
         * is dropped.
         */
        public final List<ServerSession.RequestHandler> handlers = new CopyOnWriteArrayList<>();

        @Override
        public ServerSession find(long uid) {
            return online.get(uid);
        }

        void receive(LoopbackLinkd from, ByteBuffer packet) {
            for (ServerSession.RequestHandler handler : handlers) {
                // Each handler gets its own duplicate, with the byte order copied since duplicate
                // does not keep it, so one handler's reads leave the next one's position
                // untouched.
                if (handler.handle(from, packet.duplicate().order(packet.order()))) {
                    return;
                }
            }
        }
    }

    /**
     * Shared by every link, so seq ids are unique across the process; it starts at 1 because 0
     * means no seq yet.
     */
    private static final AtomicInteger SEQ = new AtomicInteger(1);
    private final long uid;
    private final Server server;
    private final Handler thread;
    /**
     * Request callbacks waiting for a reply, keyed by the seq their request was sent with.
     */
    private final Map<Integer, RequestCallback<?>> pending = new ConcurrentHashMap<>();
    private final List<PushCallBack<?>> pushCallbacks = new CopyOnWriteArrayList<>();
    private final List<LinkdConnListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Volatile because the test thread sets it while SDK and link threads read it.
     */
    private volatile boolean connected;

    public LoopbackLinkd(Server server, long uid) {
        this.server = server;
        this.uid = uid;
        HandlerThread handlerThread = new HandlerThread("loopback-linkd-" + uid);
        handlerThread.start();
        this.thread = new Handler(handlerThread.getLooper());
    }

    /** Logs in (state 2) or drops the link (state 0), telling the listeners. */
    public void setConnected(final boolean on) {
        connected = on;
        if (on) {
            // Only links in the map are returned by the server's find.
            server.online.put(uid, this);
        } else {
            server.online.remove(uid);
        }
        // Listeners hear of the change on the link's thread, after the map already reflects it.
        thread.post(new Runnable() {
            @Override
            public void run() {
                for (LinkdConnListener listener : listeners) {
                    listener.onLinkdConnStat(on ? 2 : 0);
                }
            }
        });
    }

    /** Drops the link and stops its thread, at the end of a test. */
    public void close() {
        connected = false;
        server.online.remove(uid);
        // quitSafely lets messages already due run, then stops the thread; later posts to it are
        // dropped.
        thread.getLooper().quitSafely();
    }

    @Override
    public long uid() {
        return uid;
    }

    /** A packet from the server: a response to a pending request, or a push. */
    @Override
    public void send(final ByteBuffer packet) {
        // The buffer is read later on the link's thread, so the sender must not reuse it.
        thread.post(new Runnable() {
            @Override
            public void run() {
                deliver(packet);
            }
        });
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void deliver(ByteBuffer packet) {
        int uri = ProtoHelper.peekUri(packet);
        ProtoHelper.skipHeader(packet);
        // slice starts at the body after the header; its byte order is set again because slice
        // resets it.
        ByteBuffer body = packet.slice().order(packet.order());
        // A reply goes to a pending request only when both the response uri and the decoded seq
        // match: with seqs 5 and 6 pending on one uri, a reply carrying seq 6 decodes for both but
        // only answers 6, which is removed, and no push callback then sees it.
        for (Map.Entry<Integer, RequestCallback<?>> entry : pending.entrySet()) {
            RequestCallback callback = entry.getValue();
            if (callback.getResUri() == uri) {
                IProtocol res = decode(callback, body.duplicate().order(body.order()));
                if (res != null && res.seq() == entry.getKey()) {
                    pending.remove(entry.getKey());
                    callback.onResponse(res);
                    return;
                }
            }
        }
        // Packets no pending request took go to every push callback registered for that uri, each
        // decoding its own copy; those that fail to decode are skipped.
        for (PushCallBack callback : pushCallbacks) {
            if (callback.getResUri() == uri) {
                IProtocol res = decode(callback, body.duplicate().order(body.order()));
                if (res != null) {
                    callback.onPush(res);
                }
            }
        }
    }

    private static IProtocol decode(ProtocolCallback<?> callback, ByteBuffer body) {
        // A fresh instance per decode, so callbacks never share a response object.
        IProtocol res = callback.getNewInstance();
        try {
            res.unmarshall(body);
            return res;
        } catch (InvalidProtocolData e) {
            return null;
        }
    }

    private void post(IProtocol req) {
        // 0 means no seq yet; a seq already set, as sendRequest does, is kept.
        if (req.seq() == 0) {
            req.setSeq(SEQ.getAndIncrement());
        }
        // Marshalled before the connection check, so the seq is used up even when the request is
        // dropped; nothing is queued for later.
        final ByteBuffer packet = ProtoHelper.protoToByteBuffer(req.uri(), req);
        if (!connected) {
            return;
        }
        thread.post(new Runnable() {
            @Override
            public void run() {
                // Handlers run on this link's thread, with this link as the session they answer
                // through.
                server.receive(LoopbackLinkd.this, packet);
            }
        });
    }

    @Override
    public <E extends IProtocol> void sendRequest(IProtocol request, RequestCallback<E> callback) {
        // The seq must be fixed before the callback is stored, so the pending key equals the seq
        // that goes out.
        if (request.seq() == 0) {
            request.setSeq(SEQ.getAndIncrement());
        }
        // Without a callback the request is sent with no reply awaited; a dropped request leaves
        // its callback pending, with nothing here to time it out.
        if (callback != null) {
            pending.put(request.seq(), callback);
        }
        post(request);
    }

    @Override
    public <E extends IProtocol> void sendRequestWithOptions(IProtocol request, RequestCallback<E> callback, SendOptions options) {
        sendRequest(request, callback);
    }

    /** As in the linkd manager: the request goes out one-way. */
    @Override
    public boolean isSendable(IProtocol request, int policy) {
        // Returns the connection state as read after post, which made its own check.
        post(request);
        return connected;
    }

    /** As in the linkd manager: the request goes out one-way. */
    @Override
    public boolean cancelRequest(IProtocol request) {
        post(request);
        return connected;
    }

    @Override
    public <E extends IProtocol> void sendRawRequest(ByteBuffer data, int uri, RequestCallback<E> callback, SendOptions options) {
        throw new UnsupportedOperationException();
    }

    @Override
    public <E extends IProtocol> void registerPushCallback(PushCallBack<E> callback) {
        pushCallbacks.add(callback);
    }

    @Override
    public <E extends IProtocol> void unregisterPushCallback(PushCallBack<E> callback) {
        pushCallbacks.remove(callback);
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    /** As in the linkd manager: the next seq id (ProtoSourceHelper.getNextSeqId reads it). */
    @Override
    public int getConnectionState() {
        // Every call, including through getSessionState and getStatus, takes a value from the same
        // counter as requests, so ids never collide.
        return SEQ.getAndIncrement();
    }

    @Override
    public boolean isWritable() {
        return connected;
    }

    @Override
    public void setLinkdListener(LinkdConnListener listener) {
        // Listeners are only added, never removed; each gets every later state change.
        listeners.add(listener);
    }

    /**
     * Timeout and retry settings are accepted and ignored; pending requests here never expire.
     */
    @Override
    public void setDefaultTimeout(int timeout) {
    }

    @Override
    public void setRetryPolicy(int times, int mode) {
    }

    @Override
    public boolean bindConnection(Startable startable) {
        // Reports success without using the Startable.
        return true;
    }

    @Override
    public void setBackground(boolean background) {
    }

    @Override
    public void setRequestCallback(ResultCallback2 callback) {
    }

    @Override
    public void setTimeouts(int[] first, int[] second) {
    }

    @Override
    public void setPaused(boolean paused) {
    }

    @Override
    public void setIndexListener(IntCallback callback) {
    }

    @Override
    public void reconnect() {
    }

    @Override
    public int getSessionState() {
        return getConnectionState();
    }

    @Override
    public int getStatus() {
        return getConnectionState();
    }

    @Override
    public void setStatSender(StatSender sender) {
    }

    @Override
    public void setUserInfo(String info, ResultCallback2 callback) {
    }

    @Override
    public void setStatListener(StatListener listener) {
    }
}
