/*
 * Holds a static count that can be read and reset to zero.
 */
package com.ralbevan.mobile.util;

public final class Counter {
    private static int count = 0;

    public static void reset() {
        count = 0;
    }

    public static int getCount() {
        return count;
    }
}
