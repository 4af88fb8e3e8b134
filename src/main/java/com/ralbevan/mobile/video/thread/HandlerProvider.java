/*
 * The media SDK's HandlerProvider: the one handler thread on
 * which the SDK's Java side runs its delayed work.
 */
package com.ralbevan.mobile.video.thread;

import android.os.Handler;
import android.os.HandlerThread;

public final class HandlerProvider {
    private static Handler handler;

    private HandlerProvider() {
    }

    public static synchronized Handler getHandler() {
        if (handler == null) {
            HandlerThread thread = new HandlerThread("yymedia-worker");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        return handler;
    }
}
