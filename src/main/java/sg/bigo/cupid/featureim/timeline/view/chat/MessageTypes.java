/*
 * Classifies messages: filterMsgType keeps a fixed set of message type codes and maps every other
 * code to 0, and getDirection tells whether a message came from the uid that ProtoConfig reports.
 */
package sg.bigo.cupid.featureim.timeline.view.chat;

import com.tencent.matrix.trace.core.AppMethodBeat;

import sg.bigo.cupid.proto.config.ProtoConfig;
import sg.bigo.sdk.message.datatype.BigoMessage;

public final class MessageTypes {
    /**
     * Returns msgType unchanged when it is 1, 5, 6, 43, 46, 47, 48 or 49, so 43 gives 43 while 2
     * gives 0.
     */
    public static int filterMsgType(BigoMessage bigoMessage) {
        if (bigoMessage.msgType == (byte) 5) {
            return bigoMessage.msgType;
        }
        if (bigoMessage.msgType == (byte) 1) {
            return bigoMessage.msgType;
        }
        if (bigoMessage.msgType == (byte) 6) {
            return bigoMessage.msgType;
        }
        if (bigoMessage.msgType == (byte) 43) {
            return bigoMessage.msgType;
        }
        if (bigoMessage.msgType == (byte) 46) {
            return bigoMessage.msgType;
        }
        if (bigoMessage.msgType == (byte) 47) {
            return bigoMessage.msgType;
        }
        if (bigoMessage.msgType == (byte) 48) {
            return bigoMessage.msgType;
        }
        if (bigoMessage.msgType == (byte) 49) {
            return bigoMessage.msgType;
        }
        return 0;
    }

    public static int getDirection(BigoMessage bigoMessage) {
        AppMethodBeat.i(40880);
        // 0 when the sender uid equals ProtoConfig.getUid(), and 1 for any other uid.
        int i = bigoMessage.uid == ProtoConfig.getUid() ? 0 : 1;
        AppMethodBeat.o(40880);
        return i;
    }
}
