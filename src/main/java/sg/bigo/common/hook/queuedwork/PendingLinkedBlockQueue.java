/*
 * ConcurrentLinkedQueue whose poll returns null while the pending flag is set, so entries stay
 * queued until it is cleared. The flag starts true, so a new queue withholds everything until
 * setPendingStatus(false) is called.
 */
package sg.bigo.common.hook.queuedwork;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.concurrent.ConcurrentLinkedQueue;

public class PendingLinkedBlockQueue extends ConcurrentLinkedQueue {
    private boolean mIsPending;

    public PendingLinkedBlockQueue() {
        mIsPending = true;
    }

    @Override
    public Runnable poll() {
        AppMethodBeat.i(10092);
        if (mIsPending) {
            AppMethodBeat.o(10092);
            return null;
        }
        StringBuilder append = new StringBuilder("pending job count:").append(size());
        Runnable runnable = (Runnable) super.poll();
        AppMethodBeat.o(10092);
        return runnable;
    }

    /**
     * LegacyQueueHook calls this only after its swap succeeded.
     */
    public void setPendingStatus(boolean isPending) {
        AppMethodBeat.i(10093);
        StringBuilder append = new StringBuilder("setPendingStatus:").append(isPending);
        mIsPending = isPending;
        AppMethodBeat.o(10093);
    }
}
