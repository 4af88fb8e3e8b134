/*
 * Tracks UDP ping requests per session, pairs each reply with its request by seq to get a
 * round-trip time, and batches the results into a stat packet. addUdpPingReq queues a request, and
 * addUdpPingRes stamps the RTT on the matching queued entry. collectFinished moves entries, oldest
 * first, into finishedReqs, and sendStat drains finishedReqs into one packet once 150 are queued
 * or on a flush. Every path shares one monitor on this instance.
 */
package live.sg.bigo.sdk.network.stat;

import android.content.Context;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import live.sg.bigo.svcapi.options.ClientConfig;
import live.sg.bigo.svcapi.stat.StatSender;
import live.sg.bigo.svcapi.util.IpUtil;
import sg.bigo.log.Log;

public final class UdpPingStat {

    private static final String TAG = "UdpPingStat";
    /**
     * Number of finished entries that triggers a send without a flush.
     */
    private static final int STAT_TRIGGER_COUNT = 150;
    /**
     * In milliseconds: an entry with no reply is treated as finished once it is 30 s old.
     */
    private static final int STAT_TRIGGER_MIN_INTERVAL = 30 * 1000;

    private ClientConfig service;
    private LinkedList<PriorityEntry> pendingReqs;// 用户记录正在执行的udp-ping，按seq从小到大排序
    private LinkedList<PriorityEntry> finishedReqs;// 缓存计算完成的数据，满了一定数量再发统计
    private StatSender statSender;
    private Context context;

    private long sessionId;

    private int netType;
    private int netSubType;

    public UdpPingStat(Context context, StatSender statSender, ClientConfig service) {
        this.context = context;
        this.pendingReqs = new LinkedList<>();
        this.finishedReqs = new LinkedList<>();
        this.statSender = statSender;
        this.service = service;
    }

    /**
     * A request with no sessionId only counts if it succeeded, and then it takes the stored
     * session. A different positive sessionId first flushes and sends the old session's entries,
     * still under the old id, because this.sessionId is updated only after the reset.
     */
    public synchronized void addUdpPingReq(long sessionId, int seq, boolean isSuccess, boolean isCancelled, int netType, int netSubType) {
        if (sessionId <= 0 && isSuccess) {
            sessionId = this.sessionId;
        }

        // sessionId changed
        if (this.sessionId > 0 && sessionId > 0 && this.sessionId != sessionId) {
            Log.i(TAG, "addUdpPingReq, sessionId changed, " + this.sessionId + ", " + sessionId);
            reset(false);
        }

        // Requests that still have no positive session are dropped.
        if (sessionId <= 0) {
            return;
        }

        if (sessionId > 0) {
            this.sessionId = sessionId;
        }

        this.netType = netType;
        this.netSubType = netSubType;

        PriorityEntry req = new PriorityEntry(seq);
        // startTime holds the service clock for the packet's time range. endTime holds the send
        // moment on the monotonic clock and is the base for the RTT.
        req.startTime = service.getTimestamp();
        req.endTime = SystemClock.elapsedRealtime();
        req.isSuccess = isSuccess;
        if (isCancelled) {
            // A cancelled request is finished at once with RTT 0. Otherwise a negative index means
            // no reply has arrived yet.
            req.index = 0;
            req.isCancelled = true;
        }
        pendingReqs.add(req);

        // 把过期的收集到已完成记录中
        collectFinished(false, false);
    }

    public synchronized void addUdpPingRes(int seq) {
        // The binary search needs pendingReqs in ascending seq order. That holds only while
        // requests arrive with increasing seq.
        int index = Collections.binarySearch(pendingReqs, new PriorityEntry(seq));
        if (index >= 0) {
            PriorityEntry req = pendingReqs.get(index);
            // Example: sent at 10000 ms, reply at 10045 gives 45. A reply in the same millisecond
            // gives 1, so an answered entry never reads as 0, the value for cancelled or
            // unanswered.
            req.index = Math.max(1, (int) (SystemClock.elapsedRealtime() - req.endTime));
        }
    }

    // flush: 是否无条件上报
    // sendIfEmpty: 没数据但满足条件时，是否发一个空包。
    private void collectFinished(boolean flush, boolean sendIfEmpty) {
        synchronized (UdpPingStat.this) {
            long currentTime = SystemClock.elapsedRealtime();
            Iterator<PriorityEntry> it = pendingReqs.iterator();
            while (it.hasNext()) {
                PriorityEntry e = it.next();
                boolean overtime = currentTime - e.endTime >= STAT_TRIGGER_MIN_INTERVAL;
                // Stops at the first fresh unanswered entry, so later answered entries wait behind
                // it and output keeps send order. For example, with [answered, unanswered 5 s old,
                // answered] only the first moves.
                if (e.index < 0 && !overtime && !flush) {
                    break;
                }

                if (e.index < 0) {
                    // An unanswered entry that timed out or is flushed is recorded with RTT 0.
                    e.index = 0;
                }

                finishedReqs.add(e);
                it.remove();
            }

            if (finishedReqs.size() >= STAT_TRIGGER_COUNT || flush) {
                sendStat(sendIfEmpty);
            }
        }
    }

    // clear: 除了seq相关数据外，是否清除sessionId等状态
    public synchronized void reset(boolean clear) {

        // Flushing moves every pending entry and sends them. With clear, an empty packet still
        // goes out while a session is set, before the session is zeroed.
        collectFinished(true, clear);

        if (clear) {
            sessionId = 0;
        }

        pendingReqs.clear();
    }

    private void sendStat(boolean sendIfEmpty) {
        synchronized (this) {
            if (statSender == null) {
                return;
            }

            // Nothing is sent for an empty batch unless an empty packet was asked for and a
            // session exists.
            if (finishedReqs.size() <= 0 && (!sendIfEmpty || sessionId <= 0)) {
                return;
            }

            List<PriorityEntry> elements = new ArrayList<>(finishedReqs);
            finishedReqs.clear();

            SessionStatPacket packet = new SessionStatPacket();
            packet.sessionId = sessionId;
            packet.serverIp =  netType;
            packet.clientIp = netSubType;
            if (elements.size() > 0) {
                packet.startTs = elements.get(0).startTime;
                // The time range spans the first and last entries' service timestamps. An empty
                // packet runs from 0 to now.
                packet.endTs = elements.get(elements.size() - 1).startTime;
            } else {
                packet.startTs = 0;
                packet.endTs  = service.getTimestamp();
            }

            for (PriorityEntry e : elements) {
                SessionStatPacket.RttStat stat = new SessionStatPacket.RttStat();
                // The RTT is cast to short, keeping only its low 16 bits.
                stat.rtt = (short)e.index;
                if (e.isSuccess) {
                    // Bit 0x1 marks success and bit 0x2 marks cancelled.
                    stat.bits |= 0x1;
                }
                if (e.isCancelled) {
                    stat.bits |= 0x2;
                }

                packet.pnList.add(stat);
            }

            packet.isp = IpUtil.getIsp(context);

            Log.i(TAG, "sendStat size: " + packet.pnList.size());
            statSender.send(packet, 270337, false);
        }
    }

}
