package sg.bigo.sdk.message.cache;

import com.tencent.matrix.trace.core.AppMethodBeat;

final class UploadManager$7 implements Runnable {
    final UploadManager manager;

    UploadManager$7(UploadManager uploadManager) {
        this.manager = uploadManager;
    }

    @Override
    public final void run() {
        AppMethodBeat.i(16015);
        // Starts the queue only when idle. processNext repeats this check on the IM thread.
        if (this.manager.uploading == null) {
            UploadManager.processNext(this.manager);
        }
        AppMethodBeat.o(16015);
    }
}
