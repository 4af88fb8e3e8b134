/*
 * Connected datagram transport that receives reads from NioRunner and runs an optional key
 * exchange through the Channel2 cryptor before reporting ready. connect opens a non-blocking
 * DatagramChannel, registers it for reads and calls onConnect directly. When the cryptor yields a
 * key, onConnect sends that key and arms a connect timeout on the daemon handler, and the first
 * reply must then be accepted by cryptor.handle. After that, each incoming datagram goes through
 * cryptor.parse to the listener, and each send goes through cryptor.serialize. Failures found by
 * reads, sends or the timeout close the channel and report onClosed to the listener.
 */
package sg.bigo.opensdk.rtm.internal.net;

import android.os.Handler;
import android.os.SystemClock;

import java.net.InetSocketAddress;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;
import java.nio.channels.SelectableChannel;
import java.nio.channels.SelectionKey;

import sg.bigo.opensdk.rtm.internal.TimeoutConfig;
import sg.bigo.opensdk.rtm.internal.proxy.ProxyInfo;
import sg.bigo.opensdk.rtm.channel.Channel2;
import sg.bigo.opensdk.util.HandlerThreads;
import sg.bigo.opensdk.util.Logger;

public final class UdpChannel extends NetChannel implements NioHandler {
    private final Runnable          timeoutTask;
    private       DatagramChannel   channel;
    private       ByteBuffer        readBuffer;
    /**
     * Moves from DISCONNECTED to CONNECTING, then to CONNECT_ESTABLISHING once the key is sent,
     * then to READY, and it can move to CLOSED from any of these. The timeout's below-READY test
     * relies on this numeric order.
     */
    private       int               state3        = STATE_DISCONNECTED;
    private final int               connectTimeout;
    private final int               socketTimeout;
    /**
     * Timeout callbacks run on this handler's thread, which can differ from the NIO thread that
     * updates state3 in onRead.
     */
    private       Handler           handler       = HandlerThreads.getDaemonHandler();

    public UdpChannel(InetSocketAddress address, ProxyInfo proxyInfo, ChannelListener listener, Channel2 cryptor) {
        super(address, proxyInfo, listener, cryptor);

        timeoutTask = new Runnable() {
            @Override
            public final void run() {
                // The timeout fails the channel only if the handshake has not reached READY. A
                // channel that is already closed (7) is also skipped, so a late timeout after
                // close does nothing.
                if (state3 < STATE_READY) {
                    Logger.error("tobsdk-net-udp", "UDP connecting timeout " + address);
                    fail();
                }
            }
        };

        // Both values are read once at construction, so later TimeoutConfig changes do not affect
        // an existing channel.
        this.connectTimeout = TimeoutConfig.getConnectTimeout();
        this.socketTimeout  = TimeoutConfig.getReadTimeout();
    }

    private void cancelTimeout() {
        if (handler != null) {
            handler.removeCallbacks(timeoutTask);
        }
    }

    @Override
    public final boolean connect() {
        Logger.info("tobsdk-net-udp", "UDP connecting to: " + address.toString() + " connId = " + connId);

        connectStartTime = SystemClock.elapsedRealtime();
        try {
            channel = DatagramChannel.open();
            channel.configureBlocking(false);
            channel.socket().setSoTimeout(socketTimeout);
            // Connecting a UDP channel only fixes the peer address for read and write and
            // exchanges no packet. That is why onConnect is called right away instead of from the
            // selector.
            channel.connect(address);
            state3 = STATE_CONNECTING;
            // Only reads are registered, because a datagram channel never reports connect
            // readiness to the selector.
            NioRunner.getInstance().register(this, SelectionKey.OP_READ);
            if (!onConnect()) {
                return false;
            }
        } catch (Exception e) {
            int time = (int) (SystemClock.elapsedRealtime() - connectStartTime);
            Logger.error("tobsdk-net-udp", "UDP connect to " + address.toString() + " failed, time use " + time);
            fail();
            return false;
        }

        return true;
    }

    @Override
    public final boolean isReusable() {
        return false;
    }

    @Override
    public final String getTransportName() {
        return "UDPChannel";
    }

    @Override
    public final boolean onConnect() {
        Logger.info("tobsdk-net-udp", "UDP connected to: " + address.toString() + " connId = " + connId);

        ByteBuffer key;
        // Without a cryptor, or when allocate returns null, no handshake is needed and the channel
        // becomes READY immediately.
        if (cryptor != null) {
            try {
                key = cryptor.allocate();
            } catch (Exception e) {
                Logger.warn("tobsdk-net-udp", "UDP getCryptKey error", e);
                fail();
                return false;
            }

            // 准备好密钥
            if (key != null) {
                // 开始设置超时回调
                long timeout = connectTimeout;
                // Removing any pending timeout before posting keeps a single timer armed, started
                // just before the key is sent.
                handler.removeCallbacks(timeoutTask);
                handler.postDelayed(timeoutTask, timeout);

                // The key goes through doSend, so it is passed through cryptor.serialize like any
                // other payload.
                doSend(key);
                state3 = STATE_CONNECT_ESTABLISHING;
            } else {
                // 状态完全转变为 STATE_READY
                state3 = STATE_READY;

                if (listener != null) {
                    listener.onReady(this);
                }
            }
        } else {
            state3 = STATE_READY;
            if (listener != null) {
                listener.onReady(this);
            }
        }
        return true;
    }

    @Override
    public final void onRead() {
        if (channel == null) {
            Logger.error("tobsdk-net-udp", "UDP trying to read null channel " + address + " connId = " + connId);
            return;
        }

        try {
            // A fresh 20 KiB buffer is allocated for each read, so the buffer handed to the
            // listener is not reused by the next read. Bytes of a datagram beyond 20480 are
            // discarded by read.
            readBuffer = ByteBuffer.allocate(20 * 1024);
            int len = channel.read(readBuffer);
            // A result of 0 is treated as a failure just like -1; a non-blocking read returns 0
            // when no datagram is waiting.
            if (len <= 0) {
                Logger.error("tobsdk-net-udp", "UDP readLen : " + len + ", generally it means server has closed the connection");
                cancelTimeout();
                fail();
                return;
            }

            // 准备读出
            ((Buffer) readBuffer).flip();

            if (state3 == STATE_CONNECT_ESTABLISHING) {
                // In CONNECT_ESTABLISHING the first datagram is the key reply. cryptor.handle must
                // return 0; any other value, or a missing cryptor, fails the channel.
                if (cryptor == null || cryptor.handle(readBuffer) != 0) {
                    // 密钥协商失败
                    Logger.warn("tobsdk-net-udp", "UDP readCryptKey error");
                    cancelTimeout();
                    fail();
                    return;
                } else {
                    // 成功获得密钥
                    state3 = STATE_READY;

                    // Without a listener the timeout is not cancelled here, but it then does
                    // nothing because state3 is already READY.
                    if (listener != null) {
                        cancelTimeout();
                        listener.onReady(this);
                    }
                }
                // 已连接状态
            } else if (state3 == STATE_READY) {
                if (cryptor != null) {
                    // If parse returns null, the datagram is dropped and a warning is logged, but
                    // the channel stays open.
                    readBuffer = cryptor.parse(readBuffer);
                }

                if (listener != null && readBuffer != null) {
                    listener.onData(this, readBuffer);
                } else {
                    Logger.warn("tobsdk-net-udp", "UDP receive udp data decrypt error");
                }
            } else {
                Logger.warn("tobsdk-net-udp", "UDP receive udp data in invalid conn");
            }
        } catch (NullPointerException ne) {
            Logger.warn("tobsdk-net-udp", "UDP onRead NullPointerException, " + address, ne);
        } catch (Throwable e) {
            Logger.error("tobsdk-net-udp", "UDP onRead exception, " + address, e);
            cancelTimeout();
            fail();
        }
    }

    @Override
    public final void onWrite() {
    }

    /**
     * Returns the bytes written, 0 when serialize yields null, -1 for a missing channel or a write
     * error, and -2 for a null buffer. Only errors other than NullPointerException close the
     * channel.
     */
    private int doSend(ByteBuffer buffer) {
        if (buffer == null) {
            return -2;
        }

        if (channel == null) {
            Logger.error("tobsdk-net-udp", "UDP trying to write null channel " + address + " connId = " + connId);
            return -1;
        }

        try {
            ByteBuffer sendBuf = buffer;
            if (cryptor != null) {
                sendBuf = cryptor.serialize(buffer);
            }
            if (sendBuf != null) {
                // Writing to a connected DatagramChannel sends the whole remaining buffer as one
                // datagram or nothing, so the count is either the full length or 0.
                int sendLength = channel.write(sendBuf);
                return sendLength;
            }
            Logger.error("tobsdk-net-udp", "UDP doSend crypt failed");
            return 0;
        } catch (NullPointerException e) {
            return -1;
        } catch (Throwable e) {
            Logger.error("tobsdk-net-udp", "UDP doSend exception, " + address, e);
            cancelTimeout();
            fail();
        }
        return -1;
    }

    @Override
    public final SelectableChannel getChannel() {
        return channel;
    }

    /**
     * Closes first and then reports onClosed with code 0 and a null message. This happens even
     * when the channel was already closed, so each call notifies the listener again.
     */
    public final void fail() {
        Logger.error("tobsdk-net-udp", "UDP error happens " + address + " connId = " + connId);

        close();

        if (listener != null) {
            listener.onClosed(this, 0, null);
        }
    }

    @Override
    public final void close() {
        // The CLOSED check lets close run more than once safely. Closing through NioRunner happens
        // under the selector lock, and setting channel to null makes the selector loop cancel the
        // key if it still sees it.
        if (state3 != STATE_CLOSED) {
            Logger.info("tobsdk-net-udp", "UDP close channel " + address + " connId = " + connId);

            if (channel != null) {
                NioRunner.getInstance().closeDatagramChannel(channel);
                channel = null;
            }

            state3 = STATE_CLOSED;
        }
    }

    @Override
    public final boolean send(ByteBuffer buffer) {
        // send succeeds only when at least one byte was written, so 0 from a failed serialize or
        // an unsent datagram counts as failure.
        int len = doSend(buffer);
        return len > 0;
    }

}
