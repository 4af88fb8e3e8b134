/*
 * Sends downstream push messages as package broadcasts so that receivers in other processes get
 * them. Single messages and collections share the data action and the type, cmd and uid extras.
 * They differ in their payload extras and in the collection flag. Finish messages use the separate
 * empty-data action. Invalid payloads are logged and reported through PushUtils instead of being
 * sent.
 */
package sg.bigo.sdk.push.downstream;

import android.content.Intent;

import com.tencent.matrix.trace.core.AppMethodBeat;

import sg.bigo.log.TraceLog;
import sg.bigo.sdk.push.PushUtils;
import sg.bigo.sdk.push.UidWrapper;

final class PushBroadcaster {
    /**
     * Broadcasts one PushReceiveMessage with its content as the payload, its msgId as the sequence
     * id and its own timestamp.
     */
    static void sendSingleBroadcast(UidWrapper uidWrapper, PushReceiveMessage pushReceiveMessage) {
        AppMethodBeat.i(25359);
        Intent intent = new Intent();
        intent.setAction("sg.bigo.sdk.push.PushUtil.ACTION_PUSH_SDK_DATA");
        intent.putExtra("extra_push_type", pushReceiveMessage.type);
        intent.putExtra("extra_push_cmd", pushReceiveMessage.cmd);
        intent.putExtra("extra_cur_uid", uidWrapper);
        // Extras are optional and are added only when present.
        if (pushReceiveMessage.extras != null) {
            intent.putExtra("extra_msg_extras", pushReceiveMessage.extras);
        }
        // A null content stops the send: the error is logged and reported, and nothing is
        // broadcast.
        if (pushReceiveMessage.content == null) {
            TraceLog.e("bigo-push", "broadcast error, pushPayload is null.");
            PushUtils.reportError(4, "broadcast payload is null");
            AppMethodBeat.o(25359);
            return;
        }
        intent.putExtra("extra_payload", pushReceiveMessage.content);
        // Page 0 together with the collection flag set to false marks the broadcast as a single
        // message.
        intent.putExtra("extra_page", 0);
        intent.putExtra("extra_msg_is_collection", false);
        intent.putExtra("extra_msg_seq_id", pushReceiveMessage.msgId);
        intent.putExtra("extra_msg_ts", pushReceiveMessage.timeStamp);
        TraceLog.i("bigo-push", "dispatch data message other process. intent=" + intent);
        PushUtils.sendPackageBroadcast(PushUtils.getAppContext(), intent);
        AppMethodBeat.o(25359);
    }

    /**
     * Broadcasts a SeqIdMessage as parallel payload and sequence-id arrays, using subType2 as the
     * page.
     */
    static void sendCollectionBroadcast(UidWrapper uidWrapper, SeqIdMessage seqIdMessage) {
        AppMethodBeat.i(25360);
        Intent intent = new Intent();
        intent.setAction("sg.bigo.sdk.push.PushUtil.ACTION_PUSH_SDK_DATA");
        intent.putExtra("extra_push_type", seqIdMessage.type);
        intent.putExtra("extra_push_cmd", seqIdMessage.cmd);
        intent.putExtra("extra_cur_uid", uidWrapper);
        String[] payloads = seqIdMessage.payloads;
        long[] seqIds = seqIdMessage.seqIds;
        // Both arrays must be non-null and non-empty. Their lengths are not compared with each
        // other.
        if (payloads == null || payloads.length <= 0 || seqIds == null || seqIds.length <= 0) {
            TraceLog.e("bigo-push", "broadcast error, pushPayloads or msgSeqIds is empty.");
            PushUtils.reportError(4, "broadcast payload is invalid");
            AppMethodBeat.o(25360);
            return;
        }
        intent.putExtra("extra_payload_array", payloads);
        intent.putExtra("extra_msg_seq_id_array", seqIds);
        intent.putExtra("extra_page", seqIdMessage.subType2);
        intent.putExtra("extra_msg_is_collection", true);
        // The timestamp is the time of sending, not the message's own timestamp.
        intent.putExtra("extra_msg_ts", System.currentTimeMillis());
        TraceLog.i("bigo-push", "dispatch data message other process. intent=" + intent);
        PushUtils.sendPackageBroadcast(PushUtils.getAppContext(), intent);
        AppMethodBeat.o(25360);
    }

    /**
     * Signals a finish through a separate action. It carries needAck as the finished flag and
     * sends no payload.
     */
    static void sendFinishBroadcast(UidWrapper uidWrapper, TimedMessage timedMessage) {
        AppMethodBeat.i(25361);
        Intent intent = new Intent();
        intent.setAction("sg.bigo.sdk.push.PushUtil.ACTION_PUSH_SDK_EMPTY_DATA");
        intent.putExtra("extra_cur_uid", uidWrapper);
        intent.putExtra("extra_push_type", timedMessage.type);
        intent.putExtra("extra_is_finished", timedMessage.needAck);
        TraceLog.i("bigo-push", "dispatch finish message other process. intent=" + intent);
        PushUtils.sendPackageBroadcast(PushUtils.getAppContext(), intent);
        AppMethodBeat.o(25361);
    }
}
