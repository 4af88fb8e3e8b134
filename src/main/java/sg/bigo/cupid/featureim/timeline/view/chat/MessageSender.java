/*
 * Sends an IM message through the Bigo message SDK after preparing it inside a Runnable handed to
 * ThreadGuard.runOnImThread. The Runnable fills in a send time when none is set and marks the
 * message as chat type 1. It then looks up the stored conversation for that chat and folds two of
 * its flags into a one-byte option passed to BigoMessageSdkCompat.sendMessage.
 */
package sg.bigo.cupid.featureim.timeline.view.chat;

import com.tencent.matrix.trace.core.AppMethodBeat;

import sg.bigo.cupid.serviceimapi.bean.IMChatRecord;
import sg.bigo.log.Log;
import sg.bigo.sdk.message.BigoMessageSdkCompat;
import sg.bigo.sdk.message.IMChatKey;
import sg.bigo.sdk.message.datatype.BigoMessage;
import sg.bigo.sdk.message.datatype.Conversation;
import sg.bigo.sdk.message.stats.IpcHelper;
import sg.bigo.sdk.message.database2.ThreadGuard;

public final class MessageSender {
    /**
     * A null message is not rejected here; it is logged and dropped inside the Runnable.
     */
    public static void sendMessage(final BigoMessage bigoMessage) {
        AppMethodBeat.i(40879);
        ThreadGuard.runOnImThread(new Runnable() {
            @Override
            public final void run() {
                int i = 0;
                AppMethodBeat.i(40878);
                if (bigoMessage == null) {
                    Log.e("MsgSendUtils", "sendMsg error, message is null");
                    AppMethodBeat.o(40878);
                    return;
                }
                // A time of zero or less means none was set, so the send time is taken from
                // IpcHelper after asserting that this is the main process.
                if (bigoMessage.time <= 0) {
                    ThreadGuard.assertMainProcess();
                    bigoMessage.time = IpcHelper.getMessageSendTime();
                }
                // The type is forced to 1 and the lookup key uses the same type, so the record
                // found is the one for this chat as a type-1 chat.
                bigoMessage.chatType = (byte) 1;
                Conversation conversation = BigoMessageSdkCompat.getChatItem(new IMChatKey(bigoMessage.chatId, (byte) 1));
                // A Conversation of any other class, or none at all, leaves the record null and
                // takes the default branch below.
                IMChatRecord iMChatRecord = null;
                if (conversation instanceof IMChatRecord) {
                    iMChatRecord = (IMChatRecord) conversation;
                }
                int i2;
                // i is 1 only when the first flag is set with chat type 0 or 1; i2 is 0 for chat type 1,
                // or for chat type 0 with either flag set, and 1 otherwise, including when no record
                // exists.
                if (iMChatRecord != null) {
                    if (iMChatRecord.chatType == 1) {
                        i = iMChatRecord.isFirstFlagSet() ? 1 : 0;
                        i2 = 0;
                    } else if (iMChatRecord.chatType == 0) {
                        if (iMChatRecord.isFirstFlagSet()) {
                            i = 1;
                            i2 = 0;
                        } else if (iMChatRecord.isSecondFlagSet()) {
                            i2 = 0;
                        } else {
                            i2 = 1;
                        }
                    } else {
                        i2 = 1;
                    }
                } else {
                    i2 = 1;
                }
                // Bit 1 carries the first flag, bit 0 is set when i2 is cleared
                byte b = (byte) ((i << 1) | (1 ^ i2));
                Log.i("MsgSendUtils", "sendMessage:" + bigoMessage.toString());
                BigoMessageSdkCompat.sendMessage(bigoMessage, b);
                AppMethodBeat.o(40878);
            }
        });
        AppMethodBeat.o(40879);
    }
}
