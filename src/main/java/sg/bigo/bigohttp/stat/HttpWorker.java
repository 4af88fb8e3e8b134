/*
 * Lazily creates one HandlerThread named "http-other" and a Handler on its looper, both shared by
 * every caller. The method is synchronized, so concurrent first calls still start a single thread.
 */
package sg.bigo.bigohttp.stat;

import android.os.Handler;
import android.os.HandlerThread;

import com.tencent.matrix.trace.core.AppMethodBeat;

public final class HttpWorker {
    private static HandlerThread workerThread;
    private static Handler workerHandler;

    public static synchronized Handler getHandler() {
        AppMethodBeat.i(10209);
        if (workerThread == null) {
            workerThread = new HandlerThread("http-other");
            workerThread.start();
        }
        if (workerHandler == null) {
            workerHandler = new Handler(workerThread.getLooper());
        }
        Handler handler = workerHandler;
        AppMethodBeat.o(10209);
        return handler;
    }
}
