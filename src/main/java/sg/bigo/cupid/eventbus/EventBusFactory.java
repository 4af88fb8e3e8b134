/*
 * Lazily builds two process-wide EventBus instances, one backed by broadcasts and one by tasks,
 * and returns the same object on every later call.
 */
package sg.bigo.cupid.eventbus;

import com.tencent.matrix.trace.core.AppMethodBeat;

public class EventBusFactory {

    private static volatile EventBus broadcastBus;

    private static volatile EventBus defaultBus;

    public static EventBus getBroadcastBus() {
        AppMethodBeat.i(48461);
        // Double-checked locking: the volatile field makes a bus built inside the lock visible to
        // threads that skip the lock, and both getters share the class lock.
        if (broadcastBus == null) {
            synchronized (EventBusFactory.class) {
                if (broadcastBus == null) {
                    broadcastBus = new BroadcastEventBus();
                }
            }
        }
        EventBus eventBus = broadcastBus;
        AppMethodBeat.o(48461);
        return eventBus;
    }

    public static EventBus getDefaultBus() {
        AppMethodBeat.i(48462);
        if (defaultBus == null) {
            synchronized (EventBusFactory.class) {
                if (defaultBus == null) {
                    defaultBus = new TaskEventBus();
                }
            }
        }
        EventBus eventBus = defaultBus;
        AppMethodBeat.o(48462);
        return eventBus;
    }
}
