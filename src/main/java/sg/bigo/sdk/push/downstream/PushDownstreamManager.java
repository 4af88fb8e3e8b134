/*
 * Receives downstream push messages and routes them by kind: framed v2 messages are first offered
 * to a chain of handlers, v1 messages are converted and sent straight on to storage and delivery,
 * and any other framed message is gathered into a per-key package on a worker thread under the
 * package manager's lock. Converted messages of type 0 or 1 are checked for duplicates against the
 * message store and inserted before delivery, while other types are delivered without storage.
 * Final delivery goes to the receiver object as a broadcast, a service callback or a UI-process
 * dispatch. Bundle listeners and cross-process callbacks live in maps guarded by this object's
 * lock and the receiver's lock respectively.
 */
package sg.bigo.sdk.push.downstream;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import live.sg.bigo.svcapi.util.HandlerThreads;
import sg.bigo.log.TraceLog;
import sg.bigo.sdk.push.PushUtils;
import sg.bigo.sdk.push.UidWrapper;
import sg.bigo.sdk.push.provider.PushMessageStore;

/**
 * push downstream 管理类
 */
public final class PushDownstreamManager implements PushDispatcher, DownstreamPackageManager.MessageDispatcher {
    /**
     * Target of every final delivery step; it is also returned by getReceiver and holds the
     * cross-process callback map used below.
     */
    private PushReceiverImpl pushReceiver;
    /**
     * Owns the pending package map, its lock and the timeout table, and is built with this manager
     * as its message dispatcher.
     */
    DownstreamPackageManager packageManager;
    /**
     * Tried in list order by dispatchToHandlers and the first match wins, so putting a handler
     * ahead of others changes which one sees a message.
     */
    private List<PushMessageHandler2> downstreamHandlers;

    /**
     * Keyed by pushType with at most one listener per type; registerBundleListener refuses a
     * second one.
     */
    @SuppressLint("UseSparseArrays")
    private Map<Integer, BundleListener> pushChannels;

    public PushDownstreamManager() {
        pushChannels = new HashMap<>(4);
        pushReceiver = new PushReceiverImpl();

        downstreamHandlers = new ArrayList<>(4);
        packageManager = new DownstreamPackageManager(this);

        // The ack handler is tested before the resend handler for every v2 message.
        downstreamHandlers.add(new RemoteAckHandler());
        downstreamHandlers.add(new ResendRequestHandler());
    }

    @Override
    public final synchronized void registerBundleListener(int pushType, BundleListener listener) {
        // A null listener is logged and ignored rather than stored.
        if (listener == null) {
            TraceLog.e("bigo-push", "addPushChannel push channel is null. pushType=" + pushType);
            return;
        }
        BundleListener old = pushChannels.get(pushType);
        // First registration wins: a second listener for the same type is logged and dropped, not
        // swapped in, so callers must unregister first.
        if (old != null) {
            TraceLog.e("bigo-push", "addPushChannel push channel existed. pushType=" + pushType);
            return;
        }
        pushChannels.put(pushType, listener);
        TraceLog.i("bigo-push", "addPushChannel: pushType=" + pushType);
    }

    @Override
    public final synchronized void unregister(int pushType) {
        // Removing a type with no listener does nothing more than log channel=null.
        BundleListener bundleListener = pushChannels.remove(pushType);
        TraceLog.i("bigo-push", "removePushChannel push channel. pushType=" + pushType + ", channel=" + bundleListener);
    }

    @Override
    public final void dispatchExtra(final UidWrapper uid, final PushMessage2 msg) {
        // Read once on the calling thread and passed to every handler's match test.
        final boolean isUi = PushUtils.isUiProcess(PushUtils.getAppContext());
        TraceLog.d("bigo-push", "[receive] >> PushDownstreamManager#onReceiveMessage, uid=" + uid + ", msg=" + msg);
        //如果是v2分帧消息, 先交给处理器处理
        if (msg instanceof PushMessageV2 && dispatchToHandlers(isUi, (PushMessageV2) msg)) {
            // Reached only when a handler claimed the message and queued its own work; an
            // unmatched v2 message skips this and the v1 branch and goes on to package assembly
            // below.
            return;
        } else if (msg instanceof PushMessageV1) {
            //如果是v1消息,直接入库
            PushMessageV1 recordV1 = (PushMessageV1) msg;
            // V1 messages are single-frame, so they skip packaging and go straight to the
            // store-and-deliver path.
            PushReceiveMessage message = PushReceiveMessage.fromRecord(recordV1);
            dispatch(uid, message);
            return;
        }

        // Runs on the worker thread; lookup and creation of the package happen under the manager's
        // lock together, so two frames of one key cannot each create a package.
        final Runnable sendBroadcast = new Runnable() {
            @Override
            public void run() {
                DownstreamPackageManager manager = packageManager;
                DownstreamPackageManager.PackageKey key = new DownstreamPackageManager.PackageKey(msg);
                PushDownstreamPackage pkg;
                synchronized (manager.lock) {
                    pkg = manager.pending.get(key);
                    if (pkg == null) {
                        // Interval and retry count come per push type; a first frame is dropped if
                        // its timestamp plus (retries + 1) × interval is already past, e.g. 2
                        // retries at 5000 ms give a 15000 ms window.
                        long retryInterval = DownstreamPackageManager.timeouts.getTimeout(msg.type);
                        int retryTimes = DownstreamPackageManager.timeouts.getRetryCount(msg.type);
                        //超过所有重试时间的包直接丢弃
                        if (msg.getTimestamp() + (retryTimes + 1) * retryInterval < System.currentTimeMillis()) {
                            TraceLog.e("bigo-push",
                                    "[receive] >> PushDownstreamPackageManager#receiveRemoteMessage, package timeout. msg="
                                    + msg);
                        } else {
                            try {
                                // The constructor throws for a v2 frame whose package size is 0 or
                                // less, or for a message of an unsupported type; pkg then stays
                                // null and the frame is only logged.
                                pkg = new PushDownstreamPackage(uid, key, msg, manager, retryInterval, retryTimes);
                                manager.pending.put(key, pkg);
                            } catch (Exception e) {
                                TraceLog.e("bigo-push",
                                        "[receive] >> PushDownstreamPackageManager#receiveRemoteMessage, invalid package."
                                        + e);
                            }
                        }
                    }
                }
                // Marking and the completeness test run outside the manager's lock and rely on the
                // package's own synchronization.
                if (pkg != null) {
                    // The frame's type, subtype and message id must equal those stored in the
                    // package's tag before the frame is accepted.
                    if (msg.type == pkg.tagKey.pushType && msg.subType == pkg.tagKey.subType
                            && msg.msgId == pkg.tagKey.msgId) {
                        pkg.markMessageReceive(msg);
                        // The whole package is delivered on this thread as soon as the last frame
                        // arrives; until then the package's own retry timer keeps running.
                        if (pkg.isComplete()) {
                            pkg.onPackageComplete();
                        }
                    } else {
                        TraceLog.e("bigo-push",
                                "[receive] >> PushDownstreamPackage#receiveMessage, msg type is not match. tag="
                                + pkg.tagKey + ", msg=" + msg);
                    }
                }
                TraceLog.d("bigo-push", "[receive] >> PushDownstreamPackageManager:package size --> "
                        + manager.pending.size());
            }
        };
        //丢到工作线程处理
        HandlerThreads.getOtherHandler().post(sendBroadcast);
    }

    @Override
    public final void dispatch(final UidWrapper uid, final PushReceiveMessage msg) {
        final Context context = PushUtils.getAppContext();
        // Monotonic start time, used to measure how long the task waited on the worker thread
        // before it ran.
        final long startTime = SystemClock.elapsedRealtime();
        final Runnable sendBroadcastWithUidTask = new Runnable() {
            @Override
            public void run() {
                long exeDelayTime = Math.abs(SystemClock.elapsedRealtime() - startTime);
                // Stored times are whole seconds since the epoch cast to int, and the same value
                // fills both time fields of the record.
                long timestamp = System.currentTimeMillis() / (long) 1000;
                int time = (int) timestamp;
                sg.bigo.sdk.push.database.model.PushMessage record = new sg.bigo.sdk.push.database.model.PushMessage(msg.type, msg.subType, msg.cmd, msg.msgId, time,
                    time, msg.content);

                TraceLog.d("bigo-push", "msg.type=" + msg.type);
                //type不为0和1不需要存储
                if (msg.type != 0 && msg.type != 1) {
                    // Types other than 0 and 1 skip storage, reporting and the duplicate check,
                    // and are delivered with push set to false.
                    dispatch(uid, msg, false, false);
                    return;
                }

                // Reported before the duplicate check, so a repeated message is reported again
                // even though it is then dropped.
                PushUtils.reportPushRecordWithDelay(100, uid, record, exeDelayTime);

                LinkedHashSet<sg.bigo.sdk.push.database.model.PushMessage> msgSet = new LinkedHashSet<>();
                msgSet.add(record);
                // A one-element set because the store query takes a batch; the loop below looks
                // for an equal record among those returned.
                Set<sg.bigo.sdk.push.database.model.PushMessage> existSet = PushMessageStore.queryExistMsgs(context, uid, msgSet);
                //查看数据库中是否已存在
                sg.bigo.sdk.push.database.model.PushMessage pushMessage = null;
                for (sg.bigo.sdk.push.database.model.PushMessage item : existSet) {
                    if (item.equals(record)) {
                        pushMessage = item;
                        break;
                    }
                }
                // An equal record already in the store means this message was handled before, so
                // it is dropped here.
                if (pushMessage != null) {
                    TraceLog.i("bigo-push", "[receive] >> PushDownstreamManager#handleMessage, " + record + " exist, return.");
                    return;
                }
                // Delivery with push set to true happens only when the insert succeeds; a failed
                // insert ends the task without delivery.
                boolean insertResult = PushMessageStore.insertPushMsg(context, uid, record);
                if (insertResult) {
                    dispatch(uid, msg, false, true);
                }
            }
        };
        // Posted to the worker handler through runWithWakeLock with a tag built from the message
        // type, e.g. "V2_1" for type 1.
        PushUtils.runWithWakeLock(context, HandlerThreads.getOtherHandler(), sendBroadcastWithUidTask, "V2_" + msg.type);
    }

    /**
     * 根据类型来区分自己处理还是分发到应用
     */
    @Override
    public final void dispatch(UidWrapper uid, PushMessage msg, boolean local, boolean push) {
        // Local delivery: type 0 is broadcast, every other type goes to the UI-process dispatch,
        // and nothing reaches receiver.dispatch.
        if (local) {
            if (msg.type == 0) {
                pushReceiver.sendBroadcast(uid, msg);
            } else {
                pushReceiver.dispatchUiMessage(uid, msg);
            }
            return;
        }

        if (msg.type == 0) {
            // Type 0 outside the UI process prefers the registered remote service callback and
            // falls back to a broadcast when none is registered or delivery to it returns false.
            if (PushUtils.isUiProcess(PushUtils.getAppContext())) {
                pushReceiver.sendBroadcast(uid, msg);
            } else {
                PushReceiverImpl receiver = pushReceiver;
                TraceLog.d("bigo-push", "dispatchServiceDataMessage, uid=" + uid + ", msg=" + msg);
                MessageListener serviceCallback = receiver.findCallbackByKey(receiver.remoteKey);
                if (serviceCallback == null || !PushReceiverImpl.deliverTo(uid, msg, serviceCallback)) {
                    PushReceiverImpl.sendBroadcast(uid, msg);
                }
            }
            return;
        }

        // Non-local messages of other types go to the UI dispatch first and then to the receiver's
        // general dispatch, the only step that is given the push flag.
        pushReceiver.dispatchUiMessage(uid, msg);

        pushReceiver.dispatch(false, uid, msg, push);
    }

    @Override
    public final SubscriptionRegistry getReceiver() {
        return pushReceiver;
    }

    @Override
    public final void registerCallback(boolean uiProcess, int pushType, int pushSubType) {
        PushReceiverImpl receiver = pushReceiver;
        PushReceiverImpl.RemoteMessageCallback callback = new PushReceiverImpl.RemoteMessageCallback();
        PushReceiverImpl.CallbackKey callbackKey;
        // The UI process registers per push type, other processes per type and subtype;
        // unregisterCallback builds keys the same way, so both calls need the same arguments.
        if (uiProcess) {
            callbackKey = new PushReceiverImpl.CallbackKey(pushType, false);
        } else {
            callbackKey = new PushReceiverImpl.CallbackKey(pushType, pushSubType, false);
        }
        TraceLog.d("bigo-push", "registerOtherProcessCallback: key=" + callbackKey);

        synchronized (receiver.lock) {
            // An existing key is kept; the new callback object is discarded and only an error is
            // logged.
            if (receiver.callbacks.containsKey(callbackKey)) {
                TraceLog.e("bigo-push", "registerOtherProcessCallback: can not register multiple callbacks. key=" + callbackKey + ", callbacks=" + receiver.callbacks);
            } else {
                receiver.callbacks.put(callbackKey, callback);
            }
        }
    }

    @Override
    public final void unregisterCallback(boolean uiProcess, int pushType, int pushSubType) {
        PushReceiverImpl receiver = pushReceiver;
        PushReceiverImpl.CallbackKey callbackKey;
        if (uiProcess) {
            callbackKey = new PushReceiverImpl.CallbackKey(pushType, false);
        } else {
            callbackKey = new PushReceiverImpl.CallbackKey(pushType, pushSubType, false);
        }
        synchronized (receiver.lock) {
            // An unknown key is removed silently, with no log line.
            MessageListener messageListener = receiver.callbacks.remove(callbackKey);
            if (messageListener != null) {
                TraceLog.i("bigo-push", "unregisterRemoteMsgCallback: key=" + callbackKey);
            }
        }
    }

    /**
     * 逐个回调来处理某个消息
     */
    private boolean dispatchToHandlers(boolean isUiProcess, final PushMessageV2 msg) {
        // Returns true as soon as one handler matches and its work is queued; the handling itself
        // runs later on the worker thread, so the caller never sees its outcome.
        for (final PushMessageHandler2 handler : downstreamHandlers) {
            if (handler.matches(isUiProcess, msg)) {
                //放到工作线程中处理
                HandlerThreads.getOtherHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // The conversion also runs on the worker thread, off the caller's thread.
                        PushReceiveMessage receiveMessage = PushReceiveMessage.fromPacket(msg);
                        handler.handle(receiveMessage);
                    }
                });
                return true;
            }
        }
        return false;
    }

}
