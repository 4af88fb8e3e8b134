/*
 * Running this wrapper on any thread just posts the wrapped task to the IM thread through
 * ThreadGuard.
 */
package sg.bigo.sdk.message.stats;

import com.tencent.matrix.trace.core.AppMethodBeat;

import sg.bigo.sdk.message.database2.ThreadGuard;

public final class PostRunnable implements Runnable {
    final Runnable task;

    public PostRunnable(Runnable runnable) {
        this.task = runnable;
    }

    @Override
    public final void run() {
        AppMethodBeat.i(16371);
        ThreadGuard.postOnImThread(this.task);
        AppMethodBeat.o(16371);
    }
}
