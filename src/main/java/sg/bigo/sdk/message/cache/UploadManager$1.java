package sg.bigo.sdk.message.cache;

import com.tencent.matrix.trace.core.AppMethodBeat;

final class UploadManager$1 implements Runnable {
    final UploadManager manager;

    UploadManager$1(UploadManager uploadManager) {
        this.manager = uploadManager;
    }

    /**
     * Drops the in-flight element and every queued one. No status is written for any of them.
     */
    @Override
    public final void run() {
        AppMethodBeat.i(16009);
        this.manager.uploading = null;
        this.manager.pending.clear();
        AppMethodBeat.o(16009);
    }
}
