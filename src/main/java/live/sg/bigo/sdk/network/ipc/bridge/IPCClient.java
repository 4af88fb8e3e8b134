/*
 * Declares the calls a client makes toward the IPC server: sending a request, removing a pending
 * send, and adding or removing push subscriptions, each returning a boolean result.
 */
package live.sg.bigo.sdk.network.ipc.bridge;

import live.sg.bigo.sdk.network.ipc.bridge.entity.IPCRegPushEntity;
import live.sg.bigo.sdk.network.ipc.bridge.entity.IPCRemoveSendEntity;
import live.sg.bigo.sdk.network.ipc.bridge.entity.IPCRequestEntity;
import live.sg.bigo.sdk.network.ipc.bridge.entity.IPCUnRegPushEntity;

public interface IPCClient {
    boolean registerPush(IPCRegPushEntity iPCRegPushEntity);

    boolean removeSend(IPCRemoveSendEntity iPCRemoveSendEntity);

    boolean sendRequest(IPCRequestEntity iPCRequestEntity);

    boolean unregisterPush(IPCUnRegPushEntity iPCUnRegPushEntity);
}
