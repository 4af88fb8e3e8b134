/*
 * Callbacks a server-side component receives for each client operation: a request, a push
 * registration or removal, and a send removal, with one method per entity type.
 */
package live.sg.bigo.sdk.network.ipc.bridge;

import live.sg.bigo.sdk.network.ipc.bridge.entity.IPCRegPushEntity;
import live.sg.bigo.sdk.network.ipc.bridge.entity.IPCRemoveSendEntity;
import live.sg.bigo.sdk.network.ipc.bridge.entity.IPCRequestEntity;
import live.sg.bigo.sdk.network.ipc.bridge.entity.IPCUnRegPushEntity;

public interface IPCServerCallback {
    void onRegisterPush(IPCRegPushEntity iPCRegPushEntity);

    void onRemoveSend(IPCRemoveSendEntity iPCRemoveSendEntity);

    void onRequest(IPCRequestEntity iPCRequestEntity);

    void onUnRegisterPush(IPCUnRegPushEntity iPCUnRegPushEntity);
}
