/*
 * Client-side proxy for an IPushBinder that lives in another process, itself implementing
 * IPushBinder so callers see one interface. Every call first asks liveService for the remote. When
 * it is missing or dead, queries return false or a zero uid, callback-style calls report -1 to
 * their callback, and message and statistics calls throw RemoteException. Connection listeners and
 * network-policy registrations are also kept locally under the instance lock and are replayed by
 * setRemoteService when a new remote is attached.
 */
package sg.bigo.sdk.push.ipc;

import android.os.Bundle;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

import sg.bigo.log.TraceLog;
import sg.bigo.sdk.push.ClientToken;
import sg.bigo.sdk.push.IIntCallback;
import sg.bigo.sdk.push.ILinkdConnStatListener;
import sg.bigo.sdk.push.IPushBinder;
import sg.bigo.sdk.push.TokenUploadCallback;
import sg.bigo.sdk.push.UidWrapper;
import sg.bigo.sdk.push.token.PushTokenManager;

public final class RemotePushClient extends IPushBinder.Stub {

    /**
     * Listeners added through addCallback; each one is replayed onto every non-null remote passed
     * to setRemoteService.
     */
    private List<ILinkdConnStatListener> listeners;
    /**
     * Keys recorded by setNetworkPolicy and dropped by setQuietMode; contains and remove go by
     * CallbackKey's equals, and those still present are replayed on attach.
     */
    private List<CallbackKey> registrations;
    /**
     * Null until setRemoteService runs; liveService and isBinderAlive copy it into a local before
     * checking it.
     */
    private IPushBinder remoteService;

    public RemotePushClient() {
        listeners = new ArrayList<>();
        registrations = new ArrayList<>();
    }

    @Override
    public final boolean isConnected() {
        IPushBinder binder = liveService();
        if (binder == null) {
            return false;
        }
        try {
            // A RemoteException from the remote is reported the same way as no connection.
            return binder.isConnected();
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public final UidWrapper getCurrentUid() {
        IPushBinder binder = liveService();
        if (binder != null) {
            try {
                // Both a dead binder and a failed call yield a fresh zero uid, never null.
                return binder.getCurrentUid();
            } catch (RemoteException e) {
                e.printStackTrace();
                return UidWrapper.newZeroUid();
            }
        } else {
            return UidWrapper.newZeroUid();
        }
    }

    @Override
    public final UidWrapper getDefaultUid() {
        IPushBinder binder = liveService();
        if (binder != null) {
            try {
                return binder.getDefaultUid();
            } catch (RemoteException e) {
                e.printStackTrace();
                return UidWrapper.newZeroUid();
            }
        } else {
            return UidWrapper.newZeroUid();
        }
    }

    @Override
    public final void addCallback(ILinkdConnStatListener listener) {
        synchronized (this) {
            // The listener is recorded before the remote is contacted, so it is still registered
            // on the next setRemoteService when no remote is alive now or the call fails.
            listeners.add(listener);
        }
        IPushBinder binder = liveService();
        if (binder != null) {
            try {
                binder.addCallback(listener);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void removeCallback(ILinkdConnStatListener callback) {
        synchronized (this) {
            // Dropping it locally keeps it from being replayed onto later remotes; List.remove
            // drops only the first matching entry.
            listeners.remove(callback);
        }
        IPushBinder binder = liveService();
        if (binder != null) {
            try {
                binder.removeCallback(callback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void bindAlias(UidWrapper uid, String alias, int pushType, IIntCallback callback) {
        IPushBinder binder = liveService();
        if (binder == null) {
            try {
                // With no live remote the callback is told -1 at once, and the same happens below
                // when the remote call throws, so the caller hears -1 in both failure cases.
                callback.onSecondValue(-1);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return;
        }
        try {
            binder.bindAlias(uid, alias, pushType, callback);
        } catch (RemoteException e) {
            e.printStackTrace();
            try {
                callback.onSecondValue(-1);
            } catch (RemoteException e2) {
                e2.printStackTrace();
            }
        }
    }

    @Override
    public final void registerListener(UidWrapper uid, IIntCallback callback) {
        IPushBinder binder = liveService();
        if (binder == null) {
            try {
                callback.onSecondValue(-1);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return;
        }
        try {
            binder.registerListener(uid, callback);
        } catch (RemoteException e) {
            e.printStackTrace();
            try {
                callback.onSecondValue(-1);
            } catch (RemoteException e2) {
                e2.printStackTrace();
            }
        }
    }

    @Override
    public final void reportStatistics(boolean isSuccess, int msgType, long positiveDelay, int service, int errCode, int msgSize, long mTimeout, boolean isTimeout) throws RemoteException {
        IPushBinder binder = liveService();
        if (binder == null) {
            TraceLog.e("bigo-push", "ackUpstream binder is not alive.");
            // Unlike the callback-style methods, this call and the message calls below signal a
            // missing remote by throwing RemoteException to the caller.
            throw new RemoteException();
        }

        binder.reportStatistics(isSuccess, msgType, positiveDelay, service, errCode, msgSize, mTimeout, isTimeout);
    }

    @Override
    public final void sendMessage(UidWrapper uid, long recvTime, int msgType, int pushType, int cmd, long sessionId, String pcSeq, Bundle bundle, byte[] pushMsg, String port, String extra) throws RemoteException {
        IPushBinder binder = liveService();
        if (binder == null) {
            TraceLog.e("bigo-push", "receiveMessage binder is not alive.");
            throw new RemoteException();
        }

        binder.sendMessage(uid, recvTime, msgType, pushType, cmd, sessionId, pcSeq, bundle, pushMsg, port, extra);
    }

    @Override
    public final void sendMessages(UidWrapper uid, long recvTime, int msgType, int pushType, int cmd, long[] seqIds, String[] pcSeqs, int subType) throws RemoteException {
        IPushBinder binder = liveService();
        if (binder == null) {
            TraceLog.e("bigo-push", "receiveMessageCollection binder is not alive.");
            throw new RemoteException();
        }

        binder.sendMessages(uid, recvTime, msgType, pushType, cmd, seqIds, pcSeqs, subType);
    }

    @Override
    public final void setReceiptFlag(UidWrapper uid, long reportTs, int pushType, boolean isServer) throws RemoteException {
        IPushBinder binder = liveService();
        if (binder == null) {
            TraceLog.e("bigo-push", "receiveFinishMessage binder is not alive.");
            throw new RemoteException();
        }

        binder.setReceiptFlag(uid, reportTs, pushType, isServer);
    }

    @Override
    public final synchronized void setNetworkPolicy(boolean enabled, int key, int token) throws RemoteException {
        // The key is stored even while the remote is down, so it is applied when setRemoteService
        // attaches one; a key already present is not added twice.
        CallbackKey key2 = new CallbackKey(enabled, key, token);
        if (!registrations.contains(key2)) {
            this.registrations.add(key2);
        }
        if (isBinderAlive()) {
            // Since this method is synchronized like setRemoteService, the remote cannot be
            // swapped between the liveness check and this call; a RemoteException here reaches the
            // caller.
            remoteService.setNetworkPolicy(enabled, key, token);
        }
    }

    @Override
    public final synchronized void setQuietMode(boolean enabled, int key, int token) throws RemoteException {
        CallbackKey key2 = new CallbackKey(enabled, key, token);
        // Removing the key stops it being replayed on the next attach; the remote is told only if
        // it is alive now.
        registrations.remove(key2);
        if (isBinderAlive()) {
            remoteService.setQuietMode(enabled, key, token);
        }
    }

    /**
     * Replaces the remote, possibly with null, which keeps both lists for the next attach. For a
     * non-null remote, every recorded listener and then every registration is replayed in
     * insertion order. A failure on one item is printed and the rest still run. Holding the lock
     * keeps addCallback, removeCallback and the registration methods from changing the lists
     * during the replay.
     */
    public final void setRemoteService(IPushBinder remote) {
        synchronized (this) {
            this.remoteService = remote;
            if (remoteService != null) {
                for (ILinkdConnStatListener item : listeners) {
                    try {
                        remoteService.addCallback(item);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                // Only setNetworkPolicy is replayed; earlier setQuietMode calls show only as keys
                // missing from the list.
                for (CallbackKey item : registrations) {
                    try {
                        remoteService.setNetworkPolicy(item.enabled, item.type, item.subType);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private IPushBinder liveService() {
        IPushBinder push = remoteService;
        // Reading the field once means the null check, the liveness check and the returned value
        // all refer to the same object.
        return (push != null && push.asBinder().isBinderAlive()) ? push : null;
    }

    @Override
    public final boolean isBinderAlive() {
        IPushBinder push = remoteService;
        // Same test as liveService but as a boolean; setNetworkPolicy and setQuietMode use it and
        // then call the field directly.
        return (push != null) && push.asBinder().isBinderAlive();
    }

    @Override
    public final void uploadTokens(UidWrapper uid, UidWrapper bindUid, int selectType, int clientVersion, int platform, List<ClientToken> tokens, TokenUploadCallback callback) {
        IPushBinder binder = liveService();
        if (binder == null) {
            try {
                // Upload failure is reported as -1 through onUploadResult, both when no remote is
                // alive and when the call throws.
                callback.onUploadResult(-1);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return;
        }
        try {
            binder.uploadTokens(uid, bindUid, selectType, clientVersion, platform, tokens, callback);
        } catch (RemoteException e2) {
            e2.printStackTrace();
            try {
                callback.onUploadResult(-1);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void unregisterListener(UidWrapper uid, IIntCallback callback) {
        IPushBinder binder = liveService();
        if (binder == null) {
            try {
                callback.onSecondValue(-1);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return;
        }
        try {
            // Mirrors registerListener, including the -1 answer on either kind of failure.
            binder.unregisterListener(uid, callback);
        } catch (RemoteException e2) {
            e2.printStackTrace();
            try {
                callback.onSecondValue(-1);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void setEnabled(boolean isProto) {
        IPushBinder binder = liveService();
        if (binder == null) {
            return;
        }
        try {
            // PushTokenManager's proto fallback is set only after the remote call returns without
            // throwing; with no live remote nothing is changed.
            binder.setEnabled(isProto);
            PushTokenManager.getInstance().setProtoFallback(isProto);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

}
