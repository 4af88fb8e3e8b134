/*
 * Receives the Linkd busy broadcast and feeds it into BusyMonitorCenter: an extra of 1 means busy,
 * and any other value or a missing extra (default 0) means not busy; refreshState runs only when
 * the flag changes.
 */
package sg.bigo.cupid.busy.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import sg.bigo.common.AppContext;
import sg.bigo.log.Log;

/**
 * 监控 Linkd 忙碌状态广播
 */

public class MonitorLinkd extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        int linkBusyStat = intent.getIntExtra("key_linkd_busy_stat", 0);
        boolean isBusy = linkBusyStat == 1;
        BusyMonitorCenter center = BusyMonitorCenter.getInstance();
        if (center.linkdBusy != isBusy) {
            center.linkdBusy = isBusy;
            center.refreshState();
        }
        if (AppContext.isStrictMode()) {
            Log.i("BusyMonitorCenter", "action:" + intent.getAction() + ", linkd stat:" + linkBusyStat + ", is busy:" + isBusy);
        }
    }

}
