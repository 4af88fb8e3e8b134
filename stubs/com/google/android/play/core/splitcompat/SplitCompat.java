// Stand-in for Play Core's SplitCompat (com.google.android.play:core, served only outside Maven Central).
// No split APKs are delivered on this host, so there is nothing to install into the context.
package com.google.android.play.core.splitcompat;

import android.content.Context;

public final class SplitCompat {
    private SplitCompat() {
    }

    public static boolean install(Context context) {
        return context != null;
    }
}
