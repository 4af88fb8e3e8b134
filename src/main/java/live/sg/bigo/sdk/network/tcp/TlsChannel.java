/*
 * Runs one client connection over TCP wrapped in TLS. A selector loop calls connect,
 * finishConnect, onReadable and onWritable on this object. connect starts a non-blocking socket
 * connect and a deadline. finishConnect hands the socket descriptor to the native TLS wrapper and,
 * when a proxy is set, writes the first proxy request straight to the socket. The read path parses
 * proxy replies while state is 2, 3 or 4, and each readiness event steps the TLS handshake until
 * the wrapper reports CONNECTED. In state 6, decrypted bytes are split into length-prefixed
 * packets for the listener; outgoing data goes through the wrapper, with unsent tails kept in
 * sendBuffer under sendLock, and failures end in onError, which closes once and then notifies the
 * listener.
 */
package live.sg.bigo.sdk.network.tcp;

import android.os.Handler;
import android.os.SystemClock;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.NoConnectionPendingException;
import java.nio.channels.SelectableChannel;
import java.nio.channels.SocketChannel;
import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicBoolean;

import live.sg.bigo.sdk.network.overwall.OverwallManager;
import live.sg.bigo.sdk.network.packet.AuthPacket;
import live.sg.bigo.sdk.network.packet.BytesPacket;
import live.sg.bigo.sdk.network.packet.ExtendedPacket;
import live.sg.bigo.sdk.network.packet.ResponsePacket;
import live.sg.bigo.sdk.network.packet.ShortHeader;
import live.sg.bigo.sdk.network.packet.SimpleHeader;
import live.sg.bigo.sdk.network.proxy.ProxyInfo;
import live.sg.bigo.sdk.network.stat.SessionStat;
import live.sg.bigo.sdk.network.stat.SessionStatManager;
import live.sg.bigo.svcapi.options.TimeoutConfig;
import live.sg.bigo.svcapi.network.LinkdTcpAddrEntity;
import live.sg.bigo.svcapi.util.HandlerThreads;
import live.sg.bigo.svcapi.util.IpUtil;

import sg.bigo.log.TraceLog;
import sg.bigo.svcapi.proto.ProtoHelper;
import sg.bigo.tlsWrapper.HelloTlsWrapper;
import sg.bigo.tlsWrapper.SSLError;
import sg.bigo.tlsWrapper.SSLState;

public final class TlsChannel extends NetLink implements NioCallback {
    /**
     * Shared by all instances: the static initializer sets it to false, and doSend sets it to true
     * when an unsent tail goes over the size limit.
     */
    public static boolean initialized;
    /**
     * Static and shared by every channel: doSend appends a channel's sendHistory here when its
     * unsent tail overflows, keeps at most four histories and skips one already present.
     */
    public static LinkedList<LinkedList<SendItem>> pendingQueues = new LinkedList<>();
    private SocketChannel socketChannel;
    /**
     * Holds one decrypted chunk from SSLRead; each read clears, fills and flips it, then its bytes
     * are parsed as a proxy reply or drained into recvBuffer.
     */
    private ByteBuffer readBuffer = ByteBuffer.allocate(16384);
    /**
     * Collects decrypted bytes in write mode until a whole length-prefixed packet is present;
     * processRecvBuffer grows it in 16384-byte steps and compacts it after each packet.
     */
    private ByteBuffer recvBuffer = ByteBuffer.allocate(65536);
    /**
     * Bytes accepted but not yet written by the wrapper; null means nothing is pending. doSend,
     * onWritable and isTcp read or replace it under sendLock, and connect and close reset it to
     * null.
     */
    private ByteBuffer sendBuffer;
    private final Object sendLock = new Object();
    // 1 connecting, 2 socks exchange, 3 socks auth, 4 socks connect, 6 established, 7 closed
    int state = 0;
    /**
     * Recent send records for diagnostics; doSend drops the oldest once it holds 256 entries on
     * the blocked path or 128 on the direct path.
     */
    private LinkedList<SendItem> sendHistory = new LinkedList<>();
    private Handler handler = HandlerThreads.getDaemonHandler();
    private HelloTlsWrapper tlsWrapper;
    /**
     * Deadline for the connect and proxy steps, run on the daemon handler: if the channel is not
     * yet established (state below 6), it records error 101 and fails with status 0.
     * scheduleTimeout rearms it and cancelTimeout removes it.
     */
    private Runnable timeoutTask = new Runnable() {
        @Override
        public final void run() {
            AppMethodBeat.i(14731);
            if (state < 6) {
                TraceLog.e("lorlator-net-tlsChannel", "TLS connecting timeout " + address);
                SessionStatManager.getInstance().recordConnError(connId2, (byte) 101);
                onError(0, null);
            }
            AppMethodBeat.o(14731);
        }
    };
    /**
     * Set when a read returns no data and the wrapper then reports DISCONNECT.
     */
    public AtomicBoolean closedByServer = new AtomicBoolean(false);
    /**
     * Delay that connect arms for the socket connect phase.
     */
    private final int connectTimeout;
    /**
     * Applied as the socket read timeout and as the delay rearmed before each proxy reply.
     */
    private final int ioTimeout;
    /**
     * Id under which SessionStatManager records errors and progress; the log lines use the
     * inherited connId instead.
     */
    public String connId2;
    public java.util.concurrent.atomic.AtomicBoolean serverClosed = new java.util.concurrent.atomic.AtomicBoolean(false);


    /**
     * One send for diagnostics: when it happened, the uri peeked from the packet, its length, and
     * whether it had to wait behind earlier unsent bytes.
     */
    public static final class SendItem {
        public long timestamp;
        public int uri;
        public int length;
        public boolean blocked;

        @Override
        public final String toString() {
            AppMethodBeat.i(14733);
            // The uri is masked to its unsigned 32-bit value, so an int of -1 prints as
            // 4294967295.
            String str = "SendItem{time=" + this.timestamp + ", uri=" + (((long) this.uri) & 4294967295L) + ", len=" + this.length + ", blocked=" + this.blocked + '}';
            AppMethodBeat.o(14733);
            return str;
        }
    }

    static {
        AppMethodBeat.i(14751);
        // Loads both native libraries once, when the class is first initialized and before any
        // constructor calls HelloTlsWrapper.instance(); a load error thrown here leaves the class
        // unusable.
        System.loadLibrary("openssl");
        System.loadLibrary("tlsWrapper_android");
        initialized = false;
        AppMethodBeat.o(14751);
    }

    /**
     * Stores configuration and takes the wrapper instance. No socket is opened until connect runs.
     */
    public TlsChannel(InetSocketAddress addr, ProxyInfo proxy, LinkListener listener, String conn_id) {
        super(addr, proxy, listener, null);
        AppMethodBeat.i(14734);
        this.connectTimeout = TimeoutConfig.getReadTimeout();
        this.ioTimeout = TimeoutConfig.getConnectTimeout();
        this.connId2 = conn_id;
        this.tlsWrapper = HelloTlsWrapper.instance();
        this.faker = LinkdTcpAddrEntity.Faker.TLS;
        AppMethodBeat.o(14734);
    }

    /**
     * Removing before posting keeps at most one pending timeoutTask, so each call replaces the
     * earlier deadline instead of adding a second one.
     */
    private void scheduleTimeout(long timeout) {
        AppMethodBeat.i(14735);
        this.handler.removeCallbacks(this.timeoutTask);
        this.handler.postDelayed(this.timeoutTask, timeout);
        AppMethodBeat.o(14735);
    }

    /**
     * When no deadline is pending, the removal does nothing, so close and the error paths can call
     * this freely.
     */
    private void cancelTimeout() {
        AppMethodBeat.i(14736);
        if (this.handler != null) {
            this.handler.removeCallbacks(this.timeoutTask);
        }
        AppMethodBeat.o(14736);
    }

    @Override
    public final boolean connect() {
        // Arms the deadline before opening the socket, so a connect that never completes still
        // ends in onError(0) from timeoutTask. The connect goes to the proxy address when one is
        // set, otherwise to the target. State 1 and registration with interest value 8 let the
        // loop call finishConnect later. Any Exception maps to status 10 and an AssertionError to
        // status 11; both cancel the deadline and fail through onError.
        AppMethodBeat.i(14737);
        TraceLog.i("lorlator-net-tlsChannel", "TLS Connecting to: " + this.address + " proxy=" + this.proxy + " connId = " + this.connId);
        scheduleTimeout((long) this.connectTimeout);
        this.startTime = SystemClock.elapsedRealtime();
        try {
            this.socketChannel = SocketChannel.open();
            this.socketChannel.configureBlocking(false);
            this.socketChannel.socket().setSoTimeout(this.ioTimeout);
            this.socketChannel.socket().setTcpNoDelay(true);
            this.socketChannel.connect(this.proxy != null ? this.proxy.getSocketAddress() : this.address);
            this.state = 1;
            // Any tail left from an earlier socket is dropped before the new connection is used.
            this.sendBuffer = null;
            NioLoop.getInstance().register(this, 8);
            AppMethodBeat.o(14737);
            return true;
        } catch (Exception e) {
            int time_cost = (int) (SystemClock.elapsedRealtime() - this.startTime);
            TraceLog.e("lorlator-net-tlsChannel", "TLS connect to " + this.address + " proxy=" + this.proxy + " failed, time use " + time_cost);
            cancelTimeout();
            SessionStatManager.getInstance().recordConnError(this.connId2, SessionStat.typeTen);
            onError(10, e.getMessage());
            AppMethodBeat.o(14737);
            return false;
        } catch (AssertionError e2) {
            int time_cost2 = (int) (SystemClock.elapsedRealtime() - this.startTime);
            TraceLog.e("lorlator-net-tlsChannel", "TLS connect to " + this.address + " proxy=" + this.proxy + " failed, time use " + time_cost2);
            cancelTimeout();
            SessionStatManager.getInstance().recordConnError(this.connId2, SessionStat.typeEleven);
            onError(11, e2.getMessage());
            AppMethodBeat.o(14737);
            return false;
        }
    }

    @Override
    public final boolean finishConnect() {
        // Called by the loop once the connect is ready. If isConnectionPending is false, the
        // channel fails with status 12. If finishConnect returns false, the link is still
        // connecting and the deadline stays armed. If it returns true, TLS setup starts.
        // IOException, NoConnectionPendingException and NullPointerException all cancel the
        // deadline and map to status 10.
        AppMethodBeat.i(14738);
        try {
            if (!this.socketChannel.isConnectionPending()) {
                TraceLog.e("lorlator-net-tlsChannel", "TLS is not in connection pending state.");
                cancelTimeout();
                SessionStatManager.getInstance().recordConnError(this.connId2, SessionStat.typeTwelve);
                onError(12, null);
                AppMethodBeat.o(14738);
                return false;
            } else if (this.socketChannel.finishConnect()) {
                TraceLog.i("lorlator-net-tlsChannel", "TLS Connected to: " + this.address + " proxy=" + this.proxy + " connId = " + this.connId);
                cancelTimeout();
                HelloTlsWrapper tlsWrapper = this.tlsWrapper;
                // The connected socket's raw descriptor goes to the native wrapper; later SSLRead
                // and SSLWrite calls take no channel, so the wrapper does the socket I/O. The
                // certificate comes from OverwallManager and is null when no cert config is
                // loaded.
                int channelFd = SocketFdUtil.getChannelFd(this.socketChannel);
                OverwallManager manager = OverwallManager.getInstance();
                String cert = null;
                if (manager.certConfig == null) {
                    TraceLog.e("OverwallManager", "get cert error, mCertConfig is null!");
                } else {
                    TraceLog.i("OverwallManager", "cert is" + manager.certConfig.certificate);
                    cert = manager.certConfig.certificate;
                }
                // Failure of initSSL is status 13. The connect deadline was cancelled just above,
                // so onError is what ends the attempt here.
                if (!tlsWrapper.initSSL(channelFd, cert)) {
                    TraceLog.e("lorlator-net-tlsChannel", "initSSL Failed, errno: " + this.tlsWrapper.SSLErrno() + " errmsg: " + this.tlsWrapper.SSLErrmsg());
                    onError(13, "Init SSL Failed");
                    AppMethodBeat.o(14738);
                    return false;
                }
                // Interest value 5 keeps the channel in the loop so onReadable and onWritable can
                // step the handshake; without a proxy, nothing more is sent here.
                NioLoop.getInstance().register(this, 5);
                this.connectTime = SystemClock.elapsedRealtime();
                if (this.proxy == null) {
                    AppMethodBeat.o(14738);
                    return true;
                }
                // With a proxy, a request with command 5 and one method byte (2 when the proxy has
                // auth, else 0) is written straight to the socket, bypassing the wrapper. A write
                // failure is only logged, and the rearmed ioTimeout deadline catches a missing
                // reply.
                SessionStatManager.getInstance().recordConnProc(this.connId2, (byte) 3);
                BytesPacket pkt_ex = new BytesPacket();
                pkt_ex.cmd = 5;
                if (this.proxy.isAuthEnabled()) {
                    pkt_ex.payload = new byte[]{2};
                } else {
                    pkt_ex.payload = new byte[]{0};
                }
                try {
                    this.socketChannel.write(pkt_ex.encode());
                } catch (IOException e) {
                    TraceLog.w("lorlator-net-tlsChannel", "send socks exchange failed", e);
                }
                this.state = 2;
                scheduleTimeout((long) this.ioTimeout);
                AppMethodBeat.o(14738);
                return true;
            } else {
                TraceLog.e("lorlator-net-tlsChannel", "TLS still connecting..." + this.address + " proxy=" + this.proxy + " connId = " + this.connId);
                AppMethodBeat.o(14738);
                return false;
            }
        } catch (IOException e2) {
            TraceLog.e("lorlator-net-tlsChannel", "TLS onConnected exception  connId = " + this.connId, e2);
            cancelTimeout();
            onError(10, e2.getMessage());
            AppMethodBeat.o(14738);
            return false;
        } catch (NoConnectionPendingException e3) {
            TraceLog.e("lorlator-net-tlsChannel", "TLS onConnected exception  connId = " + this.connId, e3);
            cancelTimeout();
            onError(10, e3.getMessage());
            AppMethodBeat.o(14738);
            return false;
        } catch (NullPointerException e4) {
            TraceLog.e("lorlator-net-tlsChannel", "TLS onConnected exception  connId = " + this.connId, e4);
            cancelTimeout();
            onError(10, e4.getMessage());
            AppMethodBeat.o(14738);
            return false;
        }
    }

    @Override
    public final void onReadable() {
        // Each readable event either steps the TLS handshake or reads one decrypted chunk. On an
        // empty read, handleSslStatus decides: DISCONNECT has already failed the channel there, so
        // this method only adds the server-closed flag and stat, and other statuses wait for the
        // next event.
        AppMethodBeat.i(14739);
        if (this.socketChannel == null) {
            TraceLog.e("lorlator-net-tlsChannel", "TLS trying to read null channel " + this.address + " proxy=" + this.proxy + " connId = " + this.connId);
            AppMethodBeat.o(14739);
        } else if (needsSslHandshake()) {
            this.tlsWrapper.SSLConnect();
            handleSslStatus();
            AppMethodBeat.o(14739);
        } else {
            try {
                byte[] readData = this.tlsWrapper.SSLRead();
                int read_bytes = readData.length;
                if (read_bytes == 0) {
                    if (!handleSslStatus()) {
                        this.closedByServer.set(true);
                        SessionStatManager.getInstance().recordConnError(this.connId2, SessionStat.typeTwo);
                        TraceLog.e("lorlator-net-tlsChannel", "TLS read -1, server close conn: " + this.address + " proxy=" + this.proxy + " connId = " + this.connId);
                    }
                    AppMethodBeat.o(14739);
                    return;
                }
                new StringBuilder("receive: ").append(read_bytes).append(" Byte");
                // Copying into readBuffer and flipping it lets the reply decoders below and
                // processRecvBuffer read from the start; rtt and readBytes are updated once per
                // chunk.
                this.readBuffer.clear();
                this.readBuffer.put(readData);
                this.rtt = SystemClock.elapsedRealtime();
                this.readBytes += (long) read_bytes;
                this.readBuffer.flip();
                boolean success = true;
                // While the proxy handshake runs, the chunk is first parsed as the reply to the
                // current step. Each step cancels its deadline and fails with its own status (5, 3
                // or 4) on a bad reply; otherwise it sends the next request, moves state on and
                // rearms the deadline.
                if (this.state == 2) {
                    cancelTimeout();
                    SimpleHeader pkt_simple = new SimpleHeader();
                    pkt_simple.decode(this.readBuffer);
                    // A flags value of -1 is the only rejection checked in the exchange reply; on
                    // success the proxy's auth setting picks auth (state 3) or the connect request
                    // (state 4).
                    if (pkt_simple.flags == -1) {
                        TraceLog.e("lorlator-net-tlsChannel", "TLS socks5 exchange cmd failed connId = " + this.connId);
                        SessionStatManager.getInstance().recordConnError(this.connId2, SessionStat.typeFive);
                        onError(5, null);
                        success = false;
                    }
                    if (!success) {
                        AppMethodBeat.o(14739);
                        return;
                    } else if (this.proxy.isAuthEnabled()) {
                        sendSocksAuth();
                        this.state = 3;
                        scheduleTimeout((long) this.ioTimeout);
                    } else {
                        this.endTime = SystemClock.elapsedRealtime();
                        if (this.listener != null) {
                            this.listener.onClosed(this);
                        }
                        sendSocksConnect();
                        this.state = 4;
                        scheduleTimeout((long) this.ioTimeout);
                    }
                } else if (this.state == 3) {
                    cancelTimeout();
                    ShortHeader pkt_auth = new ShortHeader();
                    pkt_auth.decode(this.readBuffer);
                    // Any non-zero status in the auth reply fails with status 3; the log prints it
                    // masked to the range 0 to 255.
                    if (pkt_auth.flags != 0) {
                        TraceLog.e("lorlator-net-tlsChannel", "TLS socks5 auth failed connId = " + this.connId + " , status = " + (pkt_auth.flags & 255));
                        SessionStatManager.getInstance().recordConnError(this.connId2, SessionStat.typeThree);
                        onError(3, null);
                        success = false;
                    }
                    if (!success) {
                        AppMethodBeat.o(14739);
                        return;
                    }
                    this.endTime = SystemClock.elapsedRealtime();
                    if (this.listener != null) {
                        this.listener.onClosed(this);
                    }
                    sendSocksConnect();
                    this.state = 4;
                    scheduleTimeout((long) this.ioTimeout);
                } else if (this.state == 4) {
                    cancelTimeout();
                    ResponsePacket pkt_resp = new ResponsePacket();
                    pkt_resp.decode(this.readBuffer);
                    if (pkt_resp.flags != 0) {
                        TraceLog.e("lorlator-net-tlsChannel", "TLS socks5 connect failed connId = " + this.connId + ", reply = " + ((int) pkt_resp.flags));
                        SessionStatManager.getInstance().recordConnError(this.connId2, SessionStat.typeFour);
                        onError(4, null);
                        success = false;
                    } else {
                        // On success, the bound address from the reply replaces fd only when it is
                        // non-zero, not private, and different from the proxy's own address;
                        // otherwise fd keeps its value.
                        int proxyIp = this.proxy.getProxyIp();
                        int bindIp = IpUtil.ipBytesToInt(pkt_resp.bodyBytes);
                        boolean isLocalIp = IpUtil.isPrivateIp(pkt_resp.bodyBytes);
                        if (bindIp != 0 && !isLocalIp && bindIp != proxyIp) {
                            this.fd = bindIp;
                        }
                    }
                    if (!success) {
                        AppMethodBeat.o(14739);
                        return;
                    }
                    // Moving to state 6 here lets any bytes left in readBuffer after the connect
                    // reply fall through to processRecvBuffer below.
                    setEstablished();
                }
                // Data reaches the listener only in state 6. After an exchange or auth reply the
                // state is 3 or 4, so the rest of that chunk is dropped; the same happens in any
                // other state.
                if (this.state != 6) {
                    TraceLog.w("lorlator-net-tlsChannel", "TLS receive data in invalid conn");
                    AppMethodBeat.o(14739);
                } else if (this.readBuffer != null) {
                    processRecvBuffer(this.readBuffer);
                    AppMethodBeat.o(14739);
                } else {
                    TraceLog.w("lorlator-net-tlsChannel", "TLS receive data decrypt error");
                    AppMethodBeat.o(14739);
                }
            } catch (NullPointerException e) {
                TraceLog.e("lorlator-net-tlsChannel", "TLS onRead exception @" + this.address + " proxy=" + this.proxy, e);
                AppMethodBeat.o(14739);
            }
        }
    }

    /**
     * Marks the channel ready and, when a listener exists, sets endTime and calls onReady. It runs
     * after a successful proxy connect reply and from handleSslStatus when the wrapper reports
     * CONNECTED. It does not cancel the deadline, but timeoutTask ignores state 6.
     */
    private void setEstablished() {
        AppMethodBeat.i(14740);
        this.state = 6;
        if (this.listener != null) {
            this.endTime = SystemClock.elapsedRealtime();
            this.listener.onReady(this);
        }
        AppMethodBeat.o(14740);
    }

    /**
     * True only while the link is not established, the socket is connected, and the wrapper still
     * reports CONNECTING. Both readiness callbacks use it to choose between a handshake step and
     * data I/O.
     */
    private boolean needsSslHandshake() {
        AppMethodBeat.i(14741);
        if (this.state != 6 && this.socketChannel != null && this.socketChannel.isConnected() && this.tlsWrapper.SSLStatus() == SSLState.CONNECTING) {
            AppMethodBeat.o(14741);
            return true;
        }
        AppMethodBeat.o(14741);
        return false;
    }

    /**
     * Returns false only for DISCONNECT, after failing the channel with status 14 and the
     * wrapper's message. CONNECTED establishes the link the first time, CONNECTING re-registers
     * interest value 5 so the handshake keeps getting events, and any other status returns true.
     */
    private boolean handleSslStatus() {
        AppMethodBeat.i(14742);
        switch (this.tlsWrapper.SSLStatus()) {
            case CONNECTED:
                if (this.state != 6) {
                    setEstablished();
                }
                AppMethodBeat.o(14742);
                return true;
            case DISCONNECT:
                TraceLog.e("lorlator-net-tlsChannel", "SSL Transfer Error, errno: " + this.tlsWrapper.SSLErrno() + " errmsg: " + this.tlsWrapper.SSLErrmsg());
                onError(14, this.tlsWrapper.SSLErrmsg());
                AppMethodBeat.o(14742);
                return false;
            case CONNECTING:
                NioLoop.getInstance().register(this, 5);
                AppMethodBeat.o(14742);
                return true;
            default:
                AppMethodBeat.o(14742);
                return true;
        }
    }

    @Override
    public final void onWritable() {
        // A writable event either steps the handshake or flushes the pending tail; with no tail it
        // returns without writing, so new data is written only from send.
        AppMethodBeat.i(14743);
        if (this.socketChannel == null) {
            TraceLog.e("lorlator-net-tlsChannel", "TLS trying to write null channel " + this.address + " proxy=" + this.proxy + " connId = " + this.connId);
            AppMethodBeat.o(14743);
        } else if (needsSslHandshake()) {
            this.tlsWrapper.SSLConnect();
            handleSslStatus();
            AppMethodBeat.o(14743);
        } else {
            int capacity;
            synchronized (this.sendLock) {
                if (this.sendBuffer == null) {
                    AppMethodBeat.o(14743);
                    return;
                }
                capacity = this.sendBuffer.capacity();
            }
            TraceLog.i("lorlator-net-tlsChannel", "onWrite send buffer, len:" + capacity);
            doSend(null);
            AppMethodBeat.o(14743);
        }
    }

    /**
     * Writes through the wrapper without letting new data overtake older unsent bytes. It returns
     * -2 with nothing to send, -1 if the socket is missing or not connected, on overflow or on a
     * NullPointerException, and 0 when new data was queued behind a tail. A failed write returns
     * the wrapper's negative result; otherwise it returns the byte count written. Passing null
     * flushes only the tail.
     */
    private int doSend(ByteBuffer send_buffer) {
        AppMethodBeat.i(14744);
        if (send_buffer == null && this.sendBuffer == null) {
            AppMethodBeat.o(14744);
            return -2;
        }
        try {
            if (this.socketChannel == null || !this.socketChannel.isConnected()) {
                TraceLog.e("lorlator-net-tlsChannel", "TLS trying to write null or not connected channel " + this.address + " connId = " + this.connId);
                AppMethodBeat.o(14744);
                return -1;
            }
            synchronized (this.sendLock) {
                SendItem record = null;
                ByteBuffer _buffer = null;
                // With a tail and new data, both are merged into one buffer, tail first, and the
                // new packet is recorded as blocked; the merged buffer becomes the new tail and
                // the method returns 0 without writing.
                if (this.sendBuffer != null) {
                    TraceLog.w("lorlator-net-tlsChannel", "send buffer data len: " + this.sendBuffer.capacity());
                    if (send_buffer != null) {
                        _buffer = ByteBuffer.allocate(this.sendBuffer.capacity() + send_buffer.capacity());
                        _buffer.put(this.sendBuffer);
                        _buffer.put(send_buffer);
                        _buffer.flip();
                        record = new SendItem();
                        record.timestamp = System.currentTimeMillis();
                        record.uri = ProtoHelper.peekUri(send_buffer);
                        record.length = send_buffer.capacity();
                        record.blocked = true;
                        if (this.sendHistory.size() >= 256) {
                            this.sendHistory.removeFirst();
                        }
                        this.sendHistory.addLast(record);
                    } else {
                        _buffer = this.sendBuffer;
                    }
                    this.sendBuffer = null;
                }
                // With no tail, new data is written directly and recorded as not blocked.
                if (_buffer == null) {
                    if (send_buffer != null) {
                        record = new SendItem();
                        record.timestamp = System.currentTimeMillis();
                        record.uri = ProtoHelper.peekUri(send_buffer);
                        record.length = send_buffer.capacity();
                        record.blocked = false;
                        if (this.sendHistory.size() >= 128) {
                            this.sendHistory.removeFirst();
                        }
                        this.sendHistory.addLast(record);
                    }
                } else if (send_buffer != null) {
                    // keep the merged data queued until the channel becomes writable again
                    this.sendBuffer = _buffer;
                    AppMethodBeat.o(14744);
                    return 0;
                } else {
                    // When flushing, the old tail is the buffer to write.
                    send_buffer = _buffer;
                }
                if (send_buffer == null) {
                    TraceLog.e("lorlator-net-tlsChannel", "TLS doSend crypt failed");
                    AppMethodBeat.o(14744);
                    return 0;
                }
                int result;
                // The wrapper gets at most 16384 bytes per call, and a larger buffer is cut at
                // that size. A smaller buffer is passed as its whole backing array.
                if (send_buffer.remaining() > 16384) {
                    byte[] pBuf = new byte[16384];
                    send_buffer.get(pBuf, 0, 16384);
                    result = this.tlsWrapper.SSLWrite(pBuf);
                } else {
                    result = this.tlsWrapper.SSLWrite(send_buffer.array());
                }
                // A negative result is returned unchanged. handleSslStatus decides whether it is
                // fatal, and only the DISCONNECT case adds the write-failure stat.
                if (result < 0) {
                    if (!handleSslStatus()) {
                        SessionStatManager.getInstance().recordConnError(this.connId2, SessionStat.typeNine);
                        TraceLog.e("lorlator-net-tlsChannel", "TLS write -1, server close conn: " + this.address + " proxy=" + this.proxy + " connId = " + this.connId);
                    }
                    AppMethodBeat.o(14744);
                    return result;
                } else if (result == send_buffer.capacity()) {
                    AppMethodBeat.o(14744);
                    return result;
                } else {
                    TraceLog.w("lorlator-net-tlsChannel", "send data partly: " + result + "/" + send_buffer.capacity());
                    // Example: a 20000-byte buffer is cut to 16384 and never equals the capacity;
                    // if the wrapper accepts all 16384, remain is 3616, those bytes are copied
                    // from offset 16384 into a new tail, and interest value 5 is registered again
                    // so onWritable flushes them.
                    int remain = send_buffer.capacity() - result;
                    // A tail over 1048576 bytes ends the link: the send history is kept in
                    // pendingQueues, initialized is set, the stat is recorded and the channel
                    // fails with status 8.
                    if (remain > 1048576) {
                        TraceLog.e("lorlator-net-tlsChannel", "send buffer over limit");
                        if (!pendingQueues.contains(this.sendHistory)) {
                            if (pendingQueues.size() >= 4) {
                                pendingQueues.removeFirst();
                            }
                            pendingQueues.addLast(this.sendHistory);
                        }
                        initialized = true;
                        SessionStatManager.getInstance().recordConnError(this.connId2, SessionStat.typeEight);
                        onError(8, null);
                        AppMethodBeat.o(14744);
                        return -1;
                    }
                    this.sendBuffer = ByteBuffer.allocate(remain);
                    this.sendBuffer.put(send_buffer.array(), result, remain);
                    this.sendBuffer.flip();
                    NioLoop.getInstance().register(this, 5);
                    // Only a packet written directly has a record at this point; it is marked
                    // blocked because part of it has to wait in the tail.
                    if (record == null) {
                        AppMethodBeat.o(14744);
                        return result;
                    }
                    record.blocked = true;
                    AppMethodBeat.o(14744);
                    return result;
                }
            }
        } catch (NullPointerException e) {
            TraceLog.e("lorlator-net-tlsChannel", "TLS doSend exception, " + this.address + " proxy=" + this.proxy, e);
            AppMethodBeat.o(14744);
            return -1;
        }
    }

    /**
     * Appends a decrypted chunk and hands every complete packet to the listener; a partial packet
     * stays at the front of recvBuffer for the next call. The length read by
     * ProtoHelper.peekLength in little-endian order covers the whole packet, since exactly
     * pack_size bytes are cut from the front.
     */
    private void processRecvBuffer(ByteBuffer _buffer) {
        AppMethodBeat.i(14745);
        // Grows to the next multiple of 16384 above the needed size. Example: position 60000 plus
        // a 10000-byte chunk gives (1 + 70000 / 16384) * 16384 = 5 * 16384 = 81920. flip then put
        // copies the buffered bytes into the new buffer.
        if (this.recvBuffer.remaining() < _buffer.limit()) {
            ByteBuffer new_buf = ByteBuffer.allocate((1 + ((this.recvBuffer.position() + _buffer.limit()) / 16384)) * 16384);
            this.recvBuffer.flip();
            new_buf.put(this.recvBuffer);
            this.recvBuffer = new_buf;
        }
        this.recvBuffer.put(_buffer);
        _buffer.clear();
        this.recvBuffer.order(ByteOrder.LITTLE_ENDIAN);
        // A length needs at least 4 buffered bytes, so the loop stops below that and waits for
        // more data.
        while (this.recvBuffer.position() >= 4) {
            int buffer_end = this.recvBuffer.position();
            int pack_size = ProtoHelper.peekLength(this.recvBuffer);
            // A length of zero or less cannot be framed, so everything buffered is dropped and
            // framing restarts with the next chunk.
            if (pack_size <= 0) {
                TraceLog.e("lorlator-net-tlsChannel", "TLS receive invalid packet length: " + pack_size + " connId = " + this.connId);
                this.recvBuffer.clear();
                AppMethodBeat.o(14745);
                return;
            }
            // Each complete packet increments sendWindow and is copied into its own little-endian
            // buffer for onData. Then position(pack_size), limit(buffer_end) and compact move the
            // rest to the front in write mode. With no listener, the packet is still consumed.
            if (buffer_end >= pack_size) {
                this.sendWindow++;
                this.recvBuffer.flip();
                this.recvBuffer.limit(pack_size);
                if (this.listener != null) {
                    ByteBuffer buffer = ByteBuffer.allocate(pack_size);
                    buffer.order(ByteOrder.LITTLE_ENDIAN);
                    buffer.put(this.recvBuffer);
                    buffer.flip();
                    this.listener.onData(this, buffer);
                }
                this.recvBuffer.position(pack_size);
                this.recvBuffer.limit(buffer_end);
                this.recvBuffer.compact();
            } else {
                AppMethodBeat.o(14745);
                return;
            }
        }
        AppMethodBeat.o(14745);
    }

    @Override
    public final SelectableChannel getChannel() {
        return this.socketChannel;
    }

    /**
     * Every error status ends here. For a proxy link that failed before the connect request (state
     * below 4), the listener first gets onConnected. Status 14 with a CERT_INVALID wrapper error
     * is reported to OverwallManager. The channel is closed before listener.onError gets the
     * status and reason, so the listener sees state 7.
     */
    public final void onError(int status, String reason) {
        AppMethodBeat.i(14746);
        TraceLog.e("lorlator-net-tlsChannel", "TLS error happens: " + this.address + " proxy=" + this.proxy + " connId= " + this.connId);
        if (!(this.listener == null || this.proxy == null || this.state >= 4)) {
            this.listener.onConnected(this);
        }
        if (status == 14 && this.tlsWrapper.SSLErrno() == SSLError.CERT_INVALID) {
            OverwallManager.getInstance().onCertInvalid();
        }
        close();
        if (this.listener != null) {
            this.listener.onError(this, status, reason);
        }
        AppMethodBeat.o(14746);
    }

    @Override
    public final void close() {
        // Teardown runs only once: state 7 blocks repeats, and later calls just log. It closes the
        // TLS session before the socket, closes the socket through NioLoop, drops the deadline and
        // the pending tail, and stores the close time in errorCount.
        AppMethodBeat.i(14747);
        TraceLog.i("lorlator-net-tlsChannel", "TLS going to close channel: " + this.address + " proxy=" + this.proxy + " connId= " + this.connId);
        if (this.state != 7) {
            this.state = 7;
            TraceLog.i("lorlator-net-tlsChannel", "TLS close channel: " + this.address + " proxy=" + this.proxy + " connId= " + this.connId);
            this.tlsWrapper.SSLClose();
            if (this.socketChannel != null) {
                NioLoop.getInstance().closeSocket(this.socketChannel);
                this.socketChannel = null;
            }
            cancelTimeout();
            this.sendBuffer = null;
            this.errorCount = SystemClock.elapsedRealtime();
        }
        AppMethodBeat.o(14747);
    }

    @Override
    public final boolean send(ByteBuffer buffer) {
        // Returns true only when doSend wrote bytes. A 0 (queued behind a tail) or any negative
        // result gives false, and writeBytes and retries grow only on success.
        AppMethodBeat.i(14748);
        int write_bytes = doSend(buffer);
        if (write_bytes > 0) {
            this.writeBytes += (long) write_bytes;
            this.retries++;
        }
        if (write_bytes > 0) {
            AppMethodBeat.o(14748);
            return true;
        }
        AppMethodBeat.o(14748);
        return false;
    }

    @Override
    public final boolean isTcp() {
        // True while a pending tail exists in sendBuffer, read under sendLock.
        boolean z;
        synchronized (this.sendLock) {
            z = this.sendBuffer != null;
        }
        return z;
    }

    private void sendSocksConnect() {
        // Builds the proxy connect request for the target's address and writes it straight to the
        // socket. ipBytes[3] is read, so the address must have at least four bytes. A write
        // failure is only logged and left to the deadline.
        AppMethodBeat.i(14749);
        ExtendedPacket pkt_connect = new ExtendedPacket();
        byte[] ipBytes = this.address.getAddress().getAddress();
        int port = (short) this.address.getPort();
        pkt_connect.cmd = 5;
        pkt_connect.flags = 1;
        pkt_connect.status = 0;
        pkt_connect.bodyType = 1;
        // address packed little-endian, port swapped to network byte order
        pkt_connect.bodyInt = (((((ipBytes[3] & 255) << 24) | ((ipBytes[2] & 255) << 16)) | ((ipBytes[1] & 255) << 8)) | (ipBytes[0] & 255));
        // Example: port 8080 (0x1F90) becomes 0x901F. The earlier cast to short keeps only the low
        // 16 bits.
        pkt_connect.sequence = (short) ((((port & 255) << 8) & 65535) | ((port >> 8) & 255));
        try {
            this.socketChannel.write(pkt_connect.encode());
        } catch (IOException e) {
            TraceLog.w("lorlator-net-tlsChannel", "send socks connect failed", e);
        }
        AppMethodBeat.o(14749);
    }

    private void sendSocksAuth() {
        // Sends type 1 with the proxy's user name and password straight to the socket. onReadable
        // calls it only after a successful exchange reply when auth is enabled, then moves state
        // to 3.
        AppMethodBeat.i(14750);
        AuthPacket pkt_auth = new AuthPacket();
        pkt_auth.type = 1;
        pkt_auth.key = this.proxy.getUserName();
        pkt_auth.value = this.proxy.getPassword();
        try {
            this.socketChannel.write(pkt_auth.encode());
        } catch (IOException e) {
            TraceLog.w("lorlator-net-tlsChannel", "send socks auth failed", e);
        }
        AppMethodBeat.o(14750);
    }

    @Override
    public final String getName() {
        return "TLSChannel";
    }
}
