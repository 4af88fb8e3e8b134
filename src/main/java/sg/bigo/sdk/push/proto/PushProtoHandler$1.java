package sg.bigo.sdk.push.proto;

import android.os.SystemClock;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.Iterator;
import java.util.LinkedHashSet;

import sg.bigo.log.TraceLog;
import sg.bigo.sdk.push.PushPayload;
import sg.bigo.sdk.push.PushUtils;
import sg.bigo.sdk.push.SignMessage;
import sg.bigo.sdk.push.UidWrapper;
import sg.bigo.sdk.push.database.model.PushMessage;
import sg.bigo.sdk.push.provider.PushMessageStore;

/**
 * Handles one online push notify. It parses the content by sign type, skips messages already
 * stored, inserts new ones, dispatches them, and reports receipt.
 */
final class PushProtoHandler$1 implements Runnable {
    final PushProtoHandler outer;
    final byte[] content;
    final UidWrapper uid;
    final int type;
    final int signType;
    final long startTime;
    final int extra1;
    final int extra2;

    PushProtoHandler$1(PushProtoHandler handler, byte[] bs, UidWrapper wrapper, int i, int i1, long l, int i2, int i3) {
        outer = handler;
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
        if (content == null) {
            TraceLog.e("bigo-push", "handleCommonOnlinePushNotify notify.content is null.");
            PushUtils.reportPushEvent(6, uid, type, signType);
            AppMethodBeat.o(25498);
            return;
        }
        // abs keeps the reported delay non-negative even if startTime is later than the current
        // clock.
        long delay = Math.abs(SystemClock.elapsedRealtime() - startTime);
        // This single seconds value is used for both time fields of the stored message.
        int now_sec = (int) (outer.pushContext.getSessionTimeout() / 1000);
        PushMessage pushMessage = null;
        SignMessage signMessage = null;
        // Sign type 0 is a JSON payload, stored with its pushId and payload seq id. Sign type 1 is
        // a SignMessage, stored with its type and msgId. Unparsable content returns after only a
        // log entry, while an unknown sign type is also reported.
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
        PushUtils.reportPushRecordWithDelay(100, uid, pushMessage, delay);
        LinkedHashSet<PushMessage> pushMessages = new LinkedHashSet<>();
        pushMessages.add(pushMessage);
        // Looks up the single message and keeps the stored copy that equals it.
        Iterator it = PushMessageStore.queryExistMsgs(PushUtils.getAppContext(), uid, pushMessages).iterator();
        PushMessage existPushMsg = null;
        while (it.hasNext()) {
            PushMessage message = (PushMessage) it.next();
            if (message.equals(pushMessage)) {
                existPushMsg = message;
                break;
            }
        }
        // A message already stored is acked again but not dispatched, so a resent push is not
        // shown twice.
        if (existPushMsg != null) {
            LinkedHashSet<PushMessage> unAckedMsgs = new LinkedHashSet<>();
            unAckedMsgs.add(existPushMsg);
            outer.onMessagesReceived(unAckedMsgs);
            TraceLog.i("bigo-push", "handleCommonOnlinePushNotify seqId exist, return.");
            AppMethodBeat.o(25498);
        } else if (PushMessageStore.insertPushMsg(PushUtils.getAppContext(), outer.pushContext.getUidWrapper(), pushMessage)) {
            if (signType == 0) {
                PushProtoHandler.notifyPushMessage(outer.pushContext.getUidWrapper(), pushMessage);
            } else if (signType == 1 && signMessage != null) {
                PushUtils.reportPushRecord(109, uid, pushMessage);
                PushProtoHandler.notifySignMessage(outer.pushContext.getUidWrapper(), 100, signMessage);
            }
            // extra1 and extra2 fill the appStatus and serverId parameters.
            outer.onPushReceived(pushMessage.type, pushMessage.subType, pushMessage.seq, extra1, extra2, pushMessage.receiveTime);
            AppMethodBeat.o(25498);
        } else {
            TraceLog.e("bigo-push", "handleCommonOnlinePushNotify insertPushMsg error. ");
            // When the insert fails, sign messages are still dispatched and reported, while JSON
            // payload messages are dropped.
            if (signType == 1 && signMessage != null) {
                PushProtoHandler.notifySignMessage(outer.pushContext.getUidWrapper(), 100, signMessage);
                outer.onPushReceived(pushMessage.type, pushMessage.subType, pushMessage.seq, extra1, extra2, pushMessage.receiveTime);
            }
            AppMethodBeat.o(25498);
        }
    }
}
