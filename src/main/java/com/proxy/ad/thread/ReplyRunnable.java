/*
 * Runnable that HandlerDispatcher posts to the target handler, holding that handler, the poster's
 * looper and a callback, which is the MonitoredRunnable. Because task is fixed to null, run always
 * takes the else branch and calls the callback directly on the thread that dequeued this object.
 */
package com.proxy.ad.thread;

import android.os.Handler;
import android.os.Looper;

import com.tencent.matrix.trace.core.AppMethodBeat;

final class ReplyRunnable implements Runnable {
    @Override
    public final void run() {
        AppMethodBeat.i(26715);

        if (this.task != null) {
            // When task is set, it runs on the main thread or the poster's looper, and callback is
            // then posted to handler.
            if ((this.postToMain) || (this.looper == HandlerDispatcher.mainHandler.getLooper())) {
                //先运行task，然后在handler中执行callback
                HandlerDispatcher.mainHandler.post(new Runnable() {
                    @Override
                    public final void run() {
                        AppMethodBeat.i(26713);
                        ReplyRunnable.this.task.run();
                        ReplyRunnable.this.handler.post(ReplyRunnable.this.callback);
                        AppMethodBeat.o(26713);
                    }
                });
            } else {
                new Handler(this.looper).post(new Runnable() {
                    @Override
                    public final void run() {
                        AppMethodBeat.i(26714);
                        ReplyRunnable.this.task.run();
                        ReplyRunnable.this.handler.post(ReplyRunnable.this.callback);
                        AppMethodBeat.o(26714);
                    }
                });
            }
        } else {
            //在replyRunnable的handler中执行replyRunnable的callback
            this.callback.run();
        }

        AppMethodBeat.o(26715);
    }

    final Runnable callback;
    /**
     * Always null, so when HandlerDispatcher removes this object from its handler, the wrapped
     * task is cancelled with it.
     */
    final Runnable task = null;
    final Handler handler;
    final Looper looper;
    final boolean postToMain = false;

    ReplyRunnable(Looper looper, Handler handler, Runnable callback) {
        this.looper = looper;
        this.handler = handler;
        this.callback = callback;
    }
}
