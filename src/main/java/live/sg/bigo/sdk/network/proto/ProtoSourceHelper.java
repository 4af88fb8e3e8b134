/*
 * Routes protocol sends, push subscriptions, send removal and sequence lookups to whichever
 * backend is set. A ServiceClient set through setProtoSource is tried first, then an IpcClient set
 * through setIpcClient. Both are static fields shared by all callers, so a single setter call
 * switches the route for the whole process. On the IPC route, options and the callback are packed
 * into IPC entities and handed to the IpcClient. With neither backend set, push registration and
 * unregistration fall back to IpcClient.getInstance(), while every other path logs an error and
 * returns false or 0.
 */
package live.sg.bigo.sdk.network.proto;

import com.tencent.matrix.trace.core.AppMethodBeat;

import live.sg.bigo.sdk.network.ipc.bridge.entity.IPCRegPushEntity;
import live.sg.bigo.sdk.network.ipc.bridge.entity.IPCRemoveSendEntity;
import live.sg.bigo.sdk.network.ipc.bridge.entity.IPCRequestEntity;
import live.sg.bigo.sdk.network.ipc.bridge.entity.IPCUnRegPushEntity;
import live.sg.bigo.svcapi.options.PushCallBack;
import live.sg.bigo.svcapi.options.RequestCallback;
import live.sg.bigo.svcapi.options.SendOptions;
import live.sg.bigo.svcapi.options.ServiceClient;
import live.sg.bigo.svcapi.options.TimeoutConfig;

import sg.bigo.log.Log;
import sg.bigo.svcapi.IProtocol;

public class ProtoSourceHelper {
    /**
     * Takes priority over ipcClient in every routing method whenever it is non-null.
     */
    private static ServiceClient protoSource;
    /**
     * volatile so that the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile ProtoSourceHelper instance;
    /**
     * Consulted only when protoSource is null; doSend reads it without a null check.
     */
    private static IpcClient ipcClient;

    private ProtoSourceHelper() {
    }

    /**
     * Double-checked locking: the unsynchronised read skips the lock once an instance exists, and
     * the second check inside the lock stops two threads that both saw null from creating two
     * instances.
     */
    public static ProtoSourceHelper getInstance() {
        AppMethodBeat.i(14339);
        if (instance == null) {
            synchronized (ProtoSourceHelper.class) {
                if (instance == null) {
                    instance = new ProtoSourceHelper();
                }
            }
        }
        ProtoSourceHelper protoSourceHelper = instance;
        AppMethodBeat.o(14339);
        return protoSourceHelper;
    }


    public static void setProtoSource(ServiceClient source) {
        protoSource = source;
    }

    public static void setIpcClient(IpcClient client) {
        ipcClient = client;
    }

    /**
     * Sends without a callback; on the IPC route it builds its own options and passes a null
     * callback to doSend, so no response class name is sent.
     */
    public final boolean send(IProtocol out) {
        AppMethodBeat.i(14340);
        if (protoSource != null) {
            boolean cancelRequest = protoSource.cancelRequest(out);
            AppMethodBeat.o(14340);
            return cancelRequest;
        } else if (ipcClient != null) {
            SendOptions.Builder builder = new SendOptions.Builder();
            builder.timeout = 0;
            builder.retryCount = TimeoutConfig.getTimeout(false);
            builder.priority = 0;
            boolean doSend = doSend(out, null, builder.build());
            AppMethodBeat.o(14340);
            return doSend;
        } else {
            Log.e("ProtoSourceHelper", "send with empty sProtoSource and empty sIpcClient");
            AppMethodBeat.o(14340);
            return false;
        }
    }

    /**
     * Uses fixed options: timeout 0, retry count from TimeoutConfig.getTimeout(false), priority 2,
     * no encryption or compression, and reliable false through sendWithFlags.
     */
    @Deprecated
    public final <E extends IProtocol> boolean send(IProtocol out, RequestCallback<E> callback) {
        AppMethodBeat.i(14341);
        boolean sendWithOptions = sendWithOptions(out, callback, 0, TimeoutConfig.getTimeout(false), 2, false, false);
        AppMethodBeat.o(14341);
        return sendWithOptions;
    }

    /**
     * Same as sendWithFlags with reliable set to false.
     */
    @Deprecated
    public final <E extends IProtocol> boolean sendWithOptions(IProtocol out, RequestCallback<E> callback, int timeout, int retryCount, int priority, boolean encrypted, boolean compress) {
        AppMethodBeat.i(14342);
        boolean sendWithFlags = sendWithFlags(out, callback, timeout, retryCount, priority, encrypted, compress, false);
        AppMethodBeat.o(14342);
        return sendWithFlags;
    }

    @Deprecated
    private <E extends IProtocol> boolean sendWithFlags(IProtocol out, RequestCallback<E> callback, int timeout, int retryCount, int priority, boolean encrypted, boolean compress, boolean reliable) {
        AppMethodBeat.i(14343);
        // Copies the separate arguments into a SendOptions builder; ordered is not set here.
        SendOptions.Builder builder = new SendOptions.Builder();
        builder.timeout = timeout;
        builder.retryCount = retryCount;
        builder.priority = priority;
        builder.encrypted = encrypted;
        builder.compressed = compress;
        builder.reliable = reliable;
        boolean ensureSend = ensureSend(out, callback, builder.build());
        AppMethodBeat.o(14343);
        return ensureSend;
    }

    /**
     * Returns true as soon as the ServiceClient has been given the request, because
     * sendRequestWithOptions returns nothing; the IPC route returns doSend's result.
     */
    public final <E extends IProtocol> boolean ensureSend(IProtocol out, RequestCallback<E> callback, SendOptions options) {
        AppMethodBeat.i(14344);
        if (protoSource != null) {
            protoSource.sendRequestWithOptions(out, callback, options);
            AppMethodBeat.o(14344);
            return true;
        } else if (ipcClient != null) {
            boolean doSend = doSend(out, callback, options);
            AppMethodBeat.o(14344);
            return doSend;
        } else {
            Log.e("ProtoSourceHelper", "ensureSend with empty sProtoSource and empty sIpcClient");
            AppMethodBeat.o(14344);
            return false;
        }
    }

    /**
     * Requires ipcClient to be non-null, which both callers check first. The callback's
     * getResClzName result is packed into the entity alongside each SendOptions field, and a null
     * callback sends a null name. The callback itself is passed to sendRequest separately.
     */
    private static <E extends IProtocol> boolean doSend(IProtocol out, RequestCallback<E> callback, SendOptions options) {
        AppMethodBeat.i(14345);
        String resClzName = null;
        if (callback != null) {
            resClzName = callback.getResClzName();
        }

        boolean sendRequest = ipcClient.sendRequest(new IPCRequestEntity(out,options.timeout,options.retryCount, options.priority, options.encrypted, options.compressed, resClzName, options.reliable, options.ordered), callback);
        AppMethodBeat.o(14345);
        return sendRequest;
    }

    /**
     * Both IPC paths identify the callback by its hashCode, and unregisterPush builds its entity
     * from the same hashCode, so a callback must keep a stable hashCode between the two calls. A
     * null callback throws NullPointerException on either IPC path.
     */
    public static <E extends IProtocol> boolean registerPush(PushCallBack<E> callback) {
        AppMethodBeat.i(14346);
        if (protoSource != null) {
            protoSource.registerPushCallback(callback);
            AppMethodBeat.o(14346);
            return true;
        } else if (ipcClient != null) {
            boolean registerPush = ipcClient.registerPush(new IPCRegPushEntity(callback.getResClzName(), callback.hashCode()), callback);
            AppMethodBeat.o(14346);
            return registerPush;
        } else {
            // With no backend set, registration still goes through the IpcClient singleton instead
            // of failing.
            boolean defaultRegistered = IpcClient.getInstance().registerPush(new IPCRegPushEntity(callback.getResClzName(), callback.hashCode()), callback);
            AppMethodBeat.o(14346);
            return defaultRegistered;
        }
    }

    public static <E extends IProtocol> boolean unregisterPush(PushCallBack<E> callback) {
        AppMethodBeat.i(14347);
        if (protoSource != null) {
            protoSource.unregisterPushCallback(callback);
            AppMethodBeat.o(14347);
            return true;
        } else if (ipcClient != null) {
            boolean unregisterPush = ipcClient.unregisterPush(new IPCUnRegPushEntity(callback.hashCode()));
            AppMethodBeat.o(14347);
            return unregisterPush;
        } else {
            boolean defaultUnregistered = IpcClient.getInstance().unregisterPush(new IPCUnRegPushEntity(callback.hashCode()));
            AppMethodBeat.o(14347);
            return defaultUnregistered;
        }
    }

    /**
     * On the IPC route, builds a MODE_WITH_SEQ removal entity from resUri and seq and passes it to
     * the static IpcClient.removeSend.
     */
    public static boolean removeSendWithSeq(int resUri, int seq) {
        AppMethodBeat.i(14348);
        if (protoSource != null) {
            protoSource.setRetryPolicy(resUri, seq);
            AppMethodBeat.o(14348);
            return true;
        } else if (ipcClient != null) {
            boolean removeSend = IpcClient.removeSend(new IPCRemoveSendEntity(IPCRemoveSendEntity.MODE_WITH_SEQ, resUri, seq));
            AppMethodBeat.o(14348);
            return removeSend;
        } else {
            Log.e("ProtoSourceHelper", "removeSendWithSeq with empty sProtoSource and empty sIpcClient");
            AppMethodBeat.o(14348);
            return false;
        }
    }

    /** The form the app's callers use for removeSendWithSeq. */
    public static boolean cancelRequest(int resUri, int seqId) {
        return removeSendWithSeq(resUri, seqId);
    }

    public static int nextSeqId() {
        return getNextSeqId();
    }

    /**
     * Returns 0 and logs an error when no backend is set.
     */
    public static int getNextSeqId() {
        AppMethodBeat.i(14349);
        if (protoSource != null) {
            int connectionState = protoSource.getConnectionState();
            AppMethodBeat.o(14349);
            return connectionState;
        } else if (ipcClient != null) {
            int nextSeqId = IpcClient.nextSeqId();
            AppMethodBeat.o(14349);
            return nextSeqId;
        } else {
            Log.e("ProtoSourceHelper", "getNextSeqId with empty sProtoSource and empty sIpcClient");
            AppMethodBeat.o(14349);
            return 0;
        }
    }
}
