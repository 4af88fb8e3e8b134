/*
 * Event naming the class of an object still held after garbage collection, titled "Leak".
 */
package sg.bigo.apm.plugins.memoryleak;

import sg.bigo.apm.base.MonitorEvent;

/**
 * 通知外部发生了内存泄漏事件
 */
public class LeakStat extends MonitorEvent {

    public LeakStat() {}

    public LeakStat(String leakObject) {
        this.leakObject = leakObject;
    }

    public String leakObject;

    @Override public String getTitle() {
        return "Leak";
    }
}
