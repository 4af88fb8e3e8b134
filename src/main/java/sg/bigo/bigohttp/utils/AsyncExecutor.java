/*
 * Runs Runnables on one static thread pool that execute creates on first use. ensureExecutor is
 * synchronized, so concurrent first calls build only one pool.
 */
package sg.bigo.bigohttp.utils;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class AsyncExecutor {
    private static ThreadPoolExecutor executor;

    private static synchronized void ensureExecutor() {
        AppMethodBeat.i(10252);
        if (executor == null) {
            // Core size is processors minus one, held to 2..4. For example, 8 processors give 4
            // with a maximum of 9, and 2 processors give 2 with a maximum of 5.
            int coreSize = Math.max(2, Math.min(Runtime.getRuntime().availableProcessors() - 1, 4));
            executor = new ThreadPoolExecutor(coreSize, (2 * coreSize) + 1, 10, TimeUnit.SECONDS, new LinkedBlockingQueue());
            executor.allowCoreThreadTimeOut(true);
        }
        AppMethodBeat.o(10252);
    }

    public static void execute(Runnable runnable) {
        AppMethodBeat.i(10251);
        ensureExecutor();
        executor.execute(runnable);
        AppMethodBeat.o(10251);
    }
}
