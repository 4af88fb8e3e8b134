/*
 * A push message that Gson can serialize. It is built from the SDK's payload plus a push type. The
 * constructor copies the SDK fields and parses reserved into a PushPayload.
 */
package sg.bigo.cupid.servicepush;

import com.google.gson.annotations.SerializedName;
import com.tencent.matrix.trace.core.AppMethodBeat;


public final class PushMessage extends PushMessageBase {

    @SerializedName("pushType")
    public int pushType;

    @SerializedName("cmd")
    public int cmd;

    @SerializedName("pushMsgType")
    public int pushMsgType;

    @SerializedName("title")
    public String title;

    @SerializedName("msg")
    public String msg;

    @SerializedName("extra")
    public String extra;

    @SerializedName("reserved")
    public String reserved;

    /**
     * Transient, so Gson skips it. A message restored through the no-arg constructor keeps payload
     * null.
     */
    private transient PushPayload payload;

    public PushMessage() {}

    public PushMessage(int pushType, sg.bigo.sdk.push.PushPayload messageData) {
        AppMethodBeat.i(41594);
        this.pushType = pushType;
        // Note the cross mapping: the SDK payload's pushId fills pushMsgType, and its pushType fills
        // cmd.
        this.pushMsgType = messageData.pushId;
        this.title = messageData.title;
        this.msg = messageData.msg;
        this.extra = messageData.extra;
        this.reserved = messageData.reserved;
        this.cmd = messageData.pushType;
        // The payload is parsed from reserved once, at construction time.
        this.payload = new PushPayload(this.reserved);
        AppMethodBeat.o(41594);
    }
}
