/*
 * Accumulates foreground time in StoragePref using the monotonic elapsedRealtime clock. Time is
 * measured from a mark that onEnterForeground sets and flush moves forward.
 */
package sg.bigo.cupid.statis.storage;

import android.os.SystemClock;

import com.tencent.matrix.trace.core.AppMethodBeat;

import sg.bigo.common.AppContext;

public final class AppStayTimer {

    /**
     * Holds the elapsedRealtime value, in milliseconds, at the last mark. It is zero until
     * onEnterForeground runs, and in that case a stay is measured from boot.
     */
    private static long lastElapsedTime;

    public static synchronized void flush() {
        AppMethodBeat.i(49331);
        // Time is only added while the app is in the foreground, and the mark then moves to
        // now so the same span is never added twice.
        if (AppContext.isForeground()) {
            long now = SystemClock.elapsedRealtime();
            long stayTime = now - lastElapsedTime;
            lastElapsedTime = now;
            long useTimeTotal = StoragePref.getInstance().getLastMarkUsedTime() + stayTime;
            new StringBuilder("flush stay=").append(stayTime).append(" useTimeTotal=").append(useTimeTotal);
            StoragePref.getInstance().setLastMarkUsedTime(useTimeTotal);
        }
        AppMethodBeat.o(49331);
    }

    public static synchronized void onEnterBackground() {
        AppMethodBeat.i(49332);
        // Adds the span since the mark without moving the mark. For example, a mark of 10000 and a
        // current time of 25000 add 15000 ms.
        long stayTime = SystemClock.elapsedRealtime() - lastElapsedTime;
        long useTimeTotal = StoragePref.getInstance().getLastMarkUsedTime() + stayTime;
        new StringBuilder("onEnterBackground stay=").append(stayTime).append(" useTimeTotal=").append(useTimeTotal);
        StoragePref.getInstance().setLastMarkUsedTime(useTimeTotal);
        AppMethodBeat.o(49332);
    }

    public static synchronized void onEnterForeground() {
        AppMethodBeat.i(49333);
        // Resets the mark so that time spent in the background is not counted.
        lastElapsedTime = SystemClock.elapsedRealtime();
        AppMethodBeat.o(49333);
    }
}
