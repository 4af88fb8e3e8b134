/*
 * Keeps, for each event type, the set of subscribers registered for it. register files a
 * subscriber under every type its getTypes() reports, and unregister takes it out again, dropping
 * a type once its set is empty. Both methods run under one lock, and each pairs its trace entry
 * call with an exit call on every return and thrown path.
 */
package sg.bigo.core.component.bus;

import android.util.Log;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import sg.bigo.common.CollectionUtils;

/**
 * Component Bus
 *
 * <li> Keeps the subscribers of each event type.
 */
public final class ComponentBus implements BusOperations, ComponentRegistry {

    /**
     * Guards every read and write of registry, since ArrayMap is not thread-safe.
     */
    private Object lock = new Object();
    private androidx.collection.ArrayMap<BusEvent, Set<BusSubscriber>> registry = new androidx.collection.ArrayMap<>();

    @Override
    public final void register(BusSubscriber subscriber) {
        AppMethodBeat.i(9817);
        synchronized (this.lock) {
            try {
                BusEvent[] subscribeTypes = subscriber.getTypes();
                // A subscriber reporting null or no types is never stored, and the call returns at
                // once.
                if (subscribeTypes == null || subscribeTypes.length == 0) {
                    AppMethodBeat.o(9817);
                    return;
                }
                Log.i("ComponentBus", "register = " + subscriber.toString());
                for (BusEvent subscribeType : subscribeTypes) {
                    if (!this.registry.containsKey(subscribeType)) {
                        // Sets are created lazily on first use; because it is a set, registering
                        // the same subscriber twice keeps only one entry.
                        this.registry.put(subscribeType, new CopyOnWriteArraySet<>());
                    }
                    this.registry.get(subscribeType)
                            .add(subscriber);
                }
            } catch (Throwable e) {
                // The exit trace call must run before rethrowing so that it still balances the
                // entry call.
                AppMethodBeat.o(9817);
                throw e;
            }
            AppMethodBeat.o(9817);
        }
    }

    @Override
    public final void unregister(BusSubscriber subscriber) {
        AppMethodBeat.i(9818);
        synchronized (this.lock) {
            try {
                if (CollectionUtils.isEmpty(this.registry)) {
                    AppMethodBeat.o(9818);
                    return;
                }

                BusEvent[] subscribeTypes = subscriber.getTypes();
                if (subscribeTypes == null || subscribeTypes.length == 0) {
                    AppMethodBeat.o(9818);
                    return;
                }
                Log.i("ComponentBus", "unregister = " + subscriber.toString());
                for (BusEvent subscribeType : subscribeTypes) {
                    Set<BusSubscriber> subscriberSet = this.registry.get(subscribeType);
                    if (subscriberSet != null) {
                        subscriberSet.remove(subscriber);
                    }
                    // Example: a subscriber of types A and B, if it was their only subscriber,
                    // leaves both sets empty, so both keys are removed.
                    if (CollectionUtils.isEmpty(subscriberSet)) {
                        this.registry.remove(subscribeType);
                    }
                }
            } catch (Throwable e) {
                AppMethodBeat.o(9818);
                throw e;
            }
            AppMethodBeat.o(9818);
        }
    }

}
