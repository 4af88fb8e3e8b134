/*
 * Turns per-activity lifecycle callbacks into app-level events. It keeps the set of activities
 * between start and stop, reporting foreground when one starts while in background and background
 * when a stop leaves the set empty. Subclasses override the empty hooks. The platform callbacks
 * are final so this bookkeeping always runs, each calling its hook first.
 */
package sg.bigo.apm.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.RestrictTo;

import java.util.HashSet;
import java.util.Set;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class ActivityLifecycleAdapter implements Application.ActivityLifecycleCallbacks {
    /**
     * Holds a strong reference to each started activity until its onActivityStopped arrives.
     */
    private Set<Activity> startedActivities = new HashSet<>();
    /**
     * Starts true so the very first onActivityStarted reports onEnterForeground.
     */
    private boolean inBackground = true;

    @Override
    public final void onActivityStarted(Activity activity) {
        onStarted(activity);
        startedActivities.add(activity);
        if (inBackground) {
            inBackground = false;
            onEnterForeground();
        }
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        onPaused(activity);
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle bundle) {
        onCreated(activity);
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        onResumed(activity);
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        onStopped(activity);
        startedActivities.remove(activity);
        // Checked on every stop, so background is reported whenever a stop leaves no started
        // activity, even if the stopped activity was not in the set.
        if (startedActivities.size() == 0) {

            inBackground = true;
            onEnterBackground();
        }
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        onDestroyed(activity);
        // Uses the started set, not a count of live activities. It therefore fires on any destroy
        // that happens while nothing is started, possibly several times in a row.
        if (startedActivities.size() == 0) {
            onAllDestroyed();
        }
    }

    /**
     * 回调从前台进入后台
     */
    protected void onEnterBackground() {
    }

    protected void onCreated(Activity activity) {
    }

    /**
     * 回调从后台进入前台
     */
    protected void onEnterForeground() {
    }

    /**
     * activity resume
     */
    protected void onResumed(Activity activity) {
    }

    /**
     * activity destroy
     */
    protected void onAllDestroyed() {
    }

    public void onDestroyed(Activity activity) {
    }

    protected void onStopped(Activity activity) {

    }

    public void onStarted(Activity activity) {

    }

    public void onPaused(Activity activity) {

    }


    /**
     * Saving instance state is ignored and offers no hook.
     */
    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }
}
