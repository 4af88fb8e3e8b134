/*
 * Delivers events inside the process without broadcasts. subscriptions maps each subscriber to a
 * concurrent set of names. post scans that map on a TaskType.WORK task and hands each matching
 * delivery to ThreadUtils2.post. register adds names to any existing set instead of replacing it,
 * and unregister drops the whole entry. Subscribers that are lifecycle owners are removed from the
 * map when they reach ON_DESTROY.
 */
package sg.bigo.cupid.eventbus;

import android.os.Bundle;

import androidx.lifecycle.GenericLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import sg.bigo.common.ThreadUtils2;
import sg.bigo.core.task.TaskExecutor;
import sg.bigo.core.task.TaskType;

public final class TaskEventBus implements EventBus {

    private final LifecycleObserver lifecycleObserver;

    /**
     * Both the map and each name set are concurrent, so post can iterate while other threads
     * register or unregister.
     */
    Map<Subscriber, Set<String>> subscriptions;

    public TaskEventBus() {
        AppMethodBeat.i(48466);
        lifecycleObserver = new GenericLifecycleObserver() {
            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                AppMethodBeat.i(48465);
                if (event == Lifecycle.Event.ON_DESTROY) {
                    source.getLifecycle().removeObserver(this);
                    if (subscriptions.containsKey(source)) {
                        subscriptions.remove(source);
                    }
                }
                AppMethodBeat.o(48465);
            }
        };
        subscriptions = new ConcurrentHashMap<>();
        AppMethodBeat.o(48466);
    }

    @Override
    public final void post(final String action, final Bundle extras) {
        AppMethodBeat.i(48467);
        // Matching runs on a worker task; each delivery is handed to ThreadUtils2.
        TaskExecutor.getInstance().execute(TaskType.WORK, new Runnable() {
            @Override
            public final void run() {
                AppMethodBeat.i(48464);
                // The entry is captured by the inner Runnable, so a subscriber that is removed
                // after matching but before its delivery runs still receives that event.
                for (final Map.Entry<Subscriber, Set<String>> entry : subscriptions.entrySet()) {
                    if (entry.getValue().contains(action)) {
                        // Each match gets its own Runnable. For example, two subscribers to the
                        // same name produce two posted callbacks that share one extras bundle.
                        ThreadUtils2.post(new Runnable() {
                            @Override
                            public final void run() {
                                AppMethodBeat.i(48463);
                                entry.getKey().onEvent(action, extras);
                                AppMethodBeat.o(48463);
                            }
                        });
                    }
                }
                AppMethodBeat.o(48464);
            }
        });
        AppMethodBeat.o(48467);
    }

    @Override
    public final void register(Subscriber subscriber, String... names) {
        AppMethodBeat.i(48468);
        // A second register call extends the old set: register(s, "a") followed by register(s,
        // "b") leaves s subscribed to both names.
        if (!subscriptions.containsKey(subscriber)) {
            Set<String> newActions = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
            subscriptions.put(subscriber, newActions);
        }
        for (String name : names) {
            Set<String> actions = subscriptions.get(subscriber);
            actions.add(name);
        }
        if (subscriber instanceof LifecycleOwner) {
            ((LifecycleOwner) subscriber).getLifecycle().addObserver(lifecycleObserver);
        }
        AppMethodBeat.o(48468);
    }

    @Override
    public final void unregister(Subscriber subscriber) {
        AppMethodBeat.i(48469);
        // Drops all of the subscriber's names at once; removing a subscriber that is not present
        // does nothing.
        subscriptions.remove(subscriber);
        AppMethodBeat.o(48469);
    }
}
