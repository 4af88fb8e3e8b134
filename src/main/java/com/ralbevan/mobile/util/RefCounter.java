/*
 * Keeps one lazily created shared reference count whose acquire and release steps are guarded by
 * the instance lock.
 */
package com.ralbevan.mobile.util;

public final class RefCounter {
    private int refCount = 0;

    private static RefCounter instance;

    private RefCounter() {
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public synchronized static RefCounter getInstance() {
        if (instance == null) {
            instance = new RefCounter();
        }
        return instance;
    }

    public final void acquire() {
        synchronized (this) {
            ++refCount;
        }
    }

    public final void release() {
        synchronized (this) {
            --refCount;
        }
    }
}
