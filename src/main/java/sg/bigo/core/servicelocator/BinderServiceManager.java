/*
 * Hands out client objects for remote service interfaces, keyed by each interface's
 * Class.getName(). getService looks the name up in binderCache, evicts an entry whose binder has
 * died, and otherwise fetches a fresh IBinder from the fetcher and turns it into a client object
 * through the registered ProxyCreator, or uses the raw binder when bypassProxy is set. Each
 * failure is logged and sent to reporter with a numeric code under "msg". setFetcher must run
 * before getService, or every lookup returns null. When proxyEnabled is set, results are wrapped
 * in FetchInvocationHandler, which times each call and logs main-thread calls slower than 16 ms.
 */
package sg.bigo.core.servicelocator;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.util.Pair;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Service provider which fetches binders through a {@link ServiceFetcher} and turns them into client proxies.
 *
 */
public class BinderServiceManager {
    /**
     * Log tag shared by every error log in this class and its nested handlers.
     */
    private static final String TAG = "BinderServiceManager";

    /**
     * Receives a report when a service cannot be obtained.
     */
    public BinderReporter  reporter;
    /**
     * The cache of {@link android.os.IBinder} which may contains the mapping between {@link android.os.IBinder} and client proxy.
     */
    private final Map<String, Pair<IBinder, Object>> binderCache = new ConcurrentHashMap<>();

    /**
     * The cache of {@link ProxyCreator} which it creating client proxy using the {@link android.os.IBinder} fetched from {@link ServiceFetcher#fetchBinder(String)}.
     */
    private final androidx.collection.ArrayMap<String, ProxyCreator<Object>> proxyCreators = new androidx.collection.ArrayMap<>();

    /**
     * The handler of {@link ServiceFetcher}.
     */
    private ServiceFetcher                                 fetcher;

    /**
     * Wrap returned services in a proxy that measures the cost of each call or not.
     */
    public boolean proxyEnabled = false;

    /**
     * Bypass using client proxy or not. if it's true,
     * it will return the {@link android.os.IBinder} directly.
     */
    public boolean bypassProxy = false;

    /**
     * Set {@link ServiceFetcher} and clear the binder cache; throws if it is null.
     */
    public final void setFetcher(ServiceFetcher fetcher) {
        if (fetcher == null) {
            throw new RuntimeException("ServiceFetcher is null!");
        }
        this.fetcher = fetcher;
        // Cached pairs came from the previous fetcher, so they are dropped and the next getService
        // for each name fetches again through the new one.
        binderCache.clear();
    }

    /**
     * Register proxy creator of the service interface.
     * @see ProxyCreator
     */
    public final void registerProxyCreator(Class serviceInterface, ProxyCreator<Object> creator) {
        // Uses the same getName key that getService looks up, so a second registration for the
        // same interface replaces the first.
        proxyCreators.put(serviceInterface.getName(), creator);
    }

    /**
     * Return the client proxy of the service, or null if it cannot be obtained.
     */
    public final <T> T getService(Class<T> interfaz) {
        // One map serves every failure report in this call: "name" is always set, and each failure
        // path adds its own "msg" code.
        Map<String, String> msg = new HashMap<>();
        msg.put("name", interfaz.getName());

        Object binder = null;
        if (fetcher != null) {
            String name = interfaz.getName();
            // first holds the raw IBinder, used only for the liveness check; second is the object
            // that was handed out, which is the same binder when bypassProxy was set.
            Pair<IBinder, Object> pair = binderCache.get(name);
            if (pair != null) {
                IBinder b = pair.first;
                // A dead entry is removed and binder stays null, so the same call falls through
                // and fetches a new binder instead of returning null.
                if (!b.isBinderAlive()) {
                    Log.e(TAG, "service binder is dead,evict cache==>" + name);
                    binderCache.remove(name);
                } else {
                    binder = pair.second;
                }
            }

            // Reached on a cache miss or right after a dead entry was evicted.
            if (binder == null) {
                try {
                    IBinder b = fetcher.fetchBinder(name);
                    if (b != null) {
                        if (bypassProxy) {
                            binder = b;
                            binderCache.put(name, new Pair<>(b, binder));
                        } else {
                            ProxyCreator<Object> creator = proxyCreators.get(name);
                            if (creator != null) {
                                // If the creator returns null, nothing is cached and nothing is
                                // reported; getService then returns null.
                                binder = creator.createProxy(b);
                                if (binder != null) {
                                    binderCache.put(name, new Pair<>(b, binder));
                                }
                            } else {
                                Log.e(TAG, "proxy creator is null ==>" + name);
                                // Code "2": a binder was fetched but no ProxyCreator is registered
                                // for this name.
                                msg.put("msg", "2");
                                if (reporter != null) {
                                    reporter.report(msg);
                                }
                            }
                        }
                    } else {
                        Log.e(TAG, "service may be not registered==>" + name);
                        // Code "3": the fetcher returned no binder for this name.
                        msg.put("msg", "3");
                        if (reporter != null) {
                            reporter.report(msg);
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, "generate service proxy error==>" + name);
                    // Code "4": the fetcher or the creator threw; the exception message is added
                    // under "error".
                    msg.put("msg", "4");
                    msg.put("error", e.getMessage());
                    if (reporter != null) {
                        reporter.report(msg);
                    }
                    Log.e(TAG, "generate service proxy error==>" + name + ",err:" + e.getMessage());
                }
            }

        } else {
            // Code "5": no fetcher has been set.
            msg.put("msg", "5");
            if (reporter != null) {
                reporter.report(msg);
            }
            Log.e(TAG, "service bridge is null! please invoke setBridge first!!");
        }

        T service = null;
        if (binder != null) {
            // The timing wrapper is created fresh on every call and is never cached. It implements
            // only the interfaces that the client object's concrete class declares directly, so T
            // has to be one of them for the caller's cast to succeed.
            if (proxyEnabled && !bypassProxy) {
                InvocationHandler handler = new FetchInvocationHandler(this, binder);
                service = (T) Proxy.newProxyInstance(BinderServiceManager.class.getClassLoader(), binder.getClass().getInterfaces(), handler);
            } else {
                service = (T) binder;
            }
        }
        return service;
    }

    /**
     * This is the wrapper of calling {@link Method#invoke(Object, Object...)},
     * it rethrows the cause of an {@link InvocationTargetException}.
     * @throws Throwable
     */
    static Object invokeUnwrapped(Object receiver, Method method, Object[] args)
            throws Throwable {
        // Only InvocationTargetException is unwrapped. One without a cause is rethrown
        // unchanged.
        try {
            // Invoked reflectively, so an exception thrown by the target arrives wrapped in
            // InvocationTargetException.
            return method.invoke(receiver, args);
        } catch (InvocationTargetException e) {
            // Rethrowing the cause lets callers of the timing proxy see the target's own
            // exception, such as RemoteException, instead of the reflection wrapper.
            if (e.getCause() != null) {
                throw e.getCause();
            }
            throw e;
        }
    }
    /**
     * The client proxy which is wrapped around the {@link android.os.IBinder}.
     */
    static final class FetchInvocationHandler implements InvocationHandler {
        /**
         * The manager is stored but not read by this handler; target is the client object whose
         * calls are timed.
         */
        final  BinderServiceManager manager;
        final  Object               target;

        FetchInvocationHandler(BinderServiceManager manager, Object target) {
            this.manager = manager;
            this.target = target;
        }

        @Override
        public final Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            // elapsedRealtime is in milliseconds, so cost is measured in whole milliseconds.
            long st = SystemClock.elapsedRealtime();
            // A method whose return type is an IInterface (other than asBinder) gets its result
            // wrapped as well, so calls on the returned interface are timed too. The wrapper
            // implements only the declared return type.
            if (IInterface.class.isAssignableFrom(method.getReturnType()) && !method.getName().equals(
                    "asBinder")) {
                Object result = invokeUnwrapped(target, method, args);
                long cost = SystemClock.elapsedRealtime() - st;

                // Trace message is built but not logged.
                String.format(
                        "threadName==>%s | cost==>%dms | tag==>%s"
                        , Thread.currentThread().getName()
                        , cost
                        , target + "#" + method.getDeclaringClass().getCanonicalName() + "#" + method.getName());

                // Only main-thread calls are checked. With a 16 ms limit, a call taking 17 ms is
                // logged and one taking exactly 16 ms is not.
                if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                    if (cost > 16) {
                        Log.e(TAG, "cost:" + cost
                                + "ms,jank occurs:"
                                + method.getDeclaringClass().getCanonicalName() + "#"
                                + method.getName());
                    }
                }
                // The result handler keeps this handler as its owner, so its trace tag names the
                // original service target.
                ResultInvocationHandler rih = new ResultInvocationHandler(this, result);
                return Proxy.newProxyInstance(BinderServiceManager.class.getClassLoader(),
                        new Class[]{method.getReturnType()}, rih);
            } else {
                // Any other return type is passed back unwrapped after the same timing check.
                Object result = invokeUnwrapped(target, method, args);
                long cost = SystemClock.elapsedRealtime() - st;

                // Trace message is built but not logged.
                String.format(
                        "threadName==>%s | cost==>%dms | tag==>%s"
                        , Thread.currentThread().getName()
                        , cost
                        , target + "#" + method.getDeclaringClass().getCanonicalName() + "#" + method.getName());

                if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                    if (cost > 16) {
                        Log.e(TAG, "cost:" + cost
                                + "ms,jank occurs:"
                                + method.getDeclaringClass().getCanonicalName() + "#"
                                + method.getName());
                    }
                }
                return result;
            }
        }

        /**
         * Times calls on an interface returned by a timed service call. Its own results are
         * returned as they are, so this wrapping goes only one level deep.
         */
        static final class ResultInvocationHandler implements InvocationHandler {
            final FetchInvocationHandler owner;
            final                             Object target;

            ResultInvocationHandler(FetchInvocationHandler owner, Object target) {
                this.owner = owner;
                this.target = target;
            }

            @Override
            public final Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                long st = SystemClock.elapsedRealtime();
                // Uses the same unwrapping as the outer handler, so the caller sees the target's
                // exceptions directly.
                Object result = invokeUnwrapped(target, method, args);
                long cost = SystemClock.elapsedRealtime() - st;

                // Trace message is built but not logged.
                String.format(
                        "threadName==>%s | cost==>%dms | tag==>%s"
                        , Thread.currentThread().getName()
                        , cost
                        , owner.target + "#" + method.getDeclaringClass().getCanonicalName() + "#" + method.getName());

                // Same main-thread check and 16 ms limit as in FetchInvocationHandler.
                if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                    if (cost > 16) {
                        Log.e(TAG, "cost:" + cost
                                + "ms,jank occurs:"
                                + method.getDeclaringClass().getCanonicalName() + "#"
                                + method.getName());
                    }
                }
                return result;
            }
        }
    }
}
