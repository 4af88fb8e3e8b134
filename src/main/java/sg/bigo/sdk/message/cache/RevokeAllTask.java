package sg.bigo.sdk.message.cache;

import com.tencent.matrix.trace.core.AppMethodBeat;

import sg.bigo.log.TraceLog;
import sg.bigo.sdk.message.config.ContextFacade;
import sg.bigo.sdk.message.database2.ThreadGuard;
import sg.bigo.sdk.message.service.ServiceMessageManager;

final class RevokeAllTask implements Runnable {
    final ChatManager manager;

    RevokeAllTask(ChatManager chatManager) {
        this.manager = chatManager;
    }

    public final void run() {
        AppMethodBeat.i(15934);
        UploadManager uploadManager = this.manager.uploadQueue;
        // Cancels every pending upload on the IM thread, then stops the message service if one is
        // set. A failing stop is logged and not retried.
        ThreadGuard.runOnImThread(new UploadManager.CancelAllUploadsTask(uploadManager));
        ServiceMessageManager service = ContextFacade.getService();
        if (service != null) {
            try {
                service.stop();
            } catch (Exception e) {
                TraceLog.e("imsdk-message", "ChatManager#revokeAllMsg error", e);
                AppMethodBeat.o(15934);
                return;
            }
        }
        AppMethodBeat.o(15934);
    }
}
