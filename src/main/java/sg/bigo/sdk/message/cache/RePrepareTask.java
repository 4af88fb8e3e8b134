package sg.bigo.sdk.message.cache;

import com.tencent.matrix.trace.core.AppMethodBeat;

import sg.bigo.sdk.message.database2.ThreadGuard;

public final class RePrepareTask implements Runnable {
    final ChatManager manager;

    public RePrepareTask(ChatManager chatManager) {
        this.manager = chatManager;
    }

    /**
     * Re-runs cache initialisation for the current uid. It is skipped while the uid is 0.
     */
    public final void run() {
        AppMethodBeat.i(15945);
        ChatCache chatCache = this.manager.cache;
        ThreadGuard.assertImThread();
        new StringBuilder("ChatCache#rePrepare, current uid:").append(chatCache.currentUid);
        if (chatCache.currentUid != 0) {
            chatCache.postInitTask();
        }
        AppMethodBeat.o(15945);
    }
}
