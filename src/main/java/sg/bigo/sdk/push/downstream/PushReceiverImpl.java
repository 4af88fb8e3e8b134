/*
 * Keeps the app's push listeners in a map keyed by CallbackKey and delivers downstream messages to
 * them. Subscribing stores the listener under a lock-guarded local key, then tells the IPC peer
 * the type and subtype. It uses the PushSdk client in the UI process and the PushIpcHub client
 * elsewhere. Dispatch looks up an exact listener and a wildcard listener and hands the message to
 * deliverTo, which routes it by message class. RemoteMessageCallback forwards messages across
 * processes. When its IPC call fails, deliverTo reports non-delivery and dispatch may fall back to
 * PushBroadcaster.
 */
package sg.bigo.sdk.push.downstream;

import android.os.RemoteException;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.HashMap;
import java.util.Map;

import sg.bigo.log.TraceLog;
import sg.bigo.sdk.push.PushIpcHub;
import sg.bigo.sdk.push.PushSdk;
import sg.bigo.sdk.push.PushUtils;
import sg.bigo.sdk.push.UidWrapper;

final class PushReceiverImpl implements SubscriptionRegistry {
    /**
     * Listener map. Every read and write in this class holds lock, and a put with an equal key
     * replaces the earlier listener.
     */
    Map<CallbackKey, MessageListener> callbacks;
    /**
     * Monitor guarding callbacks. It is reentrant, so findWildcardCallback can call
     * findCallbackByKey while already holding it.
     */
    final Object lock;
    final CallbackKey remoteKey;
    /**
     * Wildcard key for type 0 with local true, which is the same key that subscribe(0, listener)
     * stores. dispatchUiMessage delivers only to the listener under it.
     */
    private final CallbackKey localKey;

    PushReceiverImpl() {
        AppMethodBeat.i(25414);
        callbacks = new HashMap<>(4);
        lock = new Object();
        remoteKey = new CallbackKey(0, false);
        localKey = new CallbackKey(0, true);
        AppMethodBeat.o(25414);
    }

    /**
     * Unchecked wrapper for a RemoteException, so listener methods that declare no checked
     * exceptions can still signal an IPC failure. deliverTo treats this type, and only this type,
     * as a failed delivery.
     */
    static class RemoteMessageException extends RuntimeException {
        private RemoteMessageException(String msg, RemoteException remoteException) {
            super(msg + " remote exception = " + remoteException);
            AppMethodBeat.i(25413);
            AppMethodBeat.o(25413);
        }
    }

    /**
     * Listener that relays each message kind to another process over IPC. It picks the PushSdk
     * client in the UI process and the PushIpcHub client elsewhere.
     */
    static final class RemoteMessageCallback implements BatchMessageCallback {
        RemoteMessageCallback() {
        }

        /* synthetic */ RemoteMessageCallback(byte b) {
            this();
        }

        /**
         * Forwards every field of the message unchanged. A RemoteException is logged, the trace
         * marker is closed, and the failure is rethrown as RemoteMessageException.
         */
        @Override
        public final void onMessage(UidWrapper uid, PushReceiveMessage message) {
            AppMethodBeat.i(25410);
            try {
                if (PushUtils.isUiProcess(PushUtils.getAppContext())) {
                    PushSdk.getInstance().ipcClient.sendMessage(uid, message.timeStamp, message.type, message.subType, message.cmd, message.msgId, message.content, message.extras, message.data, message.dataStr, message.extraData);
                } else {
                    PushIpcHub.getInstance().getIpcClient().pushMessage(uid, message.timeStamp, message.type, message.subType, message.cmd, message.msgId, message.content, message.extras, message.data, message.dataStr, message.extraData);
                }
                AppMethodBeat.o(25410);
            } catch (RemoteException remoteException) {
                TraceLog.e("bigo-push", "RemoteMessageCallback#receiveMessage remote exception.");
                RemoteMessageException remoteMessageException = new RemoteMessageException("onReceiveMessage", remoteException);
                AppMethodBeat.o(25410);
                throw remoteMessageException;
            }
        }

        /**
         * Relays the sequence ids, payloads and subType2 of a collection, with the same process
         * choice and failure handling as onMessage.
         */
        @Override
        public final void onReceiveMessageCollection(UidWrapper uid, SeqIdMessage message) {
            AppMethodBeat.i(25411);
            try {
                if (PushUtils.isUiProcess(PushUtils.getAppContext())) {
                    PushSdk.getInstance().ipcClient.sendMessages(uid, message.timeStamp, message.type, message.subType, message.cmd, message.seqIds, message.payloads, message.subType2);
                } else {
                    PushIpcHub.getInstance().getIpcClient().pushMessages(uid, message.timeStamp, message.type, message.subType, message.cmd, message.seqIds, message.payloads, message.subType2);
                }
                AppMethodBeat.o(25411);
            } catch (RemoteException remoteException) {
                TraceLog.e("bigo-push", "RemoteMessageCallback#receiveMessage remote exception.");
                RemoteMessageException remoteMessageException = new RemoteMessageException("onReceiveMessageCollection", remoteException);
                AppMethodBeat.o(25411);
                throw remoteMessageException;
            }
        }

        /**
         * Forwards needAck as the flag of setReceiptFlag in the UI process, or of setMessageRead
         * elsewhere.
         */
        @Override
        public final void onReceiveFinishMessage(UidWrapper uid, TimedMessage message) {
            AppMethodBeat.i(25412);
            try {
                if (PushUtils.isUiProcess(PushUtils.getAppContext())) {
                    PushSdk.getInstance().ipcClient.setReceiptFlag(uid, message.timeStamp, message.type, message.needAck);
                } else {
                    PushIpcHub.getInstance().getIpcClient().setMessageRead(uid, message.timeStamp, message.type, message.needAck);
                }
                AppMethodBeat.o(25412);
            } catch (RemoteException remoteException) {
                TraceLog.e("bigo-push", "RemoteMessageCallback#receiveMessage remote exception.");
                RemoteMessageException remoteMessageException = new RemoteMessageException("onReceiveFinishMessage", remoteException);
                AppMethodBeat.o(25412);
                throw remoteMessageException;
            }
        }
    }

    /**
     * Map key for a listener. It is either an exact type and subtype pair or a wildcard on type
     * alone, and both forms are split by the local flag.
     */
    static final class CallbackKey {
        private final int subType;
        private final int type;
        private final boolean wildcard;
        private final boolean local;


        /**
         * Exact key. wildcard stays false, so subType takes part in equality.
         */
        CallbackKey(int type, int subType, boolean local) {
            this.type = type;
            this.subType = subType;
            this.local = local;
            this.wildcard = false;
        }

        /**
         * Wildcard key. subType is fixed at 0, so two wildcard keys that equals treats as equal
         * (it ignores subType) also give the same toString and hash.
         */
        CallbackKey(int type, boolean local) {
            this.type = type;
            this.subType = 0;
            this.local = local;
            this.wildcard = true;
        }

        /**
         * Hashes the toString text, so equal keys hash alike. For example, new CallbackKey(5,
         * true) hashes "5_true_0_true", while new CallbackKey(5, 0, true) hashes "5_false_0_true".
         */
        @Override
        public final int hashCode() {
            AppMethodBeat.i(25408);
            int hashCode = toString().hashCode();
            AppMethodBeat.o(25408);
            return hashCode;
        }

        @Override
        public final String toString() {
            AppMethodBeat.i(25409);
            String str = this.type + "_" + this.wildcard + "_" + this.subType + "_" + this.local;
            AppMethodBeat.o(25409);
            return str;
        }

        @Override
        public final boolean equals(Object obj) {
            if (!(obj instanceof CallbackKey)) {
                return false;
            }
            CallbackKey callbackKey = (CallbackKey) obj;
            // A wildcard key matches only another wildcard key with the same type and local flag.
            // An exact key needs type, subtype and local to match, and the other key must not be a
            // wildcard.
            if (this.wildcard) {
                return callbackKey.wildcard && callbackKey.type == this.type && callbackKey.local == this.local;
            } else {
                if (callbackKey.wildcard || callbackKey.type != this.type || callbackKey.subType != this.subType || callbackKey.local != this.local) {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Subscribes to every subtype of the type through a wildcard key.
     */
    @Override
    public final void subscribe(int type, MessageListener messageCallback) {
        AppMethodBeat.i(25415);
        registerCallbackImpl(true, type, 0, messageCallback);
        AppMethodBeat.o(25415);
    }

    /**
     * Subscribes to one type and subtype pair through an exact key.
     */
    @Override
    public final void subscribe(int type, int subType, MessageListener messageCallback) {
        AppMethodBeat.i(25416);
        registerCallbackImpl(false, type, subType, messageCallback);
        AppMethodBeat.o(25416);
    }

    /**
     * Stores the listener, then sends the wildcard flag, type and subtype to the IPC peer.
     */
    private void registerCallbackImpl(boolean wildcard, int type, int subType, MessageListener messageCallback) {
        AppMethodBeat.i(25417);
        // A null listener is logged and ignored: nothing is stored and no IPC call is made.
        if (messageCallback == null) {
            TraceLog.i("bigo-push", "registerMessageCallback error. callback=null");
            AppMethodBeat.o(25417);
            return;
        }
        CallbackKey callbackKey;
        // Keys built here always carry local true.
        if (wildcard) {
            callbackKey = new CallbackKey(type, true);
        } else {
            callbackKey = new CallbackKey(type, subType, true);
        }
        new StringBuilder("registerMessageCallback: key=").append(callbackKey);
        // The map is updated under the lock, while the IPC call below runs outside it.
        synchronized (this.lock) {
            this.callbacks.put(callbackKey, messageCallback);
        }
        try {
            if (PushUtils.isUiProcess(PushUtils.getAppContext())) {
                PushSdk.getInstance().ipcClient.setNetworkPolicy(wildcard, type, subType);
            } else {
                PushIpcHub.getInstance().getIpcClient().setPushEnabled(wildcard, type, subType);
            }
            AppMethodBeat.o(25417);
        } catch (RemoteException remoteException) {
            TraceLog.e("bigo-push", "registerMessageCallback: remote exception. type=" + type + ", subType=" + subType, remoteException);
            AppMethodBeat.o(25417);
        }
    }

    /**
     * Delivers to local listeners only. With local true, dispatch never broadcasts.
     */
    final void dispatchLocal(UidWrapper uidWrapper, PushMessage pushMessage) {
        AppMethodBeat.i(25418);
        dispatch(true, uidWrapper, pushMessage, false);
        AppMethodBeat.o(25418);
    }

    /**
     * Delivers only to the listener stored under localKey, skipping the exact lookup and any
     * broadcast fallback.
     */
    final void dispatchUiMessage(UidWrapper uidWrapper, PushMessage pushMessage) {
        AppMethodBeat.i(25419);
        new StringBuilder("dispatchUiDataMessage, uid=").append(uidWrapper).append(", msg=").append(pushMessage);
        deliverTo(uidWrapper, pushMessage, findCallbackByKey(this.localKey));
        AppMethodBeat.o(25419);
    }

    /**
     * Offers the message first to an exact listener and then to a wildcard listener. The result of
     * the exact delivery is ignored.
     */
    void dispatch(boolean local, UidWrapper uidWrapper, PushMessage pushMessage, boolean sendByBroadcastIfNecessary) {
        AppMethodBeat.i(25420);
        new StringBuilder("dispatch, local=").append(local).append(", uid=").append(uidWrapper).append(", sendByBroadcastIfNecessary=").append(sendByBroadcastIfNecessary).append(", msg=").append(pushMessage);
        // The exact lookup uses the message's subType as the key type and its cmd as the key
        // subtype.
        deliverTo(uidWrapper, pushMessage, findCallback(pushMessage.subType, pushMessage.cmd, local));
        // The wildcard lookup keys on the message's subType. delivered is also true when no
        // wildcard listener exists.
        boolean delivered = deliverTo(uidWrapper, pushMessage, findWildcardCallback(pushMessage.subType, local));
        // Fall back to a broadcast when the remote callback failed.
        if (!(!sendByBroadcastIfNecessary || local || delivered)) {
            // A message with a nonzero subType is not broadcast here, even after a failed
            // delivery.
            if (pushMessage.subType == 0) {
                sendBroadcast(uidWrapper, pushMessage);
                AppMethodBeat.o(25420);
                return;
            }
        }
        AppMethodBeat.o(25420);
    }

    /**
     * Routes by listener and message class: a BatchMessageCallback takes all three message kinds,
     * and any other listener takes only PushReceiveMessage. A null listener or an unmatched
     * combination does nothing and still returns true.
     */
    static boolean deliverTo(UidWrapper uidWrapper, PushMessage pushMessage, MessageListener messageCallback) {
        AppMethodBeat.i(25421);
        try {
            if (messageCallback instanceof BatchMessageCallback) {
                if (pushMessage instanceof PushReceiveMessage) {
                    messageCallback.onMessage(uidWrapper, (PushReceiveMessage) pushMessage);
                } else if (pushMessage instanceof SeqIdMessage) {
                    ((BatchMessageCallback) messageCallback).onReceiveMessageCollection(uidWrapper, (SeqIdMessage) pushMessage);
                } else if (pushMessage instanceof TimedMessage) {
                    ((BatchMessageCallback) messageCallback).onReceiveFinishMessage(uidWrapper, (TimedMessage) pushMessage);
                }
            } else if (messageCallback != null && (pushMessage instanceof PushReceiveMessage)) {
                messageCallback.onMessage(uidWrapper, (PushReceiveMessage) pushMessage);
            }
            AppMethodBeat.o(25421);
            return true;
        } catch (Throwable throwable) {
            TraceLog.e("bigo-push", "dispatch callback error. ");
            boolean delivered = (throwable instanceof RemoteMessageException) ^ true;
            AppMethodBeat.o(25421);
            return delivered;
        }
    }

    /**
     * Picks the broadcast form by message class. A message of any other class sends nothing.
     */
    static void sendBroadcast(UidWrapper uidWrapper, PushMessage pushMessage) {
        AppMethodBeat.i(25422);
        new StringBuilder("sendBroadcast, uid=").append(uidWrapper).append(", msg=").append(pushMessage);
        if (pushMessage instanceof PushReceiveMessage) {
            PushBroadcaster.sendSingleBroadcast(uidWrapper, (PushReceiveMessage) pushMessage);
            AppMethodBeat.o(25422);
            return;
        } else if (pushMessage instanceof SeqIdMessage) {
            PushBroadcaster.sendCollectionBroadcast(uidWrapper, (SeqIdMessage) pushMessage);
            AppMethodBeat.o(25422);
            return;
        } else {
            if (pushMessage instanceof TimedMessage) {
                PushBroadcaster.sendFinishBroadcast(uidWrapper, (TimedMessage) pushMessage);
            }
            AppMethodBeat.o(25422);
            return;
        }
    }

    /**
     * Exact lookup. The empty-map check returns null before any key is built.
     */
    private MessageListener findCallback(int type, int subType, boolean local) {
        AppMethodBeat.i(25423);
        synchronized (this.lock) {
            if (this.callbacks.size() == 0) {
                AppMethodBeat.o(25423);
                return null;
            }
            MessageListener messageCallback = this.callbacks.get(new CallbackKey(type, subType, local));
            AppMethodBeat.o(25423);
            return messageCallback;
        }
    }

    /**
     * Wildcard lookup that delegates to findCallbackByKey, which takes the same lock again. Java
     * monitors are reentrant, so this does not block.
     */
    private MessageListener findWildcardCallback(int type, boolean local) {
        AppMethodBeat.i(25424);
        synchronized (this.lock) {
            if (this.callbacks.size() == 0) {
                AppMethodBeat.o(25424);
                return null;
            }
            MessageListener messageCallback = findCallbackByKey(new CallbackKey(type, local));
            AppMethodBeat.o(25424);
            return messageCallback;
        }
    }

    /**
     * Plain lookup by a prepared key under the lock. Returns null when the map is empty or holds
     * no equal key.
     */
    MessageListener findCallbackByKey(CallbackKey callbackKey) {
        AppMethodBeat.i(25425);
        synchronized (this.lock) {
            if (this.callbacks.size() == 0) {
                AppMethodBeat.o(25425);
                return null;
            }
            MessageListener messageCallback = this.callbacks.get(callbackKey);
            AppMethodBeat.o(25425);
            return messageCallback;
        }
    }
}
