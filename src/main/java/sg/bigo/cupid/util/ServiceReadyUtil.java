/*
 * Runs a task once the YYGlobals service is bound: immediately on the calling thread if it already
 * is, otherwise from a one-shot bound listener registered before the binding is requested.
 */
package sg.bigo.cupid.util;

import com.tencent.matrix.trace.core.AppMethodBeat;

import sg.bigo.cupid.proto.YYGlobals;

public final class ServiceReadyUtil {
    public static void runWhenServiceBound(final Runnable runnable) {
        AppMethodBeat.i(49571);
        if (YYGlobals.isBound()) {
            runnable.run();
            AppMethodBeat.o(49571);
        } else {
            YYGlobals.addBoundListener(new YYGlobals.OnYYServiceBoundListener() {
                @Override
                public final void onYYServiceBound(boolean bound) {
                    AppMethodBeat.i(49570);
                    // A false callback is ignored and the listener stays registered, so the task
                    // runs on the first true callback and the listener then removes itself.
                    if (bound) {
                        YYGlobals.removeBoundListener(this);
                        runnable.run();
                    }
                    AppMethodBeat.o(49570);
                }
            });
            YYGlobals.ensureBound();
            AppMethodBeat.o(49571);
        }
    }
}
