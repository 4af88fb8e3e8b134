/*
 * Server-side sender for the local-socket bridge: it encodes responses and pushes with
 * ParcelCodec, queues them on its LocalSocketIO, and returns false when no IO is set.
 */
package live.sg.bigo.sdk.network.ipc.bridge.localsocket;

import java.nio.ByteBuffer;

import live.sg.bigo.sdk.network.ipc.bridge.IPCEntitySender;
import live.sg.bigo.sdk.network.ipc.bridge.entity.IPCPushEntity;
import live.sg.bigo.sdk.network.ipc.bridge.entity.IPCResponseEntity;

public final class LocalSocketServerBridge implements IPCEntitySender {
    public String address;

    private LocalSocketIO io;

    @Override
    public boolean dispatchResponse(IPCResponseEntity entity) {
        // Copied to a local so the null check and the send use the same IO.
        LocalSocketIO io = this.io;
        if (io != null) {
            ByteBuffer bf = ParcelCodec.encode(entity);
            return io.send(bf);
        }

        return false;
    }

    @Override
    public boolean dispatchPush(IPCPushEntity entity) {
        LocalSocketIO io = this.io;
        if (io != null) {
            ByteBuffer bf = ParcelCodec.encode(entity);
            return io.send(bf);
        }

        return false;
    }
}
