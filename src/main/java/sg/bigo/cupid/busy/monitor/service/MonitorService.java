/*
 * Lets callers register a listener for busy-state changes.
 */
package sg.bigo.cupid.busy.monitor.service;

/**
 * 网络状态监听器提供者
 */
public interface MonitorService {

    void addListener(MonitorListener l);
}
