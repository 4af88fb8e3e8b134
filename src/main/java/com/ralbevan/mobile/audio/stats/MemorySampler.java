/*
 * Measures this process's memory use. The static getMemoryUsage fills a Debug.MemoryInfo and
 * returns its total PSS, which Android reports in kilobytes. run has an empty body, so posting the
 * sampler to its handler takes no sample, and getDefaultValue returns 0.
 */
package com.ralbevan.mobile.audio.stats;

import android.os.Debug;
import android.os.Handler;

import com.ralbevan.mobile.util.ProcessInfo;
import com.tencent.matrix.trace.core.AppMethodBeat;

/**
 * Simple sampler class for memory usage.
 */
public final class MemorySampler implements Runnable {
    private ProcessInfo sampler = new ProcessInfo();
    private Handler handler = null;
    private long baseline = 0;
    private long lastSample = 0;
    private long peak = 0;
    private long total = 0;
    private long count = 0;
    public boolean running = true;


    public MemorySampler(Handler priHandler) {
        AppMethodBeat.i(27099);
        handler = priHandler;
        AppMethodBeat.o(27099);
    }

    @Override
    public final void run() {
    }

    public static int getMemoryUsage() {
        AppMethodBeat.i(27100);
        Debug.MemoryInfo memInfo = new Debug.MemoryInfo();
        Debug.getMemoryInfo(memInfo);
        // Total PSS sums the Dalvik, native and other memory categories.
        int memSpent = memInfo.getTotalPss();
        AppMethodBeat.o(27100);
        return memSpent;
    }

    public static int getDefaultValue() {
        return 0;
    }
}
