/*
 * Drives one non-blocking TCP connection through an optional SOCKS5 handshake and an optional key
 * exchange, then splits incoming bytes into length-prefixed frames for the listener. The int
 * state2 tracks progress: 1 connecting, 2 to 4 awaiting the SOCKS method, auth and connect
 * replies, 5 awaiting the key-exchange reply, 6 ready, 7 closed. onConnect, onRead and onWrite are
 * the NioHandler readiness callbacks. Each handshake step re-arms one shared timeout task on a
 * daemon Handler, and that task fails the channel if state 6 is not reached in time. Outgoing data
 * passes through send, encryptAndSend and doSend, and bytes that a partial write leaves behind
 * wait in sendBuffer under sendLock until onWrite flushes them, while failures are reported
 * through fail2, which closes the socket and passes an error code to the listener.
 */
package sg.bigo.opensdk.rtm.internal.net;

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
import java.util.concurrent.atomic.AtomicInteger;

import sg.bigo.opensdk.rtm.channel.Channel2;
import sg.bigo.opensdk.rtm.internal.TimeoutConfig;
import sg.bigo.opensdk.rtm.internal.socks.Endian;
import sg.bigo.opensdk.rtm.internal.socks.SocksAuthReply;
import sg.bigo.opensdk.rtm.internal.socks.SocksAuthRequest;
import sg.bigo.opensdk.rtm.internal.socks.SocksConnectReply;
import sg.bigo.opensdk.rtm.internal.socks.SocksConnectRequest;
import sg.bigo.opensdk.rtm.internal.socks.SocksExchangeReply;
import sg.bigo.opensdk.rtm.internal.socks.SocksGreeting;
import sg.bigo.opensdk.rtm.internal.proxy.ProxyInfo;
import sg.bigo.opensdk.rtm.internal.session.stat.Session;
import sg.bigo.opensdk.rtm.internal.session.SessionStatManager;
import sg.bigo.opensdk.rtm.rtmexchangekey.ExchangeKeyConfig;
import sg.bigo.opensdk.rtm.util.NetworkUtil;
import sg.bigo.opensdk.proto.ProtoCodec;
import sg.bigo.opensdk.util.HandlerThreads;
import sg.bigo.opensdk.util.Logger;

public final class TcpChannel extends NetChannel implements NioHandler {
    /**
     * Static flag, shared by all instances, set once any channel abandons a send because more than
     * 10240 bytes stayed unwritten; nothing here clears it.
     */
    public static boolean sendOverLimit;
    /**
     * Holds the send histories of up to four channels that hit the send limit, oldest dropped
     * first; the entries are the channels' own sendHistory lists added by reference, not copies.
     */
    public static LinkedList<LinkedList<SendItem>> overLimitQueues;
    /**
     * Counts key-exchange timeouts in a row across all channels; handleCryptKey resets it whenever
     * a key-exchange reply arrives, and reaching 3 turns on the key-exchange fallback.
     */
    private static final AtomicInteger connectTimeoutCount;
    private final int connectTimeoutMs;
    /**
     * Connection stage: 0 new, 1 TCP connect pending, 2 to 4 waiting for the SOCKS method, auth
     * and connect replies, 5 waiting for the key-exchange reply, 6 ready for frames, 7 closed.
     * onRead dispatches on it, and the timeout task fails the channel while it is below 6.
     */
    int state2 = 0;
    private final int socketTimeoutMs;
    /**
     * Flipped buffer of bytes that a partial write left unsent, or null when nothing is pending.
     * doSend, onWrite and isReusable read it under sendLock, and connect and close drop it.
     */
    private ByteBuffer sendBuffer;
    private long connectedTime, lastRecvTime, closeTime;
    /**
     * Recent outgoing packets kept for diagnostics and trimmed in doSend; this is the list that
     * goes into overLimitQueues by reference.
     */
    private LinkedList<SendItem> sendHistory = new LinkedList<>();
    private SocketChannel channel;
    /**
     * Takes at most 8192 bytes per read event and is cleared and reused each time, so anything
     * parsed from it must be consumed or copied before the next onRead.
     */
    private ByteBuffer readBuffer = ByteBuffer.allocate(8192);
    /**
     * Collects decrypted stream bytes in write mode until a whole frame is present; handleFrames
     * grows it in 8192-byte steps and compacts it after each frame.
     */
    private ByteBuffer frameBuffer = ByteBuffer.allocate(32768);
    /**
     * Guards sendBuffer and the sendHistory updates shared by onWrite, doSend and isReusable.
     */
    private final Object sendLock = new Object();
    String linkKey;
    private SessionStatManager errorReporter;
    private Handler handler = HandlerThreads.getDaemonHandler();
    /**
     * One timer serves every handshake stage: connect arms it with the connect timeout, and each
     * later SOCKS or key-exchange step re-arms it with the read timeout, so it only ever covers
     * the current stage.
     */
    private Runnable connectTimeoutTask = new Runnable() {
        @Override
        public final void run() {
            AppMethodBeat.i(28765);
            // Only a timeout during key exchange counts toward the fallback; the third such
            // timeout in a row, counted over all channels, enables the fallback and restarts the
            // count.
            if (TcpChannel.this.state2 == 5 && TcpChannel.connectTimeoutCount.incrementAndGet() >= 3) {
                ExchangeKeyConfig.setFallbackEnabled(true);
                TcpChannel.connectTimeoutCount.set(0);
            }
            // A channel that is already ready (6) or closed (7) ignores a late timeout, while any
            // earlier stage is torn down with error code 0.
            if (TcpChannel.this.state2 < 6) {
                Logger.error("tobsdk-net-tcp", "TCP connecting timeout " + TcpChannel.this.address);
                if (TcpChannel.this.errorReporter != null) {
                    TcpChannel.this.errorReporter.markConnError(TcpChannel.this.linkKey, (byte) 101);
                }
                TcpChannel.this.fail2(0, null);
            }
            AppMethodBeat.o(28765);
        }
    };
    /**
     * Set only by markClosed, on end of stream or a read error; close does not touch it.
     */
    private AtomicBoolean closed = new AtomicBoolean(false);

    static {
        // Static state shared by every TcpChannel in the process.
        AppMethodBeat.i(28784);
        sendOverLimit = false;
        overLimitQueues = new LinkedList<>();
        connectTimeoutCount = new AtomicInteger(0);
        AppMethodBeat.o(28784);
    }

    /**
     * One diagnostic record per packet handed to doSend: when it was sent, its peeked uri, its
     * encrypted length, and whether it waited behind or left bytes in sendBuffer.
     */
    public static final class SendItem {
        public boolean blocked;
        public int length;
        public long timeMillis;
        public int uri;

        public SendItem() {
        }

        @Override
        public final String toString() {
            AppMethodBeat.i(28766);
            // The uri is printed as an unsigned 32-bit value, so an int of -1 shows as 4294967295.
            String str = "SendItem{time=" + this.timeMillis + ", uri=" + (((long) this.uri) & 0xffffffffL) + ", len=" + this.length + ", blocked=" + this.blocked + '}';
            AppMethodBeat.o(28766);
            return str;
        }
    }

    public TcpChannel(InetSocketAddress address, ProxyInfo proxyInfo, ChannelListener listener, Channel2 cryptor, String linkKey2, SessionStatManager reporter) {
        super(address, proxyInfo, listener, cryptor);
        AppMethodBeat.i(28767);
        // Both timeouts are read once here, so later TimeoutConfig changes only reach channels
        // created afterwards.
        this.connectTimeoutMs = TimeoutConfig.getConnectTimeout();
        this.socketTimeoutMs = TimeoutConfig.getReadTimeout();
        this.linkKey = linkKey2;
        this.errorReporter = reporter;
        AppMethodBeat.o(28767);
    }

    /**
     * Removing the task before posting it keeps at most one pending timeout per channel, so each
     * stage restarts the countdown instead of stacking another run.
     */
    private void scheduleTimeout(long delayMillis) {
        AppMethodBeat.i(28768);
        this.handler.removeCallbacks(this.connectTimeoutTask);
        this.handler.postDelayed(this.connectTimeoutTask, delayMillis);
        AppMethodBeat.o(28768);
    }

    private void cancelTimeout() {
        AppMethodBeat.i(28769);
        if (this.handler != null) {
            this.handler.removeCallbacks(this.connectTimeoutTask);
        }
        AppMethodBeat.o(28769);
    }

    @Override
    public final boolean connect() {
        AppMethodBeat.i(28770);
        Logger.info("tobsdk-net-tcp", "TCP Connecting to: " + this.address + " proxy=" + this.proxyInfo + " connId = " + this.connId + ", linkkey=" + this.linkKey);
        // The timer is armed before the socket opens, so a connect that never completes still ends
        // in the timeout task.
        scheduleTimeout((long) this.connectTimeoutMs);
        this.connectStartTime = SystemClock.elapsedRealtime();
        try {
            this.channel = SocketChannel.open();
            // Non-blocking mode makes connect return at once; onConnect finishes the connection
            // later.
            this.channel.configureBlocking(false);
            this.channel.socket().setSoTimeout(this.socketTimeoutMs);
            this.channel.socket().setTcpNoDelay(true);
            // With a proxy the socket goes to the proxy, and the real address only travels later
            // inside the SOCKS connect request.
            this.channel.connect(this.proxyInfo != null ? this.proxyInfo.getSocketAddress() : this.address);
            this.state2 = 1;
            this.sendBuffer = null;
            // 8 is the value of SelectionKey.OP_CONNECT, so the next readiness event expected for
            // this channel is the connect one.
            NioRunner.getInstance().register(this, 8);
            AppMethodBeat.o(28770);
            return true;
        } catch (Exception e) {
            Logger.error("tobsdk-net-tcp", "TCP connect to " + this.address + " proxy=" + this.proxyInfo + " failed, time use " + ((int) (SystemClock.elapsedRealtime() - this.connectStartTime)));
            cancelTimeout();
            if (this.errorReporter != null) {
                this.errorReporter.markConnError(this.linkKey, Session.STEP_SEND);
            }
            fail2(10, e.getMessage());
            AppMethodBeat.o(28770);
            return false;
        } catch (AssertionError e2) {
            Logger.error("tobsdk-net-tcp", "TCP connect to " + this.address + " proxy=" + this.proxyInfo + " failed, time use " + ((int) (SystemClock.elapsedRealtime() - this.connectStartTime)));
            cancelTimeout();
            if (this.errorReporter != null) {
                this.errorReporter.markConnError(this.linkKey, Session.STEP_CONNECT_ASSERT);
            }
            fail2(11, e2.getMessage());
            AppMethodBeat.o(28770);
            return false;
        }
    }

    @Override
    public final boolean onConnect() {
        boolean successConnection;
        AppMethodBeat.i(28771);
        try {
            // A connect event with no pending connection closes the channel with code 12.
            if (!this.channel.isConnectionPending()) {
                Logger.error("tobsdk-net-tcp", "TCP is not in connection pending state.");
                cancelTimeout();
                fail2(12, null);
                if (this.errorReporter != null) {
                    this.errorReporter.markConnError(this.linkKey, Session.STEP_OTHER);
                }
                AppMethodBeat.o(28771);
                return false;
            }
            // finishConnect returns false while the TCP handshake is still running; the method
            // then returns false and leaves the connect timer armed for the next event.
            successConnection = this.channel.finishConnect();
            if (!successConnection) {
                Logger.error("tobsdk-net-tcp", "TCP still connecting..." + this.address + " proxy=" + this.proxyInfo + " connId = " + this.connId + ", linkkey=" + this.linkKey);
                AppMethodBeat.o(28771);
                return successConnection;
            }
            Logger.info("tobsdk-net-tcp", "TCP Connected to: " + this.address + " proxy=" + this.proxyInfo + " connId = " + this.connId + ", linkkey=" + this.linkKey);
            // The connect timer stops here, and each branch below either re-arms it for its own
            // stage or reaches state 6 directly.
            cancelTimeout();
            this.connectedTime = SystemClock.elapsedRealtime();
            if (this.proxyInfo != null) {
                if (this.errorReporter != null) {
                    this.errorReporter.markConnProc(this.linkKey, (byte) 3);
                }
                // SOCKS5 greeting that offers a single method: 2 (username/password) when the
                // proxy has credentials, otherwise 0 (no authentication).
                SocksGreeting greeting = new SocksGreeting();
                greeting.version = 5;
                if (this.proxyInfo.isAuthEnabled()) {
                    greeting.methods = new byte[]{2};
                } else {
                    greeting.methods = new byte[]{0};
                }
                try {
                    // Laid out as version, method count and the methods, so one method gives a
                    // 3-byte message.
                    ByteBuffer buffer = ByteBuffer.allocate(greeting.methods.length + 2);
                    buffer.order(Endian.BYTE_ORDER);
                    buffer.put(greeting.version);
                    buffer.put((byte) (greeting.methods.length & 0xff));
                    buffer.put(greeting.methods);
                    buffer.flip();
                    this.channel.write(buffer);
                } catch (IOException e) {
                    Logger.warn("tobsdk-net-tcp", "send socks exchange failed", e);
                }
                this.state2 = 2;
                scheduleTimeout((long) this.socketTimeoutMs);
                AppMethodBeat.o(28771);
                return successConnection;
            } else if (this.cryptor != null) {
                ByteBuffer cryptEnum;
                try {
                    // A non-null buffer from the cryptor is a key-exchange request that must be
                    // answered before frames are accepted; null means this link needs no exchange
                    // and is ready at once.
                    cryptEnum = this.cryptor.allocate();
                } catch (Exception e2) {
                    Logger.error("tobsdk-net-tcp", "TCP getCryptKey failed connId = " + this.connId + ", linkkey=" + this.linkKey, e2);
                    fail2(6, e2.getMessage());
                    if (this.errorReporter != null) {
                        this.errorReporter.markConnError(this.linkKey, Session.STEP_SEND_PING);
                    }
                    AppMethodBeat.o(28771);
                    return false;
                }
                if (cryptEnum != null) {
                    this.state2 = 5;
                    scheduleTimeout((long) this.socketTimeoutMs);
                    if (this.errorReporter != null) {
                        this.errorReporter.markConnProc(this.linkKey, (byte) 4);
                    }
                    // The key request passes through the cryptor's serialize before it is written,
                    // unlike the retry for results 3 and 4 in handleCryptKey.
                    encryptAndSend(cryptEnum);
                } else {
                    this.state2 = 6;
                    if (this.listener != null) {
                        this.lastActiveTime = SystemClock.elapsedRealtime();
                        // lastActiveTime is stamped just before onReady, and only when a listener
                        // exists.
                        this.listener.onReady(this);
                    }
                }
                AppMethodBeat.o(28771);
                return successConnection;
            } else {
                this.state2 = 6;
                if (this.listener != null) {
                    this.lastActiveTime = SystemClock.elapsedRealtime();
                    this.listener.onReady(this);
                }
                AppMethodBeat.o(28771);
                return successConnection;
            }
        } catch (IOException e3) {
            Logger.error("tobsdk-net-tcp", "TCP onConnected exception  connId = " + this.connId + ", linkkey=" + this.linkKey, e3);
            cancelTimeout();
            fail2(10, e3.getMessage());
            successConnection = false;
            AppMethodBeat.o(28771);
            return successConnection;
        } catch (NoConnectionPendingException e4) {
            Logger.error("tobsdk-net-tcp", "TCP onConnected exception  connId = " + this.connId + ", linkkey=" + this.linkKey, e4);
            cancelTimeout();
            fail2(10, e4.getMessage());
            successConnection = false;
            AppMethodBeat.o(28771);
            return successConnection;
        } catch (NullPointerException e5) {
            Logger.error("tobsdk-net-tcp", "TCP onConnected exception  connId = " + this.connId + ", linkkey=" + this.linkKey, e5);
            cancelTimeout();
            fail2(10, e5.getMessage());
            successConnection = false;
            AppMethodBeat.o(28771);
            return successConnection;
        }
    }

    @Override
    public final void onRead() {
        ByteBuffer response;
        AppMethodBeat.i(28772);
        if (this.channel == null) {
            Logger.error("tobsdk-net-tcp", "TCP trying to read null channel " + this.address + " proxy=" + this.proxyInfo + " connId = " + this.connId + ", linkkey=" + this.linkKey);
            AppMethodBeat.o(28772);
            return;
        }
        // lastHeartbeat is stamped on every read event, even one that then turns out to be end of
        // stream.
        this.lastHeartbeat = SystemClock.elapsedRealtime();
        try {
            this.readBuffer.clear();
            int len = this.channel.read(this.readBuffer);
            boolean proceed = true;
            // A read of -1 means the peer closed the stream, and 0 is treated the same way, so
            // both mark the channel closed and fail it with code 1.
            if (len <= 0) {
                Logger.error("tobsdk-net-tcp", "TCP read -1, server close conn: " + this.address + " proxy=" + this.proxyInfo + ", linkkey=" + this.linkKey);
                markClosed();
                if (this.errorReporter != null) {
                    this.errorReporter.markConnError(this.linkKey, Session.STEP_RECV);
                }
                fail2(1, null);
            } else {
                this.lastRecvTime = SystemClock.elapsedRealtime();
                this.rtt += (long) len;
                // Flipped for reading; each handshake branch below parses its reply directly from
                // this single read.
                this.readBuffer.flip();
                ByteBuffer decrypted = this.readBuffer;
                // SOCKS method-selection reply: byte 0 is the version and byte 1 the chosen
                // method, where -1 (0xFF) means the proxy accepted none of the offered methods and
                // the channel fails with code 5.
                if (this.state2 == 2) {
                    cancelTimeout();
                    SocksExchangeReply exchangeReply = new SocksExchangeReply();
                    exchangeReply.version = decrypted.get();
                    exchangeReply.method = decrypted.get();
                    if (exchangeReply.method == -1) {
                        Logger.error("tobsdk-net-tcp", "TCP socks5 exchange cmd failed connId = " + this.connId);
                        if (this.errorReporter != null) {
                            this.errorReporter.markConnError(this.linkKey, Session.STEP_RECV_LOGIN);
                        }
                        fail2(5, null);
                        proceed = false;
                    } else {
                        proceed = true;
                    }
                    if (!proceed) {
                        AppMethodBeat.o(28772);
                        return;
                    }
                    // With credentials the username/password sub-negotiation comes next; without
                    // them the connect request goes out right away.
                    if (this.proxyInfo.isAuthEnabled()) {
                        sendAuthRequest();
                        this.state2 = 3;
                        scheduleTimeout((long) this.socketTimeoutMs);
                        AppMethodBeat.o(28772);
                        return;
                    }
                    this.recvBytes = SystemClock.elapsedRealtime();
                    if (this.listener != null) {
                        this.listener.onConnectFailed(this);
                    }
                    sendConnectRequest();
                    this.state2 = 4;
                    scheduleTimeout((long) this.socketTimeoutMs);
                } else if (this.state2 == 3) {
                    cancelTimeout();
                    // Auth reply made of version then status; only status 0 passes, and any other
                    // value fails the channel with code 3.
                    SocksAuthReply authReply = new SocksAuthReply();
                    authReply.version = decrypted.get();
                    authReply.status = decrypted.get();
                    boolean authPassed;
                    if (authReply.status != 0) {
                        Logger.error("tobsdk-net-tcp", "TCP socks5 auth failed connId = " + this.connId + " , status = " + (authReply.status & 255));
                        if (this.errorReporter != null) {
                            this.errorReporter.markConnError(this.linkKey, Session.STEP_RECV_AUTH);
                        }
                        fail2(3, null);
                        authPassed = false;
                    } else {
                        authPassed = true;
                    }
                    if (!authPassed) {
                        AppMethodBeat.o(28772);
                        return;
                    }
                    this.recvBytes = SystemClock.elapsedRealtime();
                    if (this.listener != null) {
                        this.listener.onConnectFailed(this);
                    }
                    sendConnectRequest();
                    this.state2 = 4;
                    scheduleTimeout((long) this.socketTimeoutMs);
                } else if (this.state2 == 4) {
                    cancelTimeout();
                    // SOCKS5 connect reply: version, reply code, reserved byte and address type,
                    // then the bound address and a two-byte port. Type 1 reads four IPv4 bytes
                    // into address, type 3 reads a length byte and then that many domain bytes,
                    // and any other type reads no address before the port.
                    SocksConnectReply connectReply = new SocksConnectReply();
                    connectReply.version = decrypted.get();
                    connectReply.reply = decrypted.get();
                    connectReply.reserved = decrypted.get();
                    connectReply.addressType = decrypted.get();
                    if (connectReply.addressType == 1) {
                        decrypted.get(connectReply.address);
                    } else if (connectReply.addressType == 3) {
                        byte[] buff = new byte[decrypted.get() & 0xff];
                        decrypted.get(buff);
                        connectReply.domain = new String(buff);
                    }
                    // Masked to 0..65535, so a raw short of -1 becomes 65535.
                    connectReply.port = decrypted.getShort() & 0xffff;
                    if (connectReply.reply != 0) {
                        Logger.error("tobsdk-net-tcp", "TCP socks5 connect failed connId = " + this.connId + ", reply = " + ((int) connectReply.reply));
                        if (this.errorReporter != null) {
                            this.errorReporter.markConnError(this.linkKey, Session.STEP_RECV_CONN);
                        }
                        fail2(4, null);
                        proceed = false;
                    } else {
                        int currentIp = this.proxyInfo.getProxyIp();
                        int proxyIp = NetworkUtil.bytesToInt(connectReply.address);
                        boolean isLan = NetworkUtil.isPrivateIp(connectReply.address);
                        // The bound IPv4 address is stored in proxyMode only when it is non-zero,
                        // not private and different from the proxy's own IP; otherwise proxyMode
                        // keeps its old value.
                        if (!(proxyIp == 0 || isLan || proxyIp == currentIp)) {
                            this.proxyMode = proxyIp;
                        }
                    }
                    if (!proceed) {
                        AppMethodBeat.o(28772);
                        return;
                    }
                    // Once the tunnel is up, the key exchange runs as on onConnect's direct path:
                    // a non-null request moves to state 5, and null goes straight to ready.
                    if (this.cryptor != null) {
                        try {
                            response = this.cryptor.allocate();
                        } catch (Exception e) {
                            Logger.error("tobsdk-net-tcp", "TCP getCryptKey failed connId = " + this.connId + ", linkkey=" + this.linkKey, e);
                            if (this.errorReporter != null) {
                                this.errorReporter.markConnError(this.linkKey, Session.STEP_SEND_PING);
                            }
                            fail2(6, e.getMessage());
                            AppMethodBeat.o(28772);
                            return;
                        }
                        if (response == null) {
                            this.state2 = 6;
                            if (this.listener != null) {
                                this.lastActiveTime = SystemClock.elapsedRealtime();
                                this.listener.onReady(this);
                            }
                        } else {
                            this.state2 = 5;
                            scheduleTimeout((long) this.socketTimeoutMs);
                            if (this.errorReporter != null) {
                                this.errorReporter.markConnProc(this.linkKey, (byte) 4);
                            }
                            encryptAndSend(response);
                        }
                    } else {
                        this.state2 = 6;
                        if (this.listener != null) {
                            this.lastActiveTime = SystemClock.elapsedRealtime();
                            this.listener.onReady(this);
                        }
                    }
                } else if (this.state2 == 5) {
                    // Reply to the key-exchange request; handleCryptKey decides whether the link
                    // becomes ready, retries or fails.
                    handleCryptKey(decrypted);
                } else if (this.state2 == 6) {
                    // In the ready state each read is decrypted as a whole when a cryptor exists,
                    // and the result is appended to the frame stream; a null result drops this
                    // read with only a warning.
                    if (this.cryptor != null) {
                        response = this.cryptor.parse(decrypted);
                    } else {
                        response = decrypted;
                    }
                    if (response != null) {
                        handleFrames(response);
                    } else {
                        Logger.warn("tobsdk-net-tcp", "TCP receive data decrypt error");
                    }
                } else {
                    Logger.warn("tobsdk-net-tcp", "TCP receive data in invalid conn");
                }
            }
        } catch (IOException e2) {
            Logger.error("tobsdk-net-tcp", "TCP onRead exception @" + this.address + " proxy=" + this.proxyInfo + ", linkkey=" + this.linkKey, e2);
            markClosed();
            if (this.errorReporter != null) {
                this.errorReporter.markConnError(this.linkKey, Session.STEP_HANDLE_HEADER);
            }
            fail2(2, e2.getMessage());
        } catch (NullPointerException e3) {
            Logger.error("tobsdk-net-tcp", "TCP onRead exception @" + this.address + " proxy=" + this.proxyInfo + ", linkkey=" + this.linkKey, e3);
        }
        AppMethodBeat.o(28772);
    }

    @Override
    public final void onWrite() {
        AppMethodBeat.i(28773);
        int capacity;
        // The lock covers only the null check and the size read; doSend takes the lock again for
        // the actual write.
        synchronized (this.sendLock) {
            if (this.sendBuffer == null) {
                AppMethodBeat.o(28773);
                return;
            }
            capacity = this.sendBuffer.capacity();
        }
        Logger.info("tobsdk-net-tcp", "onWrite send buffer, len:" + capacity);
        // A null argument makes doSend flush only the pending bytes.
        doSend(null);
        AppMethodBeat.o(28773);
    }

    /**
     * Encrypts with serialize when a cryptor exists and returns doSend's result: bytes written, 0
     * when the data was only queued, or a negative value on failure.
     */
    private int encryptAndSend(ByteBuffer buf) {
        AppMethodBeat.i(28774);
        if (this.cryptor != null && buf != null) {
            buf = this.cryptor.serialize(buf);
        }
        int doSend = doSend(buf);
        AppMethodBeat.o(28774);
        return doSend;
    }

    private int doSend(ByteBuffer encrypted) {
        int num;
        AppMethodBeat.i(28775);
        // With nothing new and nothing pending there is nothing to write, so -2 comes back before
        // the connection is even checked.
        if (encrypted == null && this.sendBuffer == null) {
            Logger.error("tobsdk-net-tcp", "buf mSendBuf all empty ");
            AppMethodBeat.o(28775);
            return -2;
        }
        try {
            // A null or unconnected socket returns -1 without calling fail2.
            if (this.channel == null || !this.channel.isConnected()) {
                Logger.error("tobsdk-net-tcp", "TCP trying to write null or not connected channel " + this.address + " connId = " + this.connId + ", linkkey=" + this.linkKey);
                AppMethodBeat.o(28775);
                return -1;
            }
            synchronized (this.sendLock) {
                ByteBuffer merged;
                SendItem item;
                // Pending bytes must leave first to keep the stream in order, so new data is
                // merged behind them.
                if (this.sendBuffer != null) {
                    Logger.warn("tobsdk-net-tcp", "send buffer data len: " + this.sendBuffer.capacity());
                    if (encrypted != null) {
                        // Sizes come from capacity, so callers must pass buffers whose content
                        // fills their whole capacity.
                        merged = ByteBuffer.allocate(this.sendBuffer.capacity() + encrypted.capacity());
                        merged.put(this.sendBuffer);
                        merged.put(encrypted);
                        merged.flip();
                        item = new SendItem();
                        item.timeMillis = System.currentTimeMillis();
                        item.uri = ProtoCodec.peekUri(encrypted);
                        item.length = encrypted.capacity();
                        item.blocked = true;
                        // Queued packets trim the history at 256 entries, while packets written
                        // directly below trim it at 128.
                        if (this.sendHistory.size() >= 256) {
                            this.sendHistory.removeFirst();
                        }
                        this.sendHistory.addLast(item);
                    } else {
                        merged = this.sendBuffer;
                        item = null;
                    }
                    this.sendBuffer = null;
                } else {
                    merged = null;
                    item = null;
                }
                if (merged == null) {
                    if (encrypted != null) {
                        item = new SendItem();
                        item.timeMillis = System.currentTimeMillis();
                        item.uri = ProtoCodec.peekUri(encrypted);
                        item.length = encrypted.capacity();
                        item.blocked = false;
                        if (this.sendHistory.size() >= 128) {
                            this.sendHistory.removeFirst();
                        }
                        this.sendHistory.addLast(item);
                    }
                } else {
                    if (encrypted != null) {
                        // pending data plus new data stay buffered until the next writable event
                        this.sendBuffer = merged;
                        AppMethodBeat.o(28775);
                        return 0;
                    }
                    // With no new data, the pending bytes themselves are written now.
                    encrypted = merged;
                }
                if (encrypted != null) {
                    // A non-blocking write may take fewer bytes than offered, even 0 when the
                    // socket send buffer is full.
                    num = this.channel.write(encrypted);
                    Logger.debug("tobsdk-net-tcp", "write to server " + num);
                    if (num < 0) {
                        AppMethodBeat.o(28775);
                        return num;
                    }
                    // Example: 20000 bytes offered and 4000 written leaves 16000, which is above
                    // 10240, so the channel fails with code 8; with 12000 written, the remaining
                    // 8000 are copied into a new sendBuffer instead.
                    if (num != encrypted.capacity()) {
                        Logger.warn("tobsdk-net-tcp", "send data partly: " + num + "/" + encrypted.capacity());
                        int lack = encrypted.capacity() - num;
                        if (lack > 10240) {
                            Logger.error("tobsdk-net-tcp", "send buffer over limit");
                            if (!overLimitQueues.contains(this.sendHistory)) {
                                if (overLimitQueues.size() >= 4) {
                                    overLimitQueues.removeFirst();
                                }
                                overLimitQueues.addLast(this.sendHistory);
                            }
                            sendOverLimit = true;
                            if (this.errorReporter != null) {
                                this.errorReporter.markConnError(this.linkKey, Session.STEP_SEND_ALIVE_2);
                            }
                            fail2(8, null);
                            AppMethodBeat.o(28775);
                            return -1;
                        }
                        this.sendBuffer = ByteBuffer.allocate(lack);
                        // Copies from the backing array starting at num, which requires a heap
                        // buffer whose content begins at array index 0.
                        this.sendBuffer.put(encrypted.array(), num, lack);
                        this.sendBuffer.flip();
                        // 5 is OP_READ | OP_WRITE, so reads continue while a writable event is
                        // awaited to flush sendBuffer.
                        NioRunner.getInstance().register(this, 5);
                        // item exists only when new data arrived in this call; a flush of older
                        // pending bytes records nothing.
                        if (item != null) {
                            item.blocked = true;
                        }
                    }
                    AppMethodBeat.o(28775);
                    return num;
                }
                Logger.error("tobsdk-net-tcp", "TCP doSend crypt failed");
                AppMethodBeat.o(28775);
                return 0;
            }
        } catch (IOException e) {
            Logger.error("tobsdk-net-tcp", "TCP doSend exception, " + this.address + " proxy=" + this.proxyInfo + ", linkkey=" + this.linkKey, e);
            if (this.errorReporter != null) {
                this.errorReporter.markConnError(this.linkKey, Session.STEP_SEND_2);
            }
            fail2(9, e.getMessage());
            num = -1;
            AppMethodBeat.o(28775);
            return num;
        } catch (NullPointerException e2) {
            Logger.error("tobsdk-net-tcp", "TCP doSend exception, " + this.address + " proxy=" + this.proxyInfo + ", linkkey=" + this.linkKey, e2);
            num = -1;
            AppMethodBeat.o(28775);
            return num;
        }
    }

    /**
     * Acts on the cryptor's verdict for a key-exchange reply: 0 means ready, 2 sends a fresh key
     * request through encryption, and 3 or 4 send a fresh request unencrypted. Any other value, or
     * a retry whose allocate throws or returns null, closes the channel with code 7.
     */
    private void handleCryptKey(ByteBuffer decrypted) {
        boolean success = false;
        AppMethodBeat.i(28776);
        // Any reply, good or bad, resets the shared timeout streak, because the server did answer
        // within the timeout.
        connectTimeoutCount.set(0);
        if (this.cryptor != null) {
            int ret = this.cryptor.handle(decrypted);
            if (ret == 0) {
                this.state2 = 6;
                cancelTimeout();
                if (this.listener != null) {
                    this.lastActiveTime = SystemClock.elapsedRealtime();
                    this.listener.onReady(this);
                }
                success = true;
            } else if (ret == 2) {
                Logger.warn("tobsdk-net-tcp", "TCP readCryptKey time stamp error, will retry " + this.connId + ", data.len=" + decrypted.limit());
                try {
                    ByteBuffer respData = this.cryptor.allocate();
                    if (respData != null) {
                        this.state2 = 5;
                        if (this.errorReporter != null) {
                            this.errorReporter.markConnProc(this.linkKey, (byte) 4);
                        }
                        // The retry re-arms the timer so the repeated exchange gets a full read
                        // timeout.
                        scheduleTimeout((long) this.socketTimeoutMs);
                        encryptAndSend(respData);
                        success = true;
                    }
                } catch (Exception e) {
                    Logger.error("tobsdk-net-tcp", "TCP getCryptKey failed 2 connId = " + this.connId, e);
                }
            } else if (ret == 3 || ret == 4) {
                Logger.warn("tobsdk-net-tcp", "TCP readCryptKey gen fail(3) or demotion(4), error = " + ret + ", will switch proto , connId=" + this.connId);
                try {
                    ByteBuffer respData2 = this.cryptor.allocate();
                    if (respData2 != null) {
                        this.state2 = 5;
                        scheduleTimeout((long) this.socketTimeoutMs);
                        // the new key request goes out without encryption
                        doSend(respData2);
                        success = true;
                    }
                } catch (Exception e2) {
                    Logger.error("tobsdk-net-tcp", "TCP getCryptKey failed " + ret + " connId = " + this.connId, e2);
                }
            }
        }
        if (!success) {
            Logger.error("tobsdk-net-tcp", "TCP readCryptKey failed connId = " + this.connId + ", data.len=" + decrypted.limit());
            if (this.errorReporter != null) {
                this.errorReporter.markConnError(this.linkKey, Session.STEP_SEND_RETRY);
            }
            fail2(7, null);
        }
        AppMethodBeat.o(28776);
    }

    /**
     * Appends data to frameBuffer and hands every complete frame to the listener. A frame starts
     * with a little-endian int total length that includes its own four bytes; for example, with 10
     * buffered bytes whose length field is 6, one 6-byte frame is delivered and the other 4 bytes
     * wait for the next read.
     */
    private void handleFrames(ByteBuffer data) {
        AppMethodBeat.i(28777);
        // Grows to the next multiple of 8192 above the needed size: position 30000 plus 5000 new
        // bytes is 35000, so the new buffer holds (35000 / 8192 + 1) * 8192 = 40960 bytes. It is
        // only ever replaced by a larger buffer.
        if (this.frameBuffer.remaining() < data.limit()) {
            ByteBuffer buf = ByteBuffer.allocate((((this.frameBuffer.position() + data.limit()) / 8192) + 1) * 8192);
            this.frameBuffer.flip();
            buf.put(this.frameBuffer);
            this.frameBuffer = buf;
        }
        this.frameBuffer.put(data);
        data.clear();
        this.frameBuffer.order(ByteOrder.LITTLE_ENDIAN);
        while (true) {
            if (this.frameBuffer.position() >= 4) {
                int writePos = this.frameBuffer.position();
                int packLen = this.frameBuffer.getInt(0);
                // A length below 4 cannot even cover its own header; the buffered bytes are
                // discarded and the channel fails with code 2.
                if (packLen < 4) {
                    Logger.error("tobsdk-net-tcp", "TCP invalid frame length " + packLen + ", connId = " + this.connId + ", linkkey=" + this.linkKey);
                    this.frameBuffer.clear();
                    if (this.errorReporter != null) {
                        this.errorReporter.markConnError(this.linkKey, Session.STEP_HANDLE_HEADER);
                    }
                    fail2(2, null);
                    break;
                }
                // The frame is not complete yet, so the loop waits for more reads.
                if (writePos < packLen) {
                    break;
                }
                this.retryCount++;
                this.frameBuffer.flip();
                // Flipping and then limiting to packLen exposes exactly one frame starting at
                // index 0.
                this.frameBuffer.limit(packLen);
                if (this.listener != null) {
                    // Each frame is copied into its own buffer, so the listener can keep it after
                    // frameBuffer is compacted.
                    ByteBuffer frame = ByteBuffer.allocate(packLen);
                    frame.order(ByteOrder.LITTLE_ENDIAN);
                    frame.put(this.frameBuffer);
                    frame.flip();
                    this.listener.onData(this, frame);
                }
                // Skips the delivered frame, restores the written end and compacts, which moves
                // the leftover bytes to index 0 and returns the buffer to write mode for the next
                // pass.
                this.frameBuffer.position(packLen);
                this.frameBuffer.limit(writePos);
                this.frameBuffer.compact();
            } else {
                break;
            }
        }
        AppMethodBeat.o(28777);
    }

    @Override
    public final SelectableChannel getChannel() {
        return this.channel;
    }

    private void markClosed() {
        AppMethodBeat.i(28778);
        this.closed.set(true);
        AppMethodBeat.o(28778);
    }

    /**
     * Tears the channel down and reports errorCode and errorMsg through the listener's onClosed.
     * For a proxied channel that fails before the SOCKS connect request was sent (state below 4),
     * onFlushed runs first. onClosed runs on every call, even if the channel was already closed.
     */
    public final void fail2(int errorCode, String errorMsg) {
        AppMethodBeat.i(28779);
        Logger.error("tobsdk-net-tcp", "TCP error happens: " + this.address + " proxy=" + this.proxyInfo + " connId= " + this.connId + ", linkkey=" + this.linkKey);
        if (this.listener != null && this.proxyInfo != null && this.state2 < 4) {
            this.listener.onFlushed(this);
        }
        close();
        if (this.listener != null) {
            this.listener.onClosed(this, errorCode, errorMsg);
        }
        AppMethodBeat.o(28779);
    }

    @Override
    public final void close() {
        AppMethodBeat.i(28780);
        // State 7 makes close idempotent: the socket is handed to NioRunner only once, and later
        // calls do nothing.
        if (this.state2 != 7) {
            Logger.info("tobsdk-net-tcp", "TCP close channel: " + this.address + " proxy=" + this.proxyInfo + " connId= " + this.connId + ", linkkey=" + this.linkKey);
            if (this.channel != null) {
                NioRunner.getInstance().closeSocketChannel(this.channel);
                this.channel = null;
            }
            cancelTimeout();
            this.state2 = 7;
            // Unsent bytes from a partial write are discarded along with the buffer.
            this.sendBuffer = null;
            this.closeTime = SystemClock.elapsedRealtime();
        }
        AppMethodBeat.o(28780);
    }

    @Override
    public final boolean send(ByteBuffer buf) {
        AppMethodBeat.i(28781);
        int len = encryptAndSend(buf);
        if (len > 0) {
            this.timeoutTime += (long) len;
            this.errorCount++;
        }
        if (len > 0) {
            AppMethodBeat.o(28781);
            return true;
        }
        AppMethodBeat.o(28781);
        return false;
    }

    @Override
    public final boolean isConnected() {
        return this.channel != null && this.channel.isConnected();
    }

    @Override
    public final boolean isReusable() {
        boolean hasPending;
        synchronized (this.sendLock) {
            hasPending = this.sendBuffer != null;
        }
        return hasPending;
    }

    private void sendConnectRequest() {
        AppMethodBeat.i(28782);
        SocksConnectRequest connectRequest = new SocksConnectRequest();
        byte[] addrBytes = this.address.getAddress().getAddress();
        short port = (short) this.address.getPort();
        connectRequest.version = 5;
        connectRequest.command = 1;
        connectRequest.reserved = 0;
        connectRequest.addressType = 1;
        connectRequest.address = (addrBytes[0] & 255) | ((addrBytes[3] & 255) << 24) | ((addrBytes[1] & 255) << 8) | ((addrBytes[2] & 255) << 16);
        // port in network byte order
        connectRequest.port = (short) (((port >> 8) & 255) | ((port & 255) << 8));
        try {
            // A failed write is only logged; the read timeout re-armed by the caller then ends the
            // channel.
            this.channel.write(connectRequest.marshall());
        } catch (IOException e) {
            Logger.warn("tobsdk-net-tcp", "send socks connect failed", e);
        }
        AppMethodBeat.o(28782);
    }

    /**
     * Username/password sub-negotiation request, version 1, carrying the proxy's credentials; a
     * failed write is only logged and left to the caller's re-armed timeout.
     */
    private void sendAuthRequest() {
        AppMethodBeat.i(28783);
        SocksAuthRequest authRequest = new SocksAuthRequest();
        authRequest.version = 1;
        authRequest.userName = this.proxyInfo.getUserName();
        authRequest.password = this.proxyInfo.getPassword();
        try {
            this.channel.write(authRequest.marshall());
        } catch (IOException e) {
            Logger.warn("tobsdk-net-tcp", "send socks auth failed", e);
        }
        AppMethodBeat.o(28783);
    }

    @Override
    public final String getTransportName() {
        return "TCPChannel";
    }
}
