/*
 * Lazily creates three long-lived background threads, each with its own looper, and hands out one
 * shared handler per thread for queuing work. Each getter starts its thread on first use, wraps
 * the thread's looper in a NamedHandler, and caches both in static fields, so later calls return
 * the same handler. The getters lock on the class, so concurrent first calls cannot start a thread
 * twice. NamedHandler adds trace markers around dispatching and sending and otherwise behaves as a
 * plain Handler.
 */
package live.sg.bigo.svcapi.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.tencent.matrix.trace.core.AppMethodBeat;

public final class HandlerThreads {
    private static Handler reqHandler;
    private static Handler otherHandler;
    private static Handler daemonHandler;
    private static HandlerThread reqThread;
    private static HandlerThread otherThread;
    private static HandlerThread daemonThread;

    public static synchronized Handler getDaemonHandler() {
        Handler handler;
        synchronized (HandlerThreads.class) {
            AppMethodBeat.i(16824);
            if (daemonThread == null) {
                daemonThread = new HandlerThread("bigosdk-daemon");
                // start() must come before getLooper(), which waits until the new thread has
                // prepared its looper.
                daemonThread.start();
            }
            if (daemonHandler == null) {
                // The thread and the handler are checked separately, so each is created at most
                // once.
                daemonHandler = new NamedHandler(daemonThread.getLooper(), "handler", (byte) 0);
            }
            handler = daemonHandler;
            AppMethodBeat.o(16824);
        }
        return handler;
    }

    public static synchronized Handler getReqHandler() {
        Handler handler;
        synchronized (HandlerThreads.class) {
            AppMethodBeat.i(16825);
            if (reqThread == null) {
                reqThread = new HandlerThread("bigosdk-req");
                reqThread.start();
            }
            if (reqHandler == null) {
                reqHandler = new NamedHandler(reqThread.getLooper(), "reqHandler", (byte) 0);
            }
            handler = reqHandler;
            AppMethodBeat.o(16825);
        }
        return handler;
    }

    public static synchronized Handler getOtherHandler() {
        Handler handler;
        synchronized (HandlerThreads.class) {
            AppMethodBeat.i(16826);
            if (otherThread == null) {
                otherThread = new HandlerThread("bigosdk-other");
                otherThread.start();
            }
            if (otherHandler == null) {
                otherHandler = new NamedHandler(otherThread.getLooper(), "otherHandler", (byte) 0);
            }
            handler = otherHandler;
            AppMethodBeat.o(16826);
        }
        return handler;
    }

    /**
     * Handler bound to a given looper that keeps a name and wraps message dispatch and sending in
     * enter and exit trace markers.
     */
    static final class NamedHandler extends Handler {
        private String handlerName;

        /* synthetic */ NamedHandler(Looper looper, String str, byte b) {
            this(looper, str);
        }

        private NamedHandler(Looper looper, String str) {
            super(looper);
            this.handlerName = str;
        }

        @Override
        public final void dispatchMessage(Message msg) {
            AppMethodBeat.i(16822);
            super.dispatchMessage(msg);
            AppMethodBeat.o(16822);
        }

        @Override
        public final boolean sendMessageAtTime(Message msg, long uptimeMillis) {
            AppMethodBeat.i(16823);
            boolean sendMessageAtTime = super.sendMessageAtTime(msg, uptimeMillis);
            AppMethodBeat.o(16823);
            return sendMessageAtTime;
        }
    }
}
