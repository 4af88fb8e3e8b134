/*
 * Covers two core mechanisms. ComponentRegistry initialises a registered component lazily on its
 * first get and only once, which Counter verifies by counting onInitialize calls.
 * BinderServiceManager, with proxying enabled, a fetcher and a registered proxy creator, builds a
 * Pinger whose checked RemoteException must reach the caller unchanged.
 */
package sg.bigo.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import android.content.Context;
import android.os.Binder;
import android.os.RemoteException;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

import sg.bigo.core.component2.BaseComponent;
import sg.bigo.core.component2.ComponentRegistry;
import sg.bigo.core.servicelocator.BinderServiceManager;

@RunWith(RobolectricTestRunner.class)
public class CoreJobsTest {

    /**
     * Counts onInitialize calls so the test can see whether the registry initialises more than
     * once.
     */
    static class Counter extends BaseComponent {
        final AtomicInteger inits = new AtomicInteger();

        Counter(Context context) {
            super(context);
        }

        @Override
        protected void onInitialize() {
            inits.incrementAndGet();
        }
    }

    @Test
    public void componentRegistryInitializesOnceOnFirstGet() {
        Counter counter = new Counter(RuntimeEnvironment.getApplication());
        ComponentRegistry.register(Counter.class, counter);
        // register alone does not initialise the component.
        assertFalse(counter.isInitialized());
        assertSame(counter, ComponentRegistry.get(Counter.class));
        assertSame(counter, ComponentRegistry.get(Counter.class));
        // Two gets produce one initialisation, with the same instance returned both times.
        assertEquals(1, counter.inits.get());
    }

    public interface Pinger {
        /**
         * Declaring RemoteException lets the checked exception pass through the service proxy to
         * the caller.
         */
        void ping() throws RemoteException;
    }

    @Test
    public void timedServiceRethrowsTheServicesOwnException() {
        BinderServiceManager manager = new BinderServiceManager();
        // With proxying on, getService goes through the fetcher and the creator registered for
        // Pinger.
        manager.proxyEnabled = true;
        // The fetcher returns a new Binder for any name, and the creator ignores it.
        manager.setFetcher(name -> new Binder());
        manager.registerProxyCreator(Pinger.class, binder -> new Pinger() {
            @Override
            public void ping() throws RemoteException {
                throw new RemoteException("down");
            }
        });
        try {
            manager.getService(Pinger.class).ping();
            fail();
        } catch (RemoteException e) {
            // The caller receives the service's own RemoteException with its message, not a
            // wrapper.
            assertEquals("down", e.getMessage());
        }
    }
}
