/*
 * Looks for leaked activities, in DEV or test mode only. Each destroyed Activity is wrapped in a
 * weak LeakRef tied to a shared queue and stored under a random key. On a background handler
 * thread, two GCs are requested one second after the latest destruction. When GcTrigger sees a
 * collection, cleanupRunnable drops every entry whose reference was enqueued, then dispatches a
 * LeakStat for each remaining entry and removes it, so each entry is reported at most once.
 */
package sg.bigo.apm.plugins.memoryleak;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

import sg.bigo.apm.ApmCore;
import sg.bigo.apm.Mode;
import sg.bigo.apm.base.AbstractPlugin;
import sg.bigo.apm.util.ActivityLifecycleAdapter;
import sg.bigo.apm.util.AppUtils;

public final class LeakPlugin extends AbstractPlugin {

    // Activity 销毁后延迟触发 GC 的时间(ms)
    private static final int LEAK_CHECK_DELAY = 1000;

    /**
     * Static, so every plugin instance and every LeakRef share one queue.
     */
    private static final ReferenceQueue<Object> referenceQueue = new ReferenceQueue<>();

    private static final Map<String, LeakRef> leakedRefs =
        new ConcurrentHashMap<String, LeakRef>();

    private static HandlerThread handlerThread;
    private static Handler handler;

    private static boolean leakCheckDone = false;

    @Override
    public boolean setup(Context context) {
        JSONObject pluginConfig = ApmCore.getInstance().config.getDynamicConfig(getName());
        // Detection is on by default: a missing config or a missing "mem-leak" key both enable it,
        // and only an explicit false makes setup return false without registering anything.
        boolean memLeak = (pluginConfig == null) || pluginConfig.optBoolean("mem-leak", true);
        if (!memLeak) {
            return false;
        }

        AppUtils.registerLifecycle(new ActivityLifecycleAdapter() {
            @Override
            public void onDestroyed(Activity activity) {
                // 记录已销毁的 Activity, 被回收后会进入 referenceQueue
                String key = UUID.randomUUID().toString();
                LeakRef ref =
                    new LeakRef(activity, key, activity.getClass().getName(), referenceQueue);
                // Refs are recorded, and forced GC and reporting run, only in DEV or
                // debug mode.
                boolean needDetect =
                        (ApmCore.getInstance().config.mode == Mode.DEV) || ApmCore.getInstance().config.isTestMode();
                if (needDetect) {
                    leakedRefs.put(key, ref);
                    // The thread and handler are created on the first destroy in detect mode and
                    // then kept for the life of the process.
                    if (handlerThread == null) {
                        handlerThread = new HandlerThread("MemoryLeakPlugin-detect");
                        handlerThread.start();
                    }
                    if (handler == null) {
                        handler = new Handler(handlerThread.getLooper());
                    }
                    // GcTrigger only offers addListener, so this flag keeps cleanupRunnable from
                    // being registered more than once.
                    if (!leakCheckDone) {
                        GcTrigger.addListener(cleanupRunnable);
                        leakCheckDone = true;
                    }
                    // Removing the pending task before posting makes the GC run 1000 ms after the
                    // last destroy: two destroys 400 ms apart give one GC, 1000 ms after the
                    // second.
                    handler.removeCallbacks(gcRunnable);
                    handler.postDelayed(gcRunnable, LEAK_CHECK_DELAY);
                }
            }
        });
        return true;
    }

    @Override
    public String getName() {
        return "MemoryLeakPlugin";
    }

    @Override
    public void stop() {
    }

    /**
     * Runs on the handler thread and asks for two collections 100 ms apart, leaving time between
     * them for finalizers and reference enqueueing.
     */
    private Runnable gcRunnable = new Runnable() {
        @Override
        public final void run() {
            Runtime.getRuntime().gc();
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                // An interrupt during the pause is turned into an AssertionError on the handler
                // thread.
                throw new AssertionError();
            }
            Runtime.getRuntime().gc();
        }
    };

    // GC 后移除已回收的对象, 剩下的作为泄漏上报
    private Runnable cleanupRunnable = new Runnable() {
        @Override
        public final void run() {
            Reference<? extends Object> ref;
            while ((ref =
                referenceQueue.poll()) != null) {
                LeakRef leakRef = (LeakRef) ref;
                new StringBuilder("remove ").append(leakRef.className);
                leakedRefs.remove(leakRef.key);
            }
            // Every entry left after draining is treated as a leak; ConcurrentHashMap allows
            // removing entries while iterating over its values.
            for (LeakRef leakRef : leakedRefs.values()) {
                ApmCore.getInstance().eventDispatcher.dispatchEvent(LeakPlugin.this, new LeakStat(leakRef.className));
                leakedRefs.remove(leakRef.key);
            }
        }
    };
}
