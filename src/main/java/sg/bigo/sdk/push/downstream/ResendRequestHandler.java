/*
 * Handles server requests to resend a package: it reads which message and fragment to resend from
 * the JSON payload and passes them upstream.
 */
package sg.bigo.sdk.push.downstream;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import sg.bigo.log.TraceLog;
import sg.bigo.sdk.push.PushManager2;
import sg.bigo.sdk.push.PushUtils;

final class ResendRequestHandler implements PushMessageHandler2 {
    @Override
    public void handle(PushReceiveMessage msg) {
        String payloadStr = msg.dataStr;
        if (!TextUtils.isEmpty(payloadStr)) {
            try {
                JSONObject payload = new JSONObject(payloadStr);
                int pushType = payload.optInt("push_type");
                int subType = payload.optInt("push_sub_type");
                // The id is read from push_msg_id_key, unlike the ack payload, which uses
                // push_msg_id.
                long msgId = PushUtils.LongConverter.toLong(payload.opt("push_msg_id_key"));
                int frag = payload.optInt("pkg_frag");
                // Unlike the ack path, no timestamp is forwarded, and missing keys arrive as 0.
                PushManager2.getInstance().upstream.onRemoteRequestResend(msg.type, pushType, subType, msgId, frag);
            } catch (JSONException e) {
                TraceLog.e("bigo-push", "server request resend pkg error. msg=" + msg);
            }
        } else {
            TraceLog.e("bigo-push", "server request resend pkg error. msg=" + msg);
        }
    }

    @Override
    public boolean matches(boolean useNewCache, PushMessageV2 msg) {
        // Matches only type 10001, subtype 2, and only when the new cache is in use.
        return useNewCache && msg.type == 10001 && msg.subType == 2;
    }
}
