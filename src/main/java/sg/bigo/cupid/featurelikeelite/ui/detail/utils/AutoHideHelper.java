/*
 * Shows a tip container when hideTask runs and, if its autoHide flag is set, schedules
 * hideRunnable to hide the container five seconds later. hideRunnable and hideTask are both posted
 * through ThreadUtils2. hide() cancels both of them, so neither a queued show nor a queued hide
 * fires afterwards.
 */
package sg.bigo.cupid.featurelikeelite.ui.detail.utils;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import sg.bigo.common.LayoutInflaters;
import sg.bigo.common.ThreadUtils2;

final public class AutoHideHelper {
    private static final long AUTO_HIDE_DELAY = TimeUnit.SECONDS.toMillis(5);

    LinearLayout container;
    TextView tipText;
    HideTask hideTask = new HideTask();
    /**
     * Kept in one field so that the instance posted in HideTask.run is the same object that
     * cancelPending later removes.
     */
    private Runnable hideRunnable = this::hide;

    public AutoHideHelper(LinearLayout container, TextView tipText) {
        this.container = container;
        this.tipText = tipText;
    }

    public final void hide() {
        LayoutInflaters.setVisibility(container, View.GONE);
        // The container is hidden before pending callbacks are dropped, so a queued HideTask
        // cannot show it again later.
        cancelPending();
    }

    void cancelPending() {
        Runnable runnable = hideRunnable;
        ThreadUtils2.removeCallbacks(runnable);

        HideTask task = hideTask;
        ThreadUtils2.removeCallbacks(task);
    }

    // 显示容器, autoHide 时延迟后自动隐藏
    final class HideTask implements Runnable {
        /**
         * When false, the container stays visible until hide() is called.
         */
        boolean autoHide;

        @Override
        public final void run() {
            LayoutInflaters.setVisibility(container, View.VISIBLE);

            Runnable runnable = hideRunnable;
            // Removing the earlier hide timer first means each show restarts the five-second
            // countdown instead of keeping an older deadline.
            ThreadUtils2.removeCallbacks(runnable);

            if (autoHide) {
                ThreadUtils2.postDelayed(hideRunnable, AUTO_HIDE_DELAY);
            }
        }
    }
}
