package com.android.internal.util;

/**
 * Stand-in for the platform's hidden com.android.internal.util.Predicate, which older Android
 * releases ship and the SDK that Robolectric hosts here no longer has; ACRA 4.9 and the crash
 * reporter's logcat filter use it.
 */
public interface Predicate<T> {
    boolean apply(T t);
}
