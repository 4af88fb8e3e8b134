/*
 * Processes online and offline push notifications whose content is either a JSON PushPayload (sign
 * type 0) or a SignMessage (sign type 1). Each message is checked against PushMessageStore, stored
 * if new, then shown or forwarded through the PushManager2 downstream dispatcher, and finally
 * handed back for acknowledgement. Subclasses supply the acknowledgement side through ackBySeq,
 * onMessagesReceived and onPushReceived. Stored messages are scoped to the uid from pushContext,
 * and the same context's session timeout value is used as the time base for receive times and
 * expiry. OfflinePushTask posts the shared ackTask to the request handler from HandlerThreads
 * itself.
 */
package sg.bigo.sdk.push.proto;

import android.os.SystemClock;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import live.sg.bigo.svcapi.util.HandlerThreads;
import sg.bigo.log.TraceLog;
import sg.bigo.sdk.push.PushConfig;
import sg.bigo.sdk.push.PushManager2;
import sg.bigo.sdk.push.PushPayload;
import sg.bigo.sdk.push.PushUtils;
import sg.bigo.sdk.push.SignMessage;
import sg.bigo.sdk.push.SvcConfigWrapper;
import sg.bigo.sdk.push.UidWrapper;
import sg.bigo.sdk.push.database.model.PushMessage;
import sg.bigo.sdk.push.downstream.PushReceiveMessage;
import sg.bigo.sdk.push.downstream.SeqIdMessage;
import sg.bigo.sdk.push.downstream.TimedMessage;
import sg.bigo.sdk.push.provider.PushMessageStore;
import sg.bigo.sdk.push.token.PushTokenManager;

public abstract class PushProtoHandler {

    /**
     * Dispatches a signed message downstream as a PushReceiveMessage stamped with the current
     * wall-clock time, and ignores null input. The callers pass from as 100 for online pushes and
     * 101 for offline pushes. It differs from notifyPushMessage in taking type, id and content
     * from the SignMessage and in passing 1 where that method passes 0.
     */
    static void notifySignMessage(UidWrapper uid, int from, SignMessage signMessage) {
        if (signMessage != null) {
            PushReceiveMessage msg = new PushReceiveMessage(System.currentTimeMillis(), from, 1, signMessage.type, signMessage.msgId, signMessage.content, null, null, signMessage.content, null);
            PushManager2.getInstance().downstream.dispatch(uid, msg, false, true);
        }
    }

    /**
     * A null or empty list returns after a log line. Otherwise the whole list goes downstream in
     * one SeqIdMessage with code 101, and appStatus is passed through unchanged.
     */
    static void sendOfflinePush(UidWrapper uid, List<PushMessage> messages, int appStatus) {
        if (messages == null || messages.isEmpty()) {
            TraceLog.i("bigo-push", "send offline push, error, messages is empty.");
            return;
        }
        // Type 2 is the code the Mi receiver forwards its token with. In that case, with offline
        // display disabled, nothing is dispatched and each message is only reported with record
        // 112.
        if (PushTokenManager.getInstance().delegate.getUploadedType() == 2 && !PushConfig.isOfflineEnabled()) {
            TraceLog.i("bigo-push", "use mi push, do not show offline notification message");
            for (PushMessage pushMessage : messages) {
                PushUtils.reportPushRecord(112, uid, pushMessage);
            }
            return;
        }
        PushManager2.getInstance().downstream.dispatch(uid, new SeqIdMessage(101, appStatus, messages), false, true);
    }

    /**
     * PushManager2 is initialised with the application context here, before any task can dispatch
     * through its downstream.
     */
    PushProtoHandler(SvcConfigWrapper svcConfig) {
        this.pushContext = svcConfig;
        PushManager2.getInstance().init(PushUtils.getAppContext());
    }

    /**
     * Run by AckTask with the seqId that OfflinePushTask sets, which is its batch seqId plus 1.
     */
    protected abstract void ackBySeq(int currentSeq);

    // Acks the stored un-acked messages in batches of 10.
    final void ackPendingMessages() {
        // Reloads every un-acked message stored for the current uid. For example, 23 stored
        // messages lead to onMessagesReceived calls with 10, 10 and 3 messages. A fresh set is
        // created after each full batch, so a set already handed over is never cleared or
        // refilled.
        List<PushMessage> pushMessages = PushMessageStore.queryUnAckPushMsgs(PushUtils.getAppContext(), this.pushContext.getUidWrapper());
        if (pushMessages == null || pushMessages.isEmpty()) {
            TraceLog.i("bigo-push", "do ack task, pushMessages is empty.");
            return;
        }
        LinkedHashSet<PushMessage> un_ack_msgs = new LinkedHashSet<>();
        for (PushMessage message : pushMessages) {
            un_ack_msgs.add(message);
            if (un_ack_msgs.size() == 10) {
                onMessagesReceived(un_ack_msgs);
                un_ack_msgs = new LinkedHashSet<>();
            }
        }
        if (!un_ack_msgs.isEmpty()) {
            onMessagesReceived(un_ack_msgs);
        }
    }

    /**
     * Receives sets of stored messages to acknowledge: pending ones from ackPendingMessages, and
     * both already-stored and newly stored ones from the push tasks.
     */
    protected abstract void onMessagesReceived(LinkedHashSet<PushMessage> linkedHashSet);

    /**
     * Called after an online push has been handled. OnlinePushTask passes its extra1 and extra2 as
     * appStatus and serverId, and the message's receiveTime as timestamp.
     */
    protected abstract void onPushReceived(int type, int subType, long seq, int appStatus, int serverId, int timestamp);

    /**
     * Wraps ackPendingMessages in a Runnable so it can be posted.
     */
    Runnable ackPendingTask = new Runnable() {
        @Override
        public final void run() {
            AppMethodBeat.i(25500);
            PushProtoHandler.this.ackPendingMessages();
            AppMethodBeat.o(25500);
        }
    };
    /**
     * A single shared instance: OfflinePushTask sets its seqId just before each post, and run
     * reads the value only when it executes.
     */
    final AckTask ackTask = new AckTask();
    final SvcConfigWrapper pushContext;
    /**
     * 30 days, that is 2,592,000 seconds, subtracted from the current time to get the deletion
     * cutoff.
     */
    private static long expireSeconds = TimeUnit.DAYS.toSeconds(30);
    Runnable cleanupTask = new Runnable() {
        @Override
        public final void run() {
            AppMethodBeat.i(25501);
            // The session timeout value divided by 1000 serves as the current time in seconds. For
            // example, 5,184,000,000 gives 5,184,000, and subtracting 2,592,000 leaves a cutoff of
            // 2,592,000 for deleteExpirePushMessages.
            long now_sec = PushProtoHandler.this.pushContext.getSessionTimeout() / 1000;
            PushMessageStore.deleteExpirePushMessages(PushUtils.getAppContext(), PushProtoHandler.this.pushContext.getUidWrapper(), (int) (now_sec - expireSeconds));
            AppMethodBeat.o(25501);
        }
    };

    final class AckTask implements Runnable {
        int seqId;

        @Override
        public final void run() {
            AppMethodBeat.i(25502);
            PushProtoHandler.this.ackBySeq(this.seqId);
            AppMethodBeat.o(25502);
        }

        private AckTask() {
        }
    }

    /**
     * Dispatches a stored plain push downstream using its origin, subType, seq and content, and
     * ignores null input.
     */
    static void notifyPushMessage(UidWrapper uid, PushMessage pushMessage) {
        if (pushMessage != null) {
            PushReceiveMessage content = new PushReceiveMessage(System.currentTimeMillis(), pushMessage.origin, 0, pushMessage.subType, pushMessage.seq, pushMessage.content, null, null, pushMessage.content, null);
            PushManager2.getInstance().downstream.dispatch(uid, content, false, true);
        }
    }

    /**
     * Reports the outcome of offline handling downstream as a TimedMessage with code 101 and the
     * given flag.
     */
    static void sendStatusResult(UidWrapper uid, boolean isSuccess) {
        PushManager2.getInstance().downstream.dispatch(uid, new TimedMessage(101, isSuccess), false, true);
    }

    /**
     * Handles one online push. It parses the content according to signType, stores the message
     * unless it already exists, shows and reports it, and then calls the acknowledgement
     * callbacks. The constructor arguments map in order to content, uid, type, signType,
     * startTime, extra1 and extra2.
     */
    final class OnlinePushTask implements Runnable {
        final byte[] content;
        final UidWrapper uid;
        final int type;
        final int signType;
        final long startTime;
        final int extra1;
        final int extra2;

        OnlinePushTask(byte[] bs, UidWrapper wrapper, int i, int i1, long l, int i2, int i3) {
            this.content = bs;
            this.uid = wrapper;
            this.type = i;
            this.signType = i1;
            this.startTime = l;
            this.extra1 = i2;
            this.extra2 = i3;
        }

        @Override
        public final void run() {
            AppMethodBeat.i(25498);
            // Null content is reported as event 6 with the type and sign type, and nothing is
            // stored or acked.
            if (content == null) {
                TraceLog.e("bigo-push", "handleCommonOnlinePushNotify notify.content is null.");
                PushUtils.reportPushEvent(6, uid, type, signType);
                AppMethodBeat.o(25498);
                return;
            }
            // abs keeps the delay non-negative whichever of the two elapsed-realtime readings is
            // larger; the value is reported with record 100 below.
            long delay = Math.abs(SystemClock.elapsedRealtime() - startTime);
            // Receive time in seconds, taken from the session timeout value divided by 1000 as in
            // cleanupTask; it fills both time fields of the message.
            int now_sec = (int) (PushProtoHandler.this.pushContext.getSessionTimeout() / 1000);
            PushMessage pushMessage = null;
            SignMessage signMessage = null;
            // Type 0 is keyed by the payload's pushId and seq id, and type 1 by the SignMessage's
            // type and msgId. Any other sign type is reported as event 9 and dropped.
            if (signType == 0) {
                String jsonContent = new String(content);
                PushPayload pushPayload = PushPayload.fromJson(jsonContent);
                if (pushPayload == null) {
                    TraceLog.e("bigo-push", "handleCommonOnlinePushNotify error, payload is null.");
                    AppMethodBeat.o(25498);
                    return;
                }
                long gSeq = pushPayload.getSeqId();
                pushMessage = new PushMessage(type, 0, pushPayload.pushId, gSeq, now_sec, now_sec, jsonContent);
            } else if (signType == 1) {
                signMessage = SignMessage.fromBytes(content);
                if (signMessage == null) {
                    TraceLog.e("bigo-push", "handleCommonOnlinePushNotify error, signMessage is null.");
                    AppMethodBeat.o(25498);
                    return;
                }
                pushMessage = new PushMessage(type, 1, signMessage.type, signMessage.msgId, now_sec, now_sec);
            } else {
                TraceLog.e("bigo-push", "handleCommonOnlinePushNotify error, unknown sign type:" + signType);
                PushUtils.reportPushEvent(9, uid, type, signType);
                AppMethodBeat.o(25498);
                return;
            }
            // Record 100 is reported for every parsed push before the store check, so pushes that
            // are already stored are counted too.
            PushUtils.reportPushRecordWithDelay(100, uid, pushMessage, delay);
            LinkedHashSet<PushMessage> pushMessages = new LinkedHashSet<>();
            pushMessages.add(pushMessage);
            // The store returns whichever candidates already exist, and the loop picks out the
            // stored copy equal to the new message.
            Iterator it = PushMessageStore.queryExistMsgs(PushUtils.getAppContext(), uid, pushMessages).iterator();
            PushMessage existPushMsg = null;
            while (it.hasNext()) {
                PushMessage message = (PushMessage) it.next();
                if (message.equals(pushMessage)) {
                    existPushMsg = message;
                    break;
                }
            }
            // A message that is already stored is acked again through onMessagesReceived, but it
            // is not stored, shown or passed to onPushReceived a second time.
            if (existPushMsg != null) {
                LinkedHashSet<PushMessage> unAckedMsgs = new LinkedHashSet<>();
                unAckedMsgs.add(existPushMsg);
                PushProtoHandler.this.onMessagesReceived(unAckedMsgs);
                TraceLog.i("bigo-push", "handleCommonOnlinePushNotify seqId exist, return.");
                AppMethodBeat.o(25498);
            } else if (PushMessageStore.insertPushMsg(PushUtils.getAppContext(), PushProtoHandler.this.pushContext.getUidWrapper(), pushMessage)) {
                if (signType == 0) {
                    PushProtoHandler.notifyPushMessage(PushProtoHandler.this.pushContext.getUidWrapper(), pushMessage);
                } else if (signType == 1 && signMessage != null) {
                    PushUtils.reportPushRecord(109, uid, pushMessage);
                    PushProtoHandler.notifySignMessage(PushProtoHandler.this.pushContext.getUidWrapper(), 100, signMessage);
                }
                // Newly stored online messages are not passed to onMessagesReceived here; only
                // onPushReceived follows.
                PushProtoHandler.this.onPushReceived(pushMessage.type, pushMessage.subType, pushMessage.seq, extra1, extra2, pushMessage.receiveTime);
                AppMethodBeat.o(25498);
            } else {
                // When the insert fails, sign messages are still shown and passed to
                // onPushReceived, while plain JSON messages get no notification.
                TraceLog.e("bigo-push", "handleCommonOnlinePushNotify insertPushMsg error. ");
                if (signType == 1 && signMessage != null) {
                    PushProtoHandler.notifySignMessage(PushProtoHandler.this.pushContext.getUidWrapper(), 100, signMessage);
                    PushProtoHandler.this.onPushReceived(pushMessage.type, pushMessage.subType, pushMessage.seq, extra1, extra2, pushMessage.receiveTime);
                }
                AppMethodBeat.o(25498);
            }
        }
    }

    /**
     * Handles a batch of offline entries for one seqId. It converts each PushNotifyEntry, checks
     * the results against the store and inserts the new ones. Sign messages are shown one by one,
     * plain messages are sent together as one offline push, and then it acks and either reports
     * status or schedules the next ack. The constructor arguments map in order to pushNotifies,
     * startTime, uid, type and seqId.
     */
    final class OfflinePushTask implements Runnable {
        final Vector pushNotifies;
        final long startTime;
        final UidWrapper uid;
        final int type;
        final int seqId;

        OfflinePushTask(Vector vector, long l, UidWrapper wrapper, int i, int i1) {
            this.pushNotifies = vector;
            this.startTime = l;
            this.uid = wrapper;
            this.type = i;
            this.seqId = i1;
        }

        @Override
        public final void run() {
            AppMethodBeat.i(25499);
            // A null or empty batch reports status true and stops, without storing or acking
            // anything.
            if (pushNotifies == null || pushNotifies.isEmpty()) {
                TraceLog.i("bigo-push", "handleOfflinePush, response.pushNotify is empty.");
                PushProtoHandler.sendStatusResult(PushProtoHandler.this.pushContext.getUidWrapper(), true);
                AppMethodBeat.o(25499);
                return;
            }
            // The delay is measured once, and the same value is reported for every entry in the
            // batch.
            long delay = Math.abs(SystemClock.elapsedRealtime() - startTime);
            LinkedHashSet<PushMessage> offlinePushMsgs = new LinkedHashSet<>();
            // Maps each msgId to its SignMessage. Since msgId becomes the stored message's seq,
            // the insert loop looks up by seq to tell sign messages from plain ones.
            Map<Long, SignMessage> signIdMapping = new HashMap<>();
            Iterator it = pushNotifies.iterator();
            PushMessage pushMessage;
            while (it.hasNext()) {
                PushNotifyEntry pushNotifyEntry = (PushNotifyEntry) it.next();
                // Every offline message gets type 101. The entry's own timestamp and now_sec fill
                // the two time arguments, which OnlinePushTask fills with now_sec twice.
                long now_sec = PushProtoHandler.this.pushContext.getSessionTimeout() / 1000;
                byte signType = pushNotifyEntry.signType;
                // An entry is skipped with continue if it has null JSON content, a payload or
                // SignMessage that does not parse, or an unknown sign type. Only the unknown sign
                // type is reported, as event 9.
                if (pushNotifyEntry.signType == 0) {
                    if (pushNotifyEntry.content == null) {
                        TraceLog.e("bigo-push", "handleOfflinePush error, pushNotify.content is null, continue.");
                        continue;
                    } else {
                        String jsonContent = new String(pushNotifyEntry.content);
                        PushPayload pushPayload = PushPayload.fromJson(jsonContent);
                        if (pushPayload == null) {
                            TraceLog.e("bigo-push", "handleOfflinePush error, payload is null, continue.");
                            continue;
                        } else {
                            long gSeq = pushPayload.getSeqId();
                            pushMessage = new PushMessage(101, 0, pushPayload.pushId, gSeq, pushNotifyEntry.timestamp, (int) now_sec, jsonContent);
                        }
                    }
                } else if (pushNotifyEntry.signType == 1) {
                    SignMessage signMessage = SignMessage.fromBytes(pushNotifyEntry.content);
                    if (signMessage == null) {
                        TraceLog.e("bigo-push", "handleOfflinePush error, signMessage is null, continue.");
                        continue;
                    } else {
                        pushMessage = new PushMessage(101, 1, signMessage.type, signMessage.msgId, pushNotifyEntry.timestamp, (int) now_sec);
                        signIdMapping.put(signMessage.msgId, signMessage);
                    }
                } else {
                    TraceLog.e("bigo-push", "handleOfflinePush error, unknown sign type:" + signType + ", continue.");
                    PushUtils.reportPushEvent(9, uid, type, signType);
                    continue;
                }
                PushUtils.reportPushRecordWithDelay(100, uid, pushMessage, delay);
                offlinePushMsgs.add(pushMessage);
            }
            // When every entry was skipped, status true is reported and nothing is acked.
            if (offlinePushMsgs.isEmpty()) {
                TraceLog.e("bigo-push", "handleOfflinePush error, messages is empty.");
                PushProtoHandler.sendStatusResult(PushProtoHandler.this.pushContext.getUidWrapper(), true);
                AppMethodBeat.o(25499);
                return;
            }
            // Entries already in the store go straight into the ack set without being shown again,
            // and only the rest are inserted. Equal messages in the LinkedHashSet collapse into
            // one entry and keep their first-seen order.
            Set<PushMessage> existPushMsgs = PushMessageStore.queryExistMsgs(PushUtils.getAppContext(), PushProtoHandler.this.pushContext.getUidWrapper(), offlinePushMsgs);
            LinkedHashSet<PushMessage> unAckedMsgs = new LinkedHashSet(existPushMsgs);
            LinkedHashSet<PushMessage> pushMgsToInsert = new LinkedHashSet<>();
            it = offlinePushMsgs.iterator();
            while (it.hasNext()) {
                pushMessage = (PushMessage) it.next();
                if (existPushMsgs.contains(pushMessage)) {
                    TraceLog.i("bigo-push", "handleOfflinePush, type=" + pushMessage.type + ", subType=" + pushMessage.subType + " seqId=" + pushMessage.seq + " is exist, continue.");
                } else {
                    pushMgsToInsert.add(pushMessage);
                }
            }
            List<PushMessage> realOfflineMsgs = new ArrayList<>();
            if (pushMgsToInsert.size() > 0) {
                // The new messages are inserted as one batch, so success or failure applies to the
                // whole set.
                if (PushMessageStore.insertPushMsgs(PushUtils.getAppContext(), PushProtoHandler.this.pushContext.getUidWrapper(), pushMgsToInsert)) {
                    Iterator it2 = pushMgsToInsert.iterator();
                    while (it2.hasNext()) {
                        PushMessage pushMsgToInsert = (PushMessage) it2.next();
                        // A hit in signIdMapping marks a sign message: it is reported with record
                        // 109 and shown with origin 101. Every other inserted message is collected
                        // as a plain offline message.
                        SignMessage signMessage = (SignMessage) signIdMapping.get(pushMsgToInsert.seq);
                        if (signMessage != null) {
                            PushUtils.reportPushRecord(109, uid, pushMsgToInsert);
                            PushProtoHandler.notifySignMessage(PushProtoHandler.this.pushContext.getUidWrapper(), 101, signMessage);
                        } else {
                            realOfflineMsgs.add(pushMsgToInsert);
                        }
                    }
                    // All newly inserted messages, both plain and signed, join the ack set.
                    unAckedMsgs.addAll(pushMgsToInsert);
                } else {
                    TraceLog.e("bigo-push", "handleOfflinePush insertPushMsgs error. ");
                    // After a failed batch insert, sign messages are still shown and added to the
                    // ack set. Plain messages are neither shown nor acked.
                    it = pushMgsToInsert.iterator();
                    while (it.hasNext()) {
                        pushMessage = (PushMessage) it.next();
                        SignMessage signMessage2 = (SignMessage) signIdMapping.get(pushMessage.seq);
                        if (signMessage2 != null) {
                            PushProtoHandler.notifySignMessage(PushProtoHandler.this.pushContext.getUidWrapper(), 101, signMessage2);
                            unAckedMsgs.add(pushMessage);
                        }
                    }
                }
            }
            // Plain new messages go out together through sendOfflinePush, with seqId passed as its
            // appStatus. When there are none, status false is reported instead.
            if (!realOfflineMsgs.isEmpty()) {
                PushProtoHandler.sendOfflinePush(PushProtoHandler.this.pushContext.getUidWrapper(), realOfflineMsgs, seqId);
            } else {
                PushProtoHandler.sendStatusResult(PushProtoHandler.this.pushContext.getUidWrapper(), false);
            }
            // One onMessagesReceived call covers both the already-stored messages and the newly
            // handled ones.
            if (!unAckedMsgs.isEmpty()) {
                PushProtoHandler.this.onMessagesReceived(unAckedMsgs);
            }
            // A batch of 10 or more entries removes any queued ackTask and posts it again with
            // seqId + 1; for example, seqId 7 leads to ackBySeq(8). No final status true is sent
            // in this case. Removing the queued post first keeps at most one pending run of the
            // shared task.
            if (pushNotifies.size() >= 10) {
                HandlerThreads.getReqHandler().removeCallbacks(PushProtoHandler.this.ackTask);
                PushProtoHandler.this.ackTask.seqId = seqId + 1;
                HandlerThreads.getReqHandler().post(PushProtoHandler.this.ackTask);
                AppMethodBeat.o(25499);
                return;
            }
            // A batch of fewer than 10 entries ends by reporting status true. That comes after the
            // status false above when no plain message was sent.
            PushProtoHandler.sendStatusResult(PushProtoHandler.this.pushContext.getUidWrapper(), true);
            AppMethodBeat.o(25499);
        }
    }
}
