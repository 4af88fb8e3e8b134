package sg.bigo.core.lifecycle;

import android.annotation.SuppressLint;

import androidx.lifecycle.GenericLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.lang.ref.WeakReference;

import sg.bigo.core.component.AbstractComponent;

/**
 * Lifecycle-aware component that keeps only a weak reference to the lifecycle it observes.
 */
public abstract class LifecycleComponent implements GenericLifecycleObserver, LifecycleOwner {

    /**
     * Weak, so this component does not keep the host's lifecycle alive.
     */
    private final WeakReference<Lifecycle> mLifecycle;

    public LifecycleComponent(Lifecycle lifecycle) {
        mLifecycle = new WeakReference<>(lifecycle);
    }

    /**
     * Attach to lifecycle.
     *
     * It is used to monitor the life cycle.
     */
    public <T extends AbstractComponent> T attachLifeCycle() {
        addLifeCycle();
        //noinspection unchecked
        return (T) this;
    }

    /**
     * Add life cycle.
     * <p>
     * Registers this component as an observer of the lifecycle.
     */
    protected void addLifeCycle() {
        this.getLifecycle()
                .addObserver(this);
    }

    @Override
    public final Lifecycle getLifecycle() {
        final Lifecycle lifecycle = mLifecycle.get();
        return lifecycle == null ? EMPTY() : lifecycle;
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        switch (event) {
            case ON_DESTROY:
                // Stop observing and release the lifecycle reference.
                this.getLifecycle()
                        .removeObserver(this);
                mLifecycle.clear();
                break;
            case ON_CREATE:
            case ON_START:
            case ON_RESUME:
            case ON_PAUSE:
            case ON_STOP:
            case ON_ANY:
            default:
                break;
        }
    }

    /**
     * Get current state
     *
     * <li> If the lifecycle is no longer available, reports destroyed
     */
    protected Lifecycle.State getCurrentState() {
        return mLifecycle.get() == null ? Lifecycle.State.DESTROYED : mLifecycle.get()
                .getCurrentState();
    }

    /**
     * Stand-in lifecycle that is always destroyed
     */
    private static Lifecycle EMPTY() {
        return new Lifecycle() {
            @SuppressLint("RestrictedApi")
            @Override
            public final void addObserver(LifecycleObserver observer) {
                AppMethodBeat.i(9819);
                // A late observer gets ON_DESTROY at once with a null source, so it cleans up as
                // if the host had ended.
                if (observer instanceof GenericLifecycleObserver) {
                    ((GenericLifecycleObserver) observer).onStateChanged(null, Event.ON_DESTROY);
                }
                AppMethodBeat.o(9819);
            }

            @Override
            public final void removeObserver(final LifecycleObserver observer) {

            }

            @Override
            public final State getCurrentState() {
                return State.DESTROYED;
            }
        };
    }

}
