/*
 * Base for push messages that carry a message id on top of the common push fields. The static
 * parse turns a JSON content string into a version-one message, and returns null and logs when the
 * payload cannot be parsed.
 */
package sg.bigo.sdk.push.downstream;

import android.os.Bundle;

import sg.bigo.log.TraceLog;
import sg.bigo.sdk.push.PushPayload;

public abstract class PushMessage2 extends PushMessage {

    public final long msgId;

    public static PushMessage2 parse(int pushType, String content, Bundle extras) {
        PushPayload payload = PushPayload.fromJson(content);
        if (payload == null) {
            TraceLog.e("bigo-push", "v1 parse error. pushType=" + pushType + ", content=" + content);
            return null;
        }
        return new PushMessageV1(pushType, 0, payload.pushId, payload.getSeqId(), content, extras);
    }

    PushMessage2(int pushType, int type, int subType, long msgId) {
        super(pushType, type, subType);
        this.msgId = msgId;
    }

    @Override
    public String toString() {
        // The labels are shifted: field type prints as mPushType, subType as mType and cmd as
        // mSubType.
        return "mTimeStamp=" + getTimestamp() + ", " + "mPushType=" + type + ", " + "mType=" + subType + ", " + "mSubType=" + cmd + ", " + "mMsgId=" + msgId + ", ";
    }
}
