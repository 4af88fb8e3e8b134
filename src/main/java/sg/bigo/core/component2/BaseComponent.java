package sg.bigo.core.component2;

import android.content.Context;

import sg.bigo.common.Preconditions2;

/**
 * Component with lifecycle.
 *
 * @see #initialize()
 * @see #onInitialize()
 * @see ComponentHost
 */
public abstract class BaseComponent<T extends ComponentHost> implements Component {

    /**
     * Context.
     */
    protected Context      context;

    /**
     * Component host.
     *
     * @see ComponentHost
     */
    protected T            host;

    /**
     * Initialized flag.
     */
    private volatile boolean initialized = false;

    /**
     * {@link #host} is null!
     */
    public BaseComponent(Context context) {
        Preconditions2.requireNonNull(context);
        this.context = context;
    }

    /**
     * {@link #host} not null!
     */
    public BaseComponent(Context context, T host) {
        Preconditions2.requireNonNull(context);
        Preconditions2.requireNonNull(host);
        this.context = context;
        this.host = host;
    }

    /**
     * Whether the component has been initialized.
     *
     * @see #initialize()
     * @see #onInitialize()
     */
    @Override
    public final boolean isInitialized() {
        return initialized;
    }

    /**
     * Initialize the component.
     *
     * @see #onInitialize()
     */
    @Override
    public final void initialize() {
        // Fast path without the lock. The flag is volatile, so a thread that reads true also sees
        // everything onInitialize wrote.
        if (initialized) {
            return;
        }
        synchronized (this) {
            // Checked again under the lock, so onInitialize runs once even when several threads
            // pass the first check together.
            if (initialized) {
                return;
            }
            onInitialize();
            // Set only after onInitialize returns. If it throws, the flag stays false and the next
            // initialize call runs it again.
            initialized = true;
        }
    }

    /**
     * Initialize the component when the first request from client is incoming.
     */
    protected abstract void onInitialize();

}
