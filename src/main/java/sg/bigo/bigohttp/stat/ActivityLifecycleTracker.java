/*
 * Tracks which activities are currently started, to tell when the whole app moves between
 * foreground and background. onActivityStarted adds the activity to a set and calls onForeground
 * only on the move out of the background state. onActivityStopped removes it and calls
 * onBackground once the set is empty. The tracker starts in the background state, so the first
 * started activity triggers onForeground. Subclasses override the two empty hooks.
 */
package sg.bigo.bigohttp.stat;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.HashSet;
import java.util.Set;

public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
    private boolean inBackground;
    /**
     * Activities between start and stop; being a set, starting the same instance twice still
     * counts once.
     */
    private Set<Activity> startedActivities;

    @Override
    public final void onActivityPaused(Activity activity) {
    }

    @Override
    public final void onActivityResumed(Activity activity) {
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    public ActivityLifecycleTracker() {
        AppMethodBeat.i(10204);
        this.startedActivities = new HashSet();
        this.inBackground = true;
        AppMethodBeat.o(10204);
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        AppMethodBeat.i(10205);
        this.startedActivities.add(activity);
        // The flag makes onForeground fire once per transition; a second activity starting while
        // one is visible does nothing.
        if (this.inBackground) {
            this.inBackground = false;
            onForeground();
        }
        AppMethodBeat.o(10205);
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        AppMethodBeat.i(10206);
        if (this.startedActivities != null) {
            this.startedActivities.size();
        }
        AppMethodBeat.o(10206);
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        AppMethodBeat.i(10207);
        this.startedActivities.remove(activity);
        // Example: A and B started (size 2), A stopped (size 1, no call), B stopped (size 0,
        // onBackground). This fires on every stop that leaves the set empty, even if the tracker
        // is already in the background state.
        if (this.startedActivities.size() == 0) {
            this.inBackground = true;
            onBackground();
        }
        AppMethodBeat.o(10207);
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        AppMethodBeat.i(10208);
        this.startedActivities.size();
        AppMethodBeat.o(10208);
    }

    protected void onForeground() {
    }

    protected void onBackground() {
    }
}
