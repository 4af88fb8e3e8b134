/*
 * Holds an object weakly, so get returns null once that object has been collected.
 */
package com.proxy.ad.util;

import java.lang.ref.WeakReference;

public class WeakHolder<T> {

    private WeakReference<T> ref;

    public WeakHolder(T obj) {
        this.ref = new WeakReference<>(obj);
    }

    public final T get() {
        return ref == null ? null : ref.get();
    }
}
