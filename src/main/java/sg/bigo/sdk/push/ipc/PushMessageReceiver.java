/*
 * Handles push data broadcasts. For the data action it rebuilds either a single PushReceiveMessage
 * or a SeqIdMessage collection from intent extras; for the empty-data action it builds a
 * TimedMessage. The message is built synchronously in onReceive, and its dispatch through
 * PushManager2's downstream is posted to the HandlerThreads other handler. There the current uid
 * is read from the intent or replaced by a zero uid. Any other action is only logged.
 */
package sg.bigo.sdk.push.ipc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import live.sg.bigo.svcapi.util.HandlerThreads;
import sg.bigo.log.TraceLog;
import sg.bigo.sdk.push.PushManager2;
import sg.bigo.sdk.push.PushUtils;
import sg.bigo.sdk.push.UidWrapper;
import sg.bigo.sdk.push.downstream.PushMessage;
import sg.bigo.sdk.push.downstream.PushReceiveMessage;
import sg.bigo.sdk.push.downstream.SeqIdMessage;
import sg.bigo.sdk.push.downstream.TimedMessage;

/**
 * Receives push message broadcasts.
 */
public class PushMessageReceiver extends BroadcastReceiver {
    private static final String TAG = "bigo-push";

    @Override
    public void onReceive(final Context context, final Intent intent) {
        TraceLog.i(TAG, "receive push message broadcast intent=" + intent);

        // An app context that is already set is kept; this only fills in a missing one from the
        // receiving context.
        if (PushUtils.getAppContext() == null) {
            PushUtils.setAppContext(context.getApplicationContext());
        }
        final String action = intent.getAction();
        if ("sg.bigo.sdk.push.PushUtil.ACTION_PUSH_SDK_DATA".equals(action)) {
            // Missing extras fall back to defaults: cmd -1, type 0, a single message rather than a
            // collection, and null extras.
            final int cmd = intent.getIntExtra("extra_push_cmd", -1);
            final int type = intent.getIntExtra("extra_push_type", 0);
            final boolean isMsgCollection = intent.getBooleanExtra("extra_msg_is_collection", false);
            final Bundle extras = intent.getBundleExtra("extra_msg_extras");
            // 如果找不到ts，用系统时间代替
            final long recvDts = intent.getLongExtra("extra_msg_ts", System.currentTimeMillis());
            final PushMessage message;
            if (!isMsgCollection) {
                final long seqId = intent.getLongExtra("extra_msg_seq_id", 0);
                final String payload = intent.getStringExtra("extra_payload");
                // The broadcast form passes pushType 0 and null for msgData, pubData and port,
                // which the binder path in PushMainService fills from the caller.
                message = PushReceiveMessage.create(recvDts, type, 0, cmd, seqId, payload, extras, null, null, null);
            } else {
                final int pushSubType = intent.getIntExtra("extra_page", 0);
                // When the array extras are absent, seqIds and payloads are null and are passed to
                // SeqIdMessage as read.
                final long[] seqIds = intent.getLongArrayExtra("extra_msg_seq_id_array");
                final String[] payloads = intent.getStringArrayExtra("extra_payload_array");
                message = new SeqIdMessage(recvDts, type, pushSubType, seqIds, payloads);
            }
            // Dispatch runs on the HandlerThreads other handler rather than inside onReceive; the
            // Runnable captures the final intent and message.
            HandlerThreads.getOtherHandler().post(new Runnable() {
                @Override
                public void run() {
                    // add cur UID if exist
                    Parcelable uid = intent.getParcelableExtra("extra_cur_uid");
                    // A missing "extra_cur_uid", or one that is not a UidWrapper, gives a zero uid
                    // instead of null.
                    UidWrapper currUid = (uid instanceof UidWrapper) ? (UidWrapper) uid : UidWrapper.newZeroUid();

                    PushManager2.getInstance().downstream.dispatch(currUid, message, true, false);
                }
            });
        } else if ("sg.bigo.sdk.push.PushUtil.ACTION_PUSH_SDK_EMPTY_DATA".equals(action)) {
            final int type = intent.getIntExtra("extra_push_type", 0);
            // isFinished defaults to true when the extra is absent.
            final boolean isFinished = intent.getBooleanExtra("extra_is_finished", true);

            final PushMessage message = new TimedMessage(type, isFinished);
            HandlerThreads.getOtherHandler().post(new Runnable() {
                @Override
                public void run() {
                    // add cur UID if exist
                    Parcelable uid = intent.getParcelableExtra("extra_cur_uid");
                    UidWrapper currUid = (uid instanceof UidWrapper) ? (UidWrapper) uid : UidWrapper.newZeroUid();

                    // Both actions dispatch with flags true, false, the same as PushMainService
                    // uses for pushMessage and pushMessages.
                    PushManager2.getInstance().downstream.dispatch(currUid, message, true, false);
                }
            });
        } else {
            TraceLog.e(TAG, "unsupported broadcast action=" + action);
        }
    }
}
