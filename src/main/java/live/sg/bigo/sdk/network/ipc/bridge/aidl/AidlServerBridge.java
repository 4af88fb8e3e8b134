/*
 * Server half of the AIDL bridge. Incoming client calls for requests, push registration, push
 * removal and send cancellation go straight to the dispatcher. Responses and pushes going back out
 * use the client binder that registerClient stored. Outbound dispatch needs registerClient to have
 * run first; until then, or once the client binder dies, dispatch logs an error and returns false.
 */
package live.sg.bigo.sdk.network.ipc.bridge.aidl;

import android.os.RemoteException;

import live.sg.bigo.sdk.network.ipc.bridge.IPCClientAidlHandler;
import live.sg.bigo.sdk.network.ipc.bridge.IPCEntitySender;
import live.sg.bigo.sdk.network.ipc.bridge.IPCServerAidlHandler;
import live.sg.bigo.sdk.network.ipc.bridge.IPCServerCallback;
import live.sg.bigo.sdk.network.ipc.bridge.entity.IPCPushEntity;
import live.sg.bigo.sdk.network.ipc.bridge.entity.IPCRegPushEntity;
import live.sg.bigo.sdk.network.ipc.bridge.entity.IPCRemoveSendEntity;
import live.sg.bigo.sdk.network.ipc.bridge.entity.IPCRequestEntity;
import live.sg.bigo.sdk.network.ipc.bridge.entity.IPCResponseEntity;
import live.sg.bigo.sdk.network.ipc.bridge.entity.IPCUnRegPushEntity;

import sg.bigo.log.Log;

/**
 * IPCServerBridgeAidlImpl
 */

public final class AidlServerBridge extends IPCServerAidlHandler.IPCServerAidlHandlerStub implements IPCEntitySender {
    /**
     * Handles every client call forwarded by the methods below.
     */
    private IPCServerCallback dispatcher;
    /**
     * Set by registerClient. A later registration replaces the earlier one, so only the most
     * recent client receives outbound messages.
     */
    private IPCClientAidlHandler client;

    public AidlServerBridge(IPCServerCallback dispatcher) {
        this.dispatcher = dispatcher;
    }

    /**
     * 获取client端，发送response消息
     */
    @Override
    public final boolean dispatchResponse(IPCResponseEntity responseEntity) {
        boolean success = false;
        // Covers both a client that never registered and a client whose binder has died.
        if (isClientAlive()) {
            try {
                // A remote failure is logged and reported as false rather than rethrown to the
                // caller.
                this.client.onResponse(responseEntity);
                success = true;
            } catch (Exception e) {
                Log.e("IPCServerBridgeAidlImpl", "client handleResponse RemoteException " + e.getMessage());
            }
        } else {
            Log.e("IPCServerBridgeAidlImpl", "client handleResponse while client is null");
        }

        return success;
    }

    /**
     * 获取client端，发送push消息
     */
    @Override
    public final boolean dispatchPush(IPCPushEntity pushEntity) {
        boolean success = false;
        if (isClientAlive()) {
            try {
                this.client.onPush(pushEntity);
                success = true;
            } catch (Exception e) {
                Log.e("IPCServerBridgeAidlImpl", "client handlePush Exception " + e.getMessage());
            }
        } else {
            Log.e("IPCServerBridgeAidlImpl", "client handlePush while client is null");
        }

        return success;
    }

    /**
     * 收到client端发送过来的请求消息
     */
    @Override
    public final void handleRequest(IPCRequestEntity requestEntity) throws RemoteException {
        // Whatever the dispatcher throws propagates back across the call, where the client bridge
        // turns it into a false result.
        this.dispatcher.onRequest(requestEntity);
    }

    /**
     * 收到client端发送过来的注册push消息
     */
    @Override
    public final void registerPush(IPCRegPushEntity entity) throws RemoteException {
        this.dispatcher.onRegisterPush(entity);
    }

    /**
     * 收到client端发送过来的注销push消息
     */
    @Override
    public final void unregisterPush(IPCUnRegPushEntity entity) throws RemoteException {
        this.dispatcher.onUnRegisterPush(entity);
    }

    /**
     * 收到client端发送过来的取消发送请求消息
     */
    @Override
    public final void removeSend(IPCRemoveSendEntity entity) throws RemoteException {
        this.dispatcher.onRemoveSend(entity);
    }

    /**
     * 注册IPC的Client端
     */
    @Override
    public final void registerClient(IPCClientAidlHandler client) throws RemoteException {
        // Stores the client's binder for dispatchResponse and dispatchPush; the client bridge
        // calls this from its constructor.
        this.client = client;
    }

    private boolean isClientAlive() {
        IPCClientAidlHandler client = this.client;
        // A single read of the field keeps the null check and the liveness check on the same
        // reference.
        return client != null && client.asBinder().isBinderAlive();
    }
}
