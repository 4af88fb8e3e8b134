/*
 * Counts how often one Activity class has been seen and tells whether that count equals a target.
 */
package sg.bigo.apm.plugins.boot;

import android.app.Activity;

import androidx.fragment.app.Fragment;

/**
 * 统计某个 Activity 的计数, 判断是否达到目标次数
 */
public final class BootPageCounter {
    final Class<? extends Activity> activityClass;
    final int targetCount;
    private final Class<? extends Fragment> requiredFragment = null;

    public BootPageCounter(Class<? extends Activity> activityClass, int targetCount) {
        this.activityClass = activityClass;
        this.targetCount = targetCount;
    }

    int count = 0;
    boolean armed = false;
    Class<? extends Fragment> currentFragment;

    public final void increment() {
        count += 1;
    }

    /**
     * The count must equal the target exactly: with targetCount 3, increments give false, false,
     * true, and a fourth increment makes it false again.
     */
    public final boolean matches() {
        if (!hasFragment()) {
            return count == targetCount;
        }
        return count == targetCount
                && currentFragment != null
                && requiredFragment.getSimpleName().equals(currentFragment.getSimpleName());
    }

    private boolean hasFragment() {
        return requiredFragment != null;
    }

}
