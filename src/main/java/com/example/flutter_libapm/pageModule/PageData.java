/*
 * Holds a raw map of pages with a timestamp; now() gives the current wall-clock time in epoch
 * milliseconds from Date.
 */
package com.example.flutter_libapm.pageModule;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.Date;
import java.util.HashMap;

public final class PageData {
    public HashMap pages;
    public long timestamp;

    public static long now() {
        AppMethodBeat.i(36268);
        long n = (new Date()).getTime();
        AppMethodBeat.o(36268);
        return n;
    }
}
