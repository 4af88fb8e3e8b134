/*
 * Runs a task once, just before a view's next draw pass, and then stops listening. add() creates
 * the listener and registers it on the view's current ViewTreeObserver. onPreDraw unregisters
 * first and then runs the task, so later passes never run it again. Callers can also call
 * removeListener themselves to cancel before the draw happens.
 */
package com.facebook.drawee.view.bigo.helper;

import android.view.View;
import android.view.ViewTreeObserver;

import com.tencent.matrix.trace.core.AppMethodBeat;

public class OneShotPreDrawBelowHMListener implements ViewTreeObserver.OnPreDrawListener {

    private final View mView;
    /**
     * Captured at construction; the view may hand out a different observer later, which is why
     * removeListener checks this one is still alive.
     */
    private ViewTreeObserver mViewTreeObserver;

    private final Runnable mRunnable;

    private OneShotPreDrawBelowHMListener(View view, Runnable runnable) {
        AppMethodBeat.i(23149);
        mView = view;
        mViewTreeObserver = view.getViewTreeObserver();
        mRunnable = runnable;
        AppMethodBeat.o(23149);
    }

    public static OneShotPreDrawBelowHMListener add(View view, Runnable runnable) {
        AppMethodBeat.i(23150);
        OneShotPreDrawBelowHMListener listener = new OneShotPreDrawBelowHMListener(view, runnable);
        view.getViewTreeObserver().addOnPreDrawListener(listener);
        AppMethodBeat.o(23150);
        return listener;
    }

    @Override
    public boolean onPreDraw() {
        AppMethodBeat.i(23151);
        removeListener();
        mRunnable.run();
        AppMethodBeat.o(23151);
        // Returning true lets the current draw go ahead.
        return true;
    }

    public void removeListener() {
        AppMethodBeat.i(23152);
        // Removing from an observer that is no longer alive throws, so the code falls back to the
        // view's current observer.
        if (mViewTreeObserver.isAlive()) {
            mViewTreeObserver.removeOnPreDrawListener(this);
        } else {
            mView.getViewTreeObserver().removeOnPreDrawListener(this);
        }
        AppMethodBeat.o(23152);
    }
}
