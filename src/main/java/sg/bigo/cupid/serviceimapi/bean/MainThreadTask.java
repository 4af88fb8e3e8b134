/*
 * Computes a value on whichever thread runs this task, then posts it to the main looper for
 * deliver(). If compute() throws, nothing is posted. A single static handler serves all instances.
 */
package sg.bigo.cupid.serviceimapi.bean;

import android.os.Handler;
import android.os.Looper;

import com.tencent.matrix.trace.core.AppMethodBeat;

public abstract class MainThreadTask<T> implements Runnable {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public abstract T compute();

    public abstract void deliver(T t);

    @Override
    public final void run() {
        final T compute = compute();
        mainHandler.post(new Runnable() {
            @Override
            public final void run() {
                AppMethodBeat.i(44364);
                MainThreadTask.this.deliver(compute);
                AppMethodBeat.o(44364);
            }
        });
    }
}
