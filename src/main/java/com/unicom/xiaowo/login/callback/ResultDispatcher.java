/*
 * Process-wide singleton that holds the single ResultListener and hands results to it on the main
 * thread. The success and failure calls only post a SuccessNotifier or FailureNotifier to a
 * main-looper Handler. Those runnables read the package-visible listener field and then clear it.
 * A listener set after a result has run therefore misses that result, and each listener gets at
 * most one result.
 */
package com.unicom.xiaowo.login.callback;

import android.os.Handler;
import android.os.Looper;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.unicom.xiaowo.login.ResultListener;

public class ResultDispatcher {
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile ResultDispatcher instance = null;
    private Handler handler;
    /**
     * Package-visible so that the notifier runnables can clear it after delivery.
     */
    ResultListener listener;

    private ResultDispatcher() {
        AppMethodBeat.i(12150);
        this.handler = new Handler(Looper.getMainLooper());
        this.listener = null;
        AppMethodBeat.o(12150);
    }

    public static ResultDispatcher getInstance() {
        AppMethodBeat.i(12151);
        if (instance == null) {
            synchronized (ResultDispatcher.class) {
                if (instance == null) {
                    instance = new ResultDispatcher();
                }
            }
        }
        ResultDispatcher resultDispatcher = instance;
        AppMethodBeat.o(12151);
        return resultDispatcher;
    }

    public final void setResultListener(ResultListener listener) {
        this.listener = listener;
    }

    public final void sendSuccess(String resultMsg, String resultData) {
        AppMethodBeat.i(12152);
        this.handler.post(new SuccessNotifier(this, resultMsg, resultData));
        AppMethodBeat.o(12152);
    }

    public final void sendFailure(String resultMsg, String traceId) {
        AppMethodBeat.i(12153);
        this.handler.post(new FailureNotifier(this, resultMsg, traceId));
        AppMethodBeat.o(12153);
    }

    public final void sendFailureMessage(String resultMsg) {
        AppMethodBeat.i(12154);
        sendFailure(resultMsg, "");
        AppMethodBeat.o(12154);
    }

    public final ResultListener getResultListener() {
        return this.listener;
    }
}
