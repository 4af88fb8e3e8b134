/*
 * Runs a Runnable, once and directly on API 21 and newer so any throwable propagates. On older
 * releases any Throwable other than UnsatisfiedLinkError ends the attempts and is swallowed, and
 * if every try fails the method still returns normally.
 */
package sg.bigo.opensdk.rtm.util;

import android.os.Build;

import com.tencent.matrix.trace.core.AppMethodBeat;

public final class NativeRunner {

    // Below API 21 the runnable is retried while it throws UnsatisfiedLinkError:
    // up to three immediate tries, then up to five tries with growing sleeps.
    public static void runWithRetry(Runnable runnable) {
        AppMethodBeat.i(29236);
        int phase1Count;
        int phase2Count;
        boolean needRetry;
        if (Build.VERSION.SDK_INT >= 21) {
            runnable.run();
            AppMethodBeat.o(29236);
            return;
        }
        phase1Count = 3;
        phase2Count = 5;
        needRetry = true;
        // Post-decrement gives exactly three tries; the empty UnsatisfiedLinkError catch leaves
        // needRetry true so the loop continues.
        while (needRetry && phase1Count-- > 0) {
            needRetry = true;
            try {
                runnable.run();
                needRetry = false;
            } catch (UnsatisfiedLinkError e) {
            } catch (Throwable e2) {
                needRetry = false;
            }
        }
        int retryIntervalExp = 1;
        // Sleeps 10, 20, 30, 40, then 50 ms after successive failures, the last one included; an
        // interrupt is printed and ignored.
        while (needRetry && phase2Count-- > 0) {
            try {
                runnable.run();
                needRetry = false;
            } catch (UnsatisfiedLinkError e3) {
                needRetry = true;
                try {
                    Thread.sleep((long) (retryIntervalExp * 10));
                } catch (InterruptedException e4) {
                    e4.printStackTrace();
                }
                retryIntervalExp++;
            } catch (Throwable e5) {
                needRetry = false;
            }
        }
        AppMethodBeat.o(29236);
    }
}
