/*
 * Holds the fields of one message report and flattens them into a map of string keys and values.
 */
package sg.bigo.sdk.message.funnel.model;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.HashMap;
import java.util.Map;

public final class MessageReport {
    public long myUid;
    public int type;
    public long peerUid;
    public long chatId;
    public int chatType;
    public long fromSeqId;
    public long toSeqId;
    public int errorCode;
    public String errorMsg;

    /**
     * Builds a new map on each call. peerUid goes under the key "uid", and a null errorMsg becomes
     * the text "null" through String.valueOf.
     */
    public final Map<String, String> toMap() {
        AppMethodBeat.i(16541);
        Map<String, String> p = new HashMap<>();
        p.put("myuid", String.valueOf(this.myUid));
        p.put("type", String.valueOf(this.type));
        p.put("chatid", String.valueOf(this.chatId));
        p.put("chattype", String.valueOf(this.chatType));
        p.put("uid", String.valueOf(this.peerUid));
        p.put("fromseqid", String.valueOf(this.fromSeqId));
        p.put("toseqid", String.valueOf(this.toSeqId));
        p.put("errorcode", String.valueOf(this.errorCode));
        p.put("errormsg", String.valueOf(this.errorMsg));
        AppMethodBeat.o(16541);
        return p;
    }
}
