/*
 * Dispatches push and response entities toward clients; each method returns a boolean status.
 */
package live.sg.bigo.sdk.network.ipc.bridge;

import live.sg.bigo.sdk.network.ipc.bridge.entity.IPCPushEntity;
import live.sg.bigo.sdk.network.ipc.bridge.entity.IPCResponseEntity;

public interface IPCEntitySender {
    boolean dispatchPush(IPCPushEntity iPCPushEntity);

    boolean dispatchResponse(IPCResponseEntity iPCResponseEntity);
}
