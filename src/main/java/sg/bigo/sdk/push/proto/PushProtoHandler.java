package sg.bigo.sdk.push.proto;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import sg.bigo.log.TraceLog;
import sg.bigo.sdk.push.PushConfig;
import sg.bigo.sdk.push.PushManager2;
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

/**
 * Base for push protocol handling. It stores received push messages, acks them through subclasses,
 * and dispatches them downstream.
 */
public abstract class PushProtoHandler {

    /**
     * A null sign message is ignored. The sign content fills both content arguments, and 1 is
     * passed where notifyPushMessage passes 0.
     */
    static void notifySignMessage(UidWrapper uid, int from, SignMessage signMessage) {
        if (signMessage != null) {
            PushReceiveMessage msg = new PushReceiveMessage(System.currentTimeMillis(), from, 1, signMessage.type, signMessage.msgId, signMessage.content, null, null, signMessage.content, null);
            PushManager2.getInstance().downstream.dispatch(uid, msg, false, true);
        }
    }

    /**
     * Does nothing for a null or empty list. With uploaded token type 2 and offline display
     * disabled, each message is only recorded with code 112 and no notification is dispatched.
     */
    static void sendOfflinePush(UidWrapper uid, List<PushMessage> messages, int appStatus) {
        if (messages == null || messages.isEmpty()) {
            TraceLog.i("bigo-push", "send offline push, error, messages is empty.");
            return;
        }
        if (PushTokenManager.getInstance().delegate.getUploadedType() == 2 && !PushConfig.isOfflineEnabled()) {
            TraceLog.i("bigo-push", "use mi push, do not show offline notification message");
            for (PushMessage pushMessage : messages) {
                PushUtils.reportPushRecord(112, uid, pushMessage);
            }
            return;
        }
        PushManager2.getInstance().downstream.dispatch(uid, new SeqIdMessage(101, appStatus, messages), false, true);
    }

    PushProtoHandler(SvcConfigWrapper svcConfig) {
        this.pushContext = svcConfig;
        PushManager2.getInstance().init(PushUtils.getAppContext());
    }

    protected abstract void ackBySeq(int currentSeq);

    // Acks the stored un-acked messages in batches of 10.
    final void ackPendingMessages() {
        List<PushMessage> pushMessages = PushMessageStore.queryUnAckPushMsgs(PushUtils.getAppContext(), this.pushContext.getUidWrapper());
        if (pushMessages == null || pushMessages.isEmpty()) {
            TraceLog.i("bigo-push", "do ack task, pushMessages is empty.");
            return;
        }
        // The set drops messages equal to one already queued, so batches count distinct messages.
        // For example, 23 distinct messages give batches of 10, 10 and 3.
        LinkedHashSet<PushMessage> un_ack_msgs = new LinkedHashSet<>();
        for (PushMessage message : pushMessages) {
            un_ack_msgs.add(message);
            if (un_ack_msgs.size() == 10) {
                onMessagesReceived(un_ack_msgs);
                un_ack_msgs = new LinkedHashSet<>();
            }
        }
        // Sends the final partial batch, which holds between 1 and 9 messages.
        if (!un_ack_msgs.isEmpty()) {
            onMessagesReceived(un_ack_msgs);
        }
    }

    protected abstract void onMessagesReceived(LinkedHashSet<PushMessage> linkedHashSet);

    protected abstract void onPushReceived(int type, int subType, long seq, int appStatus, int serverId, int timestamp);

    Runnable ackPendingTask = new Runnable() {
        @Override
        public final void run() {
            AppMethodBeat.i(25500);
            PushProtoHandler.this.ackPendingMessages();
            AppMethodBeat.o(25500);
        }
    };
    final AckTask ackTask = new AckTask();
    final SvcConfigWrapper pushContext;
    /**
     * 30 days is 2,592,000 seconds.
     */
    private static long expireSeconds = TimeUnit.DAYS.toSeconds(30);
    Runnable cleanupTask = new Runnable() {
        @Override
        public final void run() {
            AppMethodBeat.i(25501);
            // The cutoff is the session timeout in seconds minus 30 days, cast to int after the
            // subtraction. For example, 2,600,000,000 ms gives 2,600,000 s and a cutoff of 7,999.
            long now_sec = PushProtoHandler.this.pushContext.getSessionTimeout() / 1000;
            PushMessageStore.deleteExpirePushMessages(PushUtils.getAppContext(), PushProtoHandler.this.pushContext.getUidWrapper(), (int) (now_sec - expireSeconds));
            AppMethodBeat.o(25501);
        }
    };

    /**
     * A single shared instance. seqId is set before posting, so run() acks whatever seqId holds
     * when it executes.
     */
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
     * A null message is ignored. The stored origin and seq are dispatched with the stored content
     * in both content arguments.
     */
    static void notifyPushMessage(UidWrapper uid, PushMessage pushMessage) {
        if (pushMessage != null) {
            PushReceiveMessage content = new PushReceiveMessage(System.currentTimeMillis(), pushMessage.origin, 0, pushMessage.subType, pushMessage.seq, pushMessage.content, null, null, pushMessage.content, null);
            PushManager2.getInstance().downstream.dispatch(uid, content, false, true);
        }
    }

    static void sendStatusResult(UidWrapper uid, boolean isSuccess) {
        PushManager2.getInstance().downstream.dispatch(uid, new TimedMessage(101, isSuccess), false, true);
    }
}
