/*
 * Reorders and de-duplicates protocol responses before handing them to one listener on the request
 * handler thread. For a uri that has an ItemQueue in queues, responses are held until every
 * earlier seq in that queue's seqs list has arrived or been acked, and flush then releases them in
 * order. Uris without a queue, and uris in the static no-delay set, are posted at once. Each
 * delivery goes through notifyHandler2, which posts to the handler, and the posted task drops any
 * (uri, seq) pair SeqFilter has already seen. The queues map and SeqFilter's map are each guarded
 * by locking on themselves.
 */
package sg.bigo.opensdk.rtm.internal.udpqueue;

import android.os.Handler;
import android.util.Pair;
import android.util.SparseArray;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import sg.bigo.opensdk.proto.ProtoMessage;
import sg.bigo.opensdk.util.HandlerThreads;
import sg.bigo.opensdk.util.Logger;

/**
 * Re-ordering Queue for response
 */
public final class UdpResQueue
{

    /**
     * These sets are static and shared by every instance; setUriLists is the only method that
     * fills them, and it adds entries without removing any.
     */
    private static final Set<Integer> noDelayUris  = new HashSet<>();
    private static final Set<Integer> blockedUris = new HashSet<>();

    private Handler handler;
    private SeqFilter seqFilter;
    public ResCallback listener;

    /**
     * Keyed by uri; every access in this class goes through synchronized(queues).
     */
    public SparseArray<ItemQueue> queues = new SparseArray<>();

    public interface ResCallback {

        void onResponse(ProtoMessage proto, ByteBuffer blob);
    }

    public UdpResQueue() {
        this.seqFilter = new SeqFilter();
        this.handler = HandlerThreads.getRequestHandler();
    }

    /**
     * Acks a seq for which no response will be ordered; a uri or seq of 0 is ignored, matching the
     * zero check in onUdpRes2.
     */
    public final void removeSeq(int uri, int seq) {
        if(uri == 0 || seq == 0) {
            return;
        }
        synchronized (this.queues) {
            ItemQueue queue = this.queues.get(uri);
            if(queue != null) {
                queue.ack(seq);
            }
        }
    }

    /**
     * The queue is looked up by the uri argument, while the zero check and the no-delay check use
     * proto.uri().
     */
    public final void onUdpRes2(int uri, ProtoMessage proto, ByteBuffer blob) {
        if (proto.uri() == 0 || proto.seq() == 0) {
            return;
        }
        synchronized (this.queues) {
            ItemQueue queue = this.queues.get(uri);
            if (queue != null) {
                Integer seq = proto.seq();
                // A no-delay uri skips ordering: its seq is removed from the waiting list and the
                // response is posted at once.
                if (noDelayUris.contains(proto.uri())) {
                    Logger.debug( "UdpResQueue", "item#onUdpRes(no delay): " + queue.uri);
                    queue.seqs.remove(seq);
                    this.notifyHandler2(proto, blob);
                    return;
                }
                // Only seqs the queue is waiting for are buffered; when a queue exists, a response
                // whose seq is not in seqs is discarded.
                if (queue.seqs.contains(seq)) {
                    Logger.debug( "UdpResQueue", "item#onUdpRes send seq found: " + queue.uri);
                    Pair<ProtoMessage, ByteBuffer> pair = new Pair<>(proto, blob);
                    queue.responses.put(proto.seq(), pair);
                    queue.flush();
                    return;
                }
                return;
            }
            // With no queue for this uri, nothing is waiting on order, so the response is posted
            // directly.
            Logger.debug( "UdpResQueue", "onUdpRes(push): " + uri);
            this.notifyHandler2(proto, blob);
        }
    }

    /**
     * The two maps are cleared one after the other under their own locks, not together as one
     * step.
     */
    public final void clear() {
        synchronized (this.queues) {
            this.queues.clear();
        }
        synchronized (this.seqFilter.seqsByUri) {
            this.seqFilter.seqsByUri.clear();
        }
    }

    public final boolean isDuplicate(int uri, int seq) {
        return this.seqFilter.isDuplicate(uri, seq);
    }

    /**
     * Entries accumulate across calls, and a null array is skipped.
     */
    public static void setUriLists(int[] noDelayUris, int[] blockedUris) {
        if (noDelayUris != null) {
            for (int uri : noDelayUris) {
                UdpResQueue.noDelayUris.add(uri);
            }
        }
        if (blockedUris != null) {
            for (int uri : blockedUris) {
                UdpResQueue.blockedUris.add(uri);
            }
        }
    }

    private void notifyHandler2(final ProtoMessage proto, final ByteBuffer blob) {
        if (proto != null && this.listener != null) {
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    // The duplicate check runs on the handler thread when the task runs, so
                    // SeqFilter records each pair as it is delivered. The listener is read again
                    // because it is a public field that can change after posting.
                    if (!UdpResQueue.this.isDuplicate(proto.uri(), proto.seq())) {
                        if (UdpResQueue.this.listener != null) {
                            UdpResQueue.this.listener.onResponse(proto, blob);
                            return;
                        }
                        return;
                    }
                    Logger.debug(
                            "UdpResQueue",
                            "notifyHandler(duplicate): seq=" + proto.seq() + ", uri=" + proto.uri());
                }
            });
        }
    }

    /**
     * Holds waiting seqs in the order they are expected, plus arrived responses keyed by seq;
     * flush releases only from the head.
     */
    public final class ItemQueue {

        public ArrayList<Integer> seqs = new ArrayList<>();
        public SparseArray<Pair<ProtoMessage, ByteBuffer>> responses = new SparseArray<>();
        int uri;

        public ItemQueue(int uri) {
            this.uri = uri;
        }

        /**
         * Removes seq from both structures; later responses can become releasable only if it was
         * the head, so flush runs only then. For seqs [5,6] with 6 buffered, ack(5) leaves [6] and
         * flush delivers 6.
         */
        public final void ack(int seq) {
            int index = this.seqs.indexOf(seq);
            if (index != -1) {
                this.seqs.remove(index);
            }
            this.responses.remove(seq);
            if (index == 0) {
                this.flush();
            }
        }

        /**
         * Runs under the caller's lock on queues and stops at the first head that has no response.
         * With seqs [3,4,5] and responses for 4 and 5, it delivers nothing until 3 arrives, then
         * all three in order.
         */
        void flush() {
            // NO-LOCK
            while (!this.seqs.isEmpty()) {
                int seq = this.seqs.get(0);
                Pair<ProtoMessage, ByteBuffer> pair = this.responses.get(seq);
                if(pair == null) {
                    return;
                }
                this.seqs.remove(0);
                this.responses.remove(seq);
                Logger.debug( "UdpResQueue", "item#onUdpRes(seq found): " + this.uri);
                UdpResQueue.this.notifyHandler2((ProtoMessage)pair.first, (ByteBuffer)pair.second);
            }
            // Once nothing is waiting, any buffered response can never be released, so the buffer
            // is dropped.
            if(this.seqs.isEmpty()) {
                this.responses.clear();
            }
        }
    }

    /**
     * Remembers recent seqs per uri in a window of at most 50.
     */
    static final class SeqFilter {

        final SparseArray<ArrayList<Integer>> seqsByUri = new SparseArray<>();

        public final boolean isDuplicate(int uri, int seq) {
            // Zero ids, and uris in the blocked set, are never reported as duplicates and are not
            // recorded.
            if (uri == 0 || seq == 0) {
                return false;
            }
            if (blockedUris.contains(uri)) {
                return false;
            }
            synchronized (this.seqsByUri) {
                ArrayList<Integer> seqs = this.seqsByUri.get(uri);
                if (seqs != null) {
                    if (seqs.contains(seq)) {
                        return true;
                    }
                    // At 50 entries the oldest is evicted before the new one is added, so a repeat
                    // of a seq that has left the window is treated as new.
                    if (seqs.size() >= 50) {
                        seqs.remove(0);
                    }
                    seqs.add(seq);
                    return false;
                }
                seqs = new ArrayList<>();
                seqs.add(seq);
                this.seqsByUri.put(uri, seqs);
                return false;
            }
        }
    }
}
