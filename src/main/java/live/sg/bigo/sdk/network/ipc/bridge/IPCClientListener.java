/*
 * Callback for push and response entities that reach a client; its signatures declare no
 * RemoteException.
 */
package live.sg.bigo.sdk.network.ipc.bridge;

import live.sg.bigo.sdk.network.ipc.bridge.entity.IPCPushEntity;
import live.sg.bigo.sdk.network.ipc.bridge.entity.IPCResponseEntity;

public interface IPCClientListener {
    void onPush(IPCPushEntity iPCPushEntity);

    void onResponse(IPCResponseEntity iPCResponseEntity);
}
