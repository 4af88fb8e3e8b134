/*
 * Detects garbage collections by holding a sentinel only weakly. When the collector finalizes it,
 * the finalizer records the uptime, runs each registered listener, and plants a new sentinel, so
 * the next collection that reclaims it starts the cycle again.
 */
package sg.bigo.apm.plugins.memoryleak;

import android.os.SystemClock;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 哨兵对象被 GC 回收时通知所有监听者, 之后重新创建哨兵
 */
public final class GcTrigger {
    static WeakReference<Sentinel> sentinel = new WeakReference<>(new Sentinel());
    static ArrayList<Runnable> listeners = new ArrayList<>();
    static long lastGcUptime;
    static Runnable[] listenerSnapshot = new Runnable[1];

    public static void addListener(Runnable listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    static final class Sentinel {
        @Override
        protected final void finalize() {
            lastGcUptime = SystemClock.uptimeMillis();
            synchronized (listeners) {
                // toArray reuses the snapshot array when it is large enough, and otherwise
                // allocates a bigger one; if the array has more slots than there are listeners,
                // the slot after the last listener is set to null, which the null check below
                // skips.
                listenerSnapshot = listeners.toArray(listenerSnapshot);
            }
            // Listeners run on the finalizer thread, outside the lock, so addListener is not held
            // up while they run.
            for (int i = 0; i < listenerSnapshot.length; i++) {
                if (listenerSnapshot[i] != null) {
                    listenerSnapshot[i].run();
                }
            }
            sentinel = new WeakReference<>(new Sentinel());
        }
    }
}
