/*
 * Checks and enforces which thread and process code runs in, with the message handler's thread
 * treated as the IM thread. The process kind is decided once at class load. The assertions throw
 * in strict mode and only log otherwise. The run and post helpers route Runnables onto the IM
 * thread through that shared Handler.
 */
package sg.bigo.sdk.message.database2;

import android.os.Looper;

import com.tencent.matrix.trace.core.AppMethodBeat;

import sg.bigo.common.AppContext;
import sg.bigo.common.ProcessUtils;
import sg.bigo.log.TraceLog;
import sg.bigo.sdk.message.utils.ThreadUtils;

public final class ThreadGuard {
    @ThreadUtils.RunningProcess
    private static int processType = 0;

    static {
        AppMethodBeat.i(16578);
        // The main process maps to 1, the service process to 2 and any other process to 0; nothing
        // here reassigns the value later.
        if (ProcessUtils.isMainProcess(ProcessUtils.getProcessName())) {
            processType = 1;
            AppMethodBeat.o(16578);
        } else if (ProcessUtils.isServiceProcess(ProcessUtils.getProcessName())) {
            processType = 2;
            AppMethodBeat.o(16578);
        } else {
            processType = 0;
            AppMethodBeat.o(16578);
        }
    }

    public static void assertImThread() {
        AppMethodBeat.i(16571);
        // Outside strict mode, a call from the wrong thread is only logged and execution
        // continues.
        if (!isOnImThread()) {
            if (AppContext.isStrictMode()) {
                IllegalAccessError illegalAccessError = new IllegalAccessError("should run on IM Thread.");
                AppMethodBeat.o(16571);
                throw illegalAccessError;
            }
            TraceLog.e("imsdk-message", "should run on IM Thread.");
        }
        AppMethodBeat.o(16571);
    }

    private static boolean isOnImThread() {
        AppMethodBeat.i(16572);
        // Calling this creates and starts the IM thread if it does not exist yet; on a thread with
        // no looper myLooper returns null, so the result is false.
        boolean onImThread = HandlerThreads.getMessageHandler().getLooper() == Looper.myLooper();
        AppMethodBeat.o(16572);
        return onImThread;
    }

    public static void runOnImThread(Runnable runnable) {
        AppMethodBeat.i(16573);
        // On the IM thread the Runnable runs inline, ahead of anything still queued; from any
        // other thread it is queued behind earlier posts.
        if (isOnImThread()) {
            runnable.run();
            AppMethodBeat.o(16573);
            return;
        }
        postOnImThread(runnable);
        AppMethodBeat.o(16573);
    }

    public static void cancelOnImThread(Runnable runnable) {
        AppMethodBeat.i(16574);
        // Removes only pending posts of this same Runnable instance; a run already in progress, or
        // one made inline by runOnImThread, is unaffected.
        HandlerThreads.getMessageHandler().removeCallbacks(runnable);
        AppMethodBeat.o(16574);
    }

    public static void postOnImThread(Runnable runnable) {
        AppMethodBeat.i(16575);
        HandlerThreads.getMessageHandler().post(runnable);
        AppMethodBeat.o(16575);
    }

    public static void postDelayedOnImThread(Runnable runnable, long delayMillis) {
        AppMethodBeat.i(16576);
        HandlerThreads.getMessageHandler().postDelayed(runnable, delayMillis);
        AppMethodBeat.o(16576);
    }

    public static int getProcessType() {
        return processType;
    }

    public static void assertMainProcess() {
        AppMethodBeat.i(16577);
        // Both the service process (2) and unrecognised processes (0) fail this check.
        if (processType != 1) {
            if (AppContext.isStrictMode()) {
                IllegalAccessError illegalAccessError = new IllegalAccessError("should run on Main Process.");
                AppMethodBeat.o(16577);
                throw illegalAccessError;
            }
            TraceLog.e("imsdk-message", "should run on Main Process.");
            AppMethodBeat.o(16577);
            return;
        }
        AppMethodBeat.o(16577);
    }
}
