package com.proxy.ad.adsdk.activity;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.lang.ref.WeakReference;

// Registers the listener unless it is already registered
public final class ActivityTracker$1 implements Runnable{
    final ActivityTracker tracker;
    final ActivityTracker.ActivityListener listener;

    public ActivityTracker$1(final ActivityTracker tracker, final ActivityTracker.ActivityListener listener) {
        this.tracker = tracker;
        this.listener = listener;
    }

    @Override
    public final void run() {
        AppMethodBeat.i(26556);
        boolean existed = false;
        for (WeakReference<ActivityTracker.ActivityListener> r : tracker.listeners) {
            ActivityTracker.ActivityListener l = r.get();
            // Duplicated registration is existed
            if (l != null && l == listener) {
                existed = true;
                break;
            }
        }
        // Compared by identity, so registering the same listener twice keeps a single entry.
        if (!existed) {
            tracker.listeners.add(new WeakReference<ActivityTracker.ActivityListener>(listener));
        }
        AppMethodBeat.o(26556);
    }
}
