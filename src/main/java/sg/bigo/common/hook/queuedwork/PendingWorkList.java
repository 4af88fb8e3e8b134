/*
 * Holds work runnables and asks the PendingStrategy given at construction on every clone and clear
 * call.
 */
package sg.bigo.common.hook.queuedwork;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.LinkedList;

/**
 * 阻塞期间 clone 返回空列表，clear 不生效
 */
public class PendingWorkList extends LinkedList<Runnable> {

    private PendingStrategy mPendingStrategy;

    public PendingWorkList(PendingStrategy strategy) {
        mPendingStrategy = strategy;
    }

    @Override
    public Object clone() {
        AppMethodBeat.i(10095);
        if (mPendingStrategy.isPending()){
            AppMethodBeat.o(10095);
            // A fresh, empty plain LinkedList, so the caller receives nothing to run while the
            // real entries stay here.
            return new LinkedList<>();
        }

        Object clone = super.clone();
        AppMethodBeat.o(10095);
        return clone;
    }

    @Override
    public void clear() {
        AppMethodBeat.i(10096);
        // While pending, the clear is skipped so the entries survive until pending turns off.
        if (!mPendingStrategy.isPending()){
            super.clear();
        }
        AppMethodBeat.o(10096);
    }



}
