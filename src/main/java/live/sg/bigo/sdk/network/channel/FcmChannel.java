/*
 * A non-TCP NetLink that sends through a ChannelWriter instead of a socket, and registers itself
 * with the ChannelManager singleton under its network type and connection id. connect arms a
 * timeout on the daemon handler, sets state 1 and sends an initial ProtoRequest when the manager
 * is enabled; when it is not, the connect fails at once. The timeout, onError and close all lead
 * to close, which unregisters, cancels the timeout and sets the final state 7. A second close does
 * nothing. onError then passes the error code and message to the listener.
 */
package live.sg.bigo.sdk.network.channel;

import android.os.Handler;
import android.os.SystemClock;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

import live.sg.bigo.sdk.network.proto.fcm.ProtoRequest;
import live.sg.bigo.sdk.network.stat.SessionStat;
import live.sg.bigo.sdk.network.stat.SessionStatManager;
import live.sg.bigo.sdk.network.tcp.LinkListener;
import live.sg.bigo.sdk.network.tcp.NetLink;
import live.sg.bigo.sdk.network.util.SequenceCounter;
import live.sg.bigo.sdk.network.proxy.ProxyInfo;

import live.sg.bigo.svcapi.util.HandlerThreads;
import sg.bigo.sdk.crypt.CryptCodec;
import sg.bigo.log.TraceLog;
import sg.bigo.svcapi.proto.ProtoHelper;

public final class FcmChannel extends NetLink implements ChannelListener {
    /**
     * Delay in milliseconds before timeoutTask reports a connect timeout.
     */
    private final int timeoutMs;
    private String sessionKey;
    private final int maxRetry; private int netType;

    private ChannelWriter channelWriter; private AtomicBoolean pending;

    private ByteBuffer buffer;

    @Override final
    public boolean isTcp() {
        return false;
    }

    private int state;
    private Handler handler;

    private Runnable timeoutTask;

    public FcmChannel(InetSocketAddress address, ProxyInfo proxyInfo, LinkListener listener, CryptCodec codec, int timeoutMs, int maxRetry, String sessionKey, ChannelWriter channelWriter, int netType) {
        super(address, proxyInfo, listener, codec);
        AppMethodBeat.i(14299);
        buffer = ByteBuffer.allocate(64 * 512);
        state = 0;
        handler = HandlerThreads.getDaemonHandler();
        timeoutTask = new Runnable() {
            @Override
            public final void run() {
                AppMethodBeat.i(14298);
                // States 6 and above skip the error, including 7 from close, so a timeout that
                // fires after close does nothing.
                if (FcmChannel.this.state < 6) {
                    TraceLog.e("lorlator-net-fcm", "FCM connecting timeout " + FcmChannel.this.address);
                    SessionStatManager.getInstance().recordConnError(FcmChannel.this.sessionKey, (byte) 101);
                    FcmChannel.this.onError(0, null);
                }
                AppMethodBeat.o(14298);
            }
        };
        pending = new AtomicBoolean(false);
        this.timeoutMs = timeoutMs;
        this.maxRetry = maxRetry;
        this.sessionKey = sessionKey;
        this.channelWriter = channelWriter;
        this.netType = netType;
        // This registration is undone only in close.
        ChannelManager.InstanceHolder.getInstance().register(netType, connId, this);
        AppMethodBeat.o(14299);
    }

    private void cancelTimeout() {
        AppMethodBeat.i(14300);
        Handler handler = this.handler;
        if (handler != null) {
            handler.removeCallbacks(this.timeoutTask);
        }
        AppMethodBeat.o(14300);
    }

    @Override
    public final boolean connect() {
        AppMethodBeat.i(14301);
        TraceLog.i("lorlator-net-fcm", "FCM Connecting : " + " connId = " + connId);

        int i = timeoutMs;
        // Removing before posting keeps a single pending timeout if connect is called again.
        this.handler.removeCallbacks(this.timeoutTask);
        this.handler.postDelayed(this.timeoutTask, (long) i);
        startTime = SystemClock.elapsedRealtime();
        state = 1;

        if (ChannelManager.InstanceHolder.getInstance().enabled) {
            ProtoRequest protoRequest = new ProtoRequest();
            protoRequest.seq = new SequenceCounter().counter.incrementAndGet();
            // The initial request goes through send, so it passes the same writer and enabled
            // checks as any other buffer.
            send(ProtoHelper.protoToByteBuffer(1065473, protoRequest));
            AppMethodBeat.o(14301);

            return true;
        }
        // The timeout is cancelled first so it cannot raise a second error after this one.
        cancelTimeout();
        SessionStatManager.getInstance().recordConnError(sessionKey, SessionStat.typeTen);
        onError(10, "OuterChannel not enabled");
        AppMethodBeat.o(14301);
        return false;
    }

    @Override
    public final boolean send(ByteBuffer byteBuffer) {
        AppMethodBeat.i(14302);
        // writeBuffer returns the buffer's limit on success or a negative code.
        int length = writeBuffer(byteBuffer);
        if (length > 0) {
            // Only a positive length updates the counters: a buffer with limit 40 adds 40 to
            // readBytes and 1 to retries and returns true, while a zero-length buffer is still
            // written but returns false.
            readBytes += (long) length;
            retries++;
        }
        if (length > 0) {
            AppMethodBeat.o(14302);
            return true;
        }
        AppMethodBeat.o(14302);
        return false;
    }

    /**
     * Returns -2 for a null buffer, and -1 when close has cleared the writer or the manager is
     * disabled. Otherwise it writes with the current wall-clock time and returns the buffer's
     * limit.
     */
    private int writeBuffer(ByteBuffer byteBuffer) {
        AppMethodBeat.i(14303);
        if (byteBuffer == null) {
            AppMethodBeat.o(14303);
            return -2;
        } else if (channelWriter == null || !ChannelManager.InstanceHolder.getInstance().enabled) {
            TraceLog.e("lorlator-net-fcm", "FCM trying to write null or not connected channel connId = " + connId);
            AppMethodBeat.o(14303);
            return -1;
        } else {
            int limit = byteBuffer.limit();

            channelWriter.write(byteBuffer, netType, connId, System.currentTimeMillis());
            AppMethodBeat.o(14303);
            return limit;
        }
    }

    public final void onError(int errCode, String message) {
        AppMethodBeat.i(14304);
        TraceLog.e("lorlator-net-fcm", "FCM error happens: " + address + " proxy=" + proxy + " connId= " + connId);
        // If both a listener and a proxy are set and the state is below 4, onConnected is called
        // before the error is reported.
        if (!(listener == null || proxy == null || state >= 4)) {

            listener.onConnected(this);
        }
        // close runs before listener.onError, so the listener sees a link that is already
        // unregistered and in state 7.
        close();
        if (listener != null) {
            listener.onError(this, errCode, message);
        }
        AppMethodBeat.o(14304);
    }

    @Override
    public final void close() {
        AppMethodBeat.i(14305);
        // State 7 means the link is already closed; returning here keeps the unregister and the
        // log to a single run.
        if (state == 7) {
            AppMethodBeat.o(14305);
            return;
        }
        TraceLog.i("lorlator-net-fcm", "FCM close channel: " + address + " proxy=" + proxy + " connId= " + connId);
        // Clearing the writer makes any later writeBuffer call return -1.
        channelWriter = null;

        ChannelManager.InstanceHolder.getInstance().unregister(netType, connId);
        cancelTimeout();
        state = 7;
        errorCount = SystemClock.elapsedRealtime();
        AppMethodBeat.o(14305);
    }

    @Override
    public final String getName() {
        return "FCMChannel";
    }
}
