package com.proxy.ad.adsdk.activity;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.lang.ref.WeakReference;

// Unregisters the listener
public final class ActivityTracker$2 implements Runnable {
    final ActivityTracker tracker;
    final ActivityTracker.ActivityListener listener;

    public ActivityTracker$2(final ActivityTracker tracker, final ActivityTracker.ActivityListener listener) {
        this.tracker = tracker;
        this.listener = listener;
    }

    @Override
    public final void run() {
        AppMethodBeat.i(26557);
        for (WeakReference<ActivityTracker.ActivityListener> r : tracker.listeners) {
            ActivityTracker.ActivityListener l = r.get();
            if (l != null && l == listener) {
                // Break right after removing. Continuing the for-each over the modified ArrayList
                // would throw ConcurrentModificationException, and $1 never adds duplicates.
                tracker.listeners.remove(r);
                break;
            }
        }
        AppMethodBeat.o(26557);
    }
}
