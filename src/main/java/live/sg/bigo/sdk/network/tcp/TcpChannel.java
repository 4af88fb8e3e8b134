/*
 * Drives one non-blocking TCP connection, through an optional SOCKS5 proxy and optional HTTP
 * framing, and splits received bytes into length-delimited frames for a listener. connect()
 * registers the socket with NioLoop, which then calls finishConnect, onReadable and onWritable.
 * These move the state field from 1 (connecting) through 2–4 (proxy steps) and 5 (key exchange) to
 * 6 (ready), and close() sets 7. One timeout task on the daemon handler, re-armed by postTimeout
 * at each step, fails any step before ready. Outgoing data passes send, encryptAndSend and doSend,
 * which keep unwritten bytes in pendingSendBuffer under sendLock; failures go through onError.
 */
package live.sg.bigo.sdk.network.tcp;

import android.os.Handler;
import android.os.SystemClock;
import android.util.Pair;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.NoConnectionPendingException;
import java.nio.channels.SelectableChannel;
import java.nio.channels.SocketChannel;
import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import live.sg.bigo.sdk.network.experiment.ExperimentManager;
import live.sg.bigo.sdk.network.overwall.OverwallManager;
import live.sg.bigo.sdk.network.overwall.a.HttpLink;
import live.sg.bigo.sdk.network.overwall.a.HttpResponse;
import live.sg.bigo.sdk.network.packet.AuthPacket;
import live.sg.bigo.sdk.network.packet.BytesPacket;
import live.sg.bigo.sdk.network.packet.ExtendedPacket;
import live.sg.bigo.sdk.network.packet.ResponsePacket;
import live.sg.bigo.sdk.network.packet.ShortHeader;
import live.sg.bigo.sdk.network.packet.SimpleHeader;
import live.sg.bigo.sdk.network.proxy.ProxyInfo;
import live.sg.bigo.sdk.network.stat.SessionStat;
import live.sg.bigo.sdk.network.stat.SessionStatManager;
import live.sg.bigo.sdk.network.util.RandomPadding;
import live.sg.bigo.svcapi.options.TimeoutConfig;
import live.sg.bigo.svcapi.network.LinkdTcpAddrEntity;
import live.sg.bigo.svcapi.util.HandlerThreads;
import live.sg.bigo.svcapi.util.IpUtil;

import sg.bigo.log.TraceLog;
import sg.bigo.sdk.crypt.CryptCodec;
import sg.bigo.sdk.exchangekey.ExchangekeyHelper;
import sg.bigo.svcapi.proto.ProtoHelper;

/**
 * NioLoop drives the channel through the NioCallback methods, and HttpLink hands parsed HTTP
 * bodies back through onResponse and onClosed.
 */
public final class TcpChannel extends NetLink implements NioCallback, HttpLink.Listener2 {
    /**
     * Counts key-exchange timeouts across all channels, not per channel. The timeout task
     * increments it only while a channel is in state 5, and it is zeroed after the third such
     * timeout or whenever any key-exchange reply is handled.
     */
    private static final AtomicInteger exchangeKeyTimeouts;
    /**
     * Set to true when a channel's unsent remainder exceeds 10240 bytes; this class only ever sets
     * it to true.
     */
    public static boolean sendOverLimit;

    /**
     * Holds the sendHistory lists of channels that hit the send-buffer limit, at most four,
     * dropping the oldest first; a list is added only if that same list object is not already
     * present.
     */
    public static LinkedList<LinkedList<SendItem>> blockedSendQueues;

    static {
        AppMethodBeat.i(14730);
        sendOverLimit = false;
        blockedSendQueues = new LinkedList<>();
        exchangeKeyTimeouts = new AtomicInteger(0);
        AppMethodBeat.o(14730);
    }

    private SocketChannel channel;
    /**
     * Accumulates decrypted bytes until whole frames are available. It is kept in write mode, so
     * position() equals the number of buffered bytes, and parseFrames replaces it with a larger
     * buffer when an incoming chunk does not fit.
     */
    private ByteBuffer decodeBuffer = ByteBuffer.allocate(32768);
    /**
     * Records recent outgoing packets (time, uri peeked from the buffer, length, whether the
     * packet had to wait), and is the list published to blockedSendQueues on overflow; doSend
     * changes it only while holding sendLock.
     */
    private LinkedList<SendItem> sendHistory = new LinkedList<>();
    /**
     * Fires when a step before the ready state takes too long. In state 5 it first bumps the
     * shared exchangeKeyTimeouts counter; on the third timeout with no key reply handled in
     * between, it switches ExchangekeyHelper to RSA-only and records result 5. Any state below 6
     * then fails the channel with error 0, so a timeout firing in state 6 or 7 does nothing.
     */
    private Runnable connectTimeoutTask = new Runnable() {
        @Override
        public final void run() {
            AppMethodBeat.i(14707);
            if (TcpChannel.this.state == 5 && TcpChannel.exchangeKeyTimeouts.incrementAndGet() >= 3) {
                int version = TcpChannel.this.reporter.getVersion();
                ExchangekeyHelper.setRsaProtoOnly(true);
                TcpChannel.exchangeKeyTimeouts.set(0);
                SessionStatManager.getInstance().recordExchangeKeyResult(TcpChannel.this.statKey, version, (byte) 5);
                TraceLog.w("lorlator-net-tcp", "TCP connecting exchangekey timeout" + TcpChannel.this.address);
            }
            if (TcpChannel.this.state < 6) {
                TraceLog.e("lorlator-net-tcp", "TCP connecting timeout " + TcpChannel.this.address);
                SessionStatManager.getInstance().recordConnError(TcpChannel.this.statKey, (byte) 101);
                TcpChannel.this.onError(0, null);
            }
            AppMethodBeat.o(14707);
        }
    };
    /**
     * Delay armed by connect() for the whole connect phase; every later handshake step re-arms the
     * timer with soTimeoutMs instead.
     */
    private final int connectTimeoutMs;
    /**
     * Timeout callbacks are posted to the shared daemon handler from HandlerThreads.
     */
    private Handler handler = HandlerThreads.getDaemonHandler();
    /**
     * Non-null exactly when HTTP framing is on; isHttpEnabled, onReadable and encryptAndSend all
     * branch on it.
     */
    private HttpLink httpLink = null;
    /**
     * Guards pendingSendBuffer and sendHistory between doSend, onWritable and isTcp.
     */
    private final Object sendLock = new Object();
    public String statKey;
    private final int soTimeoutMs;
    /**
     * Bytes a previous write could not push out, flipped and ready to write; null means nothing is
     * queued. A single partial write leaves at most 10240 bytes here, but later sends are merged
     * onto it while it waits.
     */
    private ByteBuffer pendingSendBuffer;
    /**
     * Each read takes at most 8192 bytes. The buffer is cleared and reused on every onReadable
     * call, so code downstream must copy whatever it keeps.
     */
    private ByteBuffer readBuffer = ByteBuffer.allocate(8192);
    /**
     * Set when a read returns no data or throws; close() does not reset it.
     */
    public AtomicBoolean serverClosed = new AtomicBoolean(false);
    /**
     * Bound IP from the proxy's connect reply, stored only when it is non-zero, not private and
     * different from the proxy's own IP; otherwise the previous value (0 by default) stays.
     */
    int proxyBoundIp;
    /**
     * Connection step: 0 new, 1 connecting, 2 waiting for the proxy method reply, 3 waiting for
     * the proxy auth reply, 4 waiting for the proxy connect reply, 5 waiting for the key-exchange
     * reply, 6 ready for data, 7 closed.
     */
    int state = 0;

    /**
     * statKey tags every SessionStatManager record this channel makes.
     */
    public TcpChannel(InetSocketAddress inetSocketAddress, ProxyInfo proxyInfo, LinkListener linkListener, CryptCodec cryptCodec, String statKey) {
        super(inetSocketAddress, proxyInfo, linkListener, cryptCodec);
        AppMethodBeat.i(14709);
        this.connectTimeoutMs = TimeoutConfig.getReadTimeout();
        this.soTimeoutMs = TimeoutConfig.getConnectTimeout();
        this.statKey = statKey;
        AppMethodBeat.o(14709);
    }

    /**
     * Removing the callback before posting keeps at most one timeout pending per channel, so each
     * step's deadline replaces the previous one instead of adding to it. For example, moving from
     * state 2 to state 4 restarts the countdown at soTimeoutMs.
     */
    private void postTimeout(long delayMs) {
        AppMethodBeat.i(14710);
        this.handler.removeCallbacks(this.connectTimeoutTask);
        this.handler.postDelayed(this.connectTimeoutTask, delayMs);
        AppMethodBeat.o(14710);
    }

    /**
     * Called on the success and failure paths of each step, so an earlier step's deadline does not
     * fire into a later one.
     */
    private void cancelTimeout() {
        AppMethodBeat.i(14711);
        Handler timeoutHandler = this.handler;
        if (timeoutHandler != null) {
            timeoutHandler.removeCallbacks(this.connectTimeoutTask);
        }
        AppMethodBeat.o(14711);
    }

    /**
     * Enabling creates a fresh HttpLink whose host, path, user agent and content type are picked
     * from the OverwallManager config, and sets faker to HTTP. Disabling drops the link and sets
     * faker to NONE. The change takes effect on the next read or send, since both check httpLink
     * on every call.
     */
    public final void setHttpEnabled(boolean enabled) {
        AppMethodBeat.i(14712);
        if (enabled) {
            this.httpLink = new HttpLink(this.reporter, this, this.statKey);
            this.httpLink.host = OverwallManager.getInstance().getConfig().pickHeaderHost();
            this.httpLink.path = OverwallManager.getInstance().getConfig().pickHeaderPath();
            this.httpLink.userAgent = OverwallManager.getInstance().getConfig().pickHeaderUA();
            this.httpLink.contentType = OverwallManager.getInstance().getConfig().pickHeaderContentType();
            this.faker = LinkdTcpAddrEntity.Faker.HTTP;
            AppMethodBeat.o(14712);
            return;
        }
        this.httpLink = null;
        this.faker = LinkdTcpAddrEntity.Faker.NONE;
        AppMethodBeat.o(14712);
    }

    private boolean isHttpEnabled() {
        return this.httpLink != null;
    }

    /**
     * Arms the connect deadline before opening the socket, so a connect that never completes still
     * fails through connectTimeoutTask. The socket is non-blocking, so channel.connect usually
     * returns before the handshake ends. Registering with interest 8 (SelectionKey.OP_CONNECT)
     * lets NioLoop call finishConnect later. With a proxy, TCP goes to the proxy and the real
     * address is sent later by sendSocksConnect.
     */
    @Override
    public final boolean connect() {
        AppMethodBeat.i(14713);
        TraceLog.i("lorlator-net-tcp", "TCP Connecting to: " + this.address + " proxy=" + this.proxy + " http=" + isHttpEnabled() + " connId = " + this.connId);
        postTimeout((long) this.connectTimeoutMs);
        this.startTime = SystemClock.elapsedRealtime();
        try {
            this.channel = SocketChannel.open();
            this.channel.configureBlocking(false);
            this.channel.socket().setSoTimeout(this.soTimeoutMs);
            this.channel.socket().setTcpNoDelay(true);
            this.channel.connect(this.proxy != null ? this.proxy.getSocketAddress() : this.address);
            this.state = 1;
            // Drops leftover queued bytes so data queued for an earlier socket is not written to
            // this one.
            this.pendingSendBuffer = null;
            NioLoop.getInstance().register(this, 8);
            AppMethodBeat.o(14713);
            return true;
        } catch (Exception e) {
            int timeUsed = (int) (SystemClock.elapsedRealtime() - this.startTime);
            TraceLog.e("lorlator-net-tcp", "TCP connect to " + this.address + " proxy=" + this.proxy + " http=" + isHttpEnabled() + " failed, time use " + timeUsed);
            cancelTimeout();
            SessionStatManager.getInstance().recordConnError(this.statKey, SessionStat.typeTen);
            onError(10, e.getMessage());
            AppMethodBeat.o(14713);
            return false;
        } catch (AssertionError e) {
            int timeUsed = (int) (SystemClock.elapsedRealtime() - this.startTime);
            TraceLog.e("lorlator-net-tcp", "TCP connect to " + this.address + " proxy=" + this.proxy + " http=" + isHttpEnabled() + " failed, time use " + timeUsed);
            cancelTimeout();
            SessionStatManager.getInstance().recordConnError(this.statKey, SessionStat.typeEleven);
            onError(11, e.getMessage());
            AppMethodBeat.o(14713);
            return false;
        }
    }

    /**
     * Called once the socket reports connect readiness. On success it cancels the connect deadline
     * and picks the next step. With a proxy, it sends the greeting and waits in state 2. Otherwise
     * it asks reporter for a crypt key and starts the key exchange (state 5). With no reporter or
     * a null key it goes straight to state 6 and calls listener.onReady. IOException,
     * NoConnectionPendingException and NullPointerException all end in error 10.
     */
    @Override
    public final boolean finishConnect() {
        AppMethodBeat.i(14714);
        try {
            if (!this.channel.isConnectionPending()) {
                TraceLog.e("lorlator-net-tcp", "TCP is not in connection pending state.");
                cancelTimeout();
                SessionStatManager.getInstance().recordConnError(this.statKey, SessionStat.typeTwelve);
                onError(12, null);
                AppMethodBeat.o(14714);
                return false;
            } else if (!this.channel.finishConnect()) {
                TraceLog.e("lorlator-net-tcp", "TCP still connecting..." + this.address + " proxy=" + this.proxy + " connId = " + this.connId);
                AppMethodBeat.o(14714);
                return false;
            }
            TraceLog.i("lorlator-net-tcp", "TCP Connected to: " + this.address + " proxy=" + this.proxy + " http=" + isHttpEnabled() + " connId = " + this.connId);
            cancelTimeout();
            this.connectTime = SystemClock.elapsedRealtime();
            // The greeting payload depends only on whether the proxy requires authentication. A
            // failed write is only logged; the state-2 deadline then ends the attempt if no reply
            // arrives.
            if (this.proxy != null) {
                SessionStatManager.getInstance().recordConnProc(this.statKey, (byte) 3);
                BytesPacket bytesPacket = new BytesPacket();
                bytesPacket.cmd = 5;
                if (this.proxy.isAuthEnabled()) {
                    bytesPacket.payload = new byte[]{2};
                } else {
                    bytesPacket.payload = new byte[]{0};
                }
                try {
                    this.channel.write(bytesPacket.encode());
                } catch (IOException e) {
                    TraceLog.w("lorlator-net-tcp", "send socks exchange failed", e);
                }
                this.state = 2;
                postTimeout((long) this.soTimeoutMs);
                AppMethodBeat.o(14714);
                return true;
            }
            if (this.reporter != null) {
                ByteBuffer cryptKey;
                try {
                    Pair<Integer, Integer> protocolRedundancyRange = ExperimentManager.getInstance().getProtocolRedundancyRange();
                    // The padding limit is the larger end of the experiment's range, e.g. (16, 64)
                    // gives 64; with no range it is 0. It is set through a static call before
                    // getCryptKey, so it applies beyond this channel.
                    RandomPadding.setMaxLength(protocolRedundancyRange != null ? Math.max(((Integer) protocolRedundancyRange.first).intValue(), ((Integer) protocolRedundancyRange.second).intValue()) : 0);
                    cryptKey = this.reporter.getCryptKey();
                } catch (Exception e) {
                    TraceLog.e("lorlator-net-tcp", "TCP getCryptKey failed connId = " + this.connId, e);
                    onError(6, e.getMessage());
                    if (this.reporter.getVersion() == 0) {
                        SessionStatManager.getInstance().recordConnError(this.statKey, SessionStat.typeSix);
                    } else {
                        SessionStatManager.getInstance().recordConnError(this.statKey, SessionStat.typeThirteen);
                    }
                    AppMethodBeat.o(14714);
                    return false;
                }
                // A null key means no key exchange, so the channel is ready at once. A non-null
                // key is sent through encryptAndSend, and the reply is handled by
                // handleCryptKeyReply while state is 5.
                if (cryptKey == null) {
                    this.state = 6;
                    if (this.listener != null) {
                        this.endTime = SystemClock.elapsedRealtime();
                        this.listener.onReady(this);
                    }
                } else {
                    this.state = 5;
                    postTimeout((long) this.soTimeoutMs);
                    SessionStatManager.getInstance().recordConnProc(this.statKey, (byte) 4);
                    encryptAndSend(cryptKey);
                }
            } else {
                this.state = 6;
                if (this.listener != null) {
                    this.endTime = SystemClock.elapsedRealtime();
                    this.listener.onReady(this);
                }
            }
            AppMethodBeat.o(14714);
            return true;
        } catch (IOException e) {
            TraceLog.e("lorlator-net-tcp", "TCP onConnected exception  connId = " + this.connId, e);
            cancelTimeout();
            onError(10, e.getMessage());
            AppMethodBeat.o(14714);
            return false;
        } catch (NoConnectionPendingException e) {
            TraceLog.e("lorlator-net-tcp", "TCP onConnected exception  connId = " + this.connId, e);
            cancelTimeout();
            onError(10, e.getMessage());
            AppMethodBeat.o(14714);
            return false;
        } catch (NullPointerException e) {
            TraceLog.e("lorlator-net-tcp", "TCP onConnected exception  connId = " + this.connId, e);
            cancelTimeout();
            onError(10, e.getMessage());
            AppMethodBeat.o(14714);
            return false;
        }
    }

    /**
     * Reads at most one buffer per call and dispatches on state. States 2–4 each parse one proxy
     * reply, HTTP mode hands the bytes to httpLink, and otherwise handleReceived takes them for
     * key exchange or data. Each proxy branch cancels the step deadline first and re-arms it only
     * when moving on, so a failed step leaves no timer behind. An IOException marks the server
     * closed and fails with error 2; a NullPointerException is only logged.
     */
    @Override
    public final void onReadable() {
        boolean authOk;
        boolean stepOk;
        AppMethodBeat.i(14715);
        if (this.channel == null) {
            TraceLog.e("lorlator-net-tcp", "TCP trying to read null channel " + this.address + " proxy=" + this.proxy + " connId = " + this.connId);
            AppMethodBeat.o(14715);
            return;
        }
        this.pending = SystemClock.elapsedRealtime();
        try {
            ((Buffer) this.readBuffer).clear();
            int read = this.channel.read(this.readBuffer);
            // A read result of 0 is treated like -1: the server is marked closed and the channel
            // fails with error 1.
            if (read <= 0) {
                TraceLog.e("lorlator-net-tcp", "TCP read -1, server close conn: " + this.address + " proxy=" + this.proxy + " http=" + isHttpEnabled());
                markServerClosed();
                SessionStatManager.getInstance().recordConnError(this.statKey, SessionStat.typeOne);
                onError(1, null);
            } else {
                this.rtt = SystemClock.elapsedRealtime();
                this.writeBytes += (long) read;
                ((Buffer) this.readBuffer).flip();
                ByteBuffer byteBuffer = this.readBuffer;
                if (this.state == 2) {
                    // SOCKS5 method selection reply
                    cancelTimeout();
                    SimpleHeader simpleHeader = new SimpleHeader();
                    simpleHeader.decode(byteBuffer);
                    // A flags value of -1 is the only failure checked in the method reply; any
                    // other value moves on to the next step.
                    if (simpleHeader.flags == -1) {
                        TraceLog.e("lorlator-net-tcp", "TCP socks5 exchange cmd failed connId = " + this.connId);
                        SessionStatManager.getInstance().recordConnError(this.statKey, SessionStat.typeFive);
                        onError(5, null);
                        stepOk = false;
                    } else {
                        stepOk = true;
                    }
                    if (stepOk) {
                        // With authentication the username and password go out next (state 3);
                        // without it the connect request is sent directly (state 4).
                        if (this.proxy.isAuthEnabled()) {
                            sendSocksAuth();
                            this.state = 3;
                            postTimeout((long) this.soTimeoutMs);
                        } else {
                            this.sentBytes = SystemClock.elapsedRealtime();
                            if (this.listener != null) {
                                this.listener.onClosed(this);
                            }
                            sendSocksConnect();
                            this.state = 4;
                            postTimeout((long) this.soTimeoutMs);
                        }
                    }
                    AppMethodBeat.o(14715);
                    return;
                } else if (this.state == 3) {
                    // SOCKS5 authentication reply
                    cancelTimeout();
                    ShortHeader shortHeader = new ShortHeader();
                    shortHeader.decode(byteBuffer);
                    // Any non-zero status rejects authentication; the log masks it with 255 to
                    // show it unsigned, e.g. flags -1 logs as 255.
                    if (shortHeader.flags != 0) {
                        TraceLog.e("lorlator-net-tcp", "TCP socks5 auth failed connId = " + this.connId + " , status = " + (shortHeader.flags & 255));
                        SessionStatManager.getInstance().recordConnError(this.statKey, SessionStat.typeThree);
                        onError(3, null);
                        authOk = false;
                    } else {
                        authOk = true;
                    }
                    if (authOk) {
                        this.sentBytes = SystemClock.elapsedRealtime();
                        if (this.listener != null) {
                            this.listener.onClosed(this);
                        }
                        sendSocksConnect();
                        this.state = 4;
                        postTimeout((long) this.soTimeoutMs);
                    }
                    AppMethodBeat.o(14715);
                    return;
                } else if (this.state == 4) {
                    // SOCKS5 connect reply
                    cancelTimeout();
                    ResponsePacket responsePacket = new ResponsePacket();
                    responsePacket.decode(byteBuffer);
                    // A non-zero reply code fails the proxy connect with error 4, and the
                    // key-exchange step below is skipped.
                    if (responsePacket.flags != 0) {
                        TraceLog.e("lorlator-net-tcp", "TCP socks5 connect failed connId = " + this.connId + ", reply = " + ((int) responsePacket.flags));
                        SessionStatManager.getInstance().recordConnError(this.statKey, SessionStat.typeFour);
                        onError(4, null);
                        stepOk = false;
                    } else {
                        int proxyIp = this.proxy.getProxyIp();
                        int boundIp = IpUtil.ipBytesToInt(responsePacket.bodyBytes);
                        boolean isPrivate = IpUtil.isPrivateIp(responsePacket.bodyBytes);
                        if (!(boundIp == 0 || isPrivate || boundIp == proxyIp)) {
                            this.proxyBoundIp = boundIp;
                        }
                        stepOk = true;
                    }
                    if (stepOk) {
                        // Once the proxy tunnel is up, the same choice as in finishConnect
                        // applies: key exchange in state 5 for a non-null key, otherwise straight
                        // to state 6 and onReady.
                        if (this.reporter != null) {
                            ByteBuffer cryptKey = null;
                            try {
                                cryptKey = this.reporter.getCryptKey();
                                stepOk = true;
                            } catch (Exception e) {
                                TraceLog.e("lorlator-net-tcp", "TCP getCryptKey failed connId = " + this.connId, e);
                                if (this.reporter.getVersion() == 0) {
                                    SessionStatManager.getInstance().recordConnError(this.statKey, SessionStat.typeSix);
                                } else {
                                    SessionStatManager.getInstance().recordConnError(this.statKey, SessionStat.typeThirteen);
                                }
                                onError(6, e.getMessage());
                                stepOk = false;
                            }
                            if (stepOk) {
                                if (cryptKey == null) {
                                    this.state = 6;
                                    if (this.listener != null) {
                                        this.endTime = SystemClock.elapsedRealtime();
                                        this.listener.onReady(this);
                                    }
                                } else {
                                    this.state = 5;
                                    postTimeout((long) this.soTimeoutMs);
                                    SessionStatManager.getInstance().recordConnProc(this.statKey, (byte) 4);
                                    encryptAndSend(cryptKey);
                                }
                            }
                        } else {
                            this.state = 6;
                            if (this.listener != null) {
                                this.endTime = SystemClock.elapsedRealtime();
                                this.listener.onReady(this);
                            }
                        }
                    }
                    AppMethodBeat.o(14715);
                    return;
                } else if (this.httpLink != null) {
                    boolean appended = true;
                    HttpLink link = this.httpLink;
                    if (!link.ready) {
                        HttpResponse httpResponse = new HttpResponse();
                        httpResponse.setBody(byteBuffer);
                        if (link.listener != null) {
                            link.listener.onResponse(httpResponse);
                        }
                    } else {
                        if (link.state == 3) {
                            link.notifyClosed();
                        } else {
                            if (byteBuffer != null && byteBuffer.limit() != 0) {
                                // The chunk is accepted only if the room past the link buffer's
                                // limit can hold it. For example, capacity 4096 and limit 4000
                                // reject any chunk over 96 bytes. A rejected chunk sets the link
                                // to state 3, resets it and notifies closure.
                                if (link.readBuffer.capacity() - link.readBuffer.limit() >= byteBuffer.limit()) {
                                    ((Buffer) link.readBuffer).limit(link.readBuffer.limit() + byteBuffer.limit());
                                    ((Buffer) link.readBuffer).mark();
                                    link.readBuffer.put(byteBuffer);
                                    ((Buffer) link.readBuffer).reset();
                                } else {
                                    TraceLog.e("HttpLink", "coming data exceed header limit: " + byteBuffer.limit());
                                    appended = false;
                                }
                            }
                            if (appended) {
                                link.process();
                            } else {
                                link.state = 3;
                                link.reset();
                                link.notifyClosed();
                            }
                        }
                    }
                    AppMethodBeat.o(14715);
                    return;
                } else {
                    // Raw socket bytes are passed with needDecrypt true; bodies arriving through
                    // onResponse pass false.
                    handleReceived(byteBuffer, true);
                    AppMethodBeat.o(14715);
                    return;
                }
            }
            AppMethodBeat.o(14715);
        } catch (IOException e) {
            TraceLog.e("lorlator-net-tcp", "TCP onRead exception @" + this.address + " proxy=" + this.proxy + " http=" + isHttpEnabled(), e);
            markServerClosed();
            SessionStatManager.getInstance().recordConnError(this.statKey, SessionStat.typeTwo);
            onError(2, e.getMessage());
            AppMethodBeat.o(14715);
        } catch (NullPointerException e) {
            TraceLog.e("lorlator-net-tcp", "TCP onRead exception @" + this.address + " proxy=" + this.proxy + " http=" + isHttpEnabled(), e);
            AppMethodBeat.o(14715);
        }
    }

    /**
     * In state 5 the bytes are the key-exchange reply and go to handleCryptKeyReply without
     * decryption. In state 6 they are decrypted by reporter when needDecrypt is set and a reporter
     * exists, then framed by parseFrames. A null result from decrypt drops the chunk with a
     * warning, and bytes in any other state are dropped too.
     */
    private void handleReceived(ByteBuffer byteBuffer, boolean needDecrypt) {
        AppMethodBeat.i(14716);
        if (this.state == 5) {
            handleCryptKeyReply(byteBuffer);
            AppMethodBeat.o(14716);
        } else if (this.state == 6) {
            if (needDecrypt && this.reporter != null) {
                byteBuffer = this.reporter.decrypt(byteBuffer);
            }
            if (byteBuffer != null) {
                parseFrames(byteBuffer);
                AppMethodBeat.o(14716);
                return;
            }
            TraceLog.w("lorlator-net-tcp", "TCP receive data decrypt error");
            AppMethodBeat.o(14716);
        } else {
            TraceLog.w("lorlator-net-tcp", "TCP receive data in invalid conn");
            AppMethodBeat.o(14716);
        }
    }

    /**
     * HttpLink callback: the body goes through handleReceived with needDecrypt false, so
     * reporter.decrypt is not called on it.
     */
    @Override
    public final void onResponse(HttpResponse httpResponse) {
        AppMethodBeat.i(14717);
        handleReceived(httpResponse.body, false);
        AppMethodBeat.o(14717);
    }

    /**
     * Only logs; it neither closes this channel nor reports an error to the listener.
     */
    @Override
    public final void onClosed() {
        AppMethodBeat.i(14718);
        TraceLog.w("lorlator-net-tcp", "Parse http response erro");
        AppMethodBeat.o(14718);
    }

    /**
     * Called by NioLoop when the socket can take more data. The lock is held only to check for
     * queued bytes; doSend(null) then tries to write them, and nothing happens when nothing is
     * queued.
     */
    @Override
    public final void onWritable() {
        AppMethodBeat.i(14719);
        int capacity;
        synchronized (this.sendLock) {
            if (this.pendingSendBuffer == null) {
                AppMethodBeat.o(14719);
                return;
            }
            capacity = this.pendingSendBuffer.capacity();
        }
        TraceLog.i("lorlator-net-tcp", "onWrite send buffer, len:" + capacity);
        doSend(null);
        AppMethodBeat.o(14719);
    }

    /**
     * Returns doSend's result. What reaches doSend is the reporter's encrypt output, further
     * wrapped by httpLink.buildPacket in HTTP mode; a null buffer still lets doSend flush queued
     * bytes.
     */
    private int encryptAndSend(ByteBuffer byteBuffer) {
        AppMethodBeat.i(14720);
        ByteBuffer encrypted = null;
        if (!(this.reporter == null || byteBuffer == null)) {
            encrypted = this.reporter.encrypt(byteBuffer);
        }
        HttpLink link = this.httpLink;
        ByteBuffer send = link != null ? link.buildPacket(encrypted) : encrypted;
        int doSend = doSend(send);
        AppMethodBeat.o(14720);
        return doSend;
    }

    /**
     * Returns -2 when there is nothing to send, and -1 with no connected channel, on an
     * IOException (error 9) or on overflow (error 8). It returns 0 when new data is queued behind
     * older unsent bytes, otherwise the bytes written. Queued bytes keep their order ahead of new
     * data. Lengths come from capacity() and partial writes copy from array(), so each buffer must
     * be array-backed and hold its data from index 0 to capacity.
     */
    private int doSend(ByteBuffer byteBuffer) {
        AppMethodBeat.i(14721);
        // This check runs before the connection check, so a null buffer with nothing queued
        // returns -2 even on a closed channel.
        if (byteBuffer == null && this.pendingSendBuffer == null) {
            AppMethodBeat.o(14721);
            return -2;
        }
        try {
            // After close() channel is null, so sends on a closed channel return -1 without
            // calling onError.
            if (this.channel == null || !this.channel.isConnected()) {
                TraceLog.e("lorlator-net-tcp", "TCP trying to write null or not connected channel " + this.address + " connId = " + this.connId);
                AppMethodBeat.o(14721);
                return -1;
            }
            synchronized (this.sendLock) {
                ByteBuffer merged;
                SendItem item;
                // Every packet arriving while older bytes are queued is logged as blocked, since
                // it must wait behind them.
                if (this.pendingSendBuffer != null) {
                    TraceLog.w("lorlator-net-tcp", "send buffer data len: " + this.pendingSendBuffer.capacity());
                    if (byteBuffer != null) {
                        merged = ByteBuffer.allocate(this.pendingSendBuffer.capacity() + byteBuffer.capacity());
                        merged.put(this.pendingSendBuffer);
                        merged.put(byteBuffer);
                        ((Buffer) merged).flip();
                        item = new SendItem();
                        item.timeMillis = System.currentTimeMillis();
                        item.uri = ProtoHelper.peekUri(byteBuffer);
                        item.length = byteBuffer.capacity();
                        item.blocked = true;
                        // History drops one oldest entry per add: this branch trims once 256
                        // entries are held, the unblocked branch once 128 are held.
                        if (this.sendHistory.size() >= 256) {
                            this.sendHistory.removeFirst();
                        }
                        this.sendHistory.addLast(item);
                    } else {
                        merged = this.pendingSendBuffer;
                        item = null;
                    }
                    this.pendingSendBuffer = null;
                } else {
                    merged = null;
                    item = null;
                }
                if (merged == null) {
                    if (byteBuffer != null) {
                        item = new SendItem();
                        item.timeMillis = System.currentTimeMillis();
                        item.uri = ProtoHelper.peekUri(byteBuffer);
                        item.length = byteBuffer.capacity();
                        item.blocked = false;
                        if (this.sendHistory.size() >= 128) {
                            this.sendHistory.removeFirst();
                        }
                        this.sendHistory.addLast(item);
                    }
                } else {
                    if (byteBuffer != null) {
                        // New data stays queued behind the pending data until the channel is writable again
                        this.pendingSendBuffer = merged;
                        AppMethodBeat.o(14721);
                        return 0;
                    }
                    byteBuffer = merged;
                }
                if (byteBuffer != null) {
                    int write = this.channel.write(byteBuffer);
                    if (write < 0) {
                        AppMethodBeat.o(14721);
                        return write;
                    } else if (write != byteBuffer.capacity()) {
                        TraceLog.w("lorlator-net-tcp", "send data partly: " + write + "/" + byteBuffer.capacity());
                        int capacity = byteBuffer.capacity() - write;
                        if (capacity > 10240) {
                            TraceLog.e("lorlator-net-tcp", "send buffer over limit");
                            if (!blockedSendQueues.contains(this.sendHistory)) {
                                if (blockedSendQueues.size() >= 4) {
                                    blockedSendQueues.removeFirst();
                                }
                                blockedSendQueues.addLast(this.sendHistory);
                            }
                            sendOverLimit = true;
                            SessionStatManager.getInstance().recordConnError(this.statKey, SessionStat.typeEight);
                            onError(8, null);
                            AppMethodBeat.o(14721);
                            return -1;
                        }
                        this.pendingSendBuffer = ByteBuffer.allocate(capacity);
                        this.pendingSendBuffer.put(byteBuffer.array(), write, capacity);
                        ((Buffer) this.pendingSendBuffer).flip();
                        // Interest 5 is OP_READ (1) plus OP_WRITE (4), so the channel keeps
                        // reading and also asks for writable events to drain the tail.
                        NioLoop.getInstance().register(this, 5);
                        if (item != null) {
                            item.blocked = true;
                        }
                    }
                    AppMethodBeat.o(14721);
                    return write;
                } else {
                    TraceLog.e("lorlator-net-tcp", "TCP doSend crypt failed");
                    AppMethodBeat.o(14721);
                    return 0;
                }
            }
        } catch (IOException e) {
            TraceLog.e("lorlator-net-tcp", "TCP doSend exception, " + this.address + " proxy=" + this.proxy, e);
            SessionStatManager.getInstance().recordConnError(this.statKey, SessionStat.typeNine);
            onError(9, e.getMessage());
            AppMethodBeat.o(14721);
            return -1;
        } catch (NullPointerException e) {
            TraceLog.e("lorlator-net-tcp", "TCP doSend exception, " + this.address + " proxy=" + this.proxy, e);
            AppMethodBeat.o(14721);
            return -1;
        }
    }

    /**
     * Acts on the result of reporter.readCryptKey. 0 accepts the key: the channel becomes ready
     * and the deadline is cancelled. 2 and 3–10 record a result and send a fresh key from
     * getCryptKey in state 5 with a new deadline. 1 and any other code fail, as do a missing
     * reporter, a null fresh key or an exception from getCryptKey. Failure means error 7, recorded
     * as typeSeven for version 0 and typeFourteen otherwise.
     */
    private void handleCryptKeyReply(ByteBuffer byteBuffer) {
        boolean success;
        AppMethodBeat.i(14722);
        int version = 0;
        // Any handled reply, even a bad one, resets the shared counter, so only timeouts with no
        // reply between them count toward the RSA-only switch.
        exchangeKeyTimeouts.set(0);
        if (this.reporter != null) {
            version = this.reporter.getVersion();
            int readCryptKey = this.reporter.readCryptKey(byteBuffer);
            if (readCryptKey == 0) {
                this.state = 6;
                cancelTimeout();
                if (this.listener != null) {
                    this.endTime = SystemClock.elapsedRealtime();
                    this.listener.onReady(this);
                }
                SessionStatManager.getInstance().recordExchangeKeyResult(this.statKey, version, (byte) 0);
                success = true;
            } else if (readCryptKey == 2) {
                TraceLog.w("lorlator-net-tcp", "TCP readCryptKey time stamp error, will retry " + this.connId + ", data.len=" + byteBuffer.limit());
                SessionStatManager.getInstance().recordExchangeKeyResult(this.statKey, version, (byte) 2);
                try {
                    ByteBuffer cryptKey = this.reporter.getCryptKey();
                    if (cryptKey != null) {
                        this.state = 5;
                        SessionStatManager.getInstance().recordConnProc(this.statKey, (byte) 4);
                        postTimeout((long) this.soTimeoutMs);
                        encryptAndSend(cryptKey);
                        success = true;
                    } else {
                        success = false;
                    }
                } catch (Exception e) {
                    TraceLog.e("lorlator-net-tcp", "TCP getCryptKey failed 2 connId = " + this.connId, e);
                    success = false;
                }
            } else if (readCryptKey == 3 || readCryptKey == 4 || readCryptKey == 5 || readCryptKey == 6 || readCryptKey == 7 || readCryptKey == 8 || readCryptKey == 9 || readCryptKey == 10) {
                TraceLog.w("lorlator-net-tcp", "TCP readCryptKey failed, error = " + readCryptKey + ", will switch to proto , connId=" + this.connId);
                // Codes 3 and 4 are recorded unchanged, while 5 through 10 are recorded as 7
                // through 12; e.g. 8 is recorded as 10.
                switch (readCryptKey) {
                    case 3:
                        SessionStatManager.getInstance().recordExchangeKeyResult(this.statKey, version, (byte) 3);
                        break;
                    case 4:
                        SessionStatManager.getInstance().recordExchangeKeyResult(this.statKey, version, (byte) 4);
                        break;
                    case 5:
                        SessionStatManager.getInstance().recordExchangeKeyResult(this.statKey, version, (byte) 7);
                        break;
                    case 6:
                        SessionStatManager.getInstance().recordExchangeKeyResult(this.statKey, version, (byte) 8);
                        break;
                    case 7:
                        SessionStatManager.getInstance().recordExchangeKeyResult(this.statKey, version, (byte) 9);
                        break;
                    case 8:
                        SessionStatManager.getInstance().recordExchangeKeyResult(this.statKey, version, (byte) 10);
                        break;
                    case 9:
                        SessionStatManager.getInstance().recordExchangeKeyResult(this.statKey, version, (byte) 11);
                        break;
                    case 10:
                        SessionStatManager.getInstance().recordExchangeKeyResult(this.statKey, version, (byte) 12);
                        break;
                    default:
                        break;
                }
                try {
                    ByteBuffer cryptKey = this.reporter.getCryptKey();
                    if (cryptKey != null) {
                        this.state = 5;
                        SessionStatManager.getInstance().recordConnProc(this.statKey, (byte) 4);
                        postTimeout((long) this.soTimeoutMs);
                        // This key request goes through reporter.encrypt and the HTTP wrapping,
                        // as the timestamp retry above does.
                        encryptAndSend(cryptKey);
                        success = true;
                    } else {
                        success = false;
                    }
                } catch (Exception e) {
                    TraceLog.e("lorlator-net-tcp", "TCP getCryptKey failed " + readCryptKey + " connId = " + this.connId, e);
                    success = false;
                }
            } else {
                if (readCryptKey == 1) {
                    TraceLog.w("lorlator-net-tcp", "TCP readCryptKey verify fail, connId=" + this.connId);
                    SessionStatManager.getInstance().recordExchangeKeyResult(this.statKey, version, (byte) 1);
                }
                success = false;
            }
        } else {
            success = false;
        }
        if (!success) {
            TraceLog.e("lorlator-net-tcp", "TCP readCryptKey failed connId = " + this.connId + ", data.len=" + byteBuffer.limit());
            if (version == 0) {
                SessionStatManager.getInstance().recordConnError(this.statKey, SessionStat.typeSeven);
            } else {
                SessionStatManager.getInstance().recordConnError(this.statKey, SessionStat.typeFourteen);
            }
            onError(7, null);
        }
        AppMethodBeat.o(14722);
    }

    /**
     * Appends the chunk to decodeBuffer and hands each complete frame to listener.onData as a
     * separate little-endian buffer, leaving a trailing partial frame for the next call. The frame
     * length comes from ProtoHelper.peekLength, and peeking waits for at least 4 buffered bytes. A
     * non-positive length discards everything buffered.
     */
    private void parseFrames(ByteBuffer byteBuffer) {
        AppMethodBeat.i(14723);
        if (this.decodeBuffer.remaining() < byteBuffer.limit()) {
            // Growth rounds up to the next multiple of 8192 past the bytes needed. For example,
            // 30000 buffered plus 5000 incoming gives (35000 / 8192 + 1) * 8192 = 40960. Flipping
            // first lets put copy exactly the buffered bytes.
            ByteBuffer grown = ByteBuffer.allocate((((this.decodeBuffer.position() + byteBuffer.limit()) / 8192) + 1) * 8192);
            ((Buffer) this.decodeBuffer).flip();
            grown.put(this.decodeBuffer);
            this.decodeBuffer = grown;
        }
        this.decodeBuffer.put(byteBuffer);
        ((Buffer) byteBuffer).clear();
        // Byte order is set to little-endian before peekLength reads the header.
        this.decodeBuffer.order(ByteOrder.LITTLE_ENDIAN);
        while (this.decodeBuffer.position() >= 4) {
            int position = this.decodeBuffer.position();
            int frameLength = ProtoHelper.peekLength(this.decodeBuffer);
            if (frameLength <= 0) {
                TraceLog.e("lorlator-net-tcp", "TCP receive invalid frame length: " + frameLength + " connId = " + this.connId);
                ((Buffer) this.decodeBuffer).clear();
                break;
            }
            // A length larger than what is buffered means the frame is incomplete, so the loop
            // stops and waits for more data.
            if (position < frameLength) {
                break;
            }
            // sendWindow is incremented for every complete frame, even when no listener takes it.
            this.sendWindow++;
            ((Buffer) this.decodeBuffer).flip();
            ((Buffer) this.decodeBuffer).limit(frameLength);
            if (this.listener != null) {
                ByteBuffer frame = ByteBuffer.allocate(frameLength);
                frame.order(ByteOrder.LITTLE_ENDIAN);
                frame.put(this.decodeBuffer);
                ((Buffer) frame).flip();
                this.recvPackets++;
                this.listener.onData(this, frame);
            }
            ((Buffer) this.decodeBuffer).position(frameLength);
            ((Buffer) this.decodeBuffer).limit(position);
            this.decodeBuffer.compact();
        }
        AppMethodBeat.o(14723);
    }

    @Override
    public final SelectableChannel getChannel() {
        return this.channel;
    }

    private void markServerClosed() {
        AppMethodBeat.i(14724);
        this.serverClosed.set(true);
        AppMethodBeat.o(14724);
    }

    /**
     * Closes before notifying, so the listener sees the channel already in state 7 with no socket.
     * The code tells which step failed, e.g. 1 for a read with no data, 8 for send overflow, 10
     * for a connect failure.
     */
    public final void onError(int errorCode, String message) {
        AppMethodBeat.i(14725);
        TraceLog.e("lorlator-net-tcp", "TCP error happens: " + this.address + " proxy=" + this.proxy + " connId= " + this.connId);
        if (!(this.listener == null || this.proxy == null || this.state >= 4)) {
            this.listener.onConnected(this);
        }
        close();
        if (this.listener != null) {
            this.listener.onError(this, errorCode, message);
        }
        AppMethodBeat.o(14725);
    }

    /**
     * The body runs only once, because state 7 turns later calls into no-ops. It closes the socket
     * through NioLoop, cancels the deadline and drops queued bytes.
     */
    @Override
    public final void close() {
        AppMethodBeat.i(14726);
        if (this.state != 7) {
            TraceLog.i("lorlator-net-tcp", "TCP close channel: " + this.address + " proxy=" + this.proxy + " connId= " + this.connId);
            if (this.channel != null) {
                NioLoop.getInstance().closeSocket(this.channel);
                this.channel = null;
            }
            cancelTimeout();
            this.state = 7;
            this.pendingSendBuffer = null;
            this.errorCount = SystemClock.elapsedRealtime();
        }
        AppMethodBeat.o(14726);
    }

    /**
     * Reports true only when bytes were written in this call. A result of 0 (data queued behind
     * pending bytes), -1 or -2 gives false, and readBytes and retries change only on success.
     */
    @Override
    public final boolean send(ByteBuffer byteBuffer) {
        AppMethodBeat.i(14727);
        boolean sent = false;
        int encryptAndSend = encryptAndSend(byteBuffer);
        if (encryptAndSend > 0) {
            this.readBytes += (long) encryptAndSend;
            this.retries++;
        }
        if (encryptAndSend > 0) {
            sent = true;
        }
        AppMethodBeat.o(14727);
        return sent;
    }

    /**
     * Returns true while unwritten bytes are queued, read under sendLock.
     */
    @Override
    public final boolean isTcp() {
        synchronized (this.sendLock) {
            return this.pendingSendBuffer != null;
        }
    }

    private void sendSocksConnect() {
        AppMethodBeat.i(14728);
        ExtendedPacket extendedPacket = new ExtendedPacket();
        byte[] addressBytes = this.address.getAddress().getAddress();
        short port = (short) this.address.getPort();
        extendedPacket.cmd = 5;
        extendedPacket.flags = 1;
        extendedPacket.status = 0;
        extendedPacket.bodyType = 1;
        extendedPacket.bodyInt = (addressBytes[0] & 255) | ((addressBytes[3] & 255) << 24) | ((addressBytes[2] & 255) << 16) | ((addressBytes[1] & 255) << 8);
        extendedPacket.sequence = (short) (((port & 255) << 8) | ((port >> 8) & 255));
        try {
            this.channel.write(extendedPacket.encode());
        } catch (IOException e) {
            TraceLog.w("lorlator-net-tcp", "send socks connect failed", e);
        }
        AppMethodBeat.o(14728);
    }

    /**
     * Sends the proxy's username and password as an AuthPacket with type 1; a failed write is only
     * logged and the state-3 deadline ends the attempt.
     */
    private void sendSocksAuth() {
        AppMethodBeat.i(14729);
        AuthPacket authPacket = new AuthPacket();
        authPacket.type = 1;
        authPacket.key = this.proxy.getUserName();
        authPacket.value = this.proxy.getPassword();
        try {
            this.channel.write(authPacket.encode());
        } catch (IOException e) {
            TraceLog.w("lorlator-net-tcp", "send socks auth failed", e);
        }
        AppMethodBeat.o(14729);
    }

    @Override
    public final String getName() {
        return "TCPChannel";
    }

    /**
     * One sendHistory entry; blocked is true when the packet waited behind queued bytes or was
     * only partly written.
     */
    public static final class SendItem {
        public boolean blocked;
        public int length;
        public long timeMillis;
        public int uri;

        /**
         * uri is printed as unsigned 32-bit, e.g. -1 prints as 4294967295.
         */
        @Override
        public final String toString() {
            AppMethodBeat.i(14708);
            String str = "SendItem{time=" + this.timeMillis + ", uri=" + (((long) this.uri) & 4294967295L) + ", len=" + this.length + ", blocked=" + this.blocked + '}';
            AppMethodBeat.o(14708);
            return str;
        }
    }
}
