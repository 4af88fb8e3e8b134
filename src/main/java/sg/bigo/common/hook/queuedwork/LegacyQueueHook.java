/*
 * Replaces the static pending-finisher queue of the platform's QueuedWork, found by reflection,
 * with a PendingLinkedBlockQueue whose poll yields nothing while pending is on. install copies the
 * existing runnables into the replacement, swaps it in and then turns pending on. setPending
 * forwards to the queue only after the swap succeeded.
 */
package sg.bigo.common.hook.queuedwork;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.lang.reflect.Field;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class LegacyQueueHook implements QueuedWorkHook {

    private final PendingLinkedBlockQueue pendingQueue;
    /**
     * Set only once the reflective swap succeeds; volatile so that setPending on another thread
     * sees it.
     */
    private volatile boolean hooked;

    public LegacyQueueHook() {
        AppMethodBeat.i(10083);
        pendingQueue = new PendingLinkedBlockQueue();
        hooked = false;
        AppMethodBeat.o(10083);
    }

    @Override
    public final void setPending(boolean isPending) {
        AppMethodBeat.i(10084);
        if (hooked) {
            pendingQueue.setPendingStatus(isPending);
        }
        AppMethodBeat.o(10084);
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void install() {
        AppMethodBeat.i(10085);
        try {
            Class<?> clazz = Class.forName("android.app.QueuedWork");
            Field field = clazz.getDeclaredField("sPendingWorkFinishers");
            field.setAccessible(true);
            ConcurrentLinkedQueue<Runnable> queue = (ConcurrentLinkedQueue<Runnable>) field.get(null);

            // Copy the queued finishers before replacing the field so that none are dropped.
            pendingQueue.addAll(queue);
            field.set(null, pendingQueue);

            hooked = true;
        } catch (Exception ignored) {
            hooked = false;
        } finally {
            // Runs even when the swap failed, but in that case setPending does nothing because
            // hooked is false.
            setPending(true);
            AppMethodBeat.o(10085);
        }
    }
}
