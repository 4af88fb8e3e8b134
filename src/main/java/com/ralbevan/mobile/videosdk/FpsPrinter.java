/*
 * Counts recordFrame calls and logs frames per second for its tag each time more than 2000 ms has
 * passed.
 */
package com.ralbevan.mobile.videosdk;

import android.os.SystemClock;

import com.ralbevan.mobile.util.Logger;
import com.tencent.matrix.trace.core.AppMethodBeat;

public final class FpsPrinter
{
    private int fps;
    private long windowStartMs;
    private long elapsedMs;
    private long frameCount;
    private String tag;
    private boolean started;
    
    public FpsPrinter(final String tag) {
        this.fps = 0;
        this.windowStartMs = 0L;
        this.elapsedMs = 0L;
        this.frameCount = 0L;
        this.started = false;
        this.tag = tag;
    }
    
    /**
     * The first call only opens the window, with a count of 1. Each later call adds one frame and
     * logs once more than 2000 ms have gone by; after that the count starts again from 0.
     */
    public final void recordFrame() {
        AppMethodBeat.i(27437);
        if (!this.started) {
            this.started = true;
            this.frameCount = 1L;
            this.windowStartMs = SystemClock.elapsedRealtime();
            AppMethodBeat.o(27437);
            return;
        }
        ++this.frameCount;
        final long elapsedRealtime = SystemClock.elapsedRealtime();
        this.elapsedMs = elapsedRealtime - this.windowStartMs;
        if (this.elapsedMs > 2000L) {
            // Integer division: 61 frames over 2030 ms gives 30.
            this.fps = (int)(this.frameCount * 1000L / this.elapsedMs);
            this.windowStartMs = elapsedRealtime;
            this.frameCount = 0L;
            Logger.e("FPSPrinter", String.format("[" + this.tag + "] %d ", this.fps));
        }
        AppMethodBeat.o(27437);
    }
}
