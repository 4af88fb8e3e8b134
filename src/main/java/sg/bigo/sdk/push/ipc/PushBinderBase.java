/*
 * Serves the IPushBinder interface for a push transport. Token calls go to a TokenReporter,
 * upstream acks and downstream messages go to the PushManager2 singleton, and connection listeners
 * are kept in a RemoteCallbackList. A subclass supplies getPushType and fills config and
 * tokenService; until then uid queries return a zero uid and token calls reply -1 at once. Token
 * results arrive asynchronously: the Integer result goes out as the first value, and completion
 * sends getPushType as the second value or the upload result.
 */
package sg.bigo.sdk.push.ipc;

import android.os.Bundle;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.List;

import sg.bigo.log.TraceLog;
import sg.bigo.sdk.push.ClientToken;
import sg.bigo.sdk.push.IIntCallback;
import sg.bigo.sdk.push.ILinkdConnStatListener;
import sg.bigo.sdk.push.IPushBinder;
import sg.bigo.sdk.push.SvcConfigWrapper;
import sg.bigo.sdk.push.TokenUploadCallback;
import sg.bigo.sdk.push.UidWrapper;
import sg.bigo.sdk.push.Callback2;
import sg.bigo.sdk.push.PushManager2;
import sg.bigo.sdk.push.downstream.PushReceiveMessage;
import sg.bigo.sdk.push.downstream.SeqIdMessage;
import sg.bigo.sdk.push.downstream.TimedMessage;
import sg.bigo.sdk.push.token.PushTokenManager;
import sg.bigo.sdk.push.token.TokenCallback;
import sg.bigo.sdk.push.token.TokenReporter;
import sg.bigo.sdk.push.upstream.PushUpstreamResult;

public abstract class PushBinderBase extends IPushBinder.Stub {
    /**
     * Null until a subclass sets it; the uid getters fall back to a zero uid while it is null.
     */
    SvcConfigWrapper config;
    /**
     * Null until a subclass sets it; each token method checks it first and replies -1 to the
     * caller without contacting the service.
     */
    TokenReporter tokenService;
    /**
     * Listeners are keyed by their binder, and RemoteCallbackList drops an entry when the
     * listener's process dies, so no manual cleanup is needed for crashed clients.
     */
    final RemoteCallbackList<ILinkdConnStatListener> callbacks = new RemoteCallbackList<>();

    abstract int getPushType();

    @Override
    public final UidWrapper getCurrentUid() {
        // No config yet gives a zero uid rather than an error.
        if (this.config == null) {
            return UidWrapper.newZeroUid();
        }
        return this.config.getUidWrapper();
    }

    @Override
    public final UidWrapper getDefaultUid() {
        if (this.config == null) {
            return UidWrapper.newZeroUid();
        }
        // Unlike the missing-wrapper case, a wrapper without its inner config is treated as an
        // error and throws.
        if (this.config.config == null) {
            throw new IllegalStateException("Config is not initialized.");
        }
        long uid = this.config.config.getUid();
        return new UidWrapper(uid);
    }

    @Override
    public final void addCallback(ILinkdConnStatListener callback) {
        this.callbacks.register(callback);
    }

    @Override
    public final void removeCallback(ILinkdConnStatListener callback) {
        this.callbacks.unregister(callback);
    }

    @Override
    public final void bindAlias(UidWrapper uid, String alias, int state, final IIntCallback callback) throws RemoteException {
        if (this.tokenService == null) {
            callback.onSecondValue(-1);
        } else {
            this.tokenService.uploadToken(uid, alias, state, new Callback2() {
                @Override
                public final void notifyComplete() {
                    AppMethodBeat.i(25467);
                    try {
                        // A RemoteException here means the caller is gone; it is printed and
                        // swallowed so the failure stays inside this callback.
                        callback.onSecondValue(PushBinderBase.this.getPushType());
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    AppMethodBeat.o(25467);
                }

                @Override
                public final void notifyResult(Object result) {
                    AppMethodBeat.i(25468);
                    // The token service must deliver an Integer; any other type raises
                    // ClassCastException here.
                    Integer value = (Integer) result;
                    try {
                        callback.onFirstValue(value);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    AppMethodBeat.o(25468);
                }
            });
        }
    }

    @Override
    public final void registerListener(UidWrapper uid, final IIntCallback callback) throws RemoteException {
        if (this.tokenService == null) {
            callback.onSecondValue(-1);
        } else {
            this.tokenService.deleteToken(uid, new Callback2() {
                @Override
                public final void notifyComplete() {
                    AppMethodBeat.i(25469);
                    try {
                        callback.onSecondValue(PushBinderBase.this.getPushType());
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    AppMethodBeat.o(25469);
                }

                @Override
                public final void notifyResult(Object result) {
                    AppMethodBeat.i(25470);
                    Integer value = (Integer) result;
                    try {
                        callback.onFirstValue(value);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    AppMethodBeat.o(25470);
                }
            });
        }
    }

    @Override
    public final void uploadTokens(UidWrapper uid, UidWrapper bindUid, int selectType, int clientVersion, int platform, List<ClientToken> tokens, TokenUploadCallback callback) throws RemoteException {
        if (this.tokenService == null) {
            callback.onUploadResult(-1);
        } else {
            // Final copy so the anonymous TokenCallback can capture it.
            final TokenUploadCallback tokenUploadCallback = callback;
            this.tokenService.sendTokenBatch(uid, bindUid, selectType, clientVersion, platform, tokens, new TokenCallback() {
                @Override
                public final void onTokensUpdated(int resCode, List<ClientToken> invalidTokens) {
                    AppMethodBeat.i(25471);
                    try {
                        // resCode and the list of invalid tokens are passed through unchanged.
                        if (tokenUploadCallback != null) {
                            tokenUploadCallback.onTokensReported(resCode, invalidTokens);
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    AppMethodBeat.o(25471);
                }

                @Override
                public final void onCleared() {
                    AppMethodBeat.i(25472);
                    try {
                        if (tokenUploadCallback != null) {
                            // Clearing is reported through onUploadResult with this binder's push
                            // type, the same channel that carries -1 when no token service exists.
                            tokenUploadCallback.onUploadResult(PushBinderBase.this.getPushType());
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    AppMethodBeat.o(25472);
                }
            });
        }
    }

    @Override
    public final void unregisterListener(UidWrapper uid, final IIntCallback callback) throws RemoteException {
        if (this.tokenService == null) {
            callback.onSecondValue(-1);
        } else {
            this.tokenService.invalidateToken(uid, new Callback2() {
                @Override
                public final void notifyComplete() {
                    AppMethodBeat.i(25473);
                    try {
                        callback.onSecondValue(PushBinderBase.this.getPushType());
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    AppMethodBeat.o(25473);
                }

                @Override
                public final void notifyResult(Object result) {
                    AppMethodBeat.i(25474);
                    Integer value = (Integer) result;
                    try {
                        callback.onFirstValue(value);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    AppMethodBeat.o(25474);
                }
            });
        }
    }

    @Override
    public final void setEnabled(boolean on) {
        // Passes the flag to the PushTokenManager singleton as its proto fallback setting.
        PushTokenManager.getInstance().setProtoFallback(on);
    }

    @Override
    public final void reportStatistics(boolean fromBootstrap, int type, long id, int status, int extra, int errorCode, long errorMsg, boolean isPreIn) {
        // Parameters are mapped by position, not by name: extra fills type, errorCode fills
        // subType and errorMsg fills time.
        PushUpstreamResult result = new PushUpstreamResult(fromBootstrap, status, type, isPreIn);
        result.msgId = id;
        result.type = extra;
        result.subType = errorCode;
        // uiProcess is set false for every ack arriving through this binder.
        result.uiProcess = false;
        result.time = errorMsg;
        StringBuilder sb = new StringBuilder("PushService#ackUpstream binder. ");
        sb.append(result);
        // The StringBuilder above is only built; the ack itself goes straight to the upstream
        // receiver.
        PushManager2.getInstance().upstream.receiveAck(result);
    }

    @Override
    public final void setNetworkPolicy(boolean isChina, int manufacturer, int appId) {
        StringBuilder sb = new StringBuilder("PushService#registerMessageCallback binder, type=");
        sb.append(manufacturer);
        sb.append(", subType=");
        sb.append(appId);
        // manufacturer and appId become the type and subType of the downstream registration, as
        // the text built above labels them.
        PushManager2.getInstance().downstream.registerCallback(isChina, manufacturer, appId);
    }

    @Override
    public final void sendMessage(UidWrapper uid, long msgId, int tag, int service, int resCode, long errorCode, String errorMsg, Bundle dataBundle, byte[] data, String from, String type) throws RemoteException {
        PushReceiveMessage m = PushReceiveMessage.create(msgId, tag, service, resCode, errorCode, errorMsg, dataBundle, data, from, type);
        StringBuilder sb = new StringBuilder("PushService#receiveMessage binder, ");
        sb.append(m);
        // The three message entry points each wrap their arguments in a different message type but
        // dispatch with the same flag pair, true and false.
        PushManager2.getInstance().downstream.dispatch(uid, m, true, false);
    }

    @Override
    public final void sendMessages(UidWrapper userTo, long userFrom, int tag, int service, int resCode, long[] appMsgId, String[] seqId, int notify) throws RemoteException {
        SeqIdMessage m = SeqIdMessage.create(userFrom, tag, service, resCode, appMsgId, seqId, notify);
        StringBuilder sb = new StringBuilder("PushService#receiveMessageCollection binder, ");
        sb.append(m);
        PushManager2.getInstance().downstream.dispatch(userTo, m, true, false);
    }

    @Override
    public final void setReceiptFlag(UidWrapper uid, long userFrom, int id, boolean succ) {
        TimedMessage m = TimedMessage.create(userFrom, id, succ);
        StringBuilder sb = new StringBuilder("PushService#receiveFinishMessage binder, ");
        sb.append(m);
        PushManager2.getInstance().downstream.dispatch(uid, m, true, false);
    }

    @Override
    public final void setQuietMode(boolean all, int time, int seqId) {
        TraceLog.i("bigo-push", "PushService#unregisterMessageCallback binder, type=" + time + ", subType=" + seqId);
        // Reverses setNetworkPolicy, removing the downstream registration for the given arguments.
        PushManager2.getInstance().downstream.unregisterCallback(all, time, seqId);
    }
}
