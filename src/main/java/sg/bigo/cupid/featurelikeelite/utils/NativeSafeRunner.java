/*
 * Runs a task, retrying it while it throws UnsatisfiedLinkError on devices older than API 21;
 * newer devices run it once.
 */
package sg.bigo.cupid.featurelikeelite.utils;

import android.os.Build;

import com.tencent.matrix.trace.core.AppMethodBeat;

public final class NativeSafeRunner {
    public static void runWithRetry(Runnable runnable) {
        AppMethodBeat.i(46652);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and above any exception from the task propagates to the caller.
            runnable.run();
            AppMethodBeat.o(46652);
            return;
        }
        boolean retry = true;
        int count = 3;
        // Retries right away while the native library is not yet linked.
        while (retry && count-- > 0) {
            try {
                runnable.run();
                retry = false;
            } catch (UnsatisfiedLinkError e) {
            } catch (Throwable t) {
                retry = false;
            }
        }
        int sleepCount = 1;
        int sleepRetries = 5;
        // Then retries with a growing delay between attempts.
        while (retry && sleepRetries-- > 0) {
            try {
                runnable.run();
                retry = false;
            } catch (UnsatisfiedLinkError e2) {
                try {
                    // The delays grow 100, 200, 300, 400, 500 ms, so the slow phase waits up to
                    // 1.5 s in total; if every attempt fails the method still returns without
                    // error.
                    Thread.sleep((long) (sleepCount * 100));
                } catch (InterruptedException e3) {
                    // An interrupt only skips the rest of that delay; the retry count and the next
                    // delay still advance.
                    e3.printStackTrace();
                }
                sleepCount++;
            } catch (Throwable t2) {
                retry = false;
            }
        }
        AppMethodBeat.o(46652);
    }
}
