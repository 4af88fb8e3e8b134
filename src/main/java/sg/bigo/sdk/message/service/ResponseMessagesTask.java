/*
 * Runs on the message handler for a non-empty successful page. It creates a funnel flow for each
 * message from the request's session stat, then saves the page and advances the reader's queue.
 * The order matters: saveMessages may re-queue the current request for another page, and
 * advanceRequest, called afterwards, sends it.
 */
package sg.bigo.sdk.message.service;

import android.os.SystemClock;

import com.tencent.matrix.trace.core.AppMethodBeat;

import sg.bigo.log.Log;
import sg.bigo.sdk.message.service.protocol.GetMessageRes64Bit;
import sg.bigo.sdk.message.service.protocol.Message64Bit;
import sg.bigo.sdk.message.funnel.AddFlowItemTask;
import sg.bigo.sdk.message.funnel.SessionFunnelCopyTask;
import sg.bigo.sdk.message.funnel.FunnelStat;
import sg.bigo.sdk.message.funnel.FunnelStatHelper;
import sg.bigo.sdk.message.database2.HandlerThreads;

final class ResponseMessagesTask implements Runnable {
    final MessageReader reader;
    final GetMessageRes64Bit res;

    ResponseMessagesTask(MessageReader reader, GetMessageRes64Bit res) {
        this.reader = reader;
        this.res = res;
    }

    @Override
    public final void run() {
        AppMethodBeat.i(16405);
        for (Message64Bit message64Bit : this.res.messages) {
            // Each message gets its own funnel key from the reader's seqGenerator.
            FunnelStat funnelStat = new FunnelStat(this.reader.seqGenerator.next(), message64Bit.chatType, message64Bit.sessionId, message64Bit.fromSeq, message64Bit.toSeq, message64Bit.fromUid);
            FunnelStatHelper instance = FunnelStatHelper.getInstance();
            long reqKey = this.res.reqKey;
            int seq = this.res.seq();
            Log.i("StatHelper", "sessionFunnelStatCopy, reqkey = " + reqKey + ", seq = " + (seq & 4294967295L));
            HandlerThreads.getOtherHandler().post(new SessionFunnelCopyTask(instance, reqKey, seq, funnelStat));
            FunnelStatHelper instance2 = FunnelStatHelper.getInstance();
            Log.i("StatHelper", "addFunnelStat, stat=" + funnelStat);
            HandlerThreads.getOtherHandler().post(new AddFlowItemTask(instance2, funnelStat));
            FunnelStatHelper.getInstance().markStep(message64Bit.fromUid, message64Bit.fromSeq, 1, 2, SystemClock.uptimeMillis());
        }
        // The session stat is removed only after every message's copy task has been posted.
        FunnelStatHelper.getInstance().removeSessionFunnelStat(this.res.reqKey, this.res.seq());
        MessageReader.saveMessages(this.reader, this.res.messages, this.res.serviceType);
        // Advances whatever saveMessages returned, so a failed save still lets the next request
        // run.
        this.reader.advanceRequest();
        AppMethodBeat.o(16405);
    }
}
