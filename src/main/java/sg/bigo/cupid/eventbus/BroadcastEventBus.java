/*
 * Carries named events as Android broadcasts. post turns a name and its extras into an Intent sent
 * from the application context. register wraps each subscriber in a SubscriberReceiver whose
 * filter holds the subscriber's names. The subscribers map ties each subscriber to its one live
 * receiver so that unregister can find and release it. register and unregister both lock this bus
 * object, so the map only changes under that lock, including when the lifecycle observer calls
 * unregister.
 */
package sg.bigo.cupid.eventbus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.GenericLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.HashMap;
import java.util.Map;

import sg.bigo.common.AppContext;
import sg.bigo.common.BroadcastUtils;

public final class BroadcastEventBus implements EventBus {

    private final LifecycleObserver lifecycleObserver;

    /**
     * Holds at most one receiver per subscriber; each register call replaces the entry, and the
     * map is only touched while the bus monitor is held.
     */
    private Map<Subscriber, SubscriberReceiver> subscribers;

    protected BroadcastEventBus() {
        AppMethodBeat.i(48457);
        // Unregisters lifecycle-owning subscribers once they are destroyed.
        lifecycleObserver = new GenericLifecycleObserver() {
            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                AppMethodBeat.i(48455);
                if (event == Lifecycle.Event.ON_DESTROY) {
                    // The observer is detached first so the destroyed owner stops being observed;
                    // an owner that is not a Subscriber has no entry to release.
                    source.getLifecycle().removeObserver(this);
                    if (source instanceof Subscriber) {
                        unregister(((Subscriber) source));
                    }
                }
                AppMethodBeat.o(48455);
            }
        };
        subscribers = new HashMap<>();
        AppMethodBeat.o(48457);
    }

    @Override
    public final void post(String name, Bundle extras) {
        AppMethodBeat.i(48458);
        Intent intent = new Intent(name);
        // Limiting the intent to one package keeps the broadcast inside that app; with null extras
        // a bare intent is sent.
        intent.setPackage("sg.bigo.cupid");
        if (extras != null) {
            intent.putExtras(extras);
        }
        AppContext.getApplicationContext().sendBroadcast(intent);
        AppMethodBeat.o(48458);
    }

    @Override
    public final void register(Subscriber subscriber, String... names) {
        // The whole registration runs under the bus lock; unregister takes the same monitor, and
        // because Java monitors are reentrant the inner call does not block.
        synchronized (BroadcastEventBus.this) {
            AppMethodBeat.i(48459);
            // Any receiver left from an earlier registration of this subscriber is released first.
            unregister(subscriber);
            SubscriberReceiver receiver = new SubscriberReceiver(subscriber);
            IntentFilter filter = new IntentFilter();
            for (String name : names) {
                filter.addAction(name);
            }
            BroadcastUtils.registerReceiverIfAbsent(receiver, filter);
            subscribers.put(subscriber, receiver);
            // The lifecycle registry ignores an observer that is already added, so registering the
            // same owner again does not attach the observer twice.
            if (subscriber instanceof LifecycleOwner) {
                ((LifecycleOwner) subscriber).getLifecycle().addObserver(lifecycleObserver);
            }
            AppMethodBeat.o(48459);
        }
    }

    @Override
    public final synchronized void unregister(Subscriber subscriber) {
        AppMethodBeat.i(48460);
        if (subscribers.containsKey(subscriber)) {
            SubscriberReceiver receiver = subscribers.get(subscriber);
            // A failure while unregistering the receiver is only printed, so the map entry is
            // still removed below.
            try {
                BroadcastUtils.unregisterReceiver(receiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            subscribers.remove(subscriber);
            // Clearing the back-reference means the receiver no longer holds the subscriber once
            // it has left the map.
            receiver.subscriber = null;
        }
        AppMethodBeat.o(48460);
    }

    /**
     * Forwards each broadcast it receives to one subscriber, using the intent action as the event
     * name.
     */
    static final class SubscriberReceiver extends BroadcastReceiver {

        public Subscriber subscriber;

        public SubscriberReceiver(Subscriber subscriber) {
            this.subscriber = subscriber;
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            AppMethodBeat.i(48456);
            // Intents with a null or empty action are dropped; for the rest, getExtras may be null
            // when post was called without a bundle.
            if (intent != null && !TextUtils.isEmpty(intent.getAction())) {
                subscriber.onEvent(intent.getAction(), intent.getExtras());
            }
            AppMethodBeat.o(48456);
        }
    }
}
