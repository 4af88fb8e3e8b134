/*
 * Drives one client link to a linkd server. It starts TCP, tunnel or faker-shaped channels to a
 * list of addresses, one after another, and keeps the first one that becomes ready. It logs in
 * over that channel with timed resends, then routes each incoming packet to the handler registered
 * for its uri, or to the manager when no handler is registered. After login it can open an
 * encrypted UDP channel whose keys are swapped over TCP, and it keeps the link alive with TCP
 * keep-alives, UDP pings or push pings chosen by foreground state. ensureConnected must run first
 * because it loads the address pool and address list that the connect and error paths read.
 */
package live.sg.bigo.sdk.network.linkd;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.SparseArray;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.SecureRandom;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import live.sg.bigo.sdk.network.crypt.RsaKeyHandshake;
import live.sg.bigo.sdk.network.crypt.RsaXteaHandshake;
import live.sg.bigo.sdk.network.crypt.XteaUdpCrypt;
import live.sg.bigo.sdk.network.proto.packet.CookieRes;
import live.sg.bigo.sdk.network.proto.packet.ImKickNotify;
import live.sg.bigo.sdk.network.proto.packet.KeepAlivePkt;
import live.sg.bigo.sdk.network.proto.packet.KickNotify;
import live.sg.bigo.sdk.network.proto.packet.LoginInfoReq;
import live.sg.bigo.sdk.network.proto.packet.LoginInfoRes;
import live.sg.bigo.sdk.network.proto.packet.PrepareLoginRes;
import live.sg.bigo.sdk.network.proto.packet.PrepareUdpLoginReq;
import live.sg.bigo.sdk.network.proto.packet.PrepareUdpLoginRes;
import live.sg.bigo.sdk.network.proto.packet.PushPingReq;
import live.sg.bigo.sdk.network.proto.packet.TcpLoginReq;
import live.sg.bigo.sdk.network.proto.packet.UdpLoginReq;
import live.sg.bigo.sdk.network.proto.packet.UdpLoginRes;
import live.sg.bigo.sdk.network.proto.packet.UdpPauseReq;
import live.sg.bigo.sdk.network.proto.packet.UdpPing;
import live.sg.bigo.sdk.network.report.ChannelTracker;
import live.sg.bigo.sdk.network.report.ProtoStatReporter;
import live.sg.bigo.sdk.network.proxy.ProxyInfo;
import live.sg.bigo.sdk.network.proxy.ProxyManager;
import live.sg.bigo.sdk.network.stat.AddConnectionSuccessTask;
import live.sg.bigo.sdk.network.stat.ConnStatManager;
import live.sg.bigo.sdk.network.stat.SessionStatManager;
import live.sg.bigo.sdk.network.stat.UdpPingStat;
import live.sg.bigo.sdk.network.tcp.LinkListener;
import live.sg.bigo.sdk.network.tcp.NetLink;
import live.sg.bigo.sdk.network.tcp.TcpChannel;
import live.sg.bigo.sdk.network.tcp.TlsChannel;
import live.sg.bigo.sdk.network.util.AppUtil;
import live.sg.bigo.sdk.network.util.NetworkUtils;
import live.sg.bigo.svcapi.options.AppConfig;
import live.sg.bigo.svcapi.options.ClientConfig;
import live.sg.bigo.svcapi.options.NetTypeUtil;
import live.sg.bigo.svcapi.options.ResultCallback2;
import live.sg.bigo.svcapi.options.Startable;
import live.sg.bigo.svcapi.options.TimeoutConfig;
import live.sg.bigo.svcapi.network.LinkdAddressPool;
import live.sg.bigo.svcapi.network.LinkdTcpAddrEntity;
import live.sg.bigo.svcapi.proto.PacketHandler;
import live.sg.bigo.svcapi.stat.StatListener;
import live.sg.bigo.svcapi.util.HandlerThreads;
import live.sg.bigo.svcapi.util.IpUtil;

import sg.bigo.log.Log;
import sg.bigo.log.TraceLog;
import sg.bigo.sdk.exchangekey.TcpNativeExchangeKeyImpl;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoHelper;

public final class LinkdConnection implements PacketHandler {
    /**
     * Shared across all instances, so each connection gets a distinct connId starting at 1 within
     * the process; connId tags every event sent to linkStats.
     */
    private static final AtomicInteger connectionIds = new AtomicInteger(0);
    private final int connId = connectionIds.incrementAndGet();
    /**
     * Channels started by connectNextAddr whose outcome is still open. The list also serves as the
     * lock under which tcpChannel is chosen and addrIndex is compared with the list size, so
     * connect, ready and error paths see a consistent state.
     */
    private final List<NetLink> pendingChannels = new LinkedList();
    private String connTag;
    private ResultCallback2 connectCallback;
    private Context context;
    private long connectTime;
    InetSocketAddress linkdAddr;
    private long lastDataTime;
    private BaseLinkdManager linkdManager;
    /**
     * The login packet currently awaiting its response, with its resend budget; loginTimeoutTask
     * does nothing while this is null.
     */
    LoginRequest loginRequest;
    private long loginCostTime;
    long loginElapsedTime;
    long loginStartTime;
    int loginTimeSec;
    private long lastPushTime;
    boolean fromLbs;
    private boolean loginOk;
    private boolean udpOk;
    private boolean udpPaused;
    private long lastPingTime;
    /**
     * The channel that won the race in onReady; it stays null until then, and sendTcp returns
     * false while it is null.
     */
    NetLink tcpChannel;
    InetSocketAddress failedAddr;
    private NetLink udpChannel;
    private InetSocketAddress udpAddr;
    /**
     * Records sent and answered TCP and UDP ping sequence ids; reportError reads its TCP ping
     * index.
     */
    PingTracker seqTracker = new PingTracker();
    int sessionId;
    private int exchangeKeyType;
    private LinkdAddressPool addressPool;
    /**
     * Every timer and packet-dispatch task in this class is posted to this one handler, so
     * removeCallbacks on it cancels any pending run of a task.
     */
    private Handler handler = HandlerThreads.getReqHandler();
    int udpKeyId;
    private XteaUdpCrypt udpSession;
    /**
     * Guards the one-time second markSuccess call made in TCP onData once the link has lasted long
     * enough.
     */
    private boolean stableReported = false;
    // Resends the pending login request until its retry budget is used up.
    private Runnable loginTimeoutTask = new Runnable() {
        @Override
        public final void run() {
            AppMethodBeat.i(14600);
            if (LinkdConnection.this.loginRequest == null) {
                AppMethodBeat.o(14600);
                return;
            }
            // startLoginTimeout re-posts this task every 1000 ms, so the deadline is checked about
            // once a second, and a resend or failure happens up to a second after the deadline
            // passes.
            if (LinkdConnection.this.loginRequest.deadline > SystemClock.elapsedRealtime()) {
                AppMethodBeat.i(14649);
                LinkdConnection.this.startLoginTimeout();
                AppMethodBeat.o(14649);
                AppMethodBeat.o(14600);
                return;
            }
            TraceLog.i("lorlator-net-linkd", "TCP login timeout check resend count(" + LinkdConnection.this.loginRequest.resendCount + ") max(" + LinkdConnection.this.loginRequest.maxResend + ")");
            // With maxResend 2 the packet goes out three times, the first send plus two resends,
            // and the next expired deadline fails the connection with type 13.
            if (LinkdConnection.this.loginRequest.resendCount >= LinkdConnection.this.loginRequest.maxResend) {
                LinkdConnection.this.onConnectFailed(13, 0, null);
                // Only the two login-step uris get a failure mark in ChannelTracker, matching the
                // markStart calls made when each was sent; any other uri just fails.
                if (LinkdConnection.this.loginRequest.uri == 512409) {
                    ChannelTracker.getInstance().markFailed(512409, LinkdConnection.this.tcpChannel);
                    AppMethodBeat.o(14600);
                    return;
                } else if (LinkdConnection.this.loginRequest.uri == 512921) {
                    ChannelTracker.getInstance().markFailed(512921, LinkdConnection.this.tcpChannel);
                    AppMethodBeat.o(14600);
                    return;
                } else {
                    AppMethodBeat.o(14600);
                    return;
                }
            }
            TraceLog.i("lorlator-net-linkd", "TCP login timeout check resend");
            LinkdConnection.this.loginRequest.resendCount = LinkdConnection.this.loginRequest.resendCount + 1;
            LoginRequest request = LinkdConnection.this.loginRequest;
            // Each resend pushes the deadline out by one slice of timeoutBase/(maxResend+1), using
            // integer division. For example, with timeoutBase 15000 and maxResend 2, a slice is
            // 5000 ms, so sends happen near 0, 5 s and 10 s, and failure comes near 15 s.
            request.deadline += (long) (LinkdConnection.this.loginRequest.timeoutBase / (LinkdConnection.this.loginRequest.maxResend + 1));
            LinkdConnection.this.sendTcp(LinkdConnection.this.loginRequest.buffer);
            AppMethodBeat.i(14649);
            LinkdConnection.this.startLoginTimeout();
            AppMethodBeat.o(14649);
            AppMethodBeat.o(14600);
        }
    };
    private LinkdListener linkdListener = null;
    private List<LinkdTcpAddrEntity> addrList;
    private HashSet<InetAddress> uniqueAddrs;
    private int addrIndex;
    /**
     * Posted 4000 ms after each attempt starts. If no channel is ready by then, the next address
     * is tried while earlier attempts stay open, so several channels can race at once.
     */
    private Runnable connectTimeoutTask = new Runnable() {
        @Override
        public final void run() {
            AppMethodBeat.i(14601);
            AppMethodBeat.i(14650);
            LinkdConnection.this.connectNextAddr();
            AppMethodBeat.o(14650);
            AppMethodBeat.o(14601);
        }
    };
    private ConnStatManager linkdMonitor;
    /**
     * Counts keep-alives sent since TCP data last arrived; TCP onData sets it back to 0, and
     * tcpPingTask fails the link once it passes 3.
     */
    private AtomicInteger missedPingCount = new AtomicInteger();
    /**
     * Elapsed time of the last active push ping still awaiting traffic, with 0 meaning none is
     * outstanding. TCP onData clears it, and both tcpPingTask and sendPushPing treat a non-zero
     * value as a missed reply.
     */
    private AtomicLong pushPingSentTime = new AtomicLong();
    /**
     * Decides which TCP keep-alive ticks also carry a UDP ping when no pingScheduler exists: only
     * ticks that bring the count to an even number do.
     */
    private AtomicInteger udpPingCount = new AtomicInteger();
    private Runnable udpPingTask = new Runnable() {
        @Override
        public final void run() {
            AppMethodBeat.i(14603);
            // Without a scheduler this task neither pings nor re-posts itself; UDP pings then ride
            // on tcpPingTask instead.
            if (LinkdConnection.this.pingScheduler == null) {
                AppMethodBeat.o(14603);
            } else if (LinkdConnection.this.udpAddr == null || LinkdConnection.this.udpAddr.getAddress() == null) {
                AppMethodBeat.o(14603);
            } else {
                int addrInt;
                byte[] addr = LinkdConnection.this.udpAddr.getAddress().getAddress();
                // A raw address shorter than four bytes is reported to the scheduler as 0.
                if (addr == null || addr.length < 4) {
                    addrInt = 0;
                } else {
                    addrInt = IpUtil.ipToInt(addr);
                }
                // Three cases. When UDP is ready, a real ping is sent and recorded. When logged in
                // but UDP is not usable, a request is only recorded with the fourth flag set to
                // true and nothing is sent. When not logged in, the scheduler is reset.
                if (LinkdConnection.this.isUdpReady()) {
                    UdpPing ping = new UdpPing();
                    ping.seqId = LinkdConnection.this.linkdManager.getConnectionState();
                    LinkdConnection.this.sendUdp(ProtoHelper.protoToByteBuffer(3993, ping));
                    LinkdConnection.this.seqTracker.onUdpPingSent(ping.seqId);
                    LinkdConnection.this.pingScheduler.addUdpPingReq(LinkdConnection.this.linkdManager.getLoginTimestamp(), ping.seqId, LinkdConnection.this.linkdManager.isInCall(), false, addrInt, LinkdConnection.this.sessionId);
                } else if (LinkdConnection.this.loginOk) {
                    LinkdConnection.this.pingScheduler.addUdpPingReq(LinkdConnection.this.linkdManager.getLoginTimestamp(), LinkdConnection.this.linkdManager.getConnectionState(), LinkdConnection.this.linkdManager.isInCall(), true, addrInt, LinkdConnection.this.sessionId);
                } else {
                    LinkdConnection.this.pingScheduler.reset(false);
                }
                // The 2000 ms cycle continues only while logged in; removing pending runs first
                // keeps at most one copy of the task queued.
                if (LinkdConnection.this.loginOk) {
                    LinkdConnection.this.handler.removeCallbacks(LinkdConnection.this.udpPingTask);
                    LinkdConnection.this.handler.postDelayed(LinkdConnection.this.udpPingTask, 2000);
                }
                AppMethodBeat.o(14603);
            }
        }
    };
    private Runnable tcpPingTask = new Runnable() {
        @Override
        public final void run() {
            long delay;
            boolean sentUdpPing = false;
            AppMethodBeat.i(14604);
            // The chain of keep-alives ends at the first tick after login is lost, because this
            // return skips the re-post.
            if (!LinkdConnection.this.loginOk) {
                AppMethodBeat.o(14604);
                return;
            }
            boolean screenOn = IpUtil.isScreenOn(LinkdConnection.this.context);
            KeepAlivePkt keepAlive = new KeepAlivePkt();
            if (screenOn) {
                // The mask -2 clears bit 0 and leaves the others, so bit 0 of the flags is set
                // only while the screen is off.
                keepAlive.flags &= -2;
            } else {
                keepAlive.flags |= 1;
            }
            // The same value serves as the sequence id for the send stats, the packet and the
            // seqTracker, so a reply can be matched on all three.
            keepAlive.seqId = LinkdConnection.this.linkdManager.getConnectionState();
            ProtoStatReporter.getInstance().markSend(921, keepAlive.seqId);
            LinkdConnection.this.sendTcp(ProtoHelper.protoToByteBuffer(921, keepAlive));
            LinkdConnection.this.seqTracker.onTcpPingSent(keepAlive.seqId);
            // For example, UDP onReady sets the count to 2, so the next tick raises it to 3 and
            // sends no UDP ping, and the one after raises it to 4 and sends one. UDP data resets
            // it to 0, giving the same every-second-tick rhythm.
            if (LinkdConnection.this.pingScheduler == null && LinkdConnection.this.isUdpReady() && LinkdConnection.this.udpPingCount.incrementAndGet() % 2 == 0) {
                sentUdpPing = true;
                UdpPing udpPing = new UdpPing();
                udpPing.seqId = LinkdConnection.this.linkdManager.getConnectionState();
                LinkdConnection.this.sendUdp(ProtoHelper.protoToByteBuffer(3993, udpPing));
                LinkdConnection.this.seqTracker.onUdpPingSent(udpPing.seqId);
            }
            if (LinkdConnection.this.linkdManager.isForeground() || LinkdConnection.this.linkdManager.isInCall()) {
                // The interval is half the connect timeout in foreground or during a call, and a
                // fixed 20 s otherwise.
                delay = TimeoutConfig.getConnectTimeout() / 2;
            } else {
                delay = 20000;
            }
            LinkdConnection.this.handler.removeCallbacks(LinkdConnection.this.tcpPingTask);
            LinkdConnection.this.handler.postDelayed(LinkdConnection.this.tcpPingTask, delay);
            long now = SystemClock.elapsedRealtime();
            TraceLog.i("lorlator-net-linkd", "sendPing, screenOn=" + screenOn + ", isFg=" + LinkdConnection.this.linkdManager.isForeground() + ", count=" + LinkdConnection.this.missedPingCount.get() + ", lnkTime=" + (now - LinkdConnection.this.connectTime) + ", noDataTime=" + (now - LinkdConnection.this.lastDataTime) + ", rPkgCnt=" + LinkdConnection.this.tcpChannel.getRecvPackets() + ", rBytes=" + LinkdConnection.this.tcpChannel.getRecvBytes() + ", rPushCnt=" + LinkdConnection.this.linkdManager.pushCount + ", sPkgCnt=" + LinkdConnection.this.tcpChannel.getSentPackets() + ", ensReqCnt=" + LinkdConnection.this.linkdManager.ensureSender.totalCount + ", qSize=" + LinkdConnection.this.linkdManager.ensureSender.tasks.size() + ", tcpPkgCnt=" + LinkdConnection.this.linkdManager.ensureSender.receivedCount + ", udpPkgCnt=" + LinkdConnection.this.linkdManager.ensureSender.pendingCount + ", tcpSeqId=" + (4294967295L & ((long) keepAlive.seqId)) + ", udpPing=" + sentUdpPing + ", delay=" + delay);
            AppMethodBeat.i(14652);
            // If a push ping went out more than half a connect timeout ago and no TCP data has
            // cleared pushPingSentTime, the link fails with event 103. A zero value keeps passTime
            // at 0, so this check is skipped.
            long passTime = LinkdConnection.this.pushPingSentTime.get();
            if (passTime != 0) {
                passTime = Math.abs(SystemClock.elapsedRealtime() - passTime);
            }
            if (passTime > TimeoutConfig.getConnectTimeout() / 2) {
                TraceLog.e("lorlator-net-linkd", "TCP closed as push to active ping no response, passTime=" + passTime);
                LinkdConnection.this.onConnectFailed(11, 103, null);
                AppMethodBeat.o(14652);
            } else {
                // The counter is raised after every keep-alive and only incoming TCP data lowers
                // it. The fourth keep-alive in a row with no data in between fails the link with
                // event 102.
                if (LinkdConnection.this.missedPingCount.incrementAndGet() > 3) {
                    TraceLog.e("lorlator-net-linkd", "TCP closed as ping not balance. count=" + LinkdConnection.this.missedPingCount.get());
                    LinkdConnection.this.onConnectFailed(11, 102, null);
                }
                AppMethodBeat.o(14652);
            }
            AppMethodBeat.o(14604);
        }
    };
    /**
     * 0 before any trigger, 1 while active pinging runs, 2 while push pinging runs; getAndSet
     * makes each switch happen once per change of state.
     */
    private AtomicInteger pingState = new AtomicInteger(0);
    private UdpPingStat pingScheduler;
    // Active pings while in foreground or in a call, push pings otherwise.
    private Runnable pingTask = new Runnable() {
        @Override
        public final void run() {
            AppMethodBeat.i(14605);
            long now = SystemClock.elapsedRealtime();
            // Triggers arriving within one second of the last accepted one are dropped, which
            // keeps a burst of triggerPing calls from sending a burst of pings.
            if (LinkdConnection.this.lastPingTime > 0 && now - LinkdConnection.this.lastPingTime < 1000) {
                TraceLog.w("lorlator-net-linkd", "sendPing in less than 1 sec, ignored");
                AppMethodBeat.o(14605);
                return;
            }
            LinkdConnection.this.lastPingTime = now;
            if (LinkdConnection.this.linkdManager.isForeground() || LinkdConnection.this.linkdManager.isInCall()) {
                // Runs only on entering active mode. It cancels the push-ping job, registers this
                // object for keep-alive replies (921), starts the UDP ping cycle when a scheduler
                // exists, and sends the first keep-alive at once.
                if (LinkdConnection.this.pingState.getAndSet(1) != 1) {
                    AppMethodBeat.i(14653);
                    LinkdConnection.this.stopPushPing();
                    AppMethodBeat.o(14653);
                    AppMethodBeat.i(14654);
                    long bgMillies = 0;
                    if (LinkdConnection.this.linkdManager.getLastPacketTime() > 0) {
                        bgMillies = SystemClock.elapsedRealtime() - LinkdConnection.this.linkdManager.getLastPacketTime();
                    }
                    TraceLog.i("lorlator-net-linkd", "startActivePing bgMillies " + bgMillies);
                    LinkdConnection.this.putProtoListener(921, LinkdConnection.this);
                    if (LinkdConnection.this.pingScheduler != null) {
                        LinkdConnection.this.handler.postDelayed(LinkdConnection.this.udpPingTask, 2000);
                    }
                    // After more than 30 s without packets, the missed count jumps by 2. For
                    // example, 0 becomes 2, the immediate keep-alive makes it 3, and the next tick
                    // fails the link at 4 unless data arrives first.
                    if (bgMillies > 30000) {
                        LinkdConnection.this.missedPingCount.addAndGet(2);
                    }
                    LinkdConnection.this.tcpPingTask.run();
                    AppMethodBeat.o(14654);
                }
                LinkdConnection.this.lastPushTime = 0;
                AppMethodBeat.o(14605);
            } else if (LinkdConnection.this.pingState.getAndSet(2) == 2) {
                AppMethodBeat.i(14655);
                LinkdConnection.this.sendPushPing(true);
                PushPingJobService.schedulePushPing(LinkdConnection.this.context);
                AppMethodBeat.o(14655);
                AppMethodBeat.o(14605);
            } else {
                AppMethodBeat.i(14656);
                LinkdConnection.this.stopActivePing();
                AppMethodBeat.o(14656);
                AppMethodBeat.i(14657);
                TraceLog.i("lorlator-net-linkd", "startPushPing");
                if (LinkdConnection.this.linkdManager.getLinkdSession() == null) {
                    LinkdConnection.this.sendPushPing(true);
                    PushPingJobService.schedulePushPing(LinkdConnection.this.context);
                }
                AppMethodBeat.o(14657);
                AppMethodBeat.o(14605);
            }
        }
    };
    private Startable pingCallback = null;
    /**
     * Maps a uri to the handler that gets it. The channel listeners read it when data arrives, and
     * any uri without an entry goes to linkdManager.handle.
     */
    private SparseArray<PacketHandler> protoListeners = new SparseArray();
    private StatListener linkStats;

    /**
     * Listens to the UDP channel; it holds no state of its own beyond the delayed login task and
     * works through the outer connection's fields.
     */
    final class UdpChannelListener implements LinkListener {
        private Runnable udpLoginTask;

        UdpChannelListener() {
            AppMethodBeat.i(14620);
            // The UDP login request actually travels over TCP through sendUdpLogin. udpOk reflects
            // only whether that TCP send succeeded; a failed UdpLoginRes clears it later.
            this.udpLoginTask = new Runnable() {
                @Override
                public final void run() {
                    AppMethodBeat.i(14618);
                    if (LinkdConnection.this.sendUdpLogin()) {
                        LinkdConnection.this.udpOk = true;
                        AppMethodBeat.o(14618);
                        return;
                    }
                    LinkdConnection.this.udpOk = false;
                    AppMethodBeat.o(14618);
                }
            };
            AppMethodBeat.o(14620);
        }

        @Override
        public final void onReady(NetLink channel) {
            // The first UdpPing is sent on the channel directly, since sendUdp would refuse it
            // while udpOk is still false. The login follows 500 ms later, and setting the count to
            // 2 lines up the piggybacked-ping rhythm in tcpPingTask.
            AppMethodBeat.i(14621);
            LinkdConnection.this.udpPingCount.set(2);
            UdpPing udpPing = new UdpPing();
            LinkdConnection.this.udpChannel.send(ProtoHelper.protoToByteBuffer(3993, udpPing));
            LinkdConnection.this.handler.postDelayed(this.udpLoginTask, 500);
            AppMethodBeat.o(14621);
        }

        @Override
        public final void onError(NetLink channel, int errType, String errMsg) {
            AppMethodBeat.i(14622);
            // Cancelling the delayed login before clearing udpOk stops a pending run from setting
            // udpOk back to true after the error.
            LinkdConnection.this.handler.removeCallbacks(this.udpLoginTask);
            LinkdConnection.this.udpOk = false;
            TraceLog.e("lorlator-net-linkd", "UDP L1 onError");
            if (LinkdConnection.this.pingScheduler != null) {
                LinkdConnection.this.pingScheduler.reset(false);
            }
            AppMethodBeat.o(14622);
        }

        @Override
        public final void onConnected(NetLink channel) {
        }

        @Override
        public final void onData(NetLink channel, final ByteBuffer buffer) {
            AppMethodBeat.i(14623);
            // Any UDP packet resets the piggyback counter, so the next UDP ping rides on the
            // second keep-alive after it.
            LinkdConnection.this.udpPingCount.set(0);
            final int uri = ProtoHelper.peekUri(buffer);
            StringBuilder stringBuilder = new StringBuilder("UDP L1 onData uri=");
            stringBuilder.append(uri >> 8).append("|").append(uri & 255).append(", len=").append(buffer.limit());
            // The handler is looked up on the calling thread but invoked on the request handler.
            // The last argument 1 tells handlers that the packet came over UDP, where TCP passes
            // 0.
            final PacketHandler listener = (PacketHandler) LinkdConnection.this.protoListeners.get(uri);
            LinkdConnection.this.handler.post(new Runnable() {
                @Override
                public final void run() {
                    AppMethodBeat.i(14619);
                    if (listener != null) {
                        listener.handle(uri, buffer, 1);
                        AppMethodBeat.o(14619);
                        return;
                    }
                    LinkdConnection.this.linkdManager.handle(uri, buffer, 1);
                    AppMethodBeat.o(14619);
                }
            });
            if (uri == 2340 || uri == 2596 || uri == 512292 || uri == 512804 || uri == 5920 || uri == 538312 || uri == 4808 || uri == 1224 || uri == 519811 || uri == 518019 || uri == 518531 || uri == 523139) {
                stringBuilder = new StringBuilder("UDP L1 received: ");
                stringBuilder.append(uri >> 8).append("|").append(uri & 255).append(", len=").append(buffer.limit());
            }
            AppMethodBeat.o(14623);
        }

        @Override
        public final void onClosed(NetLink channel) {
        }
    }

    /**
     * A new instance is created for each connection attempt, so each attempt has its own
     * tcpRetryTask.
     */
    final class TcpChannelListener implements LinkListener {
        private Runnable tcpRetryTask;

        TcpChannelListener() {
            AppMethodBeat.i(14612);
            // Starts a session-stat entry tagged 14 and asks the manager for a fresh set of linkd
            // addresses.
            this.tcpRetryTask = new Runnable() {
                @Override
                public final void run() {
                    AppMethodBeat.i(14611);
                    String session = SessionStatManager.getInstance().startSession((byte) 14);
                    LinkdConnection.this.linkdManager.requestLinkdIp(session, false);
                    AppMethodBeat.o(14611);
                }
            };
            AppMethodBeat.o(14612);
        }

        @Override
        public final void onReady(final NetLink channel) {
            AppMethodBeat.i(14613);
            Log.e("lorlator-net-linkd", "onConneced : " + channel.getConnId() + ", " + channel.getName());
            // Only the first channel to become ready is kept; a later one is closed at once.
            // Cancelling connectTimeoutTask here stops further addresses from being tried.
            synchronized (LinkdConnection.this.pendingChannels) {
                if (LinkdConnection.this.tcpChannel != null) {
                    Log.e("lorlator-net-linkd", "LinkdConn multiple TcpLinkHandler onConnected called");
                    channel.close();
                    AppMethodBeat.o(14613);
                    return;
                }
                LinkdConnection.this.tcpChannel = channel;
                LinkdConnection.this.handler.removeCallbacks(LinkdConnection.this.connectTimeoutTask);
                Log.e("lorlator-net-linkd", "finally onConneced : " + channel.getConnId() + ", " + channel.getClass().getSimpleName());
                // Drains every pending attempt. Losers have their ChannelTracker entries dropped,
                // which cancels them rather than counting them as failures, and are then closed,
                // with a cancel recorded under their stat key. The winner is marked succeeded
                // under 136 when proxied or 134 when direct, the same keys connectNextAddr used at
                // start.
                Iterator<NetLink> it = LinkdConnection.this.pendingChannels.iterator();
                while (it.hasNext()) {
                    NetLink ch = (NetLink) it.next();
                    it.remove();
                    int uri = ch.hasProxy() ? 136 : 134;
                    if (ch != channel) {
                        ChannelTracker instance = ChannelTracker.getInstance();
                        if (instance.enabled) {
                            long key = ChannelTracker.makeKey(uri, ch);
                            instance.pending.remove(Long.valueOf(key));
                            StringBuilder stringBuilder = new StringBuilder("markCanceled:");
                            stringBuilder.append(uri).append(",key:").append(key);
                            instance.records.remove(Long.valueOf(key));
                        }
                        ch.close();
                        String statKey = channelTag(ch);
                        if (statKey != null) {
                            SessionStatManager.getInstance().recordConnCancel(statKey);
                        }
                    } else {
                        ChannelTracker.getInstance().markSucceed(uri, channel);
                    }
                }
            }
            LinkdConnection.this.addressPool.markSuccess(channel.getAddress(), channel.getProxy(), channel.faker);
            LinkdConnection.this.linkdAddr = channel.getAddress();
            // The UDP address is taken from the first resolved entry, and only when the pool
            // returns at least two; otherwise udpAddr keeps its earlier value, and startUdpConnect
            // does nothing while it is null.
            InetSocketAddress[] addressInfo = LinkdConnection.this.addressPool.resolveAddresses(LinkdConnection.this.linkdAddr);
            if (addressInfo != null && addressInfo.length >= 2) {
                LinkdConnection.this.udpAddr = addressInfo[0];
            }
            // Baseline for the stable-link check in onData and for the link-time figure in
            // keep-alive logs.
            LinkdConnection.this.connectTime = SystemClock.elapsedRealtime();
            SessionStatManager.getInstance().recordConnProc(channelTag(channel), (byte) 5);
            LinkdConnection.this.handler.post(new Runnable() {
                @Override
                public final void run() {
                    AppMethodBeat.i(14608);
                    // On a successful send, the callback gets an interim bundle and is kept,
                    // because it still has to receive the final result_code from login or
                    // finishConnect.
                    if (LinkdConnection.this.sendPrepareLogin()) {
                        AppMethodBeat.i(14646);
                        if (LinkdConnection.this.connectCallback != null) {
                            Bundle result = new Bundle();
                            result.putBoolean("prepare_login_sent", true);
                            LinkdConnection.this.connectCallback.onResult(result);
                        }
                        AppMethodBeat.o(14646);
                        AppMethodBeat.o(14608);
                        return;
                    }
                    TraceLog.e("lorlator-net-linkd", "TCP send prepareLogin error");
                    LinkdConnection.this.onConnectFailed(11, 0, null);
                    AppMethodBeat.o(14608);
                }
            });
            // The connect duration is handed to the monitor on the monitor's own handler.
            if (LinkdConnection.this.linkdMonitor != null && LinkdConnection.this.tcpChannel != null) {
                ConnStatManager monitor = LinkdConnection.this.linkdMonitor;
                int duration = (int) LinkdConnection.this.tcpChannel.getDuration();
                monitor.handler.post(new AddConnectionSuccessTask(monitor, duration));
            }
            AppMethodBeat.o(14613);
        }

        /**
         * Returns the per-channel stat key for the two known channel classes and null for any
         * other type, in which case no cancel is recorded.
         */
        private String channelTag(NetLink channel) {
            if (channel instanceof TcpChannel) {
                return ((TcpChannel) channel).statKey;
            }
            if (channel instanceof TlsChannel) {
                return ((TlsChannel) channel).connId2;
            }
            return null;
        }

        @Override
        public final void onError(final NetLink channel, final int errCode, final String errMsg) {
            boolean allFailed;
            AppMethodBeat.i(14614);
            StringBuilder stringBuilder = new StringBuilder("TCP onError, channel=");
            stringBuilder.append(channel.getAddress()).append(", proxy=").append(channel.hasProxy());
            // The proxy is disabled when the failed channel used one, or when a winning channel
            // already exists.
            if (channel.hasProxy()) {
                ProxyManager.getInstance().disableProxy();
            } else if (LinkdConnection.this.tcpChannel != null) {
                ProxyManager.getInstance().disableProxy();
            }
            LinkdConnection.this.failedAddr = channel.getAddress();
            if (channel.hasProxy()) {
                ChannelTracker.getInstance().markFailed(136, channel);
            } else {
                ChannelTracker.getInstance().markFailed(134, channel);
            }
            synchronized (LinkdConnection.this.pendingChannels) {
                Iterator<NetLink> it = LinkdConnection.this.pendingChannels.iterator();
                while (it.hasNext()) {
                    if (channel == ((NetLink) it.next())) {
                        it.remove();
                        break;
                    }
                }
                // allFailed means nothing is pending and every address has been tried. For
                // example, with three addresses, the third error after addrIndex reaches 3 sets
                // it.
                allFailed = LinkdConnection.this.pendingChannels.size() == 0 && LinkdConnection.this.addrIndex >= LinkdConnection.this.addrList.size();
            }
            boolean isCompleted = allFailed && LinkdConnection.this.tcpChannel == null;
            // Failure is reported only for the active channel, or when no channel ever won and all
            // attempts are done. A lone losing attempt is otherwise just dropped. Type 11 is used
            // once a link existed and 10 when none did.
            if (channel == LinkdConnection.this.tcpChannel || isCompleted) {
                TraceLog.e("lorlator-net-linkd", new StringBuilder("TCP onError, conn=").append(LinkdConnection.this.linkdAddr).append(", mIsTCPChannelOK=").append(LinkdConnection.this.tcpChannel == null ? false : true).append(", mProxyInfo=").append(channel.getProxy()).toString());
                if (LinkdConnection.this.linkdManager.getLinkdSession() != null) {
                    if (LinkdConnection.this.tcpChannel instanceof TcpChannel) {
                        ((TcpChannel) LinkdConnection.this.tcpChannel).serverClosed.get();
                    } else if (LinkdConnection.this.tcpChannel instanceof TlsChannel) {
                        ((TlsChannel) LinkdConnection.this.tcpChannel).serverClosed.get();
                    }
                }
                LinkdConnection.this.handler.post(new Runnable() {
                    @Override
                    public final void run() {
                        AppMethodBeat.i(14609);
                        if (LinkdConnection.this.tcpChannel != null) {
                            LinkdConnection.this.onConnectFailed(11, errCode, errMsg);
                            AppMethodBeat.o(14609);
                            return;
                        }
                        LinkdConnection.this.onConnectFailed(10, errCode, errMsg);
                        AppMethodBeat.o(14609);
                    }
                });
            }
            // uniqueAddrs holds distinct hosts. Each error removes the failed host, and once the
            // set empties while attempts remain, fresh addresses are requested after 2 s. The
            // removeCallbacks call keeps repeated errors from queueing the request twice.
            if (LinkdConnection.this.uniqueAddrs.size() > 0) {
                LinkdConnection.this.uniqueAddrs.remove(LinkdConnection.this.failedAddr.getAddress());
                new StringBuilder("after UniqAddrSet remove, item left is ").append(LinkdConnection.this.uniqueAddrs.size());
                if (LinkdConnection.this.uniqueAddrs.size() == 0 && !allFailed) {
                    LinkdConnection.this.handler.removeCallbacks(this.tcpRetryTask);
                    LinkdConnection.this.handler.postDelayed(this.tcpRetryTask, 2000);
                }
            }
            AppMethodBeat.o(14614);
        }

        @Override
        public final void onData(NetLink channel, final ByteBuffer buffer) {
            AppMethodBeat.i(14615);
            // Data from any channel other than the winner is dropped, so a late packet from a
            // closed losing attempt cannot reach handlers.
            if (LinkdConnection.this.tcpChannel == null) {
                Log.e("lorlator-net-linkd", "LinkdConn onData with null tcpChannel");
                AppMethodBeat.o(14615);
            } else if (channel != LinkdConnection.this.tcpChannel) {
                Log.e("lorlator-net-linkd", "LinkdConn onData with different tcpChannel");
                AppMethodBeat.o(14615);
            } else {
                // Any TCP data counts as proof of life: it clears the missed keep-alive count and
                // the outstanding push ping, which both watchdogs rely on.
                LinkdConnection.this.missedPingCount.set(0);
                LinkdConnection.this.pushPingSentTime.set(0);
                LinkdConnection.this.lastDataTime = SystemClock.elapsedRealtime();
                final int uri = ProtoHelper.peekUri(buffer);
                StringBuilder stringBuilder = new StringBuilder("TCP onData uri=");
                stringBuilder.append(uri >> 8).append("|").append(uri & 255).append(", len=").append(buffer.limit());
                final PacketHandler listener = (PacketHandler) LinkdConnection.this.protoListeners.get(uri);
                LinkdConnection.this.handler.post(new Runnable() {
                    @Override
                    public final void run() {
                        AppMethodBeat.i(14610);
                        if (listener != null) {
                            listener.handle(uri, buffer, 0);
                            AppMethodBeat.o(14610);
                            return;
                        }
                        LinkdConnection.this.linkdManager.handle(uri, buffer, 0);
                        AppMethodBeat.o(14610);
                    }
                });
                if (uri == 2340 || uri == 2596 || uri == 512292 || uri == 512804 || uri == 5920 || uri == 538312 || uri == 4808 || uri == 1224 || uri == 519811 || uri == 518019 || uri == 518531 || uri == 523139) {
                    stringBuilder = new StringBuilder("TCP received: ");
                    stringBuilder.append(uri >> 8).append("|").append(uri & 255).append(" len=").append(buffer.limit());
                }
                // The time of the last packet with this uri is kept and passed to linkStats in
                // reportError; pingTask sets it back to 0 while active.
                if (uri == 12185) {
                    LinkdConnection.this.lastPushTime = SystemClock.elapsedRealtime();
                }
                // Reported once, after the link has stayed up for six connect timeouts.
                if (!LinkdConnection.this.stableReported && SystemClock.elapsedRealtime() - LinkdConnection.this.connectTime > ((long) (TimeoutConfig.getConnectTimeout() * 6))) {
                    LinkdConnection.this.addressPool.markSuccess(channel.getAddress(), channel.getProxy(), channel.faker);
                    LinkdConnection.this.stableReported = true;
                }
                AppMethodBeat.o(14615);
            }
        }

        @Override
        public final void onClosed(NetLink channel) {
            AppMethodBeat.i(14616);
            // Hands the channel's proxy to ProxyManager.onProxyConnected when this callback fires.
            ProxyInfo proxyInfo = channel.getProxy();
            TraceLog.i("lorlator-net-linkd", "connected to proxy: " + proxyInfo);
            ProxyManager.getInstance().onProxyConnected(proxyInfo);
            AppMethodBeat.o(14616);
        }

        @Override
        public final void onConnected(NetLink channel) {
            AppMethodBeat.i(14617);
            // Hands the channel's proxy to ProxyManager.onProxyError when this callback fires.
            ProxyInfo proxyInfo = channel.getProxy();
            TraceLog.w("lorlator-net-linkd", "failed to connect proxy: " + proxyInfo);
            ProxyManager.getInstance().onProxyError(proxyInfo);
            AppMethodBeat.o(14617);
        }
    }

    /**
     * Holds one outstanding login packet. loginTimeoutTask resends it whenever deadline passes,
     * until resendCount reaches maxResend.
     */
    static final class LoginRequest {
        int resendCount;
        ByteBuffer buffer;
        int maxResend;
        long sentTime;
        long deadline;
        int uri;
        int timeoutBase;
        static int maxRetries = 2;
        /**
         * Read once when the class is initialized, so each later LoginRequest built from it uses
         * that same value.
         */
        static int timeoutMs = TimeoutConfig.getConnectTimeout();

        public LoginRequest(ByteBuffer buffer, int timeoutBase, int maxNum) {
            AppMethodBeat.i(14606);
            this.buffer = buffer;
            this.timeoutBase = timeoutBase;
            this.maxResend = maxNum;
            this.resendCount = 0;
            this.sentTime = SystemClock.elapsedRealtime();
            // The first deadline is one slice after sending. For example, timeoutBase 15000 with
            // maxNum 2 gives 5000 ms.
            this.deadline = this.sentTime + ((long) (this.timeoutBase / (this.maxResend + 1)));
            AppMethodBeat.o(14606);
        }
    }

    /**
     * The manager implements this. onStatusChanged gets the error type after login, and onPacket
     * gets uri 0 with a new cookie or uri 1 with null data on a kick.
     */
    public interface LinkdListener {
        void onPacket(LinkdConnection conn, int uri, byte[] data);

        void onStatusChanged(LinkdConnection conn, int status);
    }

    /**
     * The manager is also stored as the LinkdListener. A null scheduler leaves UDP pinging to
     * tcpPingTask, and udpPingTask then does nothing.
     */
    public LinkdConnection(Context context, BaseLinkdManager linkdManager, ConnStatManager linkdMonitor, StatListener linkStats, UdpPingStat udpPingScheduler) {
        AppMethodBeat.i(14624);
        this.context = context;
        this.linkdManager = linkdManager;
        this.linkdListener = linkdManager;
        this.linkdMonitor = linkdMonitor;
        this.linkStats = linkStats;
        if (udpPingScheduler != null) {
            this.pingScheduler = udpPingScheduler;
        }
        AppMethodBeat.o(14624);
    }

    @Override
    public final String toString() {
        AppMethodBeat.i(14625);
        StringBuilder stringBuilder = new StringBuilder("LinkdConn=");
        stringBuilder.append(this.linkdAddr).append(", proxy=");
        // Shows "null" as the proxy until a channel has won.
        Object proxy = this.tcpChannel != null ? this.tcpChannel.getProxy() : "null";
        stringBuilder.append(proxy);
        String str = stringBuilder.toString();
        AppMethodBeat.o(14625);
        return str;
    }

    /**
     * The failure path used once login has succeeded. It notifies the listener, sends the
     * channel's traffic, RTT and ping counters to linkStats when both exist, and stamps the
     * disconnect time.
     */
    private void reportError(int errType, int event, String stage) {
        AppMethodBeat.i(14626);
        IpUtil.checkThread();
        if (this.linkdListener != null) {
            this.linkdListener.onStatusChanged(this, errType);
        }
        if (!(this.linkStats == null || this.tcpChannel == null)) {
            this.linkStats.reportEvent(this.connId, errType, event, stage, (int) this.tcpChannel.getRecvBytes(), (int) this.tcpChannel.getSentBytes(), this.tcpChannel.getRecvPackets(), this.tcpChannel.getSentPackets(), this.tcpChannel.getRtt(), this.tcpChannel.hasProxy(), this.seqTracker.tcpPing.index, this.lastPushTime);
        }
        SessionStatManager.getInstance().disconnectTime = SystemClock.elapsedRealtime();
        AppMethodBeat.o(14626);
    }

    private void dispatchPacket(int uri, byte[] data) {
        AppMethodBeat.i(14627);
        IpUtil.checkThread();
        if (this.linkdListener != null) {
            this.linkdListener.onPacket(this, uri, data);
        }
        AppMethodBeat.o(14627);
    }

    /**
     * The failure path before login completes. The callback gets the result code once and is then
     * cleared, so later failures do not call it again. This method only reports and does not close
     * channels; onConnectFailed adds closeAll.
     */
    private void finishConnect(int result) {
        AppMethodBeat.i(14628);
        this.loginOk = false;
        cancelLoginTimeout();
        if (this.connectCallback != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("result_code", result);
            this.connectCallback.onResult(bundle);
            this.connectCallback = null;
        }
        if (this.linkStats != null) {
            this.linkStats.stop();
        }
        AppMethodBeat.o(14628);
    }

    /**
     * Must run before any other connect step: it sets the callback and key-exchange type,
     * registers this object for the response uris it decodes in handle, and loads the address list
     * that connectNextAddr and TCP onError index into.
     */
    public final void ensureConnected(String tag, ResultCallback2 callback) {
        AppMethodBeat.i(14629);
        TraceLog.i("lorlator-net-linkd", "makeSureConnected start");
        this.connectCallback = callback;
        String str;
        StringBuilder stringBuilder;
        this.exchangeKeyType = AppConfig.getInstance().state;
        putProtoListener(512665, this);
        putProtoListener(513177, this);
        putProtoListener(34969, this);
        putProtoListener(1047, this);
        putProtoListener(128279, this);
        putProtoListener(3225, this);
        putProtoListener(4505, this);
        putProtoListener(3993, this);
        putProtoListener(409, this);
        this.addressPool = this.linkdManager.session.getNetworkInfo().getLinkdAddressPool();
        this.addrList = this.addressPool.loadAddresses(this.context);
        this.uniqueAddrs = new HashSet();
        // Proxied entries contribute the proxy's IP and direct ones the server's IP, and
        // duplicates collapse in the set. An entry whose proxy IP cannot be turned into an address
        // is logged and left out.
        for (LinkdTcpAddrEntity item : this.addrList) {
            if (item.proxy != null) {
                try {
                    this.uniqueAddrs.add(InetAddress.getByAddress(IpUtil.ipToBytes(item.proxy.getProxyIp())));
                } catch (UnknownHostException excp) {
                    str = "lorlator-net-linkd";
                    stringBuilder = new StringBuilder("get proxy InetAddress failed ");
                    stringBuilder.append(excp.getMessage());
                    TraceLog.e(str, stringBuilder.toString());
                }
            } else {
                this.uniqueAddrs.add(item.address.getAddress());
            }
        }
        // Resets the address cursor so the race starts from the first entry of the freshly loaded
        // list.
        this.addrIndex = 0;
        this.connTag = tag;
        connectNextAddr();
        AppMethodBeat.o(14629);
    }

    private void connectNextAddr() {
        AppMethodBeat.i(14630);
        // Does nothing once a channel has won or every address has been tried. Holding the lock
        // keeps this from racing with onReady's choice of tcpChannel.
        synchronized (this.pendingChannels) {
            if (this.tcpChannel == null && this.addrIndex < this.addrList.size()) {
                NetLink channel;
                String statTag = SessionStatManager.getInstance().startLink(this.connTag);
                LinkdTcpAddrEntity entity = (LinkdTcpAddrEntity) this.addrList.get(this.addrIndex);
                InetSocketAddress addr = entity.address;
                ProxyInfo proxy = entity.proxy == null ? null : new ProxyInfo(entity.proxy);
                this.addrIndex++;
                int networkType = IpUtil.getNetworkType(this.context);
                String operator = IpUtil.getNetworkOperator(this.context);
                TraceLog.i("lorlator-net-linkd", String.format("[" + this + "]doComplexConnect to %s, proxyInfo= %s, faker=%s, networkType=%s, networkOperator=%s", addr, proxy == null ? "" : proxy.toString(), entity.faker, Integer.valueOf(networkType), operator));
                if (this.linkdMonitor != null && IpUtil.isNetworkAvailable(this.context)) {
                    this.linkdMonitor.addConnectionTimes();
                }
                TcpChannelListener tcpListener = new TcpChannelListener();
                // The entry's faker picks the channel kind: FCM uses createWithTimeouts, TLS a
                // tunnel, and anything else plain TCP. Exchange types 1, 2 and 3 select the
                // handshake, and any other value passes null. HTTP entries also switch HTTP mode
                // on when the result is a TcpChannel.
                if (entity.faker == LinkdTcpAddrEntity.Faker.FCM) {
                    channel = NetLink.createWithTimeouts(addr, proxy, tcpListener, statTag, 1);
                } else if (entity.faker == LinkdTcpAddrEntity.Faker.TLS) {
                    channel = NetLink.createTunnel(addr, proxy, tcpListener, statTag);
                } else {
                    channel = NetLink.createTcp(addr, proxy, tcpListener,
                            this.exchangeKeyType == 1 ? new RsaKeyHandshake()
                            : this.exchangeKeyType == 2 ? new RsaXteaHandshake()
                            : this.exchangeKeyType == 3 ? new TcpNativeExchangeKeyImpl() : null, statTag);
                    if (entity.faker == LinkdTcpAddrEntity.Faker.HTTP && (channel instanceof TcpChannel)) {
                        ((TcpChannel) channel).setHttpEnabled(true);
                    }
                }
                SessionStatManager.getInstance().recordConnStart(statTag, addr, proxy, this.exchangeKeyType, entity.faker.ordinal());
                channel.setNetworkType(IpUtil.getNetworkType(this.context));
                if (channel.hasProxy()) {
                    ChannelTracker.getInstance().markStart(136, channel);
                } else {
                    ChannelTracker.getInstance().markStart(134, channel);
                }
                if (this.linkStats != null) {
                    this.linkStats.start();
                }
                // The channel goes into pendingChannels before connect is called, so a ready or
                // error callback always finds it there. The timeout then gives it 4000 ms before
                // the next address starts; for example, with three entries, attempts begin at 0, 4
                // s and 8 s.
                this.pendingChannels.add(channel);
                channel.connect();
                this.handler.postDelayed(this.connectTimeoutTask, 4000);
                AppMethodBeat.o(14630);
            } else {
                AppMethodBeat.o(14630);
            }
        }
    }

    public final void startUdpConnect() {
        AppMethodBeat.i(14631);
        TraceLog.i("lorlator-net-linkd", "startUdpL1Connect: " + this.udpAddr + ", channel=" + this.udpChannel);
        // Runs only once per connection, since udpChannel is never cleared here, and only after
        // onReady found a UDP address. The channel is created but not connected; it connects when
        // the server's key arrives in the 3225 response.
        if (this.udpAddr != null && this.udpChannel == null) {
            ClientConfig config = this.linkdManager.getClientConfig();
            this.udpSession = new XteaUdpCrypt(config.getTimestamp());
            this.udpChannel = NetLink.createUdp(this.udpAddr, null, new UdpChannelListener(), this.udpSession);
            PrepareUdpLoginReq req = new PrepareUdpLoginReq();
            Random ran = new SecureRandom();
            // Four random ints become the client's key: they are written little-endian into 16
            // bytes for the request and kept as ints in the crypt object as encryptKey.
            int[] keys = new int[]{ran.nextInt(), ran.nextInt(), ran.nextInt(), ran.nextInt()};
            ByteBuffer buf = ByteBuffer.allocate(16);
            buf.order(ByteOrder.LITTLE_ENDIAN);
            buf.putInt(keys[0]);
            buf.putInt(keys[1]);
            buf.putInt(keys[2]);
            buf.putInt(keys[3]);
            req.key = buf.array();
            if (this.udpSession != null) {
                this.udpSession.encryptKey = keys;
            }
            sendTcp(ProtoHelper.protoToByteBuffer(2969, req));
        }
        // Cleared even when no new channel is created, so an existing UDP channel is usable again
        // after a pause.
        this.udpPaused = false;
        AppMethodBeat.o(14631);
    }

    public final void resumeUdp() {
        AppMethodBeat.i(14632);
        // Posted so it runs on the handler. Before login it does nothing. In foreground or during
        // a call it starts or resumes UDP; otherwise it pauses UDP, telling the server first only
        // if UDP was ready, and resets UDP stats and the scheduler.
        this.handler.post(new Runnable() {
            @Override
            public final void run() {
                AppMethodBeat.i(14602);
                if (LinkdConnection.this.loginOk) {
                    if (LinkdConnection.this.linkdManager.isForeground() || LinkdConnection.this.linkdManager.isInCall()) {
                        LinkdConnection.this.startUdpConnect();
                        AppMethodBeat.o(14602);
                        return;
                    }
                    AppMethodBeat.i(14651);
                    TraceLog.i("lorlator-net-linkd", "pauseUDP channel1:" + LinkdConnection.this.udpChannel);
                    if (LinkdConnection.this.isUdpReady()) {
                        LinkdConnection.this.sendTcp(ProtoHelper.protoToByteBuffer(5529, new UdpPauseReq()));
                    }
                    LinkdConnection.this.udpPaused = true;
                    LinkdConnection.this.seqTracker.resetUdpStats();
                    if (!(LinkdConnection.this.udpAddr == null || LinkdConnection.this.pingScheduler == null)) {
                        LinkdConnection.this.pingScheduler.reset(false);
                    }
                    AppMethodBeat.o(14651);
                }
                AppMethodBeat.o(14602);
            }
        });
        AppMethodBeat.o(14632);
    }

    /**
     * Always one second, because loginTimeoutTask itself compares against the request's deadline.
     */
    private void startLoginTimeout() {
        AppMethodBeat.i(14633);
        this.handler.postDelayed(this.loginTimeoutTask, 1000);
        AppMethodBeat.o(14633);
    }

    private void cancelLoginTimeout() {
        AppMethodBeat.i(14634);
        this.handler.removeCallbacks(this.loginTimeoutTask);
        AppMethodBeat.o(14634);
    }

    public final boolean isUdpReady() {
        // UDP is usable only after TCP login succeeded, the UDP login was sent, and no pause is in
        // effect.
        return this.loginOk && this.udpOk && !this.udpPaused;
    }

    public final void triggerPing() {
        AppMethodBeat.i(14635);
        this.handler.post(this.pingTask);
        AppMethodBeat.o(14635);
    }

    /**
     * Cancels the push-ping job only when the manager has no linkd session, the same condition
     * under which pingTask scheduled it.
     */
    private void stopPushPing() {
        AppMethodBeat.i(14636);
        TraceLog.i("lorlator-net-linkd", "stopPushPing");
        if (this.linkdManager.getLinkdSession() == null) {
            PushPingJobService.cancelPushPing(this.context);
        }
        AppMethodBeat.o(14636);
    }

    /**
     * Cancels both ping timers; the scheduler reset applies only when a UDP address was known.
     */
    public final void stopActivePing() {
        AppMethodBeat.i(14637);
        TraceLog.i("lorlator-net-linkd", "stopActivePing");
        this.handler.removeCallbacks(this.tcpPingTask);
        this.handler.removeCallbacks(this.udpPingTask);
        if (!(this.udpAddr == null || this.pingScheduler == null)) {
            this.pingScheduler.reset(false);
        }
        AppMethodBeat.o(14637);
    }

    @Override
    public final void handle(int uri, ByteBuffer buffer, int proto) {
        AppMethodBeat.i(14638);
        String str;
        StringBuilder stringBuilder;
        try {
            // Response to the first login step, which marks that step succeeded. On code 200 it
            // stores the session and UDP key ids and login times, then sends the second step with
            // country, language and network codes.
            if (uri == 512665) {
                ProtoHelper.skipHeader(buffer);
                ChannelTracker.getInstance().markSucceed(512409, this.tcpChannel);
                PrepareLoginRes res = new PrepareLoginRes();
                try {
                    res.unmarshall(buffer);
                    if (res.resCode == 200) {
                        this.sessionId = res.sessionId;
                        this.udpKeyId = res.udpKeyId;
                        this.loginTimeSec = (int) (System.currentTimeMillis() / 1000);
                        this.loginElapsedTime = SystemClock.elapsedRealtime();
                        ClientConfig config = this.linkdManager.getClientConfig();
                        LoginInfoReq infoReq = new LoginInfoReq();
                        // The configured country code wins; an empty one falls back to the
                        // network's country ISO code.
                        infoReq.countryCode = TextUtils.isEmpty(config.getCountryCode()) ? NetworkUtils.getCountryIso(this.context) : config.getCountryCode();
                        infoReq.language = IpUtil.getLocale(this.context).getLanguage();
                        String operator = IpUtil.getNetworkOperator(this.context);
                        // For example, an operator string "310260" gives mcc "310" and mnc "260";
                        // strings shorter than five characters leave both unset.
                        if (operator != null && operator.length() >= 5) {
                            infoReq.mcc = operator.substring(0, 3);
                            infoReq.mnc = operator.substring(3);
                        }
                        buffer = ProtoHelper.protoToByteBuffer(512921, infoReq);
                        SessionStatManager.getInstance().recordProtoStart(this.connTag, false, 512921, infoReq.size());
                        ChannelTracker.getInstance().markStart(512921, this.tcpChannel);
                        // Login counts as done only if the second step was sent. If that send
                        // fails, control falls through to the code mapping below, where 200
                        // matches no case and ends with result 16.
                        if (sendTcp(buffer)) {
                            if (this.linkdManager.isForeground() || this.linkdManager.isInCall()) {
                                startUdpConnect();
                            } else {
                                TraceLog.i("lorlator-net-linkd", "UDP L1 needn't login in background");
                            }
                            this.loginOk = true;
                            cancelLoginTimeout();
                            // A direct link that logs in turns the proxy off for later
                            // connections.
                            if (!this.tcpChannel.hasProxy()) {
                                ProxyManager.getInstance().disableProxy();
                            }
                            if (this.connectCallback != null) {
                                Bundle bundle = new Bundle();
                                bundle.putInt("result_code", 0);
                                this.connectCallback.onResult(bundle);
                                this.connectCallback = null;
                            }
                            // Measured once per connection from loginStartTime, so a repeated
                            // success response leaves the first figure in place.
                            if (this.loginCostTime == 0) {
                                this.loginCostTime = SystemClock.elapsedRealtime() - this.loginStartTime;
                                stringBuilder = new StringBuilder("notifyLoginSucceed, fromLbs=");
                                stringBuilder.append(this.fromLbs);
                                stringBuilder.append(", useTime=");
                                stringBuilder.append(this.loginCostTime);
                            }
                            if (this.linkStats != null) {
                                this.linkStats.reportAddress(this.connId, this.sessionId, this.linkdAddr, this.exchangeKeyType);
                            }
                            SessionStatManager.getInstance().loginSuccessTime = SystemClock.elapsedRealtime();
                            AppMethodBeat.o(14638);
                            return;
                        }
                    }
                } catch (InvalidProtocolData excp) {
                    TraceLog.w("lorlator-net-linkd", "unmarshal BCS_PrepareLoginLinkdRes failed", excp);
                }
                // Maps server codes to result codes: 526 to 21, 527 to 22, 528 to 23, 530 to 24
                // and 531 to 25. 453 and 532 pass through unchanged, and anything else gives 16.
                // This also covers a failed unmarshal, where whatever resCode holds decides the
                // outcome.
                if (res.resCode == 527) {
                    finishConnect(22);
                    AppMethodBeat.o(14638);
                } else if (res.resCode == 530) {
                    finishConnect(24);
                    AppMethodBeat.o(14638);
                } else if (res.resCode == 531) {
                    finishConnect(25);
                    AppMethodBeat.o(14638);
                } else if (res.resCode == 526) {
                    finishConnect(21);
                    AppMethodBeat.o(14638);
                } else if (res.resCode == 528) {
                    finishConnect(23);
                    AppMethodBeat.o(14638);
                } else if (res.resCode == 453) {
                    finishConnect(453);
                    AppMethodBeat.o(14638);
                } else if (res.resCode == 532) {
                    finishConnect(532);
                    AppMethodBeat.o(14638);
                } else {
                    finishConnect(16);
                    AppMethodBeat.o(14638);
                }
            } else if (uri == 513177) {
                // Marks the second login step succeeded; the parsed reply is not used further
                // here.
                ChannelTracker.getInstance().markSucceed(512921, this.tcpChannel);
                LoginInfoRes infoRes = new LoginInfoRes();
                ProtoHelper.skipHeader(buffer);
                infoRes.unmarshall(buffer);
                AppMethodBeat.o(14638);
            } else if (uri == 921) {
                KeepAlivePkt keepAlive = new KeepAlivePkt();
                ProtoHelper.skipHeader(buffer);
                keepAlive.unmarshall(buffer);
                stringBuilder = new StringBuilder("TCP receive keep-alive response. seqId=");
                stringBuilder.append(4294967295L & ((long) keepAlive.seqId));
                ProtoStatReporter.getInstance().markSucceed(keepAlive.seqId);
                // The optional one-shot callback fires only for a reply with bit 0 set, the
                // screen-off bit in tcpPingTask, and is then cleared.
                if (this.pingCallback != null && (keepAlive.flags & 1) == 1) {
                    this.pingCallback.onStart();
                    this.pingCallback = null;
                }
                this.seqTracker.onTcpPingReply(keepAlive.seqId);
                AppMethodBeat.o(14638);
            } else if (uri == 34969) {
                KickNotify pck = new KickNotify();
                ProtoHelper.skipHeader(buffer);
                pck.unmarshall(buffer);
                TraceLog.i("lorlator-net-linkd", "globalKick.kickCause = " + (int) pck.kickCause);
                // Each kick cause maps to its own error type, and unknown causes give 18. A
                // kick-notify cause also passes uri 1 with null data to the listener after the
                // link is torn down.
                if (pck.kickCause == KickNotify.CAUSE_KICK_NOTIFY) {
                    onConnectFailed(29, 0, null);
                    dispatchPacket(1, null);
                    AppMethodBeat.o(14638);
                } else if (pck.kickCause == KickNotify.CAUSE_INVALID_COOKIE) {
                    // An invalid-cookie kick wipes debug mode, secret and expiry from the client
                    // config before failing, so the next login does not reuse them.
                    this.linkdManager.getClientConfig().setDebugMode(false);
                    this.linkdManager.getClientConfig().setSecret(null);
                    this.linkdManager.getClientConfig().setExpireTime(0L);
                    onConnectFailed(25, 0, null);
                    AppMethodBeat.o(14638);
                } else if (pck.kickCause == KickNotify.CAUSE_STATUS_31) {
                    onConnectFailed(31, 0, null);
                    AppMethodBeat.o(14638);
                } else if (pck.kickCause == KickNotify.CAUSE_STATUS_32) {
                    onConnectFailed(32, 0, null);
                    AppMethodBeat.o(14638);
                } else if (pck.kickCause == KickNotify.CAUSE_STATUS_34) {
                    onConnectFailed(34, 0, null);
                    AppMethodBeat.o(14638);
                } else if (pck.kickCause == KickNotify.CAUSE_STATUS_35) {
                    onConnectFailed(35, 0, null);
                    AppMethodBeat.o(14638);
                } else {
                    onConnectFailed(18, 0, null);
                    AppMethodBeat.o(14638);
                }
            } else if (uri == 409) {
                CookieRes cookieRes = new CookieRes();
                ProtoHelper.skipHeader(buffer);
                cookieRes.unmarshall(buffer);
                stringBuilder = new StringBuilder("cookieRes.resCode = ");
                stringBuilder.append(cookieRes.resCode).append(", token=");
                stringBuilder.append(cookieRes.token == null ? 0 : cookieRes.token.length);
                // The key and token are saved and announced as uri 0 only for a success code with
                // a non-empty cookie; any other reply changes nothing.
                if (cookieRes.resCode == CookieRes.RES_SUCCESS && cookieRes.cookie != null && cookieRes.cookie.length > 0) {
                    this.linkdManager.getClientConfig().setKey(cookieRes.cookie);
                    this.linkdManager.getClientConfig().setToken(cookieRes.token);
                    this.linkdManager.getClientConfig().save();
                    dispatchPacket(0, cookieRes.cookie);
                }
                AppMethodBeat.o(14638);
            } else if (uri == 3225) {
                PrepareUdpLoginRes res2 = new PrepareUdpLoginRes();
                ProtoHelper.skipHeader(buffer);
                res2.unmarshall(buffer);
                try {
                    // Reads the server's 16-byte key as four little-endian ints, the same layout
                    // startUdpConnect used for its own key. A short or null key throws, and the
                    // catch below leaves UDP unconnected.
                    buffer = ByteBuffer.wrap(res2.key);
                    buffer.order(ByteOrder.LITTLE_ENDIAN);
                    int[] keys = new int[]{buffer.getInt(), buffer.getInt(), buffer.getInt(), buffer.getInt()};
                    if (this.udpSession != null) {
                        this.udpSession.appId = res2.appId;
                        this.udpSession.decryptKey = keys;
                    }
                    if (this.udpChannel != null) {
                        // The UDP channel connects only once both keys are in place; its onReady
                        // then sends the first ping and the UDP login.
                        this.udpChannel.connect();
                    }
                    AppMethodBeat.o(14638);
                } catch (Exception excp2) {
                    TraceLog.w("lorlator-net-linkd", "unmarshal BCS_PrepareUdpLoginRes failed", excp2);
                    AppMethodBeat.o(14638);
                }
            } else if (uri == 4505) {
                UdpLoginRes res3 = new UdpLoginRes();
                ProtoHelper.skipHeader(buffer);
                res3.unmarshall(buffer);
                // Success changes nothing, because udpOk was already set when the request was
                // sent; only failure clears it.
                if (res3.resCode == 200) {
                    TraceLog.i("lorlator-net-linkd", "UDP L1 login success from UdpLoginRes");
                    AppMethodBeat.o(14638);
                    return;
                }
                this.udpOk = false;
                TraceLog.i("lorlator-net-linkd", "UDP L1 login failed from UdpLoginRes");
                AppMethodBeat.o(14638);
            } else if (uri == 3993) {
                UdpPing pkt = new UdpPing();
                ProtoHelper.skipHeader(buffer);
                pkt.unmarshall(buffer);
                str = "lorlator-net-linkd";
                stringBuilder = new StringBuilder("UDP L1 receive BCS_UdpPing, seqId=");
                stringBuilder.append(((long) pkt.seqId) & 4294967295L);
                TraceLog.i(str, stringBuilder.toString());
                // The reply feeds seqTracker and, when present, the scheduler, which pairs it with
                // the request recorded in udpPingTask.
                this.seqTracker.onUdpPingReply(pkt.seqId);
                if (this.pingScheduler != null) {
                    this.pingScheduler.addUdpPingRes(pkt.seqId);
                }
                AppMethodBeat.o(14638);
            } else {
                // Registered uris with no branch of their own end here and are ignored.
                if (uri == 1047) {
                    TraceLog.i("lorlator-net-linkd", "rev im kick, should close and reconnect");
                    ImKickNotify imKickNotify = new ImKickNotify();
                    ProtoHelper.skipHeader(buffer);
                    imKickNotify.unmarshall(buffer);
                    onConnectFailed(2, 0, null);
                }
                AppMethodBeat.o(14638);
            }
        } catch (InvalidProtocolData excpDumy) {
            TraceLog.w("lorlator-net-linkd", "unmarshal failed uri=0x" + Integer.toHexString(uri), excpDumy);
            AppMethodBeat.o(14638);
        }
    }

    /**
     * Stops every timer and clears the handler map, so any packet that still arrives goes to the
     * manager. It closes the pending, TCP and UDP channels but keeps tcpChannel set, so
     * connectNextAddr on this instance will not start new attempts.
     */
    public final synchronized void closeAll() {
        AppMethodBeat.i(14639);
        stopActivePing();
        stopPushPing();
        cancelLoginTimeout();
        this.protoListeners.clear();
        this.handler.removeCallbacks(this.connectTimeoutTask);
        synchronized (this.pendingChannels) {
            for (NetLink channel : this.pendingChannels) {
                channel.close();
            }
        }
        if (this.tcpChannel != null) {
            this.tcpChannel.close();
        }
        this.loginOk = false;
        if (this.udpChannel != null) {
            this.udpChannel.close();
        }
        this.udpOk = false;
        AppMethodBeat.o(14639);
    }

    /**
     * Records traffic for the active channel, then reports through reportError after login or
     * finishConnect before it, and always tears everything down with closeAll.
     */
    void onConnectFailed(int errType, int event, String stage) {
        AppMethodBeat.i(14640);
        if (!(this.linkdMonitor == null || this.tcpChannel == null)) {
            this.linkdMonitor.addTrafficInfo(this.tcpChannel.getNetworkType(), (int) this.tcpChannel.getSentBytes(), (int) this.tcpChannel.getRecvBytes());
        }
        if (this.loginOk) {
            reportError(errType, event, stage);
        } else {
            finishConnect(errType);
        }
        closeAll();
        AppMethodBeat.o(14640);
    }

    public final boolean sendTcp(ByteBuffer buffer) {
        AppMethodBeat.i(14641);
        int uri = ProtoHelper.peekUri(buffer);
        StringBuilder stringBuilder = new StringBuilder("TCP send uri=");
        stringBuilder.append(uri >> 8).append("|").append(uri & 255).append(", len=").append(buffer.limit());
        // Returns false with nothing sent until a channel has won the race.
        boolean result = this.tcpChannel != null && this.tcpChannel.send(buffer);
        AppMethodBeat.o(14641);
        return result;
    }

    public final boolean sendUdp(ByteBuffer buffer) {
        AppMethodBeat.i(14642);
        int uri = ProtoHelper.peekUri(buffer);
        StringBuilder stringBuilder = new StringBuilder("UDP L1 send uri=");
        stringBuilder.append(uri >> 8).append("|").append(uri & 255).append(", len=").append(buffer.limit());
        // Refuses to send unless TCP login, UDP login and no pause all hold, which is why UDP
        // onReady sends its first ping on the channel directly.
        boolean result = isUdpReady() && this.udpChannel.send(buffer);
        AppMethodBeat.o(14642);
        return result;
    }

    private void putProtoListener(int uri, PacketHandler packet) {
        AppMethodBeat.i(14643);
        this.protoListeners.put(uri, packet);
        AppMethodBeat.o(14643);
    }

    /**
     * Builds the first login packet from client config and device state: appState is 0 in
     * foreground and 7 in background, and mode is 0, 1 or 2 from the retry and report flags
     * checked in that order.
     */
    private boolean sendPrepareLogin() {
        AppMethodBeat.i(14645);
        TraceLog.i("lorlator-net-linkd", "prepare TcpLogin");
        ClientConfig config = this.linkdManager.getClientConfig();
        TcpLoginReq req = new TcpLoginReq();
        req.seqId = this.linkdManager.getConnectionState();
        req.appType = AppConfig.getInstance().appType;
        req.versionCode = AppUtil.getVersionCode(this.context);
        req.clientType = 1;
        req.timestamp = config.getTimestamp();
        req.key = config.getKey();
        req.appName = config.getAppName();
        int netState = NetTypeUtil.toNetState(IpUtil.getNetworkType(this.context));
        req.netType = NetTypeUtil.encodeNetType(netState, AppConfig.getInstance().platform);
        req.appState = this.linkdManager.isForeground() ? (short) 0 : (short) 7;
        req.deviceId = config.getDeviceId();
        if (AppConfig.getInstance().retryEnabled) {
            req.mode = 0;
        } else if (AppConfig.getInstance().reportEnabled) {
            req.mode = 1;
        } else {
            req.mode = 2;
        }
        StringBuilder stringBuilder = new StringBuilder("TCP prepare login netType=");
        stringBuilder.append(netState).append(", isForeground=");
        stringBuilder.append(this.linkdManager.isForeground());
        ByteBuffer buffer = ProtoHelper.protoToByteBuffer(512409, req);
        // The resend timer is restarted before sending, so the first deadline counts from this
        // moment. If the send fails, onReady's task fails the connection, and finishConnect
        // cancels the timer.
        this.loginRequest = new LoginRequest(buffer, LoginRequest.timeoutMs, LoginRequest.maxRetries);
        this.loginRequest.uri = 512409;
        cancelLoginTimeout();
        startLoginTimeout();
        SessionStatManager.getInstance().recordProtoStart(this.connTag, false, 512409, req.size());
        ChannelTracker.getInstance().markStart(512409, this.tcpChannel);
        boolean result = sendTcp(buffer);
        AppMethodBeat.o(14645);
        return result;
    }

    private boolean sendUdpLogin() {
        AppMethodBeat.i(14648);
        ClientConfig config = this.linkdManager.getClientConfig();
        UdpLoginReq req = new UdpLoginReq();
        req.timestamp = config.getTimestamp();
        req.appType = AppConfig.getInstance().appType;
        req.key = config.getKey();
        req.appName = config.getAppName();
        req.deviceId = config.getDeviceId();
        req.flags = 0;
        // Sent over the TCP channel as uri 4249, so the result depends only on the TCP link.
        boolean result = sendTcp(ProtoHelper.protoToByteBuffer(4249, req));
        AppMethodBeat.o(14648);
        return result;
    }

    private boolean sendPushPing(boolean isActive) {
        AppMethodBeat.i(14644);
        try {
            if (sendTcp(ProtoHelper.protoToByteBuffer(11929, new PushPingReq()))) {
                StringBuilder stringBuilder = new StringBuilder("TCP send push ping directly a keep-alive:");
                stringBuilder.append(this);
                if (isActive) {
                    // In active mode the send time is swapped in. A non-zero previous value means
                    // the last push ping got no TCP data before this one, and the link fails with
                    // event 101. For example, two triggers in push mode with silence between them
                    // fail on the second.
                    long elapse = this.pushPingSentTime.getAndSet(SystemClock.elapsedRealtime());
                    if (elapse != 0) {
                        long passTime = Math.abs(SystemClock.elapsedRealtime() - elapse);
                        TraceLog.e("lorlator-net-linkd", "TCP closed as push ping no response, passTime=" + passTime);
                        onConnectFailed(11, 101, null);
                    }
                }
                AppMethodBeat.o(14644);
                return true;
            }
            // A refused send or an exception while building or sending fails the link with type 11
            // and event 0.
            onConnectFailed(11, 0, null);
            AppMethodBeat.o(14644);
            return false;
        } catch (Exception excp) {
            excp.printStackTrace();
            onConnectFailed(11, 0, null);
            AppMethodBeat.o(14644);
            return false;
        }
    }
}
