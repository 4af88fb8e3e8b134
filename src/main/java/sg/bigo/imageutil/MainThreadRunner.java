/*
 * Runs a task on the Android main thread, either at once when the caller is already there or by
 * posting it to a main-looper Handler.
 */
package sg.bigo.imageutil;

import android.os.Handler;
import android.os.Looper;

import com.tencent.matrix.trace.core.AppMethodBeat;

public final class MainThreadRunner {
    public static void runOnMainThread(Runnable runnable) {
        AppMethodBeat.i(36026);
        if (isMainThread()) {
            // On the main thread the task runs synchronously, before this method returns. From any
            // other thread it runs later, in the main queue.
            runnable.run();
            AppMethodBeat.o(36026);
            return;
        }
        MainThreadHandler.handler.post(runnable);
        AppMethodBeat.o(36026);
    }

    private static boolean isMainThread() {
        AppMethodBeat.i(36027);
        boolean isMain = Looper.getMainLooper() == Looper.myLooper();
        AppMethodBeat.o(36027);
        return isMain;
    }

    /**
     * The Handler lives in its own holder class, so it is created only on the first post from
     * another thread.
     */
    static final class MainThreadHandler {
        private static Handler handler;

        static {
            AppMethodBeat.i(36025);
            handler = new Handler(Looper.getMainLooper());
            AppMethodBeat.o(36025);
        }
    }
}
