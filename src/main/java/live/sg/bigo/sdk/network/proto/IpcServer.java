/*
 * Receiving end that turns entities from client processes into ServiceClient calls. Each request
 * and push registration carries a callback code chosen by the client. The anonymous callbacks
 * built here capture that code, so every result, timeout, remove notice or push goes back through
 * bridge tagged with it for the client to match in its own maps. Data stays as raw bytes in both
 * directions: the callbacks ask for raw responses and pushes, and their object overloads only log.
 * pushCallbacks holds one PushCallBack per code and is shared by registration, unregistration and
 * the push path, which drops pushes for codes no longer present.
 */
package live.sg.bigo.sdk.network.proto;

import android.os.RemoteException;
import android.text.TextUtils;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import live.sg.bigo.sdk.network.ipc.bridge.IPCEntitySender;
import live.sg.bigo.sdk.network.ipc.bridge.IPCServerCallback;
import live.sg.bigo.sdk.network.ipc.bridge.entity.IPCPushEntity;
import live.sg.bigo.sdk.network.ipc.bridge.entity.IPCRegPushEntity;
import live.sg.bigo.sdk.network.ipc.bridge.entity.IPCRemoveSendEntity;
import live.sg.bigo.sdk.network.ipc.bridge.entity.IPCRequestEntity;
import live.sg.bigo.sdk.network.ipc.bridge.entity.IPCResponseEntity;
import live.sg.bigo.sdk.network.ipc.bridge.entity.IPCUnRegPushEntity;
import live.sg.bigo.sdk.network.ipc.bridge.aidl.AidlServerBridge;
import live.sg.bigo.svcapi.options.PushCallBack;
import live.sg.bigo.svcapi.options.RequestCallback;
import live.sg.bigo.svcapi.options.SendOptions;
import live.sg.bigo.svcapi.options.ServiceClient;

import sg.bigo.log.Log;
import sg.bigo.log.TraceLog;
import sg.bigo.svcapi.IProtocol;

/**
 * Server side of IpcClient. It forwards request, push and remove-send entities to the
 * ServiceClient and sends results back through bridge. It also serves as the Binder stub for
 * IpcSeqGenerator.
 */
public final class IpcServer extends IpcSeqGenerator.Stub implements IPCServerCallback {
    /**
     * Created with this instance as its IPCServerCallback; responses and pushes leave through it.
     */
    public IPCEntitySender bridge;
    /**
     * Keyed by the client's callback code, with at most one callback per code.
     */
    public Map<Integer, PushCallBack> pushCallbacks;
    public ServiceClient sender;

    public IpcServer(ServiceClient serviceClient) {
        AppMethodBeat.i(14332);
        this.pushCallbacks = new ConcurrentHashMap<>();
        this.sender = serviceClient;
        // The bridge is created last, after the map and sender are set, because it is handed this
        // instance.
        this.bridge = new AidlServerBridge(this);
        AppMethodBeat.o(14332);
    }

    @Override
    public final void onRequest(IPCRequestEntity iPCRequestEntity) {
        AppMethodBeat.i(14333);
        if (iPCRequestEntity == null) {
            Log.e("IPCServer", "handleRequest got null requestEntity");
            AppMethodBeat.o(14333);
            return;
        }
        // Copied into finals so the anonymous callback can still use them after onRequest returns.
        final int callbackCode = iPCRequestEntity.callbackCode;
        final String clzName = iPCRequestEntity.resClzName;
        final boolean multiRes = iPCRequestEntity.multiRes;
        RequestCallback requestCallback = null;
        // An empty or null result class name means no callback is passed on, so the request gets
        // no response, timeout or remove notice back.
        if (!TextUtils.isEmpty(clzName)) {
            requestCallback = new RequestCallback() {
                @Override
                public void onResponse(IProtocol iProtocol) {
                    AppMethodBeat.i(14324);
                    // This object overload only logs. The callback answers true to needRawResponse
                    // and forwards only the ByteBuffer form.
                    Log.e("IPCServer", "onResponse with iprotocol is called");
                    AppMethodBeat.o(14324);
                }

                @Override
                public void onResponse(ByteBuffer byteBuffer, int uri, int seq, String className) {
                    AppMethodBeat.i(14325);
                    // If the response cannot be delivered and the request is multiRes with both
                    // values positive, setRetryPolicy (the linkd cancel by uri and seq) is called with those two values so no further
                    // responses arrive.
                    if (!IpcServer.this.sendResponse(new IPCResponseEntity(byteBuffer, seq, className, IPCResponseEntity.TYPE_RESPONSE, callbackCode))) {
                        if (uri > 0 && seq > 0 && multiRes) {
                            IpcServer.this.sender.setRetryPolicy(uri, seq);
                        }
                    }
                    AppMethodBeat.o(14325);
                }

                @Override
                public void onTimeout() {
                    AppMethodBeat.i(14326);
                    // A timeout carries no payload, only the type and the captured callback code.
                    IpcServer.this.sendResponse(new IPCResponseEntity(null, IPCResponseEntity.TYPE_TIMEOUT, callbackCode));
                    AppMethodBeat.o(14326);
                }

                @Override
                public void onRemoveSend(boolean isClear) {
                    AppMethodBeat.i(14327);
                    // 3 when isClear is true, 2 otherwise. The client turns 3 back into
                    // onRemoveSend(true).
                    IpcServer.this.sendResponse(new IPCResponseEntity(null, isClear ? IPCResponseEntity.TYPE_REMOVE_RESET : IPCResponseEntity.TYPE_REMOVE, callbackCode));
                    AppMethodBeat.o(14327);
                }

                @Override
                public IProtocol createNewInstance() {
                    AppMethodBeat.i(14328);
                    // Loads the result class by name and calls its no-argument constructor. A
                    // missing class or a failed construction is logged and yields null.
                    Class cls = null;
                    try {
                        cls = Class.forName(clzName);
                    } catch (ClassNotFoundException e) {
                        Log.e("IPCServer", "unmarshall failed as class not found", e);
                    }
                    IProtocol iProtocol = null;
                    if (cls != null) {
                        try {
                            iProtocol = (IProtocol) cls.newInstance();
                        } catch (InstantiationException e2) {
                            Log.e("IPCServer", "new instance failed", e2);
                        } catch (IllegalAccessException e3) {
                            Log.e("IPCServer", "new instance failed", e3);
                        }
                    }
                    AppMethodBeat.o(14328);
                    return iProtocol;
                }

                @Override
                public boolean needRawResponse() {
                    return true;
                }
            };
        }
        // A request without raw data is not sent and nothing is reported back, even when a
        // callback was built.
        if (iPCRequestEntity.getRawData() != null) {
            SendOptions.Builder builder = new SendOptions.Builder();
            // The entity's fields hold the options in the order ProtoSourceHelper put them in.
            builder.timeout = iPCRequestEntity.opt;
            builder.retryCount = iPCRequestEntity.timeout;
            builder.priority = iPCRequestEntity.resendCount;
            builder.encrypted = iPCRequestEntity.multiRes;
            builder.compressed = iPCRequestEntity.quickResend;
            builder.reliable = iPCRequestEntity.compress;
            builder.ordered = iPCRequestEntity.preSend;
            SendOptions sendOptions = builder.build();
            this.sender.sendRawRequest(iPCRequestEntity.getRawData(), iPCRequestEntity.getSeq(), requestCallback, sendOptions);
        }
        AppMethodBeat.o(14333);
    }

    public final boolean sendResponse(IPCResponseEntity iPCResponseEntity) {
        AppMethodBeat.i(14334);
        // Returns the bridge's result unchanged. Only the raw response path acts on a false
        // return; the timeout and remove paths ignore it.
        boolean dispatchResponse = this.bridge.dispatchResponse(iPCResponseEntity);
        AppMethodBeat.o(14334);
        return dispatchResponse;
    }

    @Override
    public final void onRegisterPush(IPCRegPushEntity iPCRegPushEntity) {
        AppMethodBeat.i(14335);
        if (iPCRegPushEntity == null) {
            Log.e("IPCServer", "handleRegPush got null regPushEntity");
            AppMethodBeat.o(14335);
            return;
        }
        final int callbackCode = iPCRegPushEntity.callbackCode;
        final String clzName = iPCRegPushEntity.resClzName;
        // A fresh callback is built on every call, but only the first one for a code is kept and
        // registered with the sender.
        PushCallBack pushCallBack = new PushCallBack() {
            @Override
            public void onPush(IProtocol iProtocol) {
                AppMethodBeat.i(14329);
                Log.e("IPCServer", "onPush with iprotocol is called");
                AppMethodBeat.o(14329);
            }

            @Override
            public void onPush(ByteBuffer byteBuffer, int appId, int seqId, String className) {
                AppMethodBeat.i(14330);
                // The entity carries the sequence id, class name and the captured callback code.
                IPCPushEntity iPCPushEntity = new IPCPushEntity(byteBuffer, seqId, className, callbackCode);
                // Checked on every push, so once onUnRegisterPush removes the code, any further
                // push reaching this callback is dropped instead of being sent to the client.
                if (IpcServer.this.pushCallbacks.containsKey(Integer.valueOf(iPCPushEntity.callbackCode))) {
                    IpcServer.this.bridge.dispatchPush(iPCPushEntity);
                }
                AppMethodBeat.o(14330);
            }

            @Override
            public IProtocol createNewInstance() {
                AppMethodBeat.i(14331);
                Class cls = null;
                try {
                    cls = Class.forName(clzName);
                } catch (ClassNotFoundException e) {
                    Log.e("IPCServer", "unmarshall failed as class not found", e);
                }
                IProtocol iProtocol = null;
                if (cls != null) {
                    try {
                        iProtocol = (IProtocol) cls.newInstance();
                    } catch (InstantiationException e2) {
                        Log.e("IPCServer", "new instance failed", e2);
                    } catch (IllegalAccessException e3) {
                        Log.e("IPCServer", "new instance failed", e3);
                    }
                }
                AppMethodBeat.o(14331);
                return iProtocol;
            }

            @Override
            public boolean needRawPush() {
                return true;
            }
        };
        // A repeat registration for a known code changes nothing except the log line below.
        if (!this.pushCallbacks.containsKey(Integer.valueOf(callbackCode))) {
            this.sender.registerPushCallback(pushCallBack);
            this.pushCallbacks.put(Integer.valueOf(callbackCode), pushCallBack);
        }
        TraceLog.e("IPCServer", "IPCServer regpush clzname " + clzName + ", callback code " + callbackCode);
        AppMethodBeat.o(14335);
    }

    @Override
    public final void onUnRegisterPush(IPCUnRegPushEntity iPCUnRegPushEntity) {
        AppMethodBeat.i(14336);
        if (iPCUnRegPushEntity == null) {
            Log.e("IPCServer", "handleUnRegPush got null unRegPushEntity");
            AppMethodBeat.o(14336);
            return;
        }
        // remove returns the instance that was registered, so the sender is asked to drop the same
        // callback object it was given.
        PushCallBack pushCallBack = this.pushCallbacks.remove(Integer.valueOf(iPCUnRegPushEntity.callbackCode));
        // An unknown code does nothing beyond the log line.
        if (pushCallBack != null) {
            this.sender.unregisterPushCallback(pushCallBack);
        }
        TraceLog.e("IPCServer", "IPCServer unregpush callback code " + iPCUnRegPushEntity.callbackCode);
        AppMethodBeat.o(14336);
    }

    @Override
    public final void onRemoveSend(IPCRemoveSendEntity iPCRemoveSendEntity) {
        AppMethodBeat.i(14337);
        if (iPCRemoveSendEntity == null) {
            Log.e("IPCServer", "handleRemoveSend got null removeSendEntity");
            AppMethodBeat.o(14337);
        } else if (iPCRemoveSendEntity.mode == IPCRemoveSendEntity.MODE_NO_SEQ) {
            this.sender.setDefaultTimeout(iPCRemoveSendEntity.uri);
            AppMethodBeat.o(14337);
        } else if (iPCRemoveSendEntity.mode == IPCRemoveSendEntity.MODE_WITH_SEQ) {
            this.sender.setRetryPolicy(iPCRemoveSendEntity.uri, iPCRemoveSendEntity.seq);
            AppMethodBeat.o(14337);
        } else {
            // Any mode other than the two known ones is only logged.
            Log.e("IPCServer", "handleRemoveSend wiht error mode");
            AppMethodBeat.o(14337);
        }
    }

    @Override
    public final int nextSeq() throws RemoteException {
        AppMethodBeat.i(14338);
        int connectionState = this.sender.getConnectionState();
        AppMethodBeat.o(14338);
        return connectionState;
    }
}
