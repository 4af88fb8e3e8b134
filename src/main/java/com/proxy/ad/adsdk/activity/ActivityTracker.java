/*
 * Keeps a process-wide registry of weakly held activity listeners and forwards Android activity
 * lifecycle events to them. Listeners are added and removed through tasks posted to
 * HandlerDispatcher, so a registration takes effect only once that task runs, while the lifecycle
 * callbacks read the same list directly. Creation and destruction events go to every listener that
 * is still reachable, and a resume only updates currentActivity. The tracker receives events only
 * once it is registered with an Application as lifecycle callbacks.
 */
package com.proxy.ad.adsdk.activity;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.proxy.ad.thread.HandlerDispatcher;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public final class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * Last resumed activity, held weakly so the tracker does not keep it alive; pause and destroy
     * do not clear it, so get() may return a finished activity or null.
     */
    public WeakReference<Activity> currentActivity;

    /**
     * Weak references let a listener be collected without unregistering; a cleared entry stays in
     * the list and is skipped wherever the list is read.
     */
    List<WeakReference<ActivityListener>> listeners;

    private ActivityTracker() {
        AppMethodBeat.i(26560);
        listeners = new ArrayList<WeakReference<ActivityListener>>();
        AppMethodBeat.o(26560);
    }

    public static ActivityTracker getInstance() {
        AppMethodBeat.i(26559);
        ActivityTracker tracker = InstanceHolder.instance;
        AppMethodBeat.o(26559);
        return tracker;
    }

    /**
     * The JVM creates the tracker when getInstance first touches this holder class, and class
     * initialization makes that one-time creation thread-safe.
     */
    static final class InstanceHolder {
        private static ActivityTracker instance;

        static {
            AppMethodBeat.i(26558);
            instance = new ActivityTracker();
            AppMethodBeat.o(26558);
        }
    }

    /**
     * Registers the listener on the main thread unless it is already registered.
     */
    public void registerActivityListener(final ActivityListener listener) {
        // The duplicate check compares by identity, so two equal but distinct listener objects are
        // both kept.
        HandlerDispatcher.post(2, new Runnable() {
            @Override
            public final void run() {
                boolean existed = false;
                for (WeakReference<ActivityTracker.ActivityListener> r : listeners) {
                    ActivityTracker.ActivityListener l = r.get();
                    // Duplicated registration is existed
                    if (l != null && l == listener) {
                        existed = true;
                        break;
                    }
                }
                if (!existed) {
                    listeners.add(new WeakReference<ActivityTracker.ActivityListener>(listener));
                }
            }
        });
    }

    /**
     * Unregisters the listener on the main thread.
     */
    public void unregisterActivityListener(final ActivityListener listener) {
        HandlerDispatcher.post(2, new Runnable() {
            @Override
            public final void run() {
                for (WeakReference<ActivityTracker.ActivityListener> r : listeners) {
                    ActivityTracker.ActivityListener l = r.get();
                    if (l != null && l == listener) {
                        // Break right after removing. Continuing the for-each over the modified ArrayList
                        // would throw ConcurrentModificationException, and registration never adds duplicates.
                        listeners.remove(r);
                        break;
                    }
                }
            }
        });
    }

    @Override
    public final void onActivityCreated(final Activity activity, Bundle bundle) {
        AppMethodBeat.i(26561);
        // Only non-null references are notified, so a listener that has been collected silently
        // misses the event.
        for (WeakReference<ActivityListener> reference : listeners) {
            ActivityListener l = reference.get();
            if (l != null) {
                l.onActivityCreated(activity);
            }
        }
        AppMethodBeat.o(26561);
    }

    @Override
    public final void onActivityDestroyed(final Activity activity) {
        AppMethodBeat.i(26564);
        for (WeakReference<ActivityListener> reference : listeners) {
            ActivityListener l = reference.get();
            if (l != null) {
                l.onActivityDestroyed(activity);
            }
        }
        AppMethodBeat.o(26564);
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        AppMethodBeat.i(26563);
        for (WeakReference<ActivityListener> reference : listeners) {
            reference.get();
        }
        AppMethodBeat.o(26563);
    }

    @Override
    public final void onActivityResumed(final Activity activity) {
        AppMethodBeat.i(26562);
        // Replaced on every resume, so it always points at the most recently resumed activity.
        currentActivity = new WeakReference<Activity>(activity);
        for (WeakReference<ActivityListener> reference : listeners) {
            reference.get();
        }
        AppMethodBeat.o(26562);
    }

    @Override
    public final void onActivityStarted(Activity activity) {

    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public final void onActivityStopped(Activity activity) {

    }

    /**
     * Implementers receive only creation and destruction; start, stop, pause and save-state events
     * are not forwarded to them.
     */
    public interface ActivityListener {
        /**
         * Called when an activity is created.
         */
        void onActivityCreated(Activity activity);

        /**
         * Called when an activity is destroyed.
         */
        void onActivityDestroyed(Activity activity);
    }
}
