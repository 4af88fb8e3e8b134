package sg.bigo.sdk.message.cache;

import com.tencent.matrix.trace.core.AppMethodBeat;

import sg.bigo.log.TraceLog;
import sg.bigo.sdk.message.IMChatKey;
import sg.bigo.sdk.message.database2.DatabaseUtils;
import sg.bigo.sdk.message.database2.DefaultStringSanitizer;
import sg.bigo.sdk.message.database2.ThreadGuard;
import sg.bigo.sdk.message.datatype.BigoMessage;
import sg.bigo.sdk.message.datatype.Conversation;
import sg.bigo.sdk.message.stats.IpcHelper;

public final class SaveMessageTask implements Runnable {
    final ChatManager manager;
    final BigoMessage message;

    public SaveMessageTask(ChatManager chatManager, BigoMessage bigoMessage) {
        this.manager = chatManager;
        this.message = bigoMessage;
    }

    /**
     * Stores a message locally without sending it. A null message or chat id 0 is logged and
     * skipped. Missing sendSeq and uid are filled in the same way as in sendMessage, but the
     * status is left as given.
     */
    public final void run() {
        AppMethodBeat.i(15930);
        if (this.message == null) {
            TraceLog.e("imsdk-message", "ChatManager#saveMessage error. message is null.");
            AppMethodBeat.o(15930);
            return;
        } else if (this.message.chatId == 0) {
            TraceLog.e("imsdk-message", "ChatManager#saveMessage error. chatId is 0.");
            AppMethodBeat.o(15930);
            return;
        } else {
            if (this.message.sendSeq == 0) {
                this.message.sendSeq = IpcHelper.nextSendSeq();
            }
            if (this.message.uid == 0) {
                this.message.uid = this.manager.cache.getCurrentUid();
            }
            Conversation chatItem = this.manager.cache.getChatItem(new IMChatKey(this.message.chatId, this.message.chatType));
            if (this.message.time <= 0) {
                long messageSendTime = IpcHelper.getMessageSendTime();
                // Keep the new message after the chat's last message.
                if (chatItem == null || chatItem.transformLatest(BigoMessage.DEFAULT_CREATOR) == null || messageSendTime > ((BigoMessage) chatItem.transformLatest(BigoMessage.DEFAULT_CREATOR)).time) {
                    this.message.time = messageSendTime;
                } else {
                    // Example: with the last message at 1000 and a send time of 990, the new
                    // message gets time 1001.
                    this.message.time = ((BigoMessage) chatItem.transformLatest(BigoMessage.DEFAULT_CREATOR)).time + 1;
                }
            }
            this.message.content = DefaultStringSanitizer.removeNullChars(this.message.content);
            if (this.message.id <= 0) {
                ThreadGuard.assertMainProcess();
                this.message.id = DatabaseUtils.createMessage(ChatManager.getInstance(), this.manager.cache.getCurrentUid(), this.message);
            }
            if (this.message.id > 0) {
                // The message is cached only if it is not older than the oldest cached message;
                // older ones stay only in the database. With nothing cached, firstTime is 0.
                long firstTime = (chatItem == null || chatItem.transformPrevious(BigoMessage.DEFAULT_CREATOR) == null) ? 0 : ((BigoMessage) chatItem.transformPrevious(BigoMessage.DEFAULT_CREATOR)).time;
                if (this.message.time >= firstTime) {
                    this.manager.cache.addSavedMessage(this.message, false);
                }
                AppMethodBeat.o(15930);
                return;
            }
            TraceLog.e("imsdk-message", "ChatManager#saveMessage error. message.id is " + this.message.id);
            AppMethodBeat.o(15930);
            return;
        }
    }
}
