package sg.bigo.sdk.message.cache;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.List;

import sg.bigo.common.CollectionUtils;
import sg.bigo.log.TraceLog;
import sg.bigo.sdk.message.IMChatKey;
import sg.bigo.sdk.message.config.ContextFacade;
import sg.bigo.sdk.message.database2.ThreadGuard;
import sg.bigo.sdk.message.service.ServiceMessageManager;

final class RevokeChatMsgsTask implements Runnable {
    final List chatKeys;
    final ChatManager manager;

    RevokeChatMsgsTask(ChatManager chatManager, List list) {
        this.manager = chatManager;
        this.chatKeys = list;
    }

    /**
     * Cancels uploads for these chats, then asks the service to clear them. A null or empty list
     * does nothing, and an exception from clearChats is logged.
     */
    public final void run() {
        AppMethodBeat.i(15943);
        if (CollectionUtils.isEmpty(this.chatKeys)) {
            AppMethodBeat.o(15943);
            return;
        }
        UploadManager uploadManager = this.manager.uploadQueue;
        List list = this.chatKeys;
        ThreadGuard.runOnImThread(new UploadManager.CancelChatUploadsTask(uploadManager, list));
        ServiceMessageManager service = ContextFacade.getService();
        if (service != null) {
            // The array keeps the list's length and order, and null entries stay null.
            IMChatKey[] iMChatKeyArr = new IMChatKey[this.chatKeys.size()];
            for (int i = 0; i < this.chatKeys.size(); i++) {
                IMChatKey iMChatKey = (IMChatKey) this.chatKeys.get(i);
                if (iMChatKey != null) {
                    iMChatKeyArr[i] = iMChatKey;
                } else {
                    iMChatKeyArr[i] = null;
                }
            }
            try {
                service.clearChats(iMChatKeyArr);
            } catch (Exception e) {
                TraceLog.e("imsdk-message", "ChatManager#revokeChatMsgs error.", e);
                AppMethodBeat.o(15943);
                return;
            }
        }
        AppMethodBeat.o(15943);
    }
}
