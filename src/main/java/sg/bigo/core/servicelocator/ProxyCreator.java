package sg.bigo.core.servicelocator;

import android.os.IBinder;

/**
 * A handler to generate client proxy.
 */
public interface ProxyCreator<T> {

    /**
     * which will pass the {@link IBinder} retrieved
     * from {@link ServiceFetcher#fetchBinder(String)}, and it will
     * return the client proxy, usually it's the implementation of some
     * {@link android.os.IInterface} subclasses
     */
    T createProxy(IBinder binder);

}
