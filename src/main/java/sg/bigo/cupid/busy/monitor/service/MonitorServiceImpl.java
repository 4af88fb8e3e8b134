/*
 * Keeps a copy-on-write set of listeners and calls each one's onDataChanged when BusyMonitorCenter
 * pushes a state change; listeners read the new values from the center's data object.
 */
package sg.bigo.cupid.busy.monitor.service;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import sg.bigo.common.AppContext;
import sg.bigo.common.CollectionUtils;
import sg.bigo.log.Log;

/**
 * 监听器提供者
 */
public final class MonitorServiceImpl implements MonitorService {
    /**
     * 监听器
     */
    private final Set<MonitorListener> listeners = new CopyOnWriteArraySet<>();

    /**
     * 由BusyMonitorCenter调用，通知监听器数据变化了
     */
    public final void notifyListeners() {
        if (CollectionUtils.isEmpty(this.listeners)) {
            return;
        }
        // Iteration walks a snapshot, so listeners added during notification are not called this
        // round.
        for (MonitorListener listener : listeners) {
            listener.onDataChanged();
        }
        if (AppContext.isStrictMode()) {
            Log.i("MonitorServiceImpl", "notifyDataChange = " + listeners);
        }
    }

    /**
     * 添加网络状态监听
     * @param l MonitorListener
     */
    @Override
    public final void addListener(MonitorListener l) {
        // Duplicate registrations are ignored; set membership uses the listener's equals.
        if (listeners.contains(l)) {
            return;
        }
        listeners.add(l);
        if (AppContext.isStrictMode()) {
            Log.i("MonitorServiceImpl", "addBusyMonitorListener [" + "l = " + l);
        }
    }
}
