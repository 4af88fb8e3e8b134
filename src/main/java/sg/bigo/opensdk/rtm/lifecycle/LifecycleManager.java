/*
 * Keeps an integer lifecycle state and a list of listeners, and moves the state when its
 * transition methods are called. start and prepare set state 2, reset sets it back to 1 (also the
 * value after construction), and finish sets 3 only when the state is 2. start and reset then call
 * onStart or onReset on every registered listener, in the order the listeners were added. The
 * listener list is also the lock for both registration and transitions.
 */
package sg.bigo.opensdk.rtm.lifecycle;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.ArrayList;
import java.util.Iterator;

public final class LifecycleManager implements Lifecycle {
    private final ArrayList<LifecycleListener> listeners;
    /**
     * The state is 1 after construction or reset, 2 after start or prepare, and 3 after a finish
     * that began from 2; getState reads it without taking the lock.
     */
    private int state;

    public LifecycleManager() {
        AppMethodBeat.i(28528);
        this.state = 1;
        this.listeners = new ArrayList<>();
        AppMethodBeat.o(28528);
    }

    @Override // sg.bigo.opensdk.rtm.lifecycle.Lifecycle

    public final void start() {
        AppMethodBeat.i(28529);
        // Listeners run while this lock is held. A listener that calls addListener or
        // removeListener on this manager from onStart would change the list during iteration, and
        // the iterator would throw ConcurrentModificationException.
        synchronized (this.listeners) {
            this.state = 2;
            Iterator<LifecycleListener> it = this.listeners.iterator();
            while (it.hasNext()) {
                it.next().onStart();
            }
        }
        AppMethodBeat.o(28529);
    }

    @Override // sg.bigo.opensdk.rtm.lifecycle.Lifecycle

    public final void prepare() {
        AppMethodBeat.i(28530);
        synchronized (this.listeners) {
            this.state = 2;
            Iterator<LifecycleListener> it = this.listeners.iterator();
            while (it.hasNext()) {
                it.next();
            }
        }
        AppMethodBeat.o(28530);
    }

    @Override // sg.bigo.opensdk.rtm.lifecycle.Lifecycle

    public final void reset() {
        AppMethodBeat.i(28531);
        synchronized (this.listeners) {
            this.state = 1;
            Iterator<LifecycleListener> it = this.listeners.iterator();
            while (it.hasNext()) {
                it.next().onReset();
            }
        }
        AppMethodBeat.o(28531);
    }

    @Override // sg.bigo.opensdk.rtm.lifecycle.Lifecycle

    public final void finish() {
        AppMethodBeat.i(28532);
        // A finish from state 1 or 3 returns at once, so a second finish, or one after reset,
        // leaves the state unchanged.
        if (this.state != 2) {
            AppMethodBeat.o(28532);
            return;
        }
        synchronized (this.listeners) {
            this.state = 3;
            Iterator<LifecycleListener> it = this.listeners.iterator();
            while (it.hasNext()) {
                it.next();
            }
        }
        AppMethodBeat.o(28532);
    }

    @Override // sg.bigo.opensdk.rtm.lifecycle.Lifecycle

    public final void addListener(LifecycleListener lifecycleListener) {
        AppMethodBeat.i(28533);
        synchronized (this.listeners) {
            // Duplicates are kept, so a listener added twice is notified twice; removeListener
            // drops only the first match.
            this.listeners.add(lifecycleListener);
        }
        AppMethodBeat.o(28533);
    }

    @Override // sg.bigo.opensdk.rtm.lifecycle.Lifecycle

    public final void removeListener(LifecycleListener lifecycleListener) {
        AppMethodBeat.i(28534);
        synchronized (this.listeners) {
            this.listeners.remove(lifecycleListener);
        }
        AppMethodBeat.o(28534);
    }

    @Override

    public final int getState() {
        return this.state;
    }
}
