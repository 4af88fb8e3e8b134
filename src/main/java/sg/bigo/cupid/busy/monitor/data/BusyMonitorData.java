/*
 * A mutable snapshot of the busy and background flags, which BusyMonitorCenter writes before
 * notifying listeners.
 */
package sg.bigo.cupid.busy.monitor.data;

/**
 * 网络状态监听 数据
 * 是否忙 , 是否后台
 */
public final class BusyMonitorData {

    public boolean busy = false;
    public boolean background = false;

    @Override
    public final String toString() {
        return "BusyMonitorData{" +
                "isBusy=" + busy + ", " +
                "isBackground=" + background + "}";
    }
}
