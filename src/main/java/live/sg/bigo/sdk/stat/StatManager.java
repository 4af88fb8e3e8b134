/*
 * Queues outgoing stats packets on disk and sends them one at a time over the linkd connection,
 * resending from the saved queue after restarts or disconnects. report wraps a marshalled protocol
 * into a normal-stats packet, stores it on the daemon handler and starts a send chain if none is
 * running. startStatSend sends one queue head; each response removes it, saves and posts the next
 * send until the queue is empty, while a timeout or a link status other than 2 clears sending
 * until status 2 restarts it. send is a separate path that forwards raw marshalled data to
 * remoteStatService.
 */
package live.sg.bigo.sdk.stat;

import android.content.Context;
import android.os.RemoteException;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

import live.sg.bigo.sdk.blivestat.LiveStatisSender;
import live.sg.bigo.sdk.stat.proto.PWeiHuiAckHeader;
import live.sg.bigo.sdk.stat.proto.PWeiHuiNormalStats;
import live.sg.bigo.svcapi.options.RequestCallback;
import live.sg.bigo.svcapi.listener.ServiceControl;
import live.sg.bigo.svcapi.stat.StatFlushTask;
import live.sg.bigo.svcapi.stat.StatSender;
import live.sg.bigo.svcapi.util.HandlerThreads;

import sg.bigo.log.Log;
import sg.bigo.svcapi.IProtocol;
import sg.bigo.svcapi.proto.Marshallable;

/**
 * description: 统计日志上报
 */

public final class StatManager implements StatSender {
    /**
     * Replaced by the loaded queue on the daemon handler, which may set it to null; report and
     * startStatSend check for that.
     */
    HistoryQueue historyQueue = new HistoryQueue();     //本地缓存的统计数据队列
    HistoryItem currentItem = null;
    private ConnStatListener linkdListener = new ConnStatListener();
    Context context;
    public LiveStatisSender remoteStatService;
    private ServiceControl linkdManager;
    /**
     * True while a send chain is in flight; volatile so report can test it from any thread without
     * the lock, and it is tested again on the daemon thread before a send starts.
     */
    volatile boolean sending = false;
    ArrayList<StatFlushTask> listeners = new ArrayList<>();

    public StatManager(Context context, ServiceControl linkdManager) {
        AppMethodBeat.i(15358);
        this.context = context;
        this.linkdManager = linkdManager;
        this.linkdManager.setLinkdListener(linkdListener);
        // Loading runs on the daemon handler; report posts to the same handler later, so an item
        // is never added to a queue that the load then replaces.
        HandlerThreads.getDaemonHandler().post(new Runnable() {
            @Override
            public final void run() {
                AppMethodBeat.i(15351);
                historyQueue = HistoryQueue.load(context);
                if (historyQueue != null && !historyQueue.isEmpty()) {
                    Log.i("stat-manager", "loaded histories count=" + historyQueue.size());
                }
                synchronized (listeners) {
                    for (StatFlushTask task : listeners) {
                    }
                }
                AppMethodBeat.o(15351);
            }
        });
        AppMethodBeat.o(15358);
    }

    @Override
    public final void report(IProtocol protocol) {
        AppMethodBeat.i(15359);
        // The buffer is sized by protocol.size() and little-endian; the payload is its whole
        // backing array.
        ByteBuffer buf = ByteBuffer.allocate(protocol.size());
        buf.order(ByteOrder.LITTLE_ENDIAN);
        buf = protocol.marshall(buf);
        buf.rewind();
        final PWeiHuiNormalStats normalStats = new PWeiHuiNormalStats();
        normalStats.mRuri = protocol.uri();
        normalStats.mSeqId = linkdManager.getConnectionState();
        normalStats.mPayLoad = buf.array();
        final HistoryItem item = new HistoryItem();
        item.mData = normalStats;
        item.seq = normalStats.mSeqId;
        // Every item from report has this uri, so all share one queue capped at ten: an eleventh
        // unsent report evicts the oldest, and getFirst and removeFirst act on the same head,
        // sending oldest first.
        item.uri = PWeiHuiNormalStats.URI;
        item.resUri = PWeiHuiAckHeader.URI;
        // Adding and saving happen under the StatManager lock on the daemon thread; this post
        // precedes the send post below on the same handler, so the new item is queued before
        // startStatSend looks for work.
        HandlerThreads.getDaemonHandler().post(new Runnable() {
            @Override
            public final void run() {
                synchronized (StatManager.this) {
                    if (historyQueue == null) {
                        historyQueue = new HistoryQueue();
                    }
                    historyQueue.add(item);
                    historyQueue.save(context);
                }
            }
        });
        if (!sending) {
            HandlerThreads.getDaemonHandler().post(new Runnable() {
                @Override
                public final void run() {
                    AppMethodBeat.i(15352);
                    if (!sending) {
                        startStatSend();
                    }
                    AppMethodBeat.o(15352);
                }
            });
        }
        new StringBuilder("sendNormalStats --> ").append(protocol).append(", seq=").append(normalStats.mSeqId & 0xFFFFFFFFL);
        AppMethodBeat.o(15359);
    }

    @Override
    public final void retry(IProtocol protocol) {
        AppMethodBeat.i(15360);
        ByteBuffer buf = ByteBuffer.allocate(protocol.size());
        buf.order(ByteOrder.LITTLE_ENDIAN);
        buf = protocol.marshall(buf);
        buf.rewind();
        final PWeiHuiNormalStats normalStats = new PWeiHuiNormalStats();
        normalStats.mRuri = protocol.uri();
        normalStats.mSeqId = linkdManager.getConnectionState();
        normalStats.mPayLoad = buf.array();
        // Unlike report, the packet is neither queued nor saved; it is passed to cancelRequest, so
        // nothing here resends it.
        linkdManager.cancelRequest(normalStats);
        new StringBuilder("sendNormalStatsNoRetry --> ").append(protocol).append(", seq=").append(normalStats.mSeqId & 0xFFFFFFFFL);
        AppMethodBeat.o(15360);
    }

    /**
     * 开始发送统计数据
     */
    synchronized void startStatSend() {
        AppMethodBeat.i(15361);
        // An empty or missing queue ends the chain by clearing sending, which lets the next report
        // start a new one.
        if (historyQueue == null || historyQueue.isEmpty()) {
            sending = false;
            AppMethodBeat.o(15361);
            return;
        }

        sending = true;
        // The head stays queued until its ack arrives, so a timeout or a restart leaves it to be
        // sent again.
        currentItem = historyQueue.getFirst();
        new StringBuilder("startStatSend, begin send uri=").append(currentItem.uri).append(" size=").append(historyQueue.size());
        final IProtocol sendData = currentItem.mData;
        linkdManager.sendRequest(sendData, new RequestCallback<PWeiHuiAckHeader>() {
            @Override
            public void onResponse(PWeiHuiAckHeader argument) {
                AppMethodBeat.i(15354);
                new StringBuilder("onData, PWeiHuiNormalStatsRes --> ").append(argument);
                synchronized (StatManager.this) {
                    currentItem = null;
                    // The removal is matched by the ack uri; the next send is posted rather than
                    // called, so the chain continues on the daemon thread outside this callback.
                    historyQueue.removeFirst(PWeiHuiAckHeader.URI);
                    historyQueue.save(context);
                    HandlerThreads.getDaemonHandler().post(new Runnable() {
                        @Override
                        public final void run() {
                            AppMethodBeat.i(15353);
                            startStatSend();
                            AppMethodBeat.o(15353);
                        }
                    });
                }
                AppMethodBeat.o(15354);
            }

            @Override
            public void onTimeout() {
                AppMethodBeat.i(15355);
                new StringBuilder("onTimeout, PWeiHuiNormalStats --> ").append(sendData);
                // Only clears sending; the item stays queued and is retried on the next report or
                // link status 2.
                resetSending();
                AppMethodBeat.o(15355);
            }
        });
        AppMethodBeat.o(15361);
    }

    public final synchronized void resetSending() {
        sending = false;
    }

    final class ConnStatListener implements live.sg.bigo.svcapi.listener.LinkdConnListener {
        private ConnStatListener() {
        }

        @Override
        public final void onLinkdConnCookieChanged(int seqId, byte[] cookie) {
        }

        @Override
        public final void onLinkdConnStat(int status) {
            AppMethodBeat.i(15357);
            // Status 2 restarts sending from the queue and flushes the registered tasks; any other
            // status stops the chain until status 2 or the next report.
            if (status == 2) {
                startStatSend();
                synchronized (listeners) {
                    for (StatFlushTask task : listeners) {
                        task.flush();
                    }
                }
            } else {
                new StringBuilder("LinkdConnStatListener, linkd disconnect + ").append(status);
                resetSending();
            }
            AppMethodBeat.o(15357);
        }
    }

    @Override
    public final void send(Marshallable data, int toServiceType, boolean reliable) {
        AppMethodBeat.i(15362);
        // Without a remote service the data is dropped silently; a RemoteException is logged and
        // not rethrown.
        if (remoteStatService != null) {
            ByteBuffer buf = ByteBuffer.allocate(data.size());
            buf.order(ByteOrder.LITTLE_ENDIAN);
            data.marshall(buf);
            try {
                remoteStatService.sendData(buf.array(), toServiceType, reliable);
            } catch (RemoteException e) {
                Log.w("stat-manager", "reportBliveStatisBaseEvent got RemoteException", e);
            }
        }
        AppMethodBeat.o(15362);
    }
}
