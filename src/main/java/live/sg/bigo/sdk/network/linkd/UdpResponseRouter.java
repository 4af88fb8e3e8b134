/*
 * Routes UDP responses to one listener, keeping responses for tracked request seqs in the order
 * those seqs were registered. Callers register a seq with addPendingSeq and can drop it with
 * removePendingSeq. dispatchResponse then parks each response in that uri's queue until every
 * earlier seq has been answered or removed. Responses for a uri with no queue count as push
 * messages and go straight to delivery. Every delivery is posted to the request handler, where the
 * duplicate filter drops seqs already seen for that uri. The two static uri sets are shared by all
 * instances and filled through registerUriLists.
 */
package live.sg.bigo.sdk.network.linkd;

import android.os.Handler;
import android.util.Pair;
import android.util.SparseArray;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import live.sg.bigo.svcapi.options.AppConfig;
import live.sg.bigo.svcapi.util.HandlerThreads;
import sg.bigo.svcapi.IProtocol;

/**
 * 管理 pending seq 队列和响应投递。
 */
public final class UdpResponseRouter {
    /**
     * Uris whose responses skip in-order waiting and are delivered on arrival; checked in
     * PendingResponseQueue.onResponse.
     */
    private static final Set<Integer> noDelayUris;
    /**
     * Uris never checked for duplicates; consulted by DuplicateSeqFilter.recordSeq.
     */
    private static final Set<Integer> dedupExemptUris;

    static {
        AppMethodBeat.i(14693);
        noDelayUris = new HashSet<Integer>();
        dedupExemptUris = new HashSet<Integer>();
        AppMethodBeat.o(14693);
    }

    private final DuplicateSeqFilter duplicateFilter = new DuplicateSeqFilter();
    private final Handler handler = HandlerThreads.getReqHandler();
    /**
     * One queue per uri, created lazily. Every access synchronizes on this map, and the queues
     * themselves hold no lock, so their methods must only run from the router methods that hold
     * it.
     */
    private SparseArray<PendingResponseQueue> queues = new SparseArray<>();

    /**
     * Set from outside this class; a response delivered while it is null is lost.
     */
    ResponseListener listener;

    public UdpResponseRouter() {
        AppMethodBeat.i(14684);
        AppMethodBeat.o(14684);
    }

    /**
     * 在 queue 中为特定 uri 添加 seq
     */
    public void addPendingSeq(int uri, int seq) {
        AppMethodBeat.i(14685);
        // Zero in either uri or seq is treated as invalid and ignored, matching the checks in
        // removePendingSeq, dispatchResponse and recordSeq.
        if (uri == 0 || seq == 0) {
            AppMethodBeat.o(14685);
            return;
        }

        synchronized (queues) {
            PendingResponseQueue q = queues.get(uri);
            if (q == null) {
                q = new PendingResponseQueue(uri);
                queues.put(uri, q);
            }
            q.addSeq(seq);
        }
        AppMethodBeat.o(14685);
    }

    /**
     * 在 queue 中为特定 uri 移除 seq
     */
    public void removePendingSeq(int uri, int seq) {
        AppMethodBeat.i(14686);
        if (uri == 0 || seq == 0) {
            AppMethodBeat.o(14686);
            return;
        }

        synchronized (queues) {
            PendingResponseQueue q = queues.get(uri);
            if (q != null) {
                q.removeSeq(seq);
            }
        }
        AppMethodBeat.o(14686);
    }

    /**
     * UDP 响应到达时调用。按 uri 分发到对应的 PendingResponseQueue；
     * 若该 uri 无 pending 请求则为 push 消息，直接通知。
     */
    public void dispatchResponse(int uri, IProtocol res, ByteBuffer rawBufferCache) {
        AppMethodBeat.i(14687);
        // Validity is judged by the response's own uri and seq, while the queue lookup below uses
        // the uri argument.
        if (res.uri() == 0 || res.seq() == 0) {
            AppMethodBeat.o(14687);
            return;
        }

        synchronized (queues) {
            PendingResponseQueue q = queues.get(uri);
            if (q != null) {
                q.onResponse(res, rawBufferCache);
            } else {
                new StringBuilder("onUdpRes(push): ").append(uri);
                notifyListener(res, rawBufferCache);
            }
        }
        AppMethodBeat.o(14687);
    }

    /**
     * 清除 queue 并重置去重过滤器
     */
    public void clearAll() {
        AppMethodBeat.i(14688);
        synchronized (queues) {
            // Drops every pending seq and every parked response without delivering them. The
            // filter is cleared afterwards, outside the queues lock.
            queues.clear();
        }
        duplicateFilter.clear();
        AppMethodBeat.o(14688);
    }

    /**
     * 检查给定 seq 是否为重复。
     */
    public boolean isDuplicate(int uri, int seq) {
        AppMethodBeat.i(14689);
        // For internal-type configs deduplication is off and nothing is recorded.
        if (AppConfig.getInstance().isInternalType()) {
            AppMethodBeat.o(14689);
            return false;
        }
        // recordSeq also records the seq, so a second call with the same uri and seq returns true.
        boolean z = duplicateFilter.recordSeq(uri, seq);
        AppMethodBeat.o(14689);
        return z;
    }

    /**
     * 初始化 URI 白名单：无延迟 URI、去重豁免 URI。
     */
    public static void registerUriLists(int[] uris, int[] dedupExemptUris) {
        // Additive only: entries are never removed, and a null array is skipped.
        AppMethodBeat.i(14690);
        if (uris != null) {
            for (int uri : uris) {
                noDelayUris.add(uri);
            }
        }
        if (dedupExemptUris != null) {
            for (int uri : dedupExemptUris) {
                UdpResponseRouter.dedupExemptUris.add(uri);
            }
        }
        AppMethodBeat.o(14690);
    }

    private void notifyListener(final IProtocol res, final ByteBuffer rawBufferCache) {
        AppMethodBeat.i(14691);
        // The null check happens at post time, so a response arriving without a listener is
        // discarded, not queued.
        if (res != null && listener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    AppMethodBeat.i(14674);
                    // The duplicate check runs on the handler thread at delivery time. When two
                    // posts carry the same uri and seq, only the first reaches the listener.
                    if (!isDuplicate(res.uri(), res.seq())) {
                        if (listener != null) {
                            listener.onProtocolResponse(res, rawBufferCache);
                        }
                    } else {
                        new StringBuilder("notifyHandler(duplicate): seq=").append(res.seq()).append(", uri=").append(res.uri());
                    }
                    AppMethodBeat.o(14674);
                }
            });
        }
        AppMethodBeat.o(14691);
    }

    /**
     * 用于去重重复响应的内部类。
     * 按 URI 追踪最近处理过的 seq（每个 URI 最多 50 条）。
     * 线程安全（synchronized）。
     */
    static final class DuplicateSeqFilter {
        /**
         * Per uri, recently seen seqs ordered oldest first.
         */
        private final SparseArray<ArrayList<Integer>> seenSeqs = new SparseArray<>();

        DuplicateSeqFilter() {
            AppMethodBeat.i(14675);
            AppMethodBeat.o(14675);
        }

        public void clear() {
            AppMethodBeat.i(14676);
            synchronized (seenSeqs) {
                seenSeqs.clear();
            }
            AppMethodBeat.o(14676);
        }

        /**
         * 记录 seq 并在重复时返回 true；首次出现时返回 false。
         */
        public boolean recordSeq(int uri, int seq) {
            AppMethodBeat.i(14677);
            if (uri == 0 || seq == 0) {
                AppMethodBeat.o(14677);
                return false;
            }
            // 检查 uri 是否豁免去重
            if (dedupExemptUris.contains(uri)) {
                AppMethodBeat.o(14677);
                return false;
            }
            synchronized (seenSeqs) {
                ArrayList<Integer> queue = seenSeqs.get(uri);
                if (queue != null) {
                    if (!queue.contains(seq)) {
                        // Example: with 50 seqs stored, a new 51st seq evicts the oldest. A seq
                        // evicted this way counts as new if it arrives again.
                        int limit = 50;
                        if (queue.size() >= limit) {
                            queue.remove(0);
                        }
                        queue.add(seq);
                        AppMethodBeat.o(14677);
                        return false;
                    }
                    AppMethodBeat.o(14677);
                    return true;
                }
                // The first seq for a uri starts its list and is not a duplicate.
                ArrayList<Integer> queue2 = new ArrayList<>();
                queue2.add(seq);
                seenSeqs.put(uri, queue2);
                AppMethodBeat.o(14677);
                return false;
            }
        }
    }

    /**
     * 单个 uri 的内部队列。
     * 维护每个 seq 的响应，并在按序处理准备好的响应。
     * 当 pending 数量超过 30 时，从队头裁剪最旧项。
     */
    final class PendingResponseQueue {
        /**
         * Inner class so it can reach noDelayUris and notifyListener of the enclosing router.
         */
        private int uri;
        // 按添加顺序排列的 pending seq 列表，用于按序投递
        public ArrayList<Integer> pendingSeqs = new ArrayList<Integer>();
        // 已收到但尚未交付的响应，按 seq 存储
        public SparseArray<Pair<IProtocol, ByteBuffer>> pendingResponses =
                new SparseArray<Pair<IProtocol, ByteBuffer>>();

        public PendingResponseQueue(int uri) {
            AppMethodBeat.i(14678);
            this.uri = uri;
            AppMethodBeat.o(14678);
        }

        public void addSeq(int seq) {
            AppMethodBeat.i(14679);
            // Re-adding a seq keeps its original position in the delivery order.
            if (!this.pendingSeqs.contains(seq)) {
                this.pendingSeqs.add(seq);
                // 保持 pending/处理中 seq 有界（比 DuplicateSeqFilter 更窄）
                trimOverflow();
            }
            AppMethodBeat.o(14679);
        }

        public void removeSeq(int seq) {
            AppMethodBeat.i(14680);
            int idx = this.pendingSeqs.indexOf(seq);
            if (idx != -1) {
                this.pendingSeqs.remove(idx);
            }
            // Runs even when the seq was not pending, discarding any response parked for it.
            this.pendingResponses.remove(seq);
            // 如果实际移除了头部 seq，则刷新
            if (idx == 0) {
                flushReady();
            }
            AppMethodBeat.o(14680);
        }

        public void onResponse(IProtocol res, ByteBuffer rawBufferCache) {
            AppMethodBeat.i(14681);
            int seq = res.seq();
            // No-delay responses bypass ordering and are delivered whether or not their seq was
            // pending.
            if (noDelayUris.contains(res.uri())) {
                new StringBuilder("item#onUdpRes(no delay): ").append(this.uri);
                // 无延迟 uri：从 pending 列表移除后直接投递
                this.pendingSeqs.remove(Integer.valueOf(seq));
                notifyListener(res, rawBufferCache);
                AppMethodBeat.o(14681);
                return;
            }
            // A response whose seq is not pending is not delivered by this queue.
            if (this.pendingSeqs.contains(Integer.valueOf(seq))) {
                new StringBuilder("item#onUdpRes send seq found: ").append(this.uri);
                this.pendingResponses.put(seq, new Pair<>(res, rawBufferCache));
                flushReady(); // 尝试按序投递
            }
            AppMethodBeat.o(14681);
        }

        private void flushReady() {
            AppMethodBeat.i(14682);
            // 如果队头 seq 就绪则处理，依次继续
            while (!this.pendingSeqs.isEmpty()) {
                // Example: pending [3,4,5] with only 4 parked stops at 3. When 3 arrives, 3 and 4
                // are delivered and the loop stops at 5.
                int firstSeq = this.pendingSeqs.get(0);
                Pair<IProtocol, ByteBuffer> pair = this.pendingResponses.get(firstSeq);
                if (pair == null) {
                    break; // 头部 seq 仍在等待
                }
                // 从这里取出 pair，以便下一个可处理
                this.pendingSeqs.remove(0);
                this.pendingResponses.remove(firstSeq);
                new StringBuilder("item#onUdpRes(seq found): ").append(this.uri);
                notifyListener(pair.first, pair.second);
            }
            // pending 列表为空时清空剩余响应
            if (this.pendingSeqs.isEmpty()) {
                this.pendingResponses.clear();
            }
            AppMethodBeat.o(14682);
        }

        private void trimOverflow() {
            AppMethodBeat.i(14683);
            int maxSize = 30;
            // Example: adding a 31st seq gives overflow 1, so the oldest seq and its parked
            // response are dropped.
            int overflow = this.pendingSeqs.size() - maxSize;
            if (overflow <= 0) {
                AppMethodBeat.o(14683);
                return;
            }
            // subList is a view, so clearing it below removes these entries from pendingSeqs
            // itself.
            List<Integer> removed = this.pendingSeqs.subList(0, overflow);
            for (Integer seq : removed) {
                this.pendingResponses.remove(seq);
            }
            removed.clear();
            AppMethodBeat.o(14683);
        }
    }

    /**
     * Called on the request handler thread, once per delivered response.
     */
    public interface ResponseListener {
        void onProtocolResponse(IProtocol res, ByteBuffer body);
    }
}
