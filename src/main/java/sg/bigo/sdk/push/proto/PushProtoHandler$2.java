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

import live.sg.bigo.svcapi.util.HandlerThreads;
import sg.bigo.log.TraceLog;
import sg.bigo.sdk.push.PushPayload;
import sg.bigo.sdk.push.PushUtils;
import sg.bigo.sdk.push.SignMessage;
import sg.bigo.sdk.push.UidWrapper;
import sg.bigo.sdk.push.database.model.PushMessage;
import sg.bigo.sdk.push.provider.PushMessageStore;

/**
 * Handles one offline push response. Entries are parsed, deduplicated against the store, inserted,
 * then dispatched, acked and answered with a status result.
 */
final class PushProtoHandler$2 implements Runnable {
    final PushProtoHandler outer;
    final Vector pushNotifies;
    final long startTime;
    final UidWrapper uid;
    final int type;
    final int seqId;

    PushProtoHandler$2(PushProtoHandler handler, Vector vector, long l, UidWrapper wrapper, int i, int i1) {
        outer = handler;
        this.pushNotifies = vector;
        this.startTime = l;
        this.uid = wrapper;
        this.type = i;
        this.seqId = i1;
    }

    @Override
    public final void run() {
        AppMethodBeat.i(25499);
        // With no entries, status true is sent and nothing is acked.
        if (pushNotifies == null || pushNotifies.isEmpty()) {
            TraceLog.i("bigo-push", "handleOfflinePush, response.pushNotify is empty.");
            PushProtoHandler.sendStatusResult(outer.pushContext.getUidWrapper(), true);
            AppMethodBeat.o(25499);
            return;
        }
        // One delay is measured for the whole batch and reported for every entry.
        long delay = Math.abs(SystemClock.elapsedRealtime() - startTime);
        LinkedHashSet<PushMessage> offlinePushMsgs = new LinkedHashSet<>();
        Map<Long, SignMessage> signIdMapping = new HashMap<>();
        Iterator it = pushNotifies.iterator();
        PushMessage pushMessage;
        while (it.hasNext()) {
            PushNotifyEntry pushNotifyEntry = (PushNotifyEntry) it.next();
            long now_sec = outer.pushContext.getSessionTimeout() / 1000;
            byte signType = pushNotifyEntry.signType;
            // Entries with missing or unparsable content are skipped with only a log entry.
            // Unknown sign types are also reported.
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
                        // The server timestamp and the local seconds value fill the two time
                        // fields.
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
                    // Keyed by msgId, which becomes the message's seq, so the lookups by seq below
                    // find it.
                    signIdMapping.put(signMessage.msgId, signMessage);
                }
            } else {
                TraceLog.e("bigo-push", "handleOfflinePush error, unknown sign type:" + signType + ", continue.");
                PushUtils.reportPushEvent(9, uid, type, signType);
                continue;
            }
            PushUtils.reportPushRecordWithDelay(100, uid, pushMessage, delay);
            // Entries equal to an earlier one in the batch are dropped here.
            offlinePushMsgs.add(pushMessage);
        }
        // If every entry was skipped, status true is sent and nothing is acked.
        if (offlinePushMsgs.isEmpty()) {
            TraceLog.e("bigo-push", "handleOfflinePush error, messages is empty.");
            PushProtoHandler.sendStatusResult(outer.pushContext.getUidWrapper(), true);
            AppMethodBeat.o(25499);
            return;
        }
        Set<PushMessage> existPushMsgs = PushMessageStore.queryExistMsgs(PushUtils.getAppContext(), outer.pushContext.getUidWrapper(), offlinePushMsgs);
        // Messages already stored are acked again but not dispatched again.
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
            // After a successful insert, each sign message is dispatched on its own. The others
            // are collected for one offline dispatch, and all inserted messages are acked.
            if (PushMessageStore.insertPushMsgs(PushUtils.getAppContext(), outer.pushContext.getUidWrapper(), pushMgsToInsert)) {
                Iterator it2 = pushMgsToInsert.iterator();
                while (it2.hasNext()) {
                    PushMessage pushMsgToInsert = (PushMessage) it2.next();
                    SignMessage signMessage = (SignMessage) signIdMapping.get(pushMsgToInsert.seq);
                    if (signMessage != null) {
                        PushUtils.reportPushRecord(109, uid, pushMsgToInsert);
                        PushProtoHandler.notifySignMessage(outer.pushContext.getUidWrapper(), 101, signMessage);
                    } else {
                        realOfflineMsgs.add(pushMsgToInsert);
                    }
                }
                unAckedMsgs.addAll(pushMgsToInsert);
            } else {
                // When the insert fails, only sign messages are dispatched and acked. JSON payload
                // messages are neither shown nor acked here.
                TraceLog.e("bigo-push", "handleOfflinePush insertPushMsgs error. ");
                it = pushMgsToInsert.iterator();
                while (it.hasNext()) {
                    pushMessage = (PushMessage) it.next();
                    SignMessage signMessage2 = (SignMessage) signIdMapping.get(pushMessage.seq);
                    if (signMessage2 != null) {
                        PushProtoHandler.notifySignMessage(outer.pushContext.getUidWrapper(), 101, signMessage2);
                        unAckedMsgs.add(pushMessage);
                    }
                }
            }
        }
        if (!realOfflineMsgs.isEmpty()) {
            // seqId fills sendOfflinePush's appStatus parameter. Status false is sent only when
            // there is no JSON payload message to show.
            PushProtoHandler.sendOfflinePush(outer.pushContext.getUidWrapper(), realOfflineMsgs, seqId);
        } else {
            PushProtoHandler.sendStatusResult(outer.pushContext.getUidWrapper(), false);
        }
        if (!unAckedMsgs.isEmpty()) {
            outer.onMessagesReceived(unAckedMsgs);
        }
        // A response with 10 or more entries, counted before any were skipped, posts an ack for
        // seqId + 1 instead of sending status true. For example, seqId 5 acks 6. removeCallbacks
        // first leaves at most one pending AckTask.
        if (pushNotifies.size() >= 10) {
            HandlerThreads.getReqHandler().removeCallbacks(outer.ackTask);
            outer.ackTask.seqId = seqId + 1;
            HandlerThreads.getReqHandler().post(outer.ackTask);
            AppMethodBeat.o(25499);
            return;
        }
        PushProtoHandler.sendStatusResult(outer.pushContext.getUidWrapper(), true);
        AppMethodBeat.o(25499);
    }
}
