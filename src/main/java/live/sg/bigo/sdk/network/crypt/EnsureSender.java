/*
 * Sends request packets through a PacketSink and keeps each one as a SendTask until a matching
 * response, a cancel or its timeout ends it. send offers the packet at once and queues the task.
 * checkTaskRunnable then runs on the request handler about every 1000 ms: it fails tasks past
 * startTime + timeout and resends those whose nextResendTime has passed or that are flagged for an
 * early resend. onResponse and unpackUdpResponse match incoming buffers to tasks by response URI
 * and sequence number, and responses reach callbacks through handler posts. The tasks list is
 * guarded by its own monitor and checkTaskRunning by this; stopCheckTask is entered while tasks is
 * held, giving the lock order tasks then this.
 */
package live.sg.bigo.sdk.network.crypt;

import android.os.Handler;
import android.os.SystemClock;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import live.sg.bigo.sdk.network.report.ProtoStatReporter;
import live.sg.bigo.sdk.network.linkd.NetworkStateTracker;
import live.sg.bigo.sdk.network.linkd.UdpResponseRouter;
import live.sg.bigo.sdk.network.stat.ConnStatManager;
import live.sg.bigo.sdk.network.util.AppUtil;
import live.sg.bigo.sdk.network.util.StatReporter;
import live.sg.bigo.svcapi.options.AppConfig;
import live.sg.bigo.svcapi.options.PacketSink;
import live.sg.bigo.svcapi.options.RequestCallback;
import live.sg.bigo.svcapi.options.TimeoutConfig;
import live.sg.bigo.svcapi.util.HandlerThreads;

import sg.bigo.log.TraceLog;
import sg.bigo.svcapi.IProtocol;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoHelper;

public final class EnsureSender {
    /**
     * Request handler from HandlerThreads; both the periodic check and response delivery run on
     * it.
     */
    public Handler handler = HandlerThreads.getReqHandler();
    /**
     * If this is null, or its currentState is 0, an empty task list stops the periodic check;
     * otherwise polling continues and every run reports its slow flag here.
     */
    public NetworkStateTracker link;

    /**
     * Incremented once per send call.
     */
    public int pendingCount;
    PacketSink transport;
    public ConnStatManager statistics;

    /**
     * Told through removePendingSeq whenever a task ends by timeout, response or cancel.
     */
    public UdpResponseRouter resultListener;
    /**
     * True while a check chain is scheduled; guarded by this, so startCheckTask does not post a
     * second chain.
     */
    private boolean checkTaskRunning;
    /**
     * All outstanding requests in send order; every access synchronizes on this list.
     */
    public final LinkedList<SendTask> tasks = new LinkedList<>();
    public int totalCount;
    /**
     * Counts non-persistent tasks that were removed because their response arrived.
     */
    public int receivedCount;
    // Times out expired tasks and resends the due ones, then reschedules itself.
    public Runnable checkTaskRunnable = new Runnable() {
        @Override
        public final void run() {
            AppMethodBeat.i(14877);
            // One timestamp serves every task in this pass, so age, expiry and due checks all
            // compare against the same instant.
            long elapsedRealtime = SystemClock.elapsedRealtime();
            int slowTaskFlag = 0;
            List<ResendItem> resendItems = new ArrayList<>();
            synchronized (EnsureSender.this.tasks) {
                new StringBuilder("checkTask count=").append(EnsureSender.this.tasks.size());
                Iterator<SendTask> it = EnsureSender.this.tasks.iterator();
                while (it.hasNext()) {
                    SendTask next = it.next();
                    // Any task older than 3000 ms, including one that times out in this same pass,
                    // marks the run as slow.
                    if (elapsedRealtime - next.startTime > 3000) {
                        slowTaskFlag = 1;
                    }
                    // Expiry example: with startTime 10000 and timeout 9000, the task is dropped
                    // once now passes 19000. onTimeout is called and the stats and pending seq are
                    // cleared.
                    if (next.startTime + next.timeout < elapsedRealtime) {
                        it.remove();
                        TraceLog.i("EnsureSender", "checkTask send timeout, reqUri=" + AppUtil.formatHighLow(ProtoHelper.peekUri(next.buffer)) + ", resUri=" + AppUtil.formatHighLow(next.callback.getResUri()) + ", seq=" + (4294967295L & next.seq));
                        next.callback.onTimeout();
                        ProtoStatReporter.getInstance().markFinished(next.seq);
                        if (EnsureSender.this.resultListener != null) {
                            EnsureSender.this.resultListener.removePendingSeq(next.callback.getResUri(), next.seq);
                        }
                    } else {
                        boolean preSendNow = next.preSend && next.preSendPending;
                        boolean quickResendNow = next.expedited && next.quickResend;
                        // A task is due when its scheduled slot has passed or an early resend is
                        // armed. With timeout 9000 and maxResend 2 the step is 9000/3 = 3000, so
                        // resends fall near start+3000 and start+6000. Each can be up to 1000 ms
                        // late because of the poll interval, and the task expires after 9000.
                        if (next.nextResendTime < elapsedRealtime || preSendNow || quickResendNow) {
                            // This buffer was offered before; rewinding lets it be offered again
                            // from its start.
                            next.buffer.rewind();
                            // The schedule advances from the previous slot, not from now, so an
                            // early resend also uses up the next regular slot.
                            next.nextResendTime += next.timeout / (next.maxResend + 1);
                            next.resendTimes++;
                            boolean isClosed = EnsureSender.this.transport.isClosed();
                            boolean noTcp = false;
                            // When the transport reports closed, ordinary resends are flagged
                            // noTcp; expedited ones keep noTcp false.
                            if (isClosed && !next.expedited) {
                                noTcp = true;
                            }
                            // A pre-send uses up the quick-resend option, so a later expedite will
                            // not trigger another immediate resend for this task.
                            if (preSendNow && next.quickResend) {
                                next.quickResend = false;
                            }
                            // Both early-resend triggers are one-shot and are cleared here, so the
                            // next pass falls back to nextResendTime alone.
                            next.expedited = false;
                            next.preSendPending = false;
                            // Only a snapshot is collected here; packets are offered after the
                            // lock is released, so the transport is never called while tasks is
                            // held.
                            resendItems.add(new ResendItem(next.type, next.resendTimes, next.buffer, noTcp, preSendNow));
                            TraceLog.i("EnsureSender", "checkTask resend, reqUri=" + (ProtoHelper.peekUri(next.buffer) & 4294967295L) + ", resUri=" + (next.callback.getResUri() & 4294967295L) + ", seq=" + (4294967295L & next.seq) + ", noTcp=" + noTcp + ", quickResend=" + quickResendNow + ", preSend=" + preSendNow);
                        }
                    }
                }
                // With nothing pending, the check stops only when there is no link or its state is
                // 0; otherwise it keeps polling every 1000 ms.
                if (EnsureSender.this.tasks.isEmpty()) {
                    if (EnsureSender.this.link == null || EnsureSender.this.link.currentState == 0) {
                        EnsureSender.this.stopCheckTask();
                    } else {
                        EnsureSender.this.handler.postDelayed(EnsureSender.this.checkTaskRunnable, 1000);
                    }
                } else {
                    EnsureSender.this.handler.postDelayed(EnsureSender.this.checkTaskRunnable, 1000);
                }
            }
            for (ResendItem resendItem : resendItems) {
                // Type 3 tasks alternate the type passed to the transport: odd resendTimes (1st,
                // 3rd) go out as 3, even ones as 0.
                if (resendItem.type == 3) {
                    if (resendItem.resendCount % 2 == 1) {
                        EnsureSender.this.transport.offerPacket(resendItem.buffer, 3, resendItem.noTcp, resendItem.preSend);
                    } else {
                        EnsureSender.this.transport.offerPacket(resendItem.buffer, 0, resendItem.noTcp, resendItem.preSend);
                    }
                } else {
                    EnsureSender.this.transport.offerPacket(resendItem.buffer, resendItem.type, resendItem.noTcp, resendItem.preSend);
                }
            }
            // Passes 1 if any task was older than 3000 ms in this pass, else 0, on every run.
            if (EnsureSender.this.link != null) {
                EnsureSender.this.link.onNetworkChanged(slowTaskFlag);
            }
            AppMethodBeat.o(14877);
        }
    };

    /**
     * Values copied from a SendTask under the lock; buffer is the task's own buffer object, not a
     * copy.
     */
    static final class ResendItem {
        ByteBuffer buffer;
        boolean noTcp;
        boolean preSend;
        int resendCount;
        int type;

        ResendItem(int type, int resendCount, ByteBuffer buffer, boolean noTcp, boolean preSend) {
            this.type = type;
            this.resendCount = resendCount;
            this.buffer = buffer;
            this.noTcp = noTcp;
            this.preSend = preSend;
        }
    }

    public EnsureSender(PacketSink packetSink) {
        AppMethodBeat.i(14878);
        this.transport = packetSink;
        AppMethodBeat.o(14878);
    }

    /**
     * One outstanding request with its resend state; send sets the fields and checkTaskRunnable
     * updates them under the tasks lock.
     */
    public static final class SendTask<E extends IProtocol> {
        public RequestCallback<E> callback;
        public ByteBuffer buffer;
        public int maxResend;
        public boolean quickResend;
        public int seq;
        public long startTime;
        public int timeout;
        public int type;
        /**
         * Set by expediteResend; the next check resends the task immediately and does not flag it
         * noTcp.
         */
        public boolean expedited;
        /**
         * Persistent tasks stay queued after a matching response, so they can receive several
         * responses and end only by timeout or cancel.
         */
        public boolean persistent;
        public boolean preSend;
        public boolean preSendPending;
        /**
         * True when the transport was writable at send time; only these tasks add their response
         * times to statistics.
         */
        public boolean preSent;
        public int resendTimes;
        /**
         * Absolute elapsedRealtime of the next scheduled resend, starting at startTime +
         * timeout/(maxResend+1).
         */
        public long nextResendTime;

        SendTask() {
        }
    }

    public final void send(ByteBuffer buffer, int type, int seq, boolean persistent, int timeout, int resendCount, boolean quickResend, boolean preSend, RequestCallback<? extends IProtocol> callback) {
        AppMethodBeat.i(14879);
        // The first send of a type 3 packet goes out as type 0; type 3 appears only on
        // odd-numbered resends.
        if (type == 3) {
            this.transport.offerPacket(buffer, 0, false, false);
        } else {
            this.transport.offerPacket(buffer, type, false, false);
        }
        // The packet is already offered before validation, so a bad value only alters the retry
        // schedule. Timeouts outside 0 to 10 minutes (600000 ms) fall back to
        // TimeoutConfig.getTimeout(false).
        if (timeout < 0 || ((long) timeout) > TimeUnit.MINUTES.toMillis(10)) {
            TraceLog.e("EnsureSender", "send: invalid timeout:" + timeout);
            timeout = TimeoutConfig.getTimeout(false);
        }
        // Counts outside 0 to 120 become 2, which splits the timeout into three equal slots.
        if (resendCount < 0 || resendCount > 120) {
            TraceLog.e("EnsureSender", "send: invalid resend count:" + resendCount);
            resendCount = 2;
        }
        SendTask sendTask = new SendTask();
        sendTask.buffer = buffer;
        sendTask.type = type;
        sendTask.startTime = SystemClock.elapsedRealtime();
        sendTask.timeout = timeout;
        sendTask.maxResend = resendCount;
        // Uses integer division: timeout 10000 with maxResend 2 gives 3333 ms per slot. With
        // maxResend 0 the resend time equals the expiry time, and since expiry is checked first,
        // no regular resend happens.
        sendTask.nextResendTime = sendTask.startTime + ((long) (sendTask.timeout / (sendTask.maxResend + 1)));
        sendTask.resendTimes = 0;
        sendTask.seq = seq;
        sendTask.callback = callback;
        sendTask.persistent = persistent;
        sendTask.quickResend = quickResend;
        sendTask.preSend = preSend;
        synchronized (this.tasks) {
            this.tasks.add(sendTask);
        }
        this.pendingCount++;
        if (this.statistics != null && this.transport.isWritable()) {
            sendTask.preSent = true;
            this.statistics.addRequestTimes();
        }
        // Does nothing if a check chain is already scheduled.
        startCheckTask();
        AppMethodBeat.o(14879);
    }

    /**
     * Removes every task matching both response URI and seq, calls onRemoveSend(false) and marks
     * the seq failed; if nothing matches, nothing happens.
     */
    public final void cancel(int resUri, int seq) {
        AppMethodBeat.i(14880);
        synchronized (this.tasks) {
            Iterator<SendTask> it = this.tasks.iterator();
            while (it.hasNext()) {
                SendTask next = it.next();
                if (next.callback.getResUri() == resUri && next.seq == seq) {
                    it.remove();
                    if (next.callback != null) {
                        next.callback.onRemoveSend(false);
                    }
                    ProtoStatReporter.getInstance().markFailed(seq);
                    if (this.resultListener != null) {
                        this.resultListener.removePendingSeq(resUri, seq);
                    }
                }
            }
        }
        AppMethodBeat.o(14880);
    }

    /**
     * Performs the same clean-up as cancel for every task with this response URI, whatever its
     * seq.
     */
    public final void cancelByUri(int resUri) {
        AppMethodBeat.i(14881);
        synchronized (this.tasks) {
            Iterator<SendTask> it = this.tasks.iterator();
            while (it.hasNext()) {
                SendTask next = it.next();
                if (next.callback.getResUri() == resUri) {
                    ProtoStatReporter.getInstance().markFailed(next.seq);
                    if (this.resultListener != null) {
                        this.resultListener.removePendingSeq(resUri, next.seq);
                    }
                    it.remove();
                    if (next.callback != null) {
                        next.callback.onRemoveSend(false);
                    }
                }
            }
        }
        AppMethodBeat.o(14881);
    }

    /**
     * Decodes the buffer using the callback type of the first task whose response URI matches,
     * then compares seq. One decoded instance is reused across tasks of that URI until a seq
     * matches.
     */
    public final void onResponse(int resUri, ByteBuffer buffer) {
        AppMethodBeat.i(14882);
        // Byte order is set before the result code is read and the body is decoded.
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        ProtoHelper.peekResCode(buffer);
        long elapsedRealtime = SystemClock.elapsedRealtime();
        synchronized (this.tasks) {
            IProtocol protocol = null;
            Iterator<SendTask> it = this.tasks.iterator();
            while (it.hasNext()) {
                SendTask next = it.next();
                if (next.callback.getResUri() == resUri) {
                    RequestCallback callback = next.callback;
                    if (callback == null) {
                        TraceLog.e("EnsureSender", "onRes found null RequestCallback " + AppUtil.formatHighLow(ProtoHelper.peekUri(buffer)));
                    } else {
                        if (protocol == null) {
                            protocol = next.callback.getNewInstance();
                            unmarshallProtocol(protocol, buffer, true);
                            if (protocol == null) {
                                TraceLog.e("EnsureSender", "onRes response == null");
                                break;
                            }
                        }
                        // A task with the same URI but a different seq stays queued; only the task
                        // whose seq matches is completed.
                        if (next.seq == protocol.seq()) {
                            ProtoStatReporter.getInstance().markSucceed(protocol.seq());
                            if (this.resultListener != null) {
                                this.resultListener.removePendingSeq(resUri, protocol.seq());
                            }
                            if (!next.persistent) {
                                it.remove();
                                this.receivedCount++;
                            }
                            // The callback runs later on the handler, outside the tasks lock.
                            dispatchResponse(callback, protocol, buffer);
                            if (this.statistics != null && next.preSent) {
                                // Response time runs from startTime to the timestamp taken before
                                // the lock was acquired.
                                this.statistics.addResponseTimes((int) (elapsedRealtime - next.startTime));
                            }
                            new StringBuilder("onRes remove, total time=").append(elapsedRealtime - next.startTime).append(", seq=").append(4294967295L & next.seq);
                            // Cleared so the decoded object handed to this callback is not reused
                            // for another task.
                            protocol = null;
                        }
                    }
                }
            }
        }
        AppMethodBeat.o(14882);
    }

    /**
     * Decodes without completing or removing any task. It stops at the first task with a matching
     * URI whose decoded seq matches. If none match, it returns the last decoded instance, and it
     * returns null if no task has that URI.
     */
    public final IProtocol unpackUdpResponse(int resUri, ByteBuffer buffer) {
        AppMethodBeat.i(14883);
        IProtocol protocol;
        synchronized (this.tasks) {
            Iterator<SendTask> it = this.tasks.iterator();
            protocol = null;
            while (it.hasNext()) {
                SendTask next = it.next();
                if (next.callback.getResUri() != resUri) {
                    continue;
                }
                if (next.callback == null) {
                    TraceLog.e("EnsureSender", "unpackUdpRes found null RequestCallback");
                    continue;
                }
                protocol = next.callback.getNewInstance();
                unmarshallProtocol(protocol, buffer, true);
                if (protocol == null) {
                    TraceLog.e("EnsureSender", "unpackUdpRes response == null");
                    break;
                }
                if (next.seq == protocol.seq()) {
                    break;
                }
            }
        }
        AppMethodBeat.o(14883);
        return protocol;
    }

    /**
     * Sets little-endian order, optionally skips the protocol header, then fills protocol in
     * place; a null protocol is only logged.
     */
    private static <E extends IProtocol> void unmarshallProtocol(E protocol, ByteBuffer buffer, boolean skipHeader) {
        AppMethodBeat.i(14884);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        if (skipHeader) {
            ProtoHelper.skipHeader(buffer);
        }
        if (protocol != null) {
            try {
                ((IProtocol) protocol).unmarshall(buffer);
            } catch (InvalidProtocolData data) {
                TraceLog.e("EnsureSender", "IProtocol.unmarshall failed", data);
                StatReporter.reportThrottled(((IProtocol) protocol).uri(), 2, "EnsureSend");
                // Decode failures are reported, throttled, under the protocol's uri. They become a
                // RuntimeException unless retryEnabled is set, in which case the partly filled
                // protocol still reaches the caller.
                if (!AppConfig.getInstance().retryEnabled) {
                    RuntimeException runtimeException = new RuntimeException(data);
                    AppMethodBeat.o(14884);
                    throw runtimeException;
                }
            }
            AppMethodBeat.o(14884);
            return;
        }
        TraceLog.e("EnsureSender", "RequestCallback type refactor failed");
        AppMethodBeat.o(14884);
    }

    /**
     * Posts delivery to the handler. Raw callbacks get the buffer, uri, seq and class name instead
     * of the decoded object.
     */
    public <E extends IProtocol> void dispatchResponse(final RequestCallback<E> callback, final E response, final ByteBuffer buffer) {
        AppMethodBeat.i(14885);
        this.handler.post(new Runnable() {
            @Override
            public final void run() {
                AppMethodBeat.i(14876);
                try {
                    if (callback.needRawResponse()) {
                        callback.onResponse(buffer, ((IProtocol) response).uri(), ((IProtocol) response).seq(), callback.getResClzName());
                    } else {
                        callback.onResponse(response);
                    }
                } catch (Throwable th) {
                    // Any throwable from a callback is logged and swallowed, so it cannot escape
                    // into the handler's message loop.
                    TraceLog.e("EnsureSender", "onResponse error " + th);
                }
                AppMethodBeat.o(14876);
            }
        });
        AppMethodBeat.o(14885);
    }

    /**
     * Fails every queued task with onRemoveSend(true), unlike the false used by single cancels,
     * then stops the periodic check.
     */
    public final void cancelAll() {
        AppMethodBeat.i(14886);
        synchronized (this.tasks) {
            Iterator<SendTask> it = this.tasks.iterator();
            while (it.hasNext()) {
                SendTask next = it.next();
                it.remove();
                ProtoStatReporter.getInstance().markFailed(next.seq);
                if (this.resultListener != null) {
                    this.resultListener.removePendingSeq(next.callback.getResUri(), next.seq);
                }
                if (next.callback != null) {
                    next.callback.onRemoveSend(true);
                }
            }
        }
        stopCheckTask();
        AppMethodBeat.o(14886);
    }

    /**
     * The first check runs 1000 ms after start; the flag keeps repeated sends from stacking
     * several chains.
     */
    private synchronized void startCheckTask() {
        AppMethodBeat.i(14887);
        new StringBuilder("startCheckTask mCheckTaskRunning=").append(this.checkTaskRunning);
        if (this.checkTaskRunning) {
            AppMethodBeat.o(14887);
            return;
        }
        this.handler.postDelayed(this.checkTaskRunnable, 1000);
        this.checkTaskRunning = true;
        AppMethodBeat.o(14887);
    }

    /**
     * Removes any pending run and clears the flag; checkTaskRunnable calls this while holding the
     * tasks lock.
     */
    synchronized void stopCheckTask() {
        AppMethodBeat.i(14888);
        new StringBuilder("stopCheckTask mCheckTaskRunning=").append(this.checkTaskRunning);
        this.handler.removeCallbacks(this.checkTaskRunnable);
        this.checkTaskRunning = false;
        AppMethodBeat.o(14888);
    }

    /**
     * Marks every task expedited and replaces the pending delayed check with an immediate one, so
     * each queued request is resent on that run.
     */
    public final void expediteResend() {
        AppMethodBeat.i(14889);
        synchronized (this.tasks) {
            Iterator<SendTask> it = this.tasks.iterator();
            while (it.hasNext()) {
                it.next().expedited = true;
            }
            this.handler.removeCallbacks(this.checkTaskRunnable);
            this.handler.post(this.checkTaskRunnable);
        }
        AppMethodBeat.o(14889);
    }
}
