/*
 * Stand-in for the image pipeline's native-library loader (com.facebook.nativeload, a fork's addition that no
 * registry serves). The app sets it up at its start with the libraries the pipeline may load; no library is loaded
 * here (they are Android-only), so it keeps what it was set up with.
 */
package com.facebook.nativeload;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class NativeLoader {
    private static Context context;
    private static final List<String> libraries = new ArrayList<>();

    private NativeLoader() {
    }

    public static synchronized void setup(Context appContext, List<String> libraryNames) {
        context = appContext;
        libraries.clear();
        libraries.addAll(libraryNames);
    }
}
