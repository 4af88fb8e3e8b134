/*
 * Base for monitoring events; each one records when it was created and a title from its subclass.
 */
package sg.bigo.apm.base;

import android.os.SystemClock;

import java.io.Serializable;

/**
 * MonitorEvent 监控事件
 */
public abstract class MonitorEvent implements Serializable {
    public long timestamp = SystemClock.elapsedRealtime();
    /**
     * getTitle runs while this base constructor runs, before any subclass field initializer, so an
     * override must not read subclass fields; the ones shown return constants.
     */
    public String title = getTitle();

    protected abstract String getTitle();
}
