/*
 * LinkedList whose poll returns null while the shared PendingStrategy reports pending, leaving
 * entries queued; otherwise it removes and returns the head as a Runnable.
 */
package sg.bigo.common.hook.queuedwork;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.LinkedList;

public class PendingFinisherList extends LinkedList {

    private PendingStrategy mPendingStrategy;


    public PendingFinisherList(PendingStrategy strategy) {
        mPendingStrategy = strategy;
    }

    @Override
    public Runnable poll() {
        AppMethodBeat.i(10090);
        if (mPendingStrategy.isPending()) {
            AppMethodBeat.o(10090);
            return null;
        }
        Runnable runnable = (Runnable) super.poll();
        AppMethodBeat.o(10090);
        return runnable;
    }
}
