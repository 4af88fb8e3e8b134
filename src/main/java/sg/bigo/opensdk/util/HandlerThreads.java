/*
 * Lazily creates five background HandlerThreads, each with one Handler bound to its Looper, and
 * returns the same Handler on every later call. Each getter is synchronized on the class, so
 * concurrent first calls still produce a single thread and handler per kind. Nothing here quits
 * the threads, so work posted to one handler runs in order on that handler's own thread from then
 * on.
 */
package sg.bigo.opensdk.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.tencent.matrix.trace.core.AppMethodBeat;

public final class HandlerThreads {
    /**
     * Each thread/handler pair is created by its own getter and shared by all callers of that
     * getter.
     */
    private static HandlerThread mediaThread;
    private static Handler mediaHandler;
    private static HandlerThread timerThread;
    private static Handler timerHandler;
    private static HandlerThread daemonThread;
    private static Handler daemonHandler;
    private static HandlerThread requestThread;
    private static Handler requestHandler;
    private static HandlerThread otherThread;
    private static Handler otherHandler;

    public synchronized static Handler getDaemonHandler() {
        AppMethodBeat.i(29480);
        // The thread is started before getLooper is called, because getLooper waits until the
        // started thread has prepared its Looper.
        if (daemonThread == null) {
            daemonThread = new HandlerThread("bigosdk-daemon");
            daemonThread.start();
        }

        if (daemonHandler == null) {
            daemonHandler = new NamedHandler(daemonThread.getLooper(), "handler");
        }
        AppMethodBeat.o(29480);
        return daemonHandler;
    }

    public synchronized static Handler getRequestHandler() {
        AppMethodBeat.i(29481);
        if (requestThread == null) {
            requestThread = new HandlerThread("bigosdk-req");
            requestThread.start();
        }
        if (requestHandler == null) {
            requestHandler = new NamedHandler(requestThread.getLooper(), "reqHandler");
        }
        AppMethodBeat.o(29481);
        return requestHandler;
    }

    public synchronized static Handler getMediaHandler() {
        AppMethodBeat.i(29482);
        if (mediaThread == null) {
            mediaThread = new HandlerThread("mediasdk_api_call_and_callback");
            mediaThread.start();
        }
        if (mediaHandler == null) {
            mediaHandler = new NamedHandler(mediaThread.getLooper(), "mediasdk_api_call_and_callback");
        }
        AppMethodBeat.o(29482);
        return mediaHandler;
    }

    public synchronized static Handler getTimerHandler() {
        AppMethodBeat.i(29483);
        if (timerThread == null) {
            timerThread = new HandlerThread("rtm_call_timer");
            timerThread.start();
        }
        if (timerHandler == null) {
            timerHandler = new NamedHandler(timerThread.getLooper(), "rtm_call_timer_call_and_callback");
        }
        AppMethodBeat.o(29483);
        return timerHandler;
    }

    public synchronized static Handler getOtherHandler() {
        AppMethodBeat.i(29484);
        if (otherThread == null) {
            otherThread = new HandlerThread("bigosdk-other");
            otherThread.start();
        }
        if (otherHandler == null) {
            otherHandler = new NamedHandler(otherThread.getLooper(), "otherHandler");
        }
        AppMethodBeat.o(29484);
        return otherHandler;
    }

    /**
     * A Handler on the given Looper that only wraps dispatch and enqueueing in AppMethodBeat
     * markers; otherwise it behaves as a plain Handler.
     */
    static final class NamedHandler extends Handler {
        private String name;

        /**
         * The constructor is private, so only HandlerThreads creates instances.
         */
        private NamedHandler(Looper looper, String name) {
            super(looper);
            this.name = name;
        }

        @Override
        public final void dispatchMessage(Message message) {
            AppMethodBeat.i(29478);
            super.dispatchMessage(message);
            AppMethodBeat.o(29478);
        }

        @Override
        public final boolean sendMessageAtTime(Message msg, long uptimeMillis) {
            AppMethodBeat.i(29479);
            boolean current = super.sendMessageAtTime(msg, uptimeMillis);
            AppMethodBeat.o(29479);
            return current;
        }
    }
}
