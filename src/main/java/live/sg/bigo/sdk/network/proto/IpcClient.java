/*
 * Client end of an IPC link: it sends protocol requests through a pluggable bridge and routes
 * replies and pushes back to the callers' callbacks. One of init or initByName must run first.
 * Either sets the shared static bridge and sequence generator, then re-registers every push
 * callback already held, so registrations made earlier are kept. sendRequest stores a
 * PendingRequest under the entity's callback code before sending. The bridge later calls
 * onResponse or onPush on the singleton, which look up pendingRequests or pushCallbacks by that
 * code. An entry leaves pendingRequests after a timeout, a remove notice, a failed send, or its
 * first response, unless the request is multiRes.
 */
package live.sg.bigo.sdk.network.proto;

import android.os.RemoteException;
import android.os.SystemClock;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import live.sg.bigo.sdk.network.ipc.bridge.IPCClient;
import live.sg.bigo.sdk.network.ipc.bridge.IPCClientListener;
import live.sg.bigo.sdk.network.ipc.bridge.IPCServerAidlHandler;
import live.sg.bigo.sdk.network.ipc.bridge.entity.IPCPushEntity;
import live.sg.bigo.sdk.network.ipc.bridge.entity.IPCRegPushEntity;
import live.sg.bigo.sdk.network.ipc.bridge.entity.IPCRemoveSendEntity;
import live.sg.bigo.sdk.network.ipc.bridge.entity.IPCRequestEntity;
import live.sg.bigo.sdk.network.ipc.bridge.entity.IPCResponseEntity;
import live.sg.bigo.sdk.network.ipc.bridge.entity.IPCUnRegPushEntity;
import live.sg.bigo.sdk.network.ipc.bridge.aidl.AidlClientBridge;
import live.sg.bigo.sdk.network.ipc.bridge.localsocket.LocalSocketClientBridge;
import live.sg.bigo.svcapi.options.PushCallBack;
import live.sg.bigo.svcapi.options.RequestCallback;

import sg.bigo.log.Log;
import sg.bigo.log.TraceLog;
import sg.bigo.svcapi.IProtocol;

/**
 * There is one process-wide instance, and it is also the listener handed to each bridge, so every
 * bridge delivers into the same two maps.
 */
public class IpcClient implements IPCClientListener {
    private static volatile IpcClient instance;
    /**
     * Shared by all calls and replaced by each init or initByName, so the last of those calls
     * decides whether AIDL or a named local socket carries traffic.
     */
    private static IPCClient bridge;
    /**
     * Null until init or initByName runs; until then nextSeqId returns 0.
     */
    private static IpcSeqGenerator seqGenerator;
    /**
     * A callback that runs longer than this many milliseconds gets a warning logged: with 100, a
     * 150 ms callback is reported and a 100 ms one is not.
     */
    private static int slowCallThresholdMs = 100;
    /**
     * Keyed by the request entity's callback code, not by its sequence number.
     */
    public Map<Integer, PendingRequest> pendingRequests;
    /**
     * Keyed by each PushCallBack's hashCode, which restorePushCallbacks also sends as the callback
     * code, so unregisterPush and onPush can find the callback by that code.
     */
    private Map<Integer, PushCallBack> pushCallbacks;

    /**
     * Binds a caller's callback to whether the request may get more than one response; multiRes
     * keeps the entry after a response arrives.
     */
    public final class PendingRequest {
        public RequestCallback callback;
        boolean multiRes;

        PendingRequest(RequestCallback requestCallback, boolean z) {
            this.callback = requestCallback;
            this.multiRes = z;
        }
    }

    /**
     * Any bridge set by an earlier init is replaced. The restore step has to come after bridge is
     * assigned, because it calls bridge.registerPush for each stored callback.
     */
    public static void init(IPCServerAidlHandler iPCServerAidlHandler, IpcSeqGenerator ipcSeqGenerator) {
        AppMethodBeat.i(14313);
        bridge = new AidlClientBridge(getInstance(), iPCServerAidlHandler);
        seqGenerator = ipcSeqGenerator;
        getInstance().restorePushCallbacks();
        AppMethodBeat.o(14313);
    }

    public static void initByName(String str, IpcSeqGenerator ipcSeqGenerator) {
        AppMethodBeat.i(14314);
        bridge = new LocalSocketClientBridge(getInstance(), str);
        seqGenerator = ipcSeqGenerator;
        getInstance().restorePushCallbacks();
        AppMethodBeat.o(14314);
    }

    /**
     * Double-checked locking on the volatile field, so concurrent first callers still create only
     * one instance.
     */
    public static IpcClient getInstance() {
        AppMethodBeat.i(14315);
        if (instance == null) {
            synchronized (IpcClient.class) {
                try {
                    if (instance == null) {
                        instance = new IpcClient();
                    }
                } catch (Throwable th) {
                    AppMethodBeat.o(14315);
                    throw th;
                }
            }
        }
        IpcClient ipcClient = instance;
        AppMethodBeat.o(14315);
        return ipcClient;
    }

    private IpcClient() {
        AppMethodBeat.i(14312);
        this.pendingRequests = new ConcurrentHashMap<>();
        this.pushCallbacks = new ConcurrentHashMap<>();
        AppMethodBeat.o(14312);
    }

    /**
     * Returns 0 both when no generator is set and when the remote call throws, so 0 covers both
     * failure cases.
     */
    public static int nextSeqId() {
        AppMethodBeat.i(14316);
        try {
            if (seqGenerator != null) {
                int nextSeq = seqGenerator.nextSeq();
                AppMethodBeat.o(14316);
                return nextSeq;
            }
            TraceLog.e("IPCClient", "getNextSeqId but has null sSeqGenerator");
            AppMethodBeat.o(14316);
            return 0;
        } catch (RemoteException e) {
            Log.e("IPCClient", "getNextSeqId got remote exception", e);
            AppMethodBeat.o(14316);
            return 0;
        }
    }

    public final <E extends IProtocol> boolean sendRequest(IPCRequestEntity iPCRequestEntity, RequestCallback<E> requestCallback) {
        AppMethodBeat.i(14317);
        // Only a seq of 0 is replaced, so a seq the caller chose is kept; if nextSeqId itself
        // returns 0, the seq stays 0.
        if (iPCRequestEntity.getIProtocol().seq() == 0) {
            int nextSeqId = nextSeqId();
            iPCRequestEntity.getIProtocol().setSeq(nextSeqId);
        }
        // The entry is stored before the send, so a response delivered during or right after the
        // send already finds it. A null callback sends without any tracking.
        if (requestCallback != null) {
            this.pendingRequests.put(Integer.valueOf(iPCRequestEntity.getCallbackCode()), new PendingRequest(requestCallback, iPCRequestEntity.multiRes));
        }
        boolean sendRequest = bridge.sendRequest(iPCRequestEntity);
        // On failure the entry just stored is removed, so nothing stays tracked for a request that
        // was not sent.
        if (!sendRequest) {
            this.pendingRequests.remove(Integer.valueOf(iPCRequestEntity.getCallbackCode()));
        }
        AppMethodBeat.o(14317);
        return sendRequest;
    }

    @Override
    public final void onResponse(IPCResponseEntity iPCResponseEntity) {
        AppMethodBeat.i(14318);
        if (iPCResponseEntity == null) {
            Log.e("IPCClient", "handleResponse got null responseEntity");
            AppMethodBeat.o(14318);
            return;
        }
        // A response whose callback code has no entry is ignored; for example, a late response
        // after a timeout has already removed the entry.
        PendingRequest pendingRequest = this.pendingRequests.get(Integer.valueOf(iPCResponseEntity.callbackCode));
        if (pendingRequest != null) {
            if (iPCResponseEntity.resType == IPCResponseEntity.TYPE_RESPONSE) {
                IProtocol iProtocol = iPCResponseEntity.getIProtocol();
                // When the entity only carries raw bytes, raw2iProtocol is handed the pending
                // callback, and the decoded protocol is then read back from the entity.
                if (iProtocol == null) {
                    iPCResponseEntity.raw2iProtocol(pendingRequest.callback);
                    iProtocol = iPCResponseEntity.getIProtocol();
                }
                if (iProtocol != null) {
                    // Only the callback's own run time is measured, not the decoding before it.
                    long elapsedRealtime = SystemClock.elapsedRealtime();
                    pendingRequest.callback.onResponse(iProtocol);
                    elapsedRealtime = SystemClock.elapsedRealtime() - elapsedRealtime;
                    if (elapsedRealtime > ((long) slowCallThresholdMs)) {
                        Log.w("IPCClient", "handleResponse cost too much time " + elapsedRealtime + ", " + pendingRequest.callback.getResClzName());
                    }
                } else {
                    Log.e("IPCClient", "handleResponse unsupported IPCResponseEntity null iprotocol and rawData is null? " + (iPCResponseEntity.getRawData() == null));
                }
                // A single-response entry is removed even when decoding failed and no callback
                // ran. A multiRes entry stays until a timeout or a remove notice.
                if (!pendingRequest.multiRes) {
                    this.pendingRequests.remove(Integer.valueOf(iPCResponseEntity.callbackCode));
                }
            } else if (iPCResponseEntity.resType == IPCResponseEntity.TYPE_TIMEOUT) {
                pendingRequest.callback.onTimeout();
                this.pendingRequests.remove(Integer.valueOf(iPCResponseEntity.callbackCode));
            } else if (iPCResponseEntity.resType == IPCResponseEntity.TYPE_REMOVE || iPCResponseEntity.resType == IPCResponseEntity.TYPE_REMOVE_RESET) {
                pendingRequest.callback.onRemoveSend(iPCResponseEntity.resType == IPCResponseEntity.TYPE_REMOVE_RESET);
                this.pendingRequests.remove(Integer.valueOf(iPCResponseEntity.callbackCode));
            }
        }
        AppMethodBeat.o(14318);
    }

    @Override
    public final void onPush(IPCPushEntity iPCPushEntity) {
        AppMethodBeat.i(14319);
        if (iPCPushEntity == null) {
            Log.e("IPCClient", "handlePush got null pushEntity");
            AppMethodBeat.o(14319);
            return;
        }
        // Push entries are never removed here; each one stays until unregisterPush, so every push
        // with its code reaches it.
        PushCallBack pushCallBack = this.pushCallbacks.get(Integer.valueOf(iPCPushEntity.callbackCode));
        if (pushCallBack != null) {
            IProtocol iProtocol = iPCPushEntity.getIProtocol();
            if (iProtocol == null) {
                iPCPushEntity.raw2iProtocol(pushCallBack);
                iProtocol = iPCPushEntity.getIProtocol();
            }
            if (iProtocol != null) {
                long elapsedRealtime = SystemClock.elapsedRealtime();
                pushCallBack.onPush(iProtocol);
                elapsedRealtime = SystemClock.elapsedRealtime() - elapsedRealtime;
                if (elapsedRealtime > ((long) slowCallThresholdMs)) {
                    Log.w("IPCClient", "handleResponse cost too much time " + elapsedRealtime + ", " + pushCallBack.getResClzName());
                }
            } else {
                Log.e("IPCClient", "handlePush unsupported IPCPushEntity null iprotocol and rawData is null? " + (iPCPushEntity.getRawData() == null));
            }
        }
        AppMethodBeat.o(14319);
    }

    public final boolean registerPush(IPCRegPushEntity iPCRegPushEntity, PushCallBack pushCallBack) {
        AppMethodBeat.i(14320);
        // A callback whose hashCode is already stored counts as registered: the method returns
        // true with no second bridge call.
        if (this.pushCallbacks.get(Integer.valueOf(pushCallBack.hashCode())) != null) {
            AppMethodBeat.o(14320);
            return true;
        }
        this.pushCallbacks.put(Integer.valueOf(pushCallBack.hashCode()), pushCallBack);
        // Before any init the callback is only stored and true is returned; restorePushCallbacks
        // registers it with the bridge later.
        if (bridge == null) {
            AppMethodBeat.o(14320);
            return true;
        }
        boolean registerPush = bridge.registerPush(iPCRegPushEntity);
        // A bridge refusal undoes the local store, so the map holds only registrations the bridge
        // accepted.
        if (!registerPush) {
            this.pushCallbacks.remove(Integer.valueOf(pushCallBack.hashCode()));
        }
        AppMethodBeat.o(14320);
        return registerPush;
    }

    public final boolean unregisterPush(IPCUnRegPushEntity iPCUnRegPushEntity) {
        AppMethodBeat.i(14321);
        // An unknown code fails with false and makes no bridge call.
        if (this.pushCallbacks.get(Integer.valueOf(iPCUnRegPushEntity.callbackCode)) == null) {
            Log.e("IPCClient", "unRegPush remove callback failed, callbackCode is " + iPCUnRegPushEntity.callbackCode);
            AppMethodBeat.o(14321);
            return false;
        }
        // The local entry is removed before the bridge call and whatever it returns. A false
        // result from the bridge still leaves the callback gone here, so onPush ignores that code.
        this.pushCallbacks.remove(Integer.valueOf(iPCUnRegPushEntity.callbackCode));
        if (bridge == null) {
            AppMethodBeat.o(14321);
            return true;
        }
        boolean unregisterPush = bridge.unregisterPush(iPCUnRegPushEntity);
        AppMethodBeat.o(14321);
        return unregisterPush;
    }

    /**
     * Uses the shared static bridge, so it needs init or initByName to have run.
     */
    public static boolean removeSend(IPCRemoveSendEntity iPCRemoveSendEntity) {
        AppMethodBeat.i(14322);
        boolean removeSend = bridge.removeSend(iPCRemoveSendEntity);
        AppMethodBeat.o(14322);
        return removeSend;
    }

    private void restorePushCallbacks() {
        AppMethodBeat.i(14323);
        // Each registration entity is rebuilt from the stored callback's result class name and
        // hashCode. A failure is only logged, and the callback stays in the map.
        for (PushCallBack pushCallBack : this.pushCallbacks.values()) {
            Log.i("IPCClient", "restorePushCallback " + pushCallBack.getResClzName());
            if (!bridge.registerPush(new IPCRegPushEntity(pushCallBack.getResClzName(), pushCallBack.hashCode()))) {
                Log.e("IPCClient", "restorePushCallback " + pushCallBack.hashCode() + " failed");
            }
        }
        AppMethodBeat.o(14323);
    }
}
