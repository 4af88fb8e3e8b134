/*
 * Handles remote acknowledgement packets: it reads the acknowledged message's identity from the
 * JSON payload and forwards it to the upstream side.
 */
package sg.bigo.sdk.push.downstream;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import sg.bigo.log.TraceLog;
import sg.bigo.sdk.push.PushManager2;
import sg.bigo.sdk.push.PushUtils;

final class RemoteAckHandler implements PushMessageHandler2 {
    @Override
    public void handle(PushReceiveMessage msg) {
        String payloadStr = msg.dataStr;
        // An empty payload and a malformed payload are both only logged, and no ack is forwarded.
        if (!TextUtils.isEmpty(payloadStr)) {
            try {
                JSONObject payload = new JSONObject(payloadStr);
                // optInt yields 0 for a missing key, so an incomplete payload still forwards an
                // ack with zero fields.
                int pushType = payload.optInt("push_type");
                int subType = payload.optInt("push_sub_type");
                long msgId = PushUtils.LongConverter.toLong(payload.opt("push_msg_id"));
                int frag = payload.optInt("pkg_frag");
                PushManager2.getInstance().upstream.onRemoteSendAck(msg.type, pushType, subType, msgId, frag, msg.timeStamp);
            } catch (JSONException e) {
                TraceLog.e("bigo-push", "remote ack error. msg=" + msg);
            }
        } else {
            TraceLog.e("bigo-push", "remote ack content error. msg=" + msg);
        }
    }

    @Override
    public boolean matches(boolean useNewCache, PushMessageV2 msg) {
        // Matches only type 10000, subtype 0, and only when the new cache is in use.
        return useNewCache && msg.type == 10000 && msg.subType == 0;
    }
}
