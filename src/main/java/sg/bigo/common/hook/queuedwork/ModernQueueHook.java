/*
 * On newer platforms, swaps QueuedWork's static finisher and work lists for a PendingFinisherList
 * and a PendingWorkList that share one PendingStrategy. The strategy reports pending only when the
 * pending flag is set and the caller is not on the thread behind QueuedWork's handler, so code on
 * that handler thread still sees the real contents. The handler thread's name is looked up by
 * reflection and cached. setPending changes the flag only after install succeeded.
 */
package sg.bigo.common.hook.queuedwork;

import android.os.Handler;
import android.text.TextUtils;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.LinkedList;

public final class ModernQueueHook implements QueuedWorkHook {

    private volatile boolean hooked = false;
    private String threadName;

    @SuppressWarnings("unchecked")
    private LinkedList<Runnable> finishers;
    @SuppressWarnings("unchecked")
    private LinkedList<Runnable> work;
    private PendingStrategy strategy = new PendingStrategy() {

        @Override
        public boolean isPending() {
            AppMethodBeat.i(10086);
            String name = getHandlerThreadName();
            // Sentinel stored when the lookup failed: never report pending, so the lists behave
            // like plain LinkedLists.
            if ("thread_name_not_found".equals(name)) {
                AppMethodBeat.o(10086);
                return false;
            }

            if (!Thread.currentThread().getName().equals(name) && pending) {
                AppMethodBeat.o(10086);
                return true;
            }
            AppMethodBeat.o(10086);
            return false;
        }
    };

    public ModernQueueHook() {
        AppMethodBeat.i(10087);
        finishers = new PendingFinisherList(strategy);
        work = new PendingWorkList(strategy);
        AppMethodBeat.o(10087);
    }

    /**
     * Synchronized so concurrent callers share one lookup and cache; if sHandler is still null,
     * this falls back to invoking the private getHandler.
     */
    synchronized String getHandlerThreadName() {
        AppMethodBeat.i(10088);
        try {
            if (TextUtils.isEmpty(threadName)) {
                Class<?> clazz = Class.forName("android.app.QueuedWork");
                Field field = clazz.getDeclaredField("sHandler");
                field.setAccessible(true);
                Handler handler = (Handler) field.get(null);
                if (handler == null) {
                    Method method = clazz.getDeclaredMethod("getHandler");
                    method.setAccessible(true);
                    handler = (Handler) method.invoke(null);
                }
                threadName = handler.getLooper().getThread().getName();
            }
        } catch (Exception e) {
            // The sentinel is non-empty, so later calls return it without retrying the lookup.
            threadName = "thread_name_not_found";
        }
        String name = threadName;
        AppMethodBeat.o(10088);
        return name;
    }

    @Override
    public final void install() {
        AppMethodBeat.i(10089);
        try {
            Class<?> clazz = Class.forName("android.app.QueuedWork");
            Field field = clazz.getDeclaredField("sFinishers");
            field.setAccessible(true);
            LinkedList linkedList = (LinkedList) field.get(null);

            // Existing entries are copied first, so replacing the field keeps them.
            finishers.addAll(linkedList);
            field.set(null, finishers);


            Field workField = clazz.getDeclaredField("sWork");
            workField.setAccessible(true);

            // Same copy-then-replace step for the work list.
            LinkedList workFinishers = (LinkedList) workField.get(null);
            work.addAll(workFinishers);
            workField.set(null, work);
            hooked = true;
        } catch (Exception e) {
            hooked = false;
        } finally {
            // Runs even on failure, where setPending leaves pending false because hooked is false.
            setPending(true);
            AppMethodBeat.o(10089);
        }
    }

    /**
     * Read by the strategy from any thread; written only through setPending.
     */
    boolean pending = false;

    @Override
    public final void setPending(boolean isPending) {
        if (hooked) {
            pending = isPending;
        }
    }
}
