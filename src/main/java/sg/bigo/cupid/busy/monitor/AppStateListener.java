/*
 * Forwards app lifecycle changes to the busy-monitor singleton: entering the foreground clears its
 * background flag, and entering the background sets it.
 */
package sg.bigo.cupid.busy.monitor;

import sg.bigo.common.lifecycle.AppLifecycleCallbacks;

/**
 * app状态监听.
 * 前后台切换时调用BusyMonitorCenter.setBackground
 */

public final class AppStateListener extends AppLifecycleCallbacks {
    /**
     * 进入前台
     */
    @Override
    public final void onForeground() {
        super.onForeground();
        BusyMonitorCenter.getInstance().setBackground(false);
    }
    /**
     * 进入后台
     */
    @Override
    public final void onBackground() {
        super.onBackground();
        BusyMonitorCenter.getInstance().setBackground(true);
    }
}
