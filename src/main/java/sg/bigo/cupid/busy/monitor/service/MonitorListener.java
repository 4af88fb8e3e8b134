package sg.bigo.cupid.busy.monitor.service;

/**
 * 网络状态 监听
 * 数据状态change回调
 */

public interface MonitorListener {

    /**
     * Carries no payload; read BusyMonitorCenter.getInstance().data. Runs on the thread that
     * caused the change.
     */
    void onDataChanged();
}
