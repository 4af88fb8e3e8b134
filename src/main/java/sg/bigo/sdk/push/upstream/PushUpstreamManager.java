/*
 * Routes upstream messages and their acknowledgements across processes. Until setInitialized
 * succeeds while PushSdk reports connected, sendUpstream parks messages in a MessageCache, which
 * fails them with code 1001 if they are not flushed within 10 seconds. Once initialized, the UI
 * process wraps each message in a PushUpstreamPackage, stores it in the PushUpstreamPackageManager
 * chosen by push type and sends it on the shared other-handler thread; other processes forward the
 * fields over IPC. Remote acks and resend requests find the stored package by type, subtype and
 * message id. Final results return through receiveAck, which either dispatches them locally or
 * reports them to the other process.
 */
package sg.bigo.sdk.push.upstream;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.RemoteException;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import live.sg.bigo.svcapi.util.HandlerThreads;
import sg.bigo.log.TraceLog;
import sg.bigo.sdk.push.PushIpcHub;
import sg.bigo.sdk.push.PushSdk;
import sg.bigo.sdk.push.PushUtils;

public final class PushUpstreamManager implements UpstreamManager {
    /**
     * Set to true once by setInitialized. Reads, and the check-then-cache step in sendUpstream,
     * happen under this object's monitor.
     */
    private AtomicBoolean initialized;
    /**
     * Package managers keyed by push type. sendUpstream fails with 1003 when a type has no entry;
     * onRemoteRequestResend and onRemoteSendAck only log.
     */
    @SuppressLint("UseSparseArrays")
    private Map<Integer, PushUpstreamPackageManager> mPackageManagers;
    /**
     * Created lazily by the first message sent before initialization and never reset. After its
     * 10-second timeout has fired, any later pre-init message fails immediately.
     */
    private volatile MessageCache mMessageCache;
    /**
     * Holds the AckCallback items that dispatchAck walks under its lock.
     */
    PendingQueue sender;

    /**
     * Buffers messages sent before initialization. Either flush() resends them after
     * initialization, or the 10-second flushTask fails them. Both set caching to false, and
     * nothing sets it back to true.
     */
    static final class MessageCache {
        volatile boolean caching;
        /**
         * Weak, so the cache does not keep the manager alive. If the manager is gone, cached
         * messages are cleared without any ack.
         */
        final WeakReference<PushUpstreamManager> manager;
        final List<RemoteMsg> messages;
        final Object lock;
        private final Handler handler;
        private final Runnable flushTask;

        /**
         * The byte argument is unused; this delegates to the private constructor.
         */
        MessageCache(PushUpstreamManager pushUpstreamManager, byte b) {
            this(pushUpstreamManager);
        }

        private MessageCache(PushUpstreamManager pushUpstreamManager) {
            AppMethodBeat.i(25665);
            this.lock = new Object();
            this.caching = true;
            this.manager = new WeakReference<>(pushUpstreamManager);
            this.messages = new ArrayList<>();
            // Runs on the other handler 10 seconds after construction unless flush() has removed
            // it. It reports error 107 with the count of cached messages and gives each one a
            // failure ack with code 1001.
            this.flushTask = new Runnable() {
                @Override
                public final void run() {
                    AppMethodBeat.i(25662);
                    synchronized (MessageCache.this.lock) {
                        try {
                            MessageCache.this.caching = false;
                            TraceLog.e("bigo-push", "[send] >> PushUpstreamManagercache message not be send in 10s");
                            PushUtils.reportError(107, String.valueOf(MessageCache.this.messages.size()));
                            if (MessageCache.this.manager.get() != null) {
                                PushUpstreamManager pushUpstreamManager = MessageCache.this.manager.get();
                                for (RemoteMsg remoteMsg : MessageCache.this.messages) {
                                    if (remoteMsg != null) {
                                        TraceLog.e("bigo-push", "[send] >> PushUpstreamManager#sendUpstream not init, " + remoteMsg);
                                        pushUpstreamManager.sendFailureAck(1001, remoteMsg);
                                    }
                                }
                            }
                            MessageCache.this.messages.clear();
                        } finally {
                            AppMethodBeat.o(25662);
                        }
                    }
                }
            };
            this.handler = HandlerThreads.getOtherHandler();
            // The timer starts when the cache is created, that is, with the first pre-init message
            // rather than the latest one.
            this.handler.postDelayed(this.flushTask, 10000);
            AppMethodBeat.o(25665);
        }

        /**
         * Once caching is off, the message is failed at once with 1001 instead of being kept.
         */
        void cacheMessage(RemoteMsg remoteMsg) {
            AppMethodBeat.i(25663);
            synchronized (this.lock) {
                try {
                    if (!this.caching) {
                        TraceLog.e("bigo-push", "[send] >> PushUpstreamManager#sendUpstream can not cache, " + remoteMsg);
                        PushUpstreamManager pushUpstreamManager = this.manager.get();
                        if (pushUpstreamManager != null) {
                            pushUpstreamManager.sendFailureAck(1001, remoteMsg);
                        }
                    } else {
                        this.messages.add(remoteMsg);
                    }
                } finally {
                    AppMethodBeat.o(25663);
                }
            }
        }

        /**
         * Called from setInitialized after initialized is already true, so each sendUpstream here
         * takes the sending path instead of caching again. Cancelling flushTask first stops it
         * from failing messages that are being sent. More than 10 cached messages also reports
         * error 106.
         */
        void flush() {
            AppMethodBeat.i(25664);
            synchronized (this.lock) {
                try {
                    this.handler.removeCallbacks(this.flushTask);
                    this.caching = false;
                    int size = this.messages.size();
                    TraceLog.i("bigo-push", "[send] >> PushUpstreamManager#sendCacheMessage size=" + size);
                    if (size > 10) {
                        PushUtils.reportError(106, String.valueOf(size));
                    }
                    if (this.manager.get() != null) {
                        PushUpstreamManager pushUpstreamManager = this.manager.get();
                        for (RemoteMsg remoteMsg : this.messages) {
                            if (remoteMsg != null) {
                                // Runs while holding both this lock and the manager's monitor,
                                // since setInitialized is synchronized; the nested isInitialized
                                // call re-enters that monitor.
                                pushUpstreamManager.sendUpstream(remoteMsg);
                            }
                        }
                    }
                    this.messages.clear();
                } finally {
                    AppMethodBeat.o(25664);
                }
            }
        }
    }

    public PushUpstreamManager() {
        AppMethodBeat.i(25666);
        this.initialized = new AtomicBoolean(false);
        this.sender = new PendingQueue();
        this.mPackageManagers = new HashMap<>(4);
        AppMethodBeat.o(25666);
    }

    /**
     * Does nothing while PushSdk is not connected, so a later call can still initialize. Only the
     * first successful call flushes the cache, because getAndSet returns true on every later call.
     */
    @Override // sg.bigo.sdk.push.upstream.UpstreamManager
    public final synchronized void setInitialized() {
        AppMethodBeat.i(25667);
        if (!PushSdk.getInstance().connected) {
            TraceLog.i("bigo-push", "setInitialized: upstream is not enabled.");
            AppMethodBeat.o(25667);
            return;
        }
        // The flag is set before flushing, so the flushed messages are sent rather than cached
        // again.
        boolean andSet = this.initialized.getAndSet(true);
        TraceLog.i("bigo-push", "setInitialized old=" + andSet + ", isUiProcess=" + PushUtils.isUiProcess(PushUtils.getAppContext()));
        if (!andSet && this.mMessageCache != null) {
            this.mMessageCache.flush();
        }
        AppMethodBeat.o(25667);
    }

    private synchronized boolean isInitialized() {
        boolean z;
        AppMethodBeat.i(25668);
        z = this.initialized.get();
        AppMethodBeat.o(25668);
        return z;
    }

    /**
     * Has four outcomes. It drops the message with a log when not connected, caches it before
     * initialization, packages and sends it in the UI process, or forwards it over IPC from any
     * other process. Failure acks use 1003 when no package manager exists for the push type and
     * 1006 when the IPC call throws RemoteException.
     */
    @Override // sg.bigo.sdk.push.upstream.UpstreamManager
    public final void sendUpstream(final RemoteMsg remoteMsg) {
        AppMethodBeat.i(25669);
        if (!PushSdk.getInstance().connected) {
            TraceLog.e("bigo-push", "[send] >> PushUpstreamManager#sendUpstream: upstream is not enabled.");
            AppMethodBeat.o(25669);
        } else if (!isInitialized()) {
            TraceLog.i("bigo-push", "[send] >> PushUpstreamManager#sendUpstream not init, cache msg=" + remoteMsg);
            boolean nowInitialized;
            // Re-checks under the same monitor that setInitialized holds while flushing. A message
            // therefore either lands in the cache before the flush or sees initialized already
            // true. Without this check, a message arriving during the flush would reach a cache
            // that has stopped caching and be failed with 1001.
            synchronized (this) {
                nowInitialized = this.initialized.get();
                if (!nowInitialized) {
                    if (this.mMessageCache == null) {
                        this.mMessageCache = new MessageCache(this, (byte) 0);
                    }
                    this.mMessageCache.cacheMessage(remoteMsg);
                }
            }
            // Recursing outside the lock sends the message through the initialized path.
            if (nowInitialized) {
                sendUpstream(remoteMsg);
            }
            AppMethodBeat.o(25669);
        } else if (PushUtils.isUiProcess(PushUtils.getAppContext())) {
            // The lookup happens on the caller's thread; the package is built and sent later on
            // the other handler thread.
            final PushUpstreamPackageManager packageManager = this.mPackageManagers.get(Integer.valueOf(remoteMsg.getPushType()));
            if (packageManager == null) {
                TraceLog.e("bigo-push", "[send] >> PushUpstreamManager#sendUpstream channel=null, " + remoteMsg);
                sendFailureAck(1003, remoteMsg);
                AppMethodBeat.o(25669);
                return;
            }
            HandlerThreads.getOtherHandler().post(new Runnable() {
                @Override
                public final void run() {
                    PushUpstreamPackage pushUpstreamPackage;
                    AppMethodBeat.i(25659);
                    try {
                        // Captures the manager's current ack state and the ack timeout for this
                        // message type. If construction throws, the message is logged and is
                        // neither stored nor sent.
                        pushUpstreamPackage = new PushUpstreamPackage(remoteMsg, packageManager.ackState.getState(), PushUpstreamPackageManager.AckTimeoutTable.getTimeout(PushUpstreamPackageManager.cache, remoteMsg.getType()));
                    } catch (Exception e) {
                        TraceLog.e("bigo-push", "[send] >> PushUpstreamPackageManager#sendMessagePackage package error.", e);
                        AppMethodBeat.o(25659);
                        return;
                    }
                    synchronized (packageManager.lock) {
                        try {
                            // Stored before send(), so an ack or resend request that arrives right
                            // after sending can find the package by key.
                            packageManager.packages.put(new PushUpstreamPackageManager.PackageKey(remoteMsg, (byte) 0), pushUpstreamPackage);
                        } catch (Throwable th) {
                            AppMethodBeat.o(25659);
                            throw th;
                        }
                    }
                    pushUpstreamPackage.send(packageManager);
                    StringBuilder sb = new StringBuilder("[send] >> PushUpstreamPackageManager:package size --> ");
                    sb.append(packageManager.packages.size());
                    AppMethodBeat.o(25659);
                }
            });
            AppMethodBeat.o(25669);
        } else {
            StringBuilder sb2 = new StringBuilder("[send] >> PushUpstreamManager#sendUpstream from non-main process, ");
            sb2.append(remoteMsg);
            try {
                // Passes the routing fields and the already encoded payloads; the timestamp and
                // the uiProcess flag are not sent.
                PushIpcHub.getInstance().getIpcClient().reportEvent(remoteMsg.getPushType(), remoteMsg.getType(), remoteMsg.getSubType(), remoteMsg.getMsgId(), remoteMsg.getEncodedData(), remoteMsg.getEncodeType(), remoteMsg.getEncodedExtra());
            } catch (RemoteException e) {
                TraceLog.e("bigo-push", "[send] >> PushUpstreamManager#sendUpstream remote exception.", e);
                sendFailureAck(1006, remoteMsg);
                AppMethodBeat.o(25669);
                return;
            }
            AppMethodBeat.o(25669);
        }
    }

    /**
     * Needs both a connection and initialization; otherwise it only logs. On the other handler it
     * looks the package up first with the key flag true, then false, and passes index to resend on
     * the first match. An unknown package is only logged.
     */
    @Override // sg.bigo.sdk.push.upstream.UpstreamManager
    public final void onRemoteRequestResend(int pushType, final int type, final int subType, final long msgId, final int index) {
        AppMethodBeat.i(25670);
        if (!PushSdk.getInstance().connected) {
            TraceLog.e("bigo-push", "[send] >> PushUpstreamManager#onRemoteRequestResend: upstream is not enabled.");
            AppMethodBeat.o(25670);
        } else if (!isInitialized()) {
            TraceLog.e("bigo-push", "[send] >> PushUpstreamManager#onRemoteRequestResend not init, msgId=" + msgId);
            AppMethodBeat.o(25670);
        } else {
            final PushUpstreamPackageManager packageManager = this.mPackageManagers.get(Integer.valueOf(pushType));
            if (packageManager == null) {
                TraceLog.e("bigo-push", "[send] >> PushUpstreamManager#onRemoteRequestResend channel=null, msgId=" + msgId);
                AppMethodBeat.o(25670);
                return;
            }
            HandlerThreads.getOtherHandler().post(new Runnable() {
                @Override
                public final void run() {
                    AppMethodBeat.i(25660);
                    StringBuilder sb = new StringBuilder("[send] >> PushUpstreamManager#onRemoteRequestResend, msg=");
                    sb.append(type);
                    sb.append("_");
                    sb.append(subType);
                    sb.append("_");
                    sb.append(msgId);
                    sb.append("_");
                    sb.append(index);
                    PushUpstreamPackageManager.PackageKey packageKey = new PushUpstreamPackageManager.PackageKey(type, subType, msgId, true, (byte) 0);
                    PushUpstreamPackage pushUpstreamPackage;
                    synchronized (packageManager.lock) {
                        try {
                            pushUpstreamPackage = packageManager.packages.get(packageKey);
                        } catch (Throwable th) {
                            AppMethodBeat.o(25660);
                            throw th;
                        }
                    }
                    if (pushUpstreamPackage != null) {
                        pushUpstreamPackage.resend(packageManager, index);
                        AppMethodBeat.o(25660);
                        return;
                    }
                    PushUpstreamPackageManager.PackageKey packageKey2 = new PushUpstreamPackageManager.PackageKey(type, subType, msgId, false, (byte) 0);
                    PushUpstreamPackage pushUpstreamPackage2;
                    synchronized (packageManager.lock) {
                        try {
                            pushUpstreamPackage2 = packageManager.packages.get(packageKey2);
                        } catch (Throwable th2) {
                            AppMethodBeat.o(25660);
                            throw th2;
                        }
                    }
                    if (pushUpstreamPackage2 != null) {
                        pushUpstreamPackage2.resend(packageManager, index);
                        AppMethodBeat.o(25660);
                        return;
                    }
                    TraceLog.e("bigo-push", "[send] >> PushUpstreamPackageManager#receiveResendMessageReq, package is not found. type=" + type + ", subType=" + subType + ", msgId=" + msgId + ", idx=" + index + ", mSentPackages=" + packageManager.packages.size());
                    AppMethodBeat.o(25660);
                }
            });
            AppMethodBeat.o(25670);
        }
    }

    /**
     * In the UI process, results for messages built in the UI process are dispatched here. Other
     * results go to reportStatistics over IPC, and a RemoteException there is only logged. In any
     * other process, every result is dispatched locally. Failure acks from sendFailureAck take the
     * same path.
     */
    @Override // sg.bigo.sdk.push.upstream.AckReceiver
    public final void receiveAck(PushUpstreamResult pushUpstreamResult) {
        AppMethodBeat.i(25671);
        if (PushUtils.isUiProcess(PushUtils.getAppContext())) {
            if (pushUpstreamResult.uiProcess) {
                dispatchAck(pushUpstreamResult);
                AppMethodBeat.o(25671);
                return;
            }
            try {
                PushSdk.getInstance().ipcClient.reportStatistics(pushUpstreamResult.success, pushUpstreamResult.errorCode, pushUpstreamResult.time, pushUpstreamResult.pushType, pushUpstreamResult.type, pushUpstreamResult.subType, pushUpstreamResult.msgId, pushUpstreamResult.local);
            } catch (RemoteException e) {
                TraceLog.e("bigo-push", "[send] >> PushUpstreamManager#ackUpstream exception.", e);
                AppMethodBeat.o(25671);
                return;
            }
            AppMethodBeat.o(25671);
            return;
        }
        dispatchAck(pushUpstreamResult);
        AppMethodBeat.o(25671);
    }

    /**
     * Checks only the connection, not initialization, and runs on the caller's thread. It tries
     * the key with flag true, then false. When checkRemoteMessageAck returns a result, the package
     * is removed under the lock and the result goes to the package manager's resultListener. A
     * null result leaves the package in place for later acks.
     */
    @Override // sg.bigo.sdk.push.upstream.UpstreamManager
    public final void onRemoteSendAck(int pushType, int type, int subType, long msgId, int index, long ackTime) {
        AppMethodBeat.i(25672);
        if (!PushSdk.getInstance().connected) {
            TraceLog.e("bigo-push", "[send] >> PushUpstreamManager#onRemoteSendAck: upstream is not enabled.");
            AppMethodBeat.o(25672);
            return;
        }
        PushUpstreamPackageManager packageManager = this.mPackageManagers.get(Integer.valueOf(pushType));
        if (packageManager == null) {
            TraceLog.e("bigo-push", "[send] >> PushUpstreamManager#onRemoteSendAck channel=null, pushType=" + pushType);
            AppMethodBeat.o(25672);
            return;
        }
        PushUpstreamPackageManager.PackageKey packageKey = new PushUpstreamPackageManager.PackageKey(type, subType, msgId, true, (byte) 0);
        PushUpstreamPackage pushUpstreamPackage;
        synchronized (packageManager.lock) {
            try {
                pushUpstreamPackage = packageManager.packages.get(packageKey);
            } catch (Throwable th) {
                AppMethodBeat.o(25672);
                throw th;
            }
        }
        if (pushUpstreamPackage != null) {
            PushUpstreamResult checkRemoteMessageAck = PushUpstreamPackageManager.checkRemoteMessageAck(pushUpstreamPackage, index, ackTime);
            if (checkRemoteMessageAck != null) {
                synchronized (packageManager.lock) {
                    try {
                        // Removed before notifying, so a repeated ack no longer finds this
                        // package.
                        packageManager.packages.remove(packageKey);
                    } catch (Throwable th) {
                        AppMethodBeat.o(25672);
                        throw th;
                    }
                }
                packageManager.resultListener.receiveAck(checkRemoteMessageAck);
            }
            AppMethodBeat.o(25672);
            return;
        }
        PushUpstreamPackageManager.PackageKey packageKey2 = new PushUpstreamPackageManager.PackageKey(type, subType, msgId, false, (byte) 0);
        PushUpstreamPackage pushUpstreamPackage2;
        synchronized (packageManager.lock) {
            try {
                pushUpstreamPackage2 = packageManager.packages.get(packageKey2);
            } catch (Throwable th) {
                AppMethodBeat.o(25672);
                throw th;
            }
        }
        if (pushUpstreamPackage2 != null) {
            PushUpstreamResult checkRemoteMessageAck2 = PushUpstreamPackageManager.checkRemoteMessageAck(pushUpstreamPackage2, index, ackTime);
            if (checkRemoteMessageAck2 != null) {
                synchronized (packageManager.lock) {
                    try {
                        packageManager.packages.remove(packageKey2);
                    } catch (Throwable th2) {
                        AppMethodBeat.o(25672);
                        throw th2;
                    }
                }
                packageManager.resultListener.receiveAck(checkRemoteMessageAck2);
            }
            AppMethodBeat.o(25672);
            return;
        }
        TraceLog.e("bigo-push", "[ack] >> PushUpstreamPackageManager#receiveRemoteMessageAck pkg not found. type=" + type + ", subType=" + subType + ", msgId=" + msgId + ", idx=" + index + ", mSentPackages=" + packageManager.packages.size());
        AppMethodBeat.o(25672);
    }

    /**
     * Builds a failed result with errorCode and routes it through receiveAck like any real ack.
     */
    void sendFailureAck(int errorCode, RemoteMsg remoteMsg) {
        AppMethodBeat.i(25673);
        receiveAck(PushUpstreamResult.create(remoteMsg, errorCode));
        AppMethodBeat.o(25673);
    }

    /**
     * Posts to the other handler, so callers return at once. Acks for type 10000 or 10001 with
     * subtype 1 stop there. For any other ack, the task walks the AckCallback items in sender
     * while holding its lock.
     */
    private void dispatchAck(final UpstreamAck upstreamAck) {
        AppMethodBeat.i(25674);
        HandlerThreads.getOtherHandler().post(new Runnable() {
            @Override
            public final void run() {
                AppMethodBeat.i(25661);
                PendingQueue pendingQueue = PushUpstreamManager.this.sender;
                // Acks of reserved message types are not dispatched to callbacks
                if ((upstreamAck.getType() == 10000 && upstreamAck.getSubType() == 1) || (upstreamAck.getType() == 10001 && upstreamAck.getSubType() == 1)) {
                    StringBuilder sb = new StringBuilder("[ack] >> PushUpstreamSenderImpl#checkReservedAck ");
                    sb.append(upstreamAck);
                    AppMethodBeat.o(25661);
                    return;
                }
                synchronized (pendingQueue.lock) {
                    try {
                        for (AckCallback ackCallback : pendingQueue.items) {
                            StringBuilder sb2 = new StringBuilder("[ack] >> PushUpstreamSenderImpl#dispatchAck: callback=");
                            sb2.append(ackCallback);
                            sb2.append(", ack=");
                            sb2.append(upstreamAck);
                        }
                    } finally {
                        AppMethodBeat.o(25661);
                    }
                }
            }
        });
        AppMethodBeat.o(25674);
    }
}
