/*
 * Lazily creates two long-lived background threads with loopers, "bigo-im-message" and
 * "bigo-im-other", and hands out one Handler bound to each. Both getters lock the class, so
 * concurrent first calls still create a single thread and handler per pair, and every later call
 * returns the same cached instance. Nothing in this code stops either thread.
 */
package sg.bigo.sdk.message.database2;

import android.os.Handler;
import android.os.HandlerThread;

import com.tencent.matrix.trace.core.AppMethodBeat;

public final class HandlerThreads {
    private static Handler messageHandler = null;
    private static HandlerThread messageThread = null;
    private static Handler otherHandler = null;
    private static HandlerThread otherThread = null;

    public static synchronized Handler getMessageHandler() {
        Handler handler;
        synchronized (HandlerThreads.class) {
            AppMethodBeat.i(16543);
            // The thread must be started before getLooper is called, because getLooper waits until
            // the new thread has prepared its looper.
            if (messageThread == null) {
                HandlerThread thread = new HandlerThread("bigo-im-message");
                thread.start();
                messageThread = thread;
            }
            if (messageHandler == null) {
                messageHandler = new Handler(messageThread.getLooper());
            }
            handler = messageHandler;
            AppMethodBeat.o(16543);
        }
        return handler;
    }

    public static synchronized Handler getOtherHandler() {
        Handler handler;
        synchronized (HandlerThreads.class) {
            AppMethodBeat.i(16544);
            if (otherThread == null) {
                HandlerThread thread = new HandlerThread("bigo-im-other");
                thread.start();
                otherThread = thread;
            }
            if (otherHandler == null) {
                otherHandler = new Handler(otherThread.getLooper());
            }
            handler = otherHandler;
            AppMethodBeat.o(16544);
        }
        return handler;
    }
}
