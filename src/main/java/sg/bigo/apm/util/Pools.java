package sg.bigo.apm.util;

import android.util.Log;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class Pools {

    /**
     * Same behaviour as SimplePool, but acquire and release are serialized on a private lock so
     * one pool can be shared across threads.
     */
    public static final class SynchronizedPool<T> extends SimplePool<T> {
        private final Object lock = new Object();

        public SynchronizedPool(int maxPoolSize) {
            super(maxPoolSize);
        }

        @Override
        public final T acquire() {
            synchronized (this.lock) {
                return super.acquire();
            }
        }

        @Override
        public final boolean release(T instance) {
            synchronized (this.lock) {
                return super.release(instance);
            }
        }
    }

    /**
     * Interface for managing a pool of objects.
     *
     * @param <T> The pooled type.
     */
    public interface Pool<T> {
        /**
         * @return An instance from the pool if such, null otherwise.
         */
        T acquire();

        /**
         * Release an instance to the pool.
         *
         * @param instance The instance to release.
         * @return Whether the instance was put in the pool.
         * @throws IllegalStateException If the instance is already in the pool.
         */
        boolean release(T instance);
    }

    /**
     * Fixed-capacity LIFO stack. Slots [0, poolSize) hold pooled instances and the remaining slots
     * are null.
     */
    public static class SimplePool<T> implements Pool<T> {
        private final Object[] pool;
        private int poolSize;

        /**
         * Creates a new instance.
         *
         * @param maxPoolSize The max pool size.
         * @throws IllegalArgumentException If the max pool size is not greater than zero.
         */
        public SimplePool(int maxPoolSize) {
            if (maxPoolSize <= 0) {
                throw new IllegalArgumentException("The max pool size must be > 0");
            }
            pool = new Object[maxPoolSize];
        }

        @Override
        @SuppressWarnings("unchecked")
        public T acquire() {
            Object instance;
            if (poolSize > 0) {
                final int lastPooledIndex = poolSize - 1;
                instance = pool[lastPooledIndex];
                // Clears the slot so the pool holds no reference to an object it has handed out.
                pool[lastPooledIndex] = null;
                poolSize--;
                return (T) instance;
            }
            return null;
        }

        @Override
        public boolean release(T instance) {
            if (instance == null) {
                return false;
            }
            // Identity scan over the live slots, linear in poolSize. Releasing the same object
            // twice throws, so two acquirers can never get one instance.
            if (isInPool(instance)) {
                Log.w("Pools", "isInPool:" + instance.toString());
                throw new IllegalStateException("Already in the pool!");
            }
            // A full pool rejects the instance and returns false, leaving it with the caller. A
            // null instance also returns false instead of throwing.
            if (poolSize < pool.length) {
                pool[poolSize] = instance;
                poolSize++;
                return true;
            }
            return false;
        }

        private boolean isInPool(T instance) {
            for (int i = 0; i < poolSize; i++) {
                if (pool[i] == instance) {
                    return true;
                }
            }
            return false;
        }
    }

}
