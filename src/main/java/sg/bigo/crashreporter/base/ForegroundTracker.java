/*
 * Tracks started activities to detect when the app moves to the foreground, and calls onForeground
 * once per move. For example, A starts and onForeground runs; B starts and nothing happens; once A
 * and B have both stopped the tracker is idle, so when C starts onForeground runs again. Only
 * start and stop events matter. The other callbacks are final and do nothing, so subclasses can
 * hook in only through onForeground.
 */
package sg.bigo.crashreporter.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.RestrictTo;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.HashSet;
import java.util.Set;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class ForegroundTracker implements Application.ActivityLifecycleCallbacks {
    /**
     * Activities that have started and not yet stopped.
     */
    private Set<Activity> activities;
    /**
     * True at construction, so the first activity to start triggers onForeground.
     */
    private boolean idle;

    public ForegroundTracker() {
        AppMethodBeat.i(14098);
        activities = new HashSet();
        idle = true;
        AppMethodBeat.o(14098);
    }

    public final void onActivityCreated(Activity activity, Bundle bundle) {
    }

    public final void onActivityPaused(Activity activity) {
    }

    public final void onActivityResumed(Activity activity) {
    }

    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    public final void onActivityStarted(Activity activity) {
        AppMethodBeat.i(14099);
        this.activities.add(activity);
        // Only the move from idle to having a started activity calls onForeground; further starts
        // just join the set.
        if (this.idle) {
            this.idle = false;
            onForeground();
        }
        AppMethodBeat.o(14099);
    }

    public final void onActivityStopped(Activity activity) {
        AppMethodBeat.i(14100);
        this.activities.remove(activity);
        // Stopping an activity that was never added still marks the tracker idle if the set is
        // empty.
        if (this.activities.size() == 0) {
            this.idle = true;
        }
        AppMethodBeat.o(14100);
    }

    public final void onActivityDestroyed(Activity activity) {
        AppMethodBeat.i(14101);
        this.activities.size();
        AppMethodBeat.o(14101);
    }

    protected void onForeground() {
    }
}
