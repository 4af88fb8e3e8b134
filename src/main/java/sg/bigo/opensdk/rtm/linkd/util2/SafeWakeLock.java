/*
 * Wraps a wake lock so that acquire and release each take effect at most once, checked against its
 * own held flag and isHeld. onReady, the LinkdCallback hook, releases the lock, and releaseDelayed
 * schedules the same release as a timeout. Whichever runs first releases the lock and the other
 * does nothing.
 */
package sg.bigo.opensdk.rtm.linkd.util2;

import android.os.Handler;
import android.os.PowerManager;
import android.util.SparseArray;

import sg.bigo.opensdk.rtm.linkd.LinkdCallback;
import sg.bigo.opensdk.util.Logger;

public final class SafeWakeLock implements LinkdCallback {

    private static final SparseArray<String> tagCache = new SparseArray<>();
    private boolean held;
    private final PowerManager.WakeLock wakeLock;
    private final String tag;

    public SafeWakeLock(PowerManager.WakeLock wakeLock, String tag) {
        this.wakeLock = wakeLock;
        this.tag=tag;
        held = false;
        Logger.debug("SafeWakeLock", "[wakelock]created : " + wakeLock);
    }

    public synchronized void acquire() {
        if (!held && !wakeLock.isHeld()) {
            wakeLock.acquire();
            held = true;
            Logger.debug("SafeWakeLock", "[wakelock]acquired : " + wakeLock);
        }
    }

    @Override
    public synchronized void onReady() {
        if (held && wakeLock.isHeld()) {
            wakeLock.release();
            held = false;
            Logger.debug("SafeWakeLock", "[wakelock]released : " + wakeLock);
        }
    }

    public synchronized void releaseDelayed(long busy) {
        if (held && wakeLock.isHeld()) {
            Logger.debug("SafeWakeLock", "[wakelock]delay release in " + busy + "ms :" + wakeLock);
            // new Handler() binds to the calling thread's Looper, so releaseDelayed must be called
            // on a thread that has one, and the release runs there.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onReady();
                }
            }, busy);

        }
    }
}
