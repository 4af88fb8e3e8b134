/*
 * A singleton that combines network, Wi-Fi, HTTP, Linkd and live-room signals into one busy flag,
 * then publishes that flag with the background flag to registered listeners. The receivers and the
 * OkHttp listener in this package write the package-private flags directly, then call
 * refreshState, which recomputes busy and pushes only when it changes. The constructor registers
 * both broadcast receivers, so the first getInstance call starts the monitoring.
 */
package sg.bigo.cupid.busy.monitor;

import android.content.IntentFilter;

import okhttp3.EventListener;

import sg.bigo.common.AppContext;
import sg.bigo.common.BroadcastUtils;
import sg.bigo.cupid.busy.monitor.data.BusyMonitorData;
import sg.bigo.cupid.busy.monitor.service.MonitorServiceImpl;

/**
 * 网络系统方面的监控。
 * Http，Linkd，Wi-Fi 
 * Http 监控
 * Linkd 监控
 */

public final class BusyMonitorCenter {

    /**
     * Created lazily, once, in getInstance; the check outside the lock skips synchronization after
     * creation.
     */
    private static BusyMonitorCenter get;
    public final BusyMonitorData data;
    private final OkHttpBusyListener httpListener;
    public final MonitorServiceImpl service;
    /**
     * Starts false, so busy computes to true until the connectivity receiver reports a connected
     * network.
     */
    boolean networkAvailable;
    boolean wifiAvailable;
    boolean httpBusy;
    boolean linkdBusy;
    private boolean liveBusy;
    private boolean busy;
    private boolean background;
    private boolean inRoom;

    public static BusyMonitorCenter getInstance() {
        if (get == null) {
            synchronized (BusyMonitorCenter.class) {
                if (get == null) {
                    get = new BusyMonitorCenter();
                }
            }
        }
        return get;
    }

    private BusyMonitorCenter() {
        // 初始化
        data = new BusyMonitorData();
        // 初始化OkHttpBusyListener
        httpListener = new OkHttpBusyListener();
        // 初始化MonitorServiceImpl
        service = new MonitorServiceImpl();
        BroadcastUtils.registerReceiver(new NetworkBroadcastReceiver(), new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        BroadcastUtils.registerReceiverIfAbsent(new MonitorLinkd(), new IntentFilter("sg.bigo.cupid.action.LINKD_BUSY_STAT"));
    }

    public final void setLiveBusy(boolean isLiveBusy) {
        if (liveBusy == isLiveBusy) {
            return;
        }
        liveBusy = isLiveBusy;
        refreshState();
    }

    /**
     * Only stores the flag; it takes effect at the next refreshState, when some other signal
     * changes.
     */
    public final void setInRoom(boolean isInRoom) {
        inRoom = isInRoom;
    }

    /**
     * 设置后台状态
     */
    final void setBackground(boolean isBackground) {
        if (background == isBackground) {
            return;
        }
        background = isBackground;
        data.background = background;
        // 不在后台的时候，才发数据
        if (!background) {
            pushState();
        }
    }

    void refreshState() {
        boolean isBusy = computeBusyState();
        // Listeners are notified only when the computed result flips, not on every input change.
        if (busy == isBusy) {
            return;
        }
        busy = isBusy;
        pushState();
    }

    private void pushState() {
        data.busy = busy;
        data.background = background;
        service.notifyListeners();
        if (AppContext.isStrictMode()) {
            new StringBuilder("changeState = ").append(data);
        }
    }

    /**
     * 计算网络状态
     * 如果 网络不可用-> busy=true
     * 在房间 -> busy = liveBusy
     * 当前网络wifi不可用 或者 http请求繁忙 或者 linkd繁忙 -> busy=true
     */
    private boolean computeBusyState() {
        // The checks run in priority order: no network wins, then room state overrides Wi-Fi, HTTP
        // and Linkd; e.g. inRoom with liveBusy false and httpBusy true gives false.
        if (!networkAvailable) {
            return true;
        }
        if (inRoom) {
            return liveBusy;
        }
        return (!wifiAvailable || httpBusy || linkdBusy);
    }

    /**
     * Exposed as an OkHttp EventListener so an HTTP client can report call ends and failures to
     * it.
     */
    public final EventListener getHttpListener() {
        return httpListener;
    }
}
