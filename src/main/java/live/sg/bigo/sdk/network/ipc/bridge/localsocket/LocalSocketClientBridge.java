/*
 * Client side of the local-socket bridge. It connects to a named local socket on the request
 * handler thread and wraps the connection in a LocalSocketIO. Outgoing entities are encoded into
 * frames with ParcelCodec, and incoming push and response frames are decoded for the in-process
 * listener. Connection attempts go through scheduleConnect, which retries one second after a
 * failure and immediately after the IO reports it closed. Outgoing calls return false while no
 * connection exists.
 */
package live.sg.bigo.sdk.network.ipc.bridge.localsocket;

import android.net.LocalSocket;
import android.net.LocalSocketAddress;

import java.nio.ByteBuffer;

import live.sg.bigo.sdk.network.ipc.bridge.IPCClient;
import live.sg.bigo.sdk.network.ipc.bridge.IPCClientListener;
import live.sg.bigo.sdk.network.ipc.bridge.entity.IPCPushEntity;
import live.sg.bigo.sdk.network.ipc.bridge.entity.IPCRegPushEntity;
import live.sg.bigo.sdk.network.ipc.bridge.entity.IPCRemoveSendEntity;
import live.sg.bigo.sdk.network.ipc.bridge.entity.IPCRequestEntity;
import live.sg.bigo.sdk.network.ipc.bridge.entity.IPCResponseEntity;
import live.sg.bigo.sdk.network.ipc.bridge.entity.IPCUnRegPushEntity;

import live.sg.bigo.svcapi.util.HandlerThreads;

import sg.bigo.log.Log;

public final class LocalSocketClientBridge implements IPCClient {
    /**
     * Address name used by every connect attempt.
     */
    String socketName;
    IPCClientListener callback;

    /**
     * Current connection: replaced on each successful connect and cleared when it closes. Callers
     * copy it to a local before use.
     */
    LocalSocketIO io;

    LocalSocketIO.Listener2 ioListener;
    /**
     * A single Runnable instance, so scheduleConnect can cancel a pending attempt before posting a
     * new one.
     */
    private Runnable connectTask;

    /**
     * 连接失败后延迟1秒重试。
     *
     * @param localCallback 进程内的回调
     */
    public LocalSocketClientBridge(IPCClientListener localCallback, String localSocketName) {
        connectTask = new Runnable() {

            @Override
            public void run() {
                LocalSocket socket = null;
                try {
                    // Closes any previous connection before opening a new one, so the old socket
                    // is not left open.
                    if (LocalSocketClientBridge.this.io != null) {
                        LocalSocketClientBridge.this.io.close();
                    }

                    socket = new LocalSocket();
                    socket.connect(new LocalSocketAddress(socketName));
                    Log.i("IPCClientBridgeLSImpl", "local socket client connected.");
                    // Creating the IO starts its read thread, so frames can arrive as soon as this
                    // connection exists.
                    LocalSocketClientBridge.this.io = new LocalSocketIO(socket, ioListener);

                } catch (Exception e) {
                    Log.e("IPCClientBridgeLSImpl", "start localsocket failed.");
                    if (socket != null) {
                        try {
                            socket.close();
                        } catch (Exception ignored) {
                        }
                    }
                    // Any connect failure, including an unreachable socket name, leads to another
                    // attempt every second, with no limit on the number of attempts.
                    scheduleConnect(1 * 1000);
                }
            }
        };

        ioListener = new LocalSocketIO.Listener2() {
            @Override
            public void onData(int uri, ByteBuffer bf) {
                byte[] body = bf.array();
                // Only push (-1001) and response (-1005) frames are handled, matching the codes
                // ParcelCodec assigns to those entity types. Any other code is logged and dropped.
                switch (uri) {
                    case -1001: {
                        IPCPushEntity item = ParcelCodec.decode(body, IPCPushEntity.CREATOR);
                        callback.onPush(item);
                        break;
                    }

                    case -1005: {
                        IPCResponseEntity item = ParcelCodec.decode(body, IPCResponseEntity.CREATOR);
                        callback.onResponse(item);
                        break;
                    }

                    default:
                        Log.e("IPCClientBridgeLSImpl", "onData got unknown fakeUri " + uri);
                        break;
                }
            }

            @Override
            public void onClosed() {
                io.close();
                // Clearing the field makes the send methods return false until a reconnect
                // succeeds.
                io = null;

                //立即重启
                scheduleConnect(0);
            }
        };

        // These fields must be set before the first connect is scheduled, because connectTask
        // reads socketName and ioListener reads callback.
        this.callback = localCallback;
        this.socketName = localSocketName;

        // Posted rather than run inline, so the first connect happens on the handler thread after
        // the constructor returns.
        scheduleConnect(0);
    }

    @Override
    public boolean sendRequest(IPCRequestEntity request) {
        LocalSocketIO io = this.io;
        if (io != null) {
            ByteBuffer bf = ParcelCodec.encode(request);
            // The IO returns true once the frame is queued, so true does not mean the frame
            // reached the server.
            return io.send(bf);
        }

        return false;
    }

    @Override
    public boolean registerPush(IPCRegPushEntity regPushEntity) {
        LocalSocketIO io = this.io;
        if (io != null) {
            ByteBuffer bf = ParcelCodec.encode(regPushEntity);
            return io.send(bf);
        }
        return false;
    }

    @Override
    public boolean unregisterPush(IPCUnRegPushEntity unRegPushEntity) {
        LocalSocketIO io = this.io;
        if (io != null) {
            ByteBuffer bf = ParcelCodec.encode(unRegPushEntity);
            return io.send(bf);
        }
        return false;
    }

    @Override
    public boolean removeSend(IPCRemoveSendEntity removeSendEntity) {
        LocalSocketIO io = this.io;
        if (io != null) {
            ByteBuffer bf = ParcelCodec.encode(removeSendEntity);
            return io.send(bf);
        }
        return false;
    }

    void scheduleConnect(int delay) {
        Log.i("IPCClientBridgeLSImpl", "scheduleNextDoStart localsocket.");
        // Removing first keeps at most one connect attempt pending, so repeated close events or
        // failures do not stack up attempts.
        HandlerThreads.getReqHandler().removeCallbacks(connectTask);
        if (delay == 0) {
            HandlerThreads.getReqHandler().post(connectTask);
        } else {
            HandlerThreads.getReqHandler().postDelayed(connectTask, delay);
        }
    }
}
