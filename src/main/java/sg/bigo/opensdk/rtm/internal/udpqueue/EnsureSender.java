package sg.bigo.opensdk.rtm.internal.udpqueue;

import android.os.Handler;
import android.os.SystemClock;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import sg.bigo.opensdk.proto.ProtoCodec;
import sg.bigo.opensdk.proto.ProtoMessage;
import sg.bigo.opensdk.rtm.ChannelSendOpt;
import sg.bigo.opensdk.rtm.internal.ChannelSender;
import sg.bigo.opensdk.rtm.internal.RequestCallback2;
import sg.bigo.opensdk.rtm.internal.protostat.ProtoStatistic;
import sg.bigo.opensdk.util.HandlerThreads;
import sg.bigo.opensdk.util.Logger;

/**
 * Sends the linkd requests that wait for an answer and keeps each until its response comes
 * (LinkdManager matches it by response uri and seq), resending it at even steps of its timeout and
 * telling its callback onTimeout when the time is up. A request that could not go out waits for
 * the login or a new TCP channel, which the manager marks on the tasks.
 */
public final class EnsureSender {
    public final Handler handler = HandlerThreads.getRequestHandler();
    public final LinkedList<SendTask> tasks = new LinkedList<>();
    public final ProtoStatistic statistic;
    public UdpResQueue listener;
    public int resCount;
    private final ChannelSender sender;
    private boolean checking;

    public static final class SendTask {
        public RequestCallback2 callback;
        public ByteBuffer buffer;
        public ChannelSendOpt opt;
        public int seq;
        public long startTime;
        public int timeout;
        public int maxResend;
        public int resendTimes;
        public long nextResendTime;
        /** Stays queued after a response, for requests answered more than once. */
        public boolean keepAfterRes;
        /** The first send found no connection; the task goes out once the login is under way. */
        public boolean waitingLogin;
        public boolean loginPrepared;
        public boolean tcpChannelChanged;
    }

    public final Runnable checkRunnable = new Runnable() {
        @Override
        public void run() {
            long now = SystemClock.elapsedRealtime();
            List<SendTask> timedOut = new ArrayList<>();
            List<SendTask> resend = new ArrayList<>();
            synchronized (tasks) {
                Iterator<SendTask> it = tasks.iterator();
                while (it.hasNext()) {
                    SendTask task = it.next();
                    if (task.startTime + task.timeout < now) {
                        it.remove();
                        timedOut.add(task);
                    } else if (task.tcpChannelChanged || (task.waitingLogin && task.loginPrepared)
                            || (!task.waitingLogin && task.nextResendTime < now && task.resendTimes < task.maxResend)) {
                        if (!task.tcpChannelChanged && !task.waitingLogin) {
                            task.nextResendTime += task.timeout / (task.maxResend + 1);
                            task.resendTimes++;
                        }
                        resend.add(task);
                    }
                }
                checking = !tasks.isEmpty();
                if (checking) {
                    handler.postDelayed(this, 1000);
                }
            }
            for (SendTask task : resend) {
                task.buffer.rewind();
                // Before the login completes only the connection being logged in can carry it.
                boolean sent = sender.send(task.buffer, task.opt, false, task.loginPrepared && !task.tcpChannelChanged);
                task.waitingLogin = !sent;
                task.tcpChannelChanged = false;
                task.loginPrepared = false;
            }
            for (SendTask task : timedOut) {
                Logger.info("EnsureSender", "send timeout, resUri=" + task.callback.getResUri() + ", seq=" + (task.seq & 0xffffffffL));
                if (statistic != null) {
                    statistic.onTimeout(task.seq);
                }
                if (listener != null) {
                    listener.removeSeq(task.callback.getResUri(), task.seq);
                }
                task.callback.onTimeout();
            }
        }
    };

    public EnsureSender(ChannelSender sender, ProtoStatistic statistic) {
        this.sender = sender;
        this.statistic = statistic;
    }

    public void send(ByteBuffer buffer, ChannelSendOpt opt, int seq, boolean autoRetry, int timeoutMs, int retryCount,
                     boolean compress, boolean encrypt, RequestCallback2 callback) {
        SendTask task = new SendTask();
        task.buffer = buffer;
        task.opt = opt;
        task.seq = seq;
        task.callback = callback;
        task.startTime = SystemClock.elapsedRealtime();
        task.timeout = timeoutMs > 0 ? timeoutMs : 10000;
        task.maxResend = autoRetry ? Math.max(0, retryCount) : 0;
        task.nextResendTime = task.startTime + task.timeout / (task.maxResend + 1);
        task.waitingLogin = !sender.send(buffer, opt, false, false);
        synchronized (tasks) {
            tasks.add(task);
            if (!checking) {
                checking = true;
                handler.postDelayed(checkRunnable, 1000);
            }
        }
    }

    /** The response to a pending request among the UDP packets, or null; the task stays queued. */
    public ProtoMessage unpackResponse(int resUri, ByteBuffer buffer) {
        synchronized (tasks) {
            for (SendTask task : tasks) {
                if (task.callback.getResUri() != resUri) {
                    continue;
                }
                ProtoMessage res = decode(task.callback, buffer);
                if (res != null && res.seq() == task.seq) {
                    return res;
                }
            }
        }
        return null;
    }

    /** A TCP packet: the pending request with its response uri and seq gets it. */
    public void onResponse(int resUri, ByteBuffer buffer) {
        SendTask matched = null;
        ProtoMessage res = null;
        synchronized (tasks) {
            Iterator<SendTask> it = tasks.iterator();
            while (it.hasNext()) {
                SendTask task = it.next();
                if (task.callback.getResUri() != resUri) {
                    continue;
                }
                if (res == null) {
                    res = decode(task.callback, buffer);
                    if (res == null) {
                        return;
                    }
                }
                if (res.seq() == task.seq) {
                    if (!task.keepAfterRes) {
                        it.remove();
                        resCount++;
                    }
                    matched = task;
                    break;
                }
            }
        }
        if (matched != null) {
            if (statistic != null) {
                statistic.onSuccess(res.seq());
            }
            deliverResponse(matched.callback, res, buffer);
        }
    }

    private static ProtoMessage decode(RequestCallback2 callback, ByteBuffer buffer) {
        ProtoMessage res = callback.getNewInstance();
        if (res == null) {
            return null;
        }
        try {
            buffer.position(ProtoCodec.HEADER_SIZE);
            res.unmarshall(buffer);
            return res;
        } catch (Exception e) {
            Logger.error("EnsureSender", "unmarshall response failed", e);
            return null;
        }
    }

    public void deliverResponse(final RequestCallback2 callback, final ProtoMessage res, ByteBuffer buffer) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(res);
            }
        });
    }

    /** Drops every pending request, telling each callback; used when the link is torn down. */
    public void reset() {
        List<SendTask> all;
        synchronized (tasks) {
            all = new ArrayList<>(tasks);
            tasks.clear();
            checking = false;
            handler.removeCallbacks(checkRunnable);
        }
        for (SendTask task : all) {
            task.callback.onRemoveSend(true);
        }
    }
}
