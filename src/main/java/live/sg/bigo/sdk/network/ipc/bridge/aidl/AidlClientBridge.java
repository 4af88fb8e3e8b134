/*
 * Client half of the AIDL bridge. At construction it registers itself with the server handler so
 * the server can call back. It forwards outgoing requests, push registrations and send
 * cancellations to that handler, and passes responses and pushes from the server to the in-process
 * listener. Each outgoing call first checks that the server binder is alive, and any failure
 * becomes a false return instead of an exception.
 */
package live.sg.bigo.sdk.network.ipc.bridge.aidl;

import android.os.RemoteException;

import live.sg.bigo.sdk.network.ipc.bridge.IPCClient;
import live.sg.bigo.sdk.network.ipc.bridge.IPCClientAidlHandler;
import live.sg.bigo.sdk.network.ipc.bridge.IPCClientListener;
import live.sg.bigo.sdk.network.ipc.bridge.IPCServerAidlHandler;
import live.sg.bigo.sdk.network.ipc.bridge.entity.IPCPushEntity;
import live.sg.bigo.sdk.network.ipc.bridge.entity.IPCRegPushEntity;
import live.sg.bigo.sdk.network.ipc.bridge.entity.IPCRemoveSendEntity;
import live.sg.bigo.sdk.network.ipc.bridge.entity.IPCRequestEntity;
import live.sg.bigo.sdk.network.ipc.bridge.entity.IPCResponseEntity;
import live.sg.bigo.sdk.network.ipc.bridge.entity.IPCUnRegPushEntity;

import sg.bigo.log.Log;

/**
 * Client side of the AIDL based IPC bridge.
 */
public final class AidlClientBridge extends IPCClientAidlHandler.IPCClientAidlHandlerStub implements IPCClient {
    /**
     * Receives the responses and pushes that the server delivers through onResponse and onPush.
     */
    private IPCClientListener callback;
    /**
     * Remote server handler that every outgoing call goes through.
     */
    private IPCServerAidlHandler serverBridge;

    public AidlClientBridge(IPCClientListener callback, IPCServerAidlHandler serverClient) {
        this.callback = callback;
        this.serverBridge = serverClient;
        try {
            // Passing this stub gives the server a binder back to this client. If registration
            // fails, only the RemoteException is logged; the bridge still exists but the server
            // has no client to answer.
            this.serverBridge.registerClient(this);
        } catch (RemoteException e) {
            Log.e("IPCClientBridgeAidlImpl", "server handler regIPCClientHandler got RemoteException", e);
        }
    }

    @Override
    public final boolean sendRequest(IPCRequestEntity requestEntity) {
        // A missing or dead binder returns false without attempting the remote call.
        if (!isServerAlive()) {
            return false;
        }

        boolean success = false;
        // Catching Exception rather than only RemoteException means any error from the remote
        // call, including one thrown by the server's dispatcher, is reported as false.
        try {
            this.serverBridge.handleRequest(requestEntity);
            success = true;
        } catch (Exception e) {
            Log.e("IPCClientBridgeAidlImpl", "sendRequest got Exception " + e.getMessage());
        }

        return success;
    }

    @Override
    public final void onResponse(IPCResponseEntity responseEntity) {
        // Called across the binder by the server and handed straight to the listener.
        this.callback.onResponse(responseEntity);
    }

    @Override
    public final void onPush(IPCPushEntity pushEntity) {
        this.callback.onPush(pushEntity);
    }

    @Override
    public final boolean registerPush(IPCRegPushEntity regPushEntity) {
        if (!isServerAlive()) {
            return false;
        }

        boolean success = false;
        try {
            this.serverBridge.registerPush(regPushEntity);
            success = true;
        } catch (Exception e) {
            // The callback code is logged so a failed registration can be matched to its caller.
            Log.e("IPCClientBridgeAidlImpl", "regPush got Exception, callbackCode is " + regPushEntity.callbackCode + ", " + e.getMessage());
        }

        return success;
    }

    @Override
    public final boolean unregisterPush(IPCUnRegPushEntity unRegPushEntity) {
        if (!isServerAlive()) {
            return false;
        }

        boolean success = false;
        try {
            this.serverBridge.unregisterPush(unRegPushEntity);
            success = true;
        } catch (Exception e) {
            Log.e("IPCClientBridgeAidlImpl", "unRegPush got Exception " + e.getMessage());
        }

        return success;
    }

    @Override
    public final boolean removeSend(IPCRemoveSendEntity removeSendEntity) {
        if (!isServerAlive()) {
            return false;
        }

        boolean success = false;
        try {
            this.serverBridge.removeSend(removeSendEntity);
            success = true;
        } catch (Exception e) {
            Log.e("IPCClientBridgeAidlImpl", "removeSend got Exception " + e.getMessage());
        }

        return success;
    }

    private boolean isServerAlive() {
        IPCServerAidlHandler serverBridge = this.serverBridge;
        // The field is read once into a local, so the null check and the liveness check see the
        // same reference.
        return serverBridge != null && serverBridge.asBinder().isBinderAlive();
    }
}
