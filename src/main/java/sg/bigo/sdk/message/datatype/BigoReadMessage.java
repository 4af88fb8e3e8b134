/*
 * Read-receipt message that carries one send sequence number inside its content text, written as
 * "/{rmread:" followed by a JSON object. setReadMessageSendSeq writes both the cached field and
 * the text, and getReadMessageSendSeq returns the cached value or, while it is 0, recovers it from
 * the text.
 */
package sg.bigo.sdk.message.datatype;

import android.text.TextUtils;

import com.tencent.matrix.trace.core.AppMethodBeat;

import org.json.JSONException;
import org.json.JSONObject;

import sg.bigo.log.TraceLog;

public class BigoReadMessage extends BigoMessage {
    private static final String CONTENT_PREFIX = "/{rmread:";
    private static final String JSON_KEY_SEND_SEQ = "sendSeq";
    public static final String RM_READ = "/{rmread";
    public static final String TAG = "BigoReadMessage";
    /**
     * 0 means not yet known, so a real sequence of 0 is parsed again from the text on every get.
     */
    private long mReadMessageSendSeq = 0;

    public BigoReadMessage() {
        super((byte) 10);
    }

    public void setReadMessageSendSeq(long mReadMessageSendSeq) {
        AppMethodBeat.i(16214);
        this.mReadMessageSendSeq = mReadMessageSendSeq;
        JSONObject jSONObject = new JSONObject();
        try {
            // Stored as a string: seq 42 gives the content /{rmread:{"sendSeq":"42"}.
            jSONObject.put(JSON_KEY_SEND_SEQ, String.valueOf(this.mReadMessageSendSeq));
        } catch (JSONException e) {
            String tag = "imsdk-message";
            TraceLog.e(tag, "BigoReadMessage, setReadMessageSendSeq: compose json failed, " + e);
        }
        this.content = CONTENT_PREFIX + jSONObject.toString();
        AppMethodBeat.o(16214);
    }

    public long getReadMessageSendSeq() {
        AppMethodBeat.i(16215);
        long seq;
        if (this.mReadMessageSendSeq != 0) {
            seq = this.mReadMessageSendSeq;
            AppMethodBeat.o(16215);
            return seq;
        } else if (this.msgType != (byte) 10) {
            String tag = "imsdk-message";
            TraceLog.e(tag, "BigoReadMessage, not a read message type:" + this.msgType);
            seq = this.mReadMessageSendSeq;
            AppMethodBeat.o(16215);
            return seq;
        } else if (TextUtils.isEmpty(this.content)) {
            TraceLog.e("imsdk-message", "BigoReadMessage, getReadMessageSendSeq: empty text");
            seq = this.mReadMessageSendSeq;
            AppMethodBeat.o(16215);
            return seq;
        } else {
            String json;
            // The prefix is stripped only when it starts the text; otherwise the whole text is
            // treated as JSON.
            if (this.content.indexOf(CONTENT_PREFIX) == 0) {
                json = this.content.substring(CONTENT_PREFIX.length());
            } else {
                json = this.content;
            }
            try {
                // A missing key makes optString return "", Long.valueOf then throws
                // NumberFormatException, and the general handler catches it, leaving the value at
                // 0.
                this.mReadMessageSendSeq = Long.valueOf(new JSONObject(json).optString(JSON_KEY_SEND_SEQ)).longValue();
            } catch (JSONException e) {
                TraceLog.e("imsdk-message", "BigoReadMessage, parse: parse failed: ", e);
            } catch (Exception e) {
                TraceLog.e("imsdk-message", "BigoReadMessage, parse: parse failed: ", e);
            }
            long parsedSeq = this.mReadMessageSendSeq;
            AppMethodBeat.o(16215);
            return parsedSeq;
        }
    }
}
