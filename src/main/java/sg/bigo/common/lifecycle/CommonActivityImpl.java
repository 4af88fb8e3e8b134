package sg.bigo.common.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Activity lifecycle callbacks that count live and started activities: the first start brings the
 * app to the foreground, the last stop sends it to the background, and the last destroy clears it.
 */
public abstract class CommonActivityImpl implements Application.ActivityLifecycleCallbacks {
    private int created;
    private int started;

    public void onActivityCleared() {
    }

    public void onEnterBackground() {
    }

    public void onEnterForeground() {
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        created++;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (started++ == 0) {
            onEnterForeground();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (started > 0 && --started == 0) {
            onEnterBackground();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (created > 0 && --created == 0) {
            onActivityCleared();
        }
    }
}
