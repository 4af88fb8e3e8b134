package sg.bigo.sdk.message.cache;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.Iterator;
import java.util.List;

import sg.bigo.sdk.message.IMChatKey;

/**
 * Removes uploads that belong to the given chats. A null or empty list does nothing, and null keys
 * or keys with chatId 0 are skipped.
 */
final class UploadManager$5 implements Runnable {
    final List chatKeys;
    final UploadManager manager;

    UploadManager$5(UploadManager uploadManager, List list) {
        this.manager = uploadManager;
        this.chatKeys = list;
    }

    @Override
    public final void run() {
        UploadManager.UploadingElement uploadingElement;
        AppMethodBeat.i(16013);
        if (this.chatKeys == null || this.chatKeys.isEmpty()) {
            AppMethodBeat.o(16013);
            return;
        }
        Iterator it = this.chatKeys.iterator();
        while (true) {
            if (it.hasNext()) {
                IMChatKey iMChatKey = (IMChatKey) it.next();
                if (iMChatKey != null && iMChatKey.getChatId() != 0) {
                    // A matching in-flight element is only dropped: it is neither marked failed
                    // nor followed by processNext.
                    if (!(this.manager.uploading == null || !iMChatKey.equals(this.manager.uploading.chatKey))) {
                        this.manager.uploading = null;
                    }
                    uploadingElement = null;
                    Iterator<UploadManager.UploadingElement> it2 = this.manager.pending.iterator();
                    while (it2.hasNext()) {
                        UploadManager.UploadingElement next = it2.next();
                        // Only the last match is kept, so each key removes at most one pending
                        // element.
                        if (iMChatKey.equals(next.chatKey)) {
                            uploadingElement = next;
                        }
                    }
                    if (uploadingElement != null) {
                        this.manager.pending.remove(uploadingElement);
                    }
                    // Stops early once nothing is queued or uploading, because later keys could
                    // match nothing.
                    if (this.manager.pending.isEmpty() && this.manager.uploading == null) {
                        break;
                    }
                }
            } else {
                break;
            }
        }
        AppMethodBeat.o(16013);
    }
}
