/*
 * Receives online push notifications, pulls offline messages and acknowledges delivered messages
 * over a ServiceClient. The constructor registers one callback with the client. Notifications with
 * protoVersion 0 or 1 go to the inherited OnlinePushTask. Any other version is parsed here as a
 * JSON payload, checked against PushMessageStore, stored and acknowledged. ackBySeq asks the
 * server for a page of offline messages and passes a successful result to the inherited
 * OfflinePushTask. Storage work runs on the other handler thread under a wake lock, and connection
 * state changes reschedule the inherited ackTask, ackPendingTask and cleanupTask.
 */
package sg.bigo.sdk.push.proto;

import android.os.SystemClock;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import live.sg.bigo.svcapi.options.PushCallBack;
import live.sg.bigo.svcapi.options.RequestCallback;
import live.sg.bigo.svcapi.options.ServiceClient;
import live.sg.bigo.svcapi.listener.LinkdConnListener;
import live.sg.bigo.svcapi.util.HandlerThreads;
import live.sg.bigo.svcapi.util.IpUtil;

import sg.bigo.log.TraceLog;
import sg.bigo.sdk.push.PushPayload;
import sg.bigo.sdk.push.PushUtils;
import sg.bigo.sdk.push.SvcConfigWrapper;
import sg.bigo.sdk.push.UidWrapper;
import sg.bigo.sdk.push.database.model.PushMessage;
import sg.bigo.sdk.push.proto.multitoken.CommonOnlinePushAck;
import sg.bigo.sdk.push.proto.multitoken.CommonOnlinePushNotify;
import sg.bigo.sdk.push.proto.multitoken.PullOfflineMsgReq;
import sg.bigo.sdk.push.proto.multitoken.PullOfflineMsgRes;
import sg.bigo.sdk.push.proto.multitoken.PushMessageAck;
import sg.bigo.sdk.push.provider.PushMessageStore;

/**
 * Relies on the superclass for pushContext, the three scheduled tasks and the two push task types;
 * this class supplies the wire requests and the acknowledgements.
 */
public final class PushMessageHandler2 extends PushProtoHandler implements LinkdConnListener {
    private PushCallBack<CommonOnlinePushNotify> onlinePushCallback;
    /**
     * Set once in the constructor; every request and acknowledgement in this class goes through
     * it.
     */
    ServiceClient sender;

    /**
     * The callback is built first and registered only after sender is assigned, so sender is
     * already set whenever the callback can run; its old-protocol path calls sender.
     */
    public PushMessageHandler2(ServiceClient serviceClient, SvcConfigWrapper svcConfigWrapper) {
        super(svcConfigWrapper);
        AppMethodBeat.i(25509);
        this.onlinePushCallback = new PushCallBack<CommonOnlinePushNotify>() {

            @Override
            public void onPush(final CommonOnlinePushNotify pushNotify) {
                boolean isCommonProto = true;
                AppMethodBeat.i(25506);
                // A null notification is only logged; nothing is reported or acknowledged for it.
                if (pushNotify == null) {
                    TraceLog.e("bigo-push", "receive PCS_CommonOnlinePushNotify error, response is null.");
                    AppMethodBeat.o(25506);
                    return;
                }
                // Protocol versions 0 and 1 use the common notify format, anything else the old one.
                if (!(pushNotify.protoVersion == 0 || pushNotify.protoVersion == 1)) {
                    isCommonProto = false;
                }
                if (isCommonProto) {
                    AppMethodBeat.i(25515);
                    TraceLog.i("bigo-push", "handleCommonOnlinePushNotify " + pushNotify);
                    final UidWrapper uidWrapper = PushMessageHandler2.this.pushContext.getUidWrapper();
                    final byte protoVersion = pushNotify != null ? pushNotify.protoVersion : -1;
                    if (pushNotify == null) {
                        TraceLog.e("bigo-push", "handleCommonOnlinePushNotify notify is null.");
                        PushUtils.reportPushEvent(6, uidWrapper, 100, protoVersion);
                        AppMethodBeat.o(25515);
                    } else {
                        final byte[] content = pushNotify.content;
                        final int notifyType = pushNotify.notifyType;
                        final int notifySeq = pushNotify.notifySeq;
                        final UidWrapper currentUidWrapper = PushMessageHandler2.this.pushContext.getUidWrapper();
                        // The receive time is captured here, on the callback thread, so the task
                        // that runs later on the other handler can measure how long it waited.
                        final long elapsedRealtime = SystemClock.elapsedRealtime();
                        PushUtils.runWithWakeLock(PushUtils.getAppContext(), HandlerThreads.getOtherHandler(), new PushProtoHandler.OnlinePushTask(content, currentUidWrapper, 100, protoVersion, elapsedRealtime, notifyType, notifySeq), "sg.bigo.sdk.push.wakeLock:online");
                        AppMethodBeat.o(25515);
                    }
                } else {
                    AppMethodBeat.i(25516);
                    // Captured on the callback thread for the same reason; the delay computed from
                    // it is passed to reportPushRecordWithDelay.
                    final long startRealtime = SystemClock.elapsedRealtime();
                    PushUtils.runWithWakeLock(PushUtils.getAppContext(), HandlerThreads.getOtherHandler(), new Runnable() {

                        @Override
                        public final void run() {
                            String payloadJson;
                            PushMessage pushMessage;
                            AppMethodBeat.i(25508);
                            TraceLog.i("bigo-push", "handleOldCommonOnlinePushNotify " + String.valueOf(pushNotify));
                            if (pushNotify == null) {
                                TraceLog.e("bigo-push", "handleOldCommonOnlinePushNotify notify is null.");
                                AppMethodBeat.o(25508);
                            } else if (pushNotify.content == null) {
                                TraceLog.e("bigo-push", "handleOldCommonOnlinePushNotify notify.content is null.");
                                AppMethodBeat.o(25508);
                            } else {
                                // Delay between receipt and this task running, in milliseconds of
                                // elapsedRealtime.
                                long abs = Math.abs(SystemClock.elapsedRealtime() - startRealtime);
                                // Truncating division, e.g. 30500 becomes 30; the same value fills
                                // two PushMessage arguments.
                                int sessionTimeout = (int) (PushMessageHandler2.this.pushContext.getSessionTimeout() / 1000L);
                                // Decodes with the platform default charset, which is UTF-8 on
                                // Android.
                                payloadJson = new String(pushNotify.content);
                                PushMessage existMessage = null;
                                PushPayload payload = PushPayload.fromJson(payloadJson);
                                // A payload that fails to parse leaves pushMessage null and takes
                                // the acknowledge-only branch below.
                                if (payload != null) {
                                    long seqId = payload.getSeqId();
                                    pushMessage = new PushMessage(100, 0, payload.pushId, seqId, sessionTimeout, sessionTimeout, payloadJson);
                                } else {
                                    pushMessage = null;
                                }
                                if (pushMessage == null) {
                                    // This acknowledgement carries only notifyType and notifySeq,
                                    // with no seq or recvTime, because there is no parsed message;
                                    // it is passed to sender.cancelRequest and nothing is stored
                                    // or delivered.
                                    CommonOnlinePushAck ack = new CommonOnlinePushAck();
                                    ack.appId = PushMessageHandler2.this.pushContext.getAppId();
                                    ack.notifyType = pushNotify.notifyType;
                                    ack.notifySeq = pushNotify.notifySeq;
                                    ack.uid = PushMessageHandler2.this.pushContext.getUid64();
                                    PushMessageHandler2.this.sender.cancelRequest(ack);
                                    TraceLog.i("bigo-push", "handleOldCommonOnlinePushNotify pushMessage is null, ack old proto");
                                    AppMethodBeat.o(25508);
                                    return;
                                }
                                PushUtils.reportPushRecordWithDelay(100, PushMessageHandler2.this.pushContext.getUidWrapper(), pushMessage, abs);
                                LinkedHashSet<PushMessage> messages = new LinkedHashSet<>();
                                messages.add(pushMessage);
                                // Only one message is queried, so the loop just finds the stored
                                // copy equal to it under PushMessage.equals; that stored copy is
                                // what gets acknowledged.
                                Iterator<PushMessage> iterator = PushMessageStore.queryExistMsgs(PushUtils.getAppContext(), PushMessageHandler2.this.pushContext.getUidWrapper(), messages).iterator();
                                while (true) {
                                    if (!iterator.hasNext()) {
                                        break;
                                    }
                                    PushMessage next = iterator.next();
                                    if (next.equals(pushMessage)) {
                                        existMessage = next;
                                        break;
                                    }
                                }
                                // A message already in the store is acknowledged again through
                                // onMessagesReceived but is neither inserted nor passed to
                                // notifyPushMessage, so a repeated push reaches the app at most
                                // once.
                                if (existMessage != null) {
                                    LinkedHashSet<PushMessage> existMessages = new LinkedHashSet<>();
                                    existMessages.add(existMessage);
                                    PushMessageHandler2.this.onMessagesReceived(existMessages);
                                    TraceLog.i("bigo-push", "handleOldCommonOnlinePushNotify seqId exist, return.");
                                    AppMethodBeat.o(25508);
                                } else if (PushMessageStore.insertPushMsg(PushUtils.getAppContext(), PushMessageHandler2.this.pushContext.getUidWrapper(), pushMessage)) {
                                    PushMessageHandler2.notifyPushMessage(PushMessageHandler2.this.pushContext.getUidWrapper(), pushMessage);
                                    PushMessageHandler2.this.onPushReceived(pushMessage.type, pushMessage.subType, pushMessage.seq, pushNotify.notifyType, pushNotify.notifySeq, pushMessage.receiveTime);
                                    AppMethodBeat.o(25508);
                                } else {
                                    TraceLog.e("bigo-push", "handleOldCommonOnlinePushNotify insertPushMsg error. ");
                                    AppMethodBeat.o(25508);
                                }
                            }
                        }
                    }, "sg.bigo.sdk.push.wakeLock:oldOnline");
                    AppMethodBeat.o(25516);
                }
                AppMethodBeat.o(25506);
            }
        };
        this.sender = serviceClient;
        this.sender.registerPushCallback(this.onlinePushCallback);
        AppMethodBeat.o(25509);
    }

    @Override
    protected final void ackBySeq(final int page) {
        AppMethodBeat.i(25510);
        final PullOfflineMsgReq request = new PullOfflineMsgReq();
        request.appId = this.pushContext.getAppId();
        request.uid = this.pushContext.getUid64();
        request.pageSize = 10;
        request.clientIp = IpUtil.getClientIp(PushUtils.getAppContext());
        this.sender.sendRequest(request, new RequestCallback<PullOfflineMsgRes>() {

            @Override
            public void onResponse(PullOfflineMsgRes response) {
                AppMethodBeat.i(25503);
                // Two trace markers are opened here, and every branch below closes both before
                // returning.
                AppMethodBeat.i(25514);
                TraceLog.i("bigo-push", "handleOfflinePush page=" + page + ", res{" + response + "}");
                UidWrapper uidWrapper = PushMessageHandler2.this.pushContext.getUidWrapper();
                // Null and non-200 responses are handled alike: an event is reported and
                // sendStatusResult is called with true.
                if (response == null) {
                    TraceLog.e("bigo-push", "handleOfflinePush error, response is null.");
                    PushUtils.reportPushEvent(6, uidWrapper, 101, -1);
                    sendStatusResult(PushMessageHandler2.this.pushContext.getUidWrapper(), true);
                    AppMethodBeat.o(25514);
                    AppMethodBeat.o(25503);
                } else if (response.resCode != 200) {
                    // Masking with 4294967295L prints the 32-bit seqId as unsigned, e.g. -1
                    // appears as 4294967295.
                    TraceLog.e("bigo-push", "handleOfflinePush error, rescode=" + response.resCode + ", seq=" + (4294967295L & response.seqId));
                    PushUtils.reportPushEvent(6, uidWrapper, 101, -1);
                    sendStatusResult(PushMessageHandler2.this.pushContext.getUidWrapper(), true);
                    AppMethodBeat.o(25514);
                    AppMethodBeat.o(25503);
                } else {
                    final Vector<PushNotifyEntry> notifies = response.notifies;
                    final UidWrapper currentUidWrapper = PushMessageHandler2.this.pushContext.getUidWrapper();
                    final long elapsedRealtime = SystemClock.elapsedRealtime();
                    // The notifies vector is passed through unchanged; it is processed, together
                    // with the receive time captured just above, by OfflinePushTask on the other
                    // handler.
                    PushUtils.runWithWakeLock(PushUtils.getAppContext(), HandlerThreads.getOtherHandler(), new PushProtoHandler.OfflinePushTask(notifies, elapsedRealtime, currentUidWrapper, 101, page), "sg.bigo.sdk.push.wakeLock:offline");
                    AppMethodBeat.o(25514);
                    AppMethodBeat.o(25503);
                }
            }

            @Override
            public void onTimeout() {
                AppMethodBeat.i(25504);
                TraceLog.e("bigo-push", "pullOfflineMessage timeout, seqId=" + (4294967295L & request.seqId));
                AppMethodBeat.o(25504);
            }
        });
        TraceLog.i("bigo-push", "pullOfflineMessage req{" + request + "}.");
        AppMethodBeat.o(25510);
    }

    @Override
    protected final void onMessagesReceived(LinkedHashSet<PushMessage> messages) {
        AppMethodBeat.i(25511);
        PushMessageAck ackBatch = new PushMessageAck();
        ackBatch.appId = this.pushContext.getAppId();
        ackBatch.uid = this.pushContext.getUid64();
        Iterator<PushMessage> iterator = messages.iterator();
        while (iterator.hasNext()) {
            PushMessage next = iterator.next();
            SinglePushAck singlePushAck = new SinglePushAck();
            singlePushAck.ackType = (byte) next.origin;
            singlePushAck.recvTime = next.receiveTime;
            ackBatch.acks.put(next.seq, singlePushAck);
        }
        // When the sender is not writable the batch is dropped and the messages stay unmarked in
        // the store, so they remain unacknowledged there.
        if (!this.sender.isWritable()) {
            AppMethodBeat.o(25511);
            return;
        }
        this.sender.cancelRequest(ackBatch);
        TraceLog.i("bigo-push", "ackPushMessage ack{" + ackBatch + "}.");
        // The store is marked only after the batch has been handed to sender.cancelRequest.
        PushMessageStore.markPushMsgAck(PushUtils.getAppContext(), this.pushContext.getUidWrapper(), messages);
        AppMethodBeat.o(25511);
    }

    @Override
    protected final void onPushReceived(int type, int subType, long seq, int notifyType, int notifySeq, int receiveTime) {
        AppMethodBeat.i(25512);
        CommonOnlinePushAck ack = new CommonOnlinePushAck();
        ack.appId = this.pushContext.getAppId();
        ack.notifyType = notifyType;
        ack.notifySeq = notifySeq;
        ack.uid = this.pushContext.getUid64();
        ack.seq = seq;
        ack.recvTime = receiveTime;
        this.sender.cancelRequest(ack);
        TraceLog.i("bigo-push", "ackOnlinePushMessage, type=" + type + ", subType=" + subType + ", " + ack);
        PushMessageStore.markPushMsgAckByType(PushUtils.getAppContext(), this.pushContext.getUidWrapper(), type, subType, seq);
        AppMethodBeat.o(25512);
    }

    @Override
    public final void onLinkdConnStat(int state) {
        AppMethodBeat.i(25513);
        // Each task is removed before being posted, so repeated state-2 events leave one pending
        // copy rather than several. ackTask restarts with seqId 1 after 2 s, ackPendingTask runs
        // after 30 s and cleanupTask after 2 minutes.
        if (2 == state) {
            HandlerThreads.getReqHandler().removeCallbacks(this.ackTask);
            this.ackTask.seqId = 1;
            HandlerThreads.getReqHandler().postDelayed(this.ackTask, 2000L);
            HandlerThreads.getOtherHandler().removeCallbacks(this.ackPendingTask);
            HandlerThreads.getOtherHandler().postDelayed(this.ackPendingTask, TimeUnit.SECONDS.toMillis(30));
            HandlerThreads.getOtherHandler().removeCallbacks(this.cleanupTask);
            HandlerThreads.getOtherHandler().postDelayed(this.cleanupTask, TimeUnit.MINUTES.toMillis(2));
            AppMethodBeat.o(25513);
            return;
        }
        // Any other state cancels ackTask and ackPendingTask but leaves an already posted
        // cleanupTask in place.
        HandlerThreads.getOtherHandler().removeCallbacks(this.ackPendingTask);
        HandlerThreads.getReqHandler().removeCallbacks(this.ackTask);
        AppMethodBeat.o(25513);
    }

    /**
     * Cookie changes need no handling here.
     */
    @Override
    public final void onLinkdConnCookieChanged(int state, byte[] cookie) {
    }
}
