package sg.bigo.core.servicelocator;

import android.os.IBinder;
import android.os.RemoteException;

/**
 * This is the exported service in remote process which is providing the {@link IBinder} of the service interfaces which you want to bridge.
 */
public final class BinderServiceBridgeImpl extends BinderServiceBridge.BinderServiceBridgeStub {

    /**
     * The lock on this map also guards binderFactories during lazy creation in queryService.
     */
    private final androidx.collection.ArrayMap<String, IBinder> binders = new androidx.collection.ArrayMap<>();
    private final androidx.collection.ArrayMap<String, BinderFactory<IBinder>> binderFactories = new androidx.collection.ArrayMap<>();

    /**
     * Register {@link BinderFactory} of the service interface
     * @see #registerBinder(Class, IBinder)
     */
    public final void registerFactory(Class serviceInterface, BinderFactory<IBinder> factory) {
        // Keyed by Class.getName(), so queryService needs that form, for example
        // "a.b.Outer$Inner", not the canonical "a.b.Outer.Inner".
        binderFactories.put(serviceInterface.getName(), factory);
    }

    /**
     * Register the binder provider of the service interface
     * @see #registerFactory(Class, BinderFactory)
     */
    public final void registerBinder(Class serviceInterface, IBinder binder) {
        // A binder registered here is returned as is, and no factory is consulted for that name.
        binders.put(serviceInterface.getName(), binder);
    }

    @Override
    public final IBinder queryService(String name) throws RemoteException {
        synchronized (binders) {
            IBinder binder = binders.get(name);
            // Created on the first query for a name and cached under the lock, so later queries
            // get the same binder.
            if (binder == null) {
                BinderFactory<IBinder> factory = binderFactories.get(name);
                if (factory != null) {
                    binder = factory.createService();
                    binders.put(name, binder);
                }
            }
            return binder;
        }
    }

}
