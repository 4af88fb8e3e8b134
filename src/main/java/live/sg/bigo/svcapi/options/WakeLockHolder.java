/*
 * Wraps an Android PowerManager.WakeLock so that it is acquired at most once through this holder.
 * It is released only when both the held flag and the lock's own isHeld agree. acquire, onStart
 * (which performs the release) and releaseDelayed are synchronized on the instance, so the flag
 * and the lock change together. releaseDelayed defers onStart through a Handler.
 */
package live.sg.bigo.svcapi.options;

import android.os.Handler;
import android.os.PowerManager;
import android.util.SparseArray;

import com.tencent.matrix.trace.core.AppMethodBeat;

public final class WakeLockHolder implements Startable {
    private final PowerManager.WakeLock wakeLock;
    private final String tag;
    private static final SparseArray<String> cache;
    private boolean held;

    public WakeLockHolder(PowerManager.WakeLock wakeLock, String tag) {
        AppMethodBeat.i(16762);
        this.wakeLock = wakeLock;
        this.tag = tag;
        this.held = false;
        StringBuilder sb = new StringBuilder("[wakelock]created : ");
        sb.append(wakeLock);
        AppMethodBeat.o(16762);
    }

    public synchronized void acquire() {
        AppMethodBeat.i(16763);
        // Requiring both conditions means a lock that is already held is not acquired again; held
        // then stays false, so this holder will not release it.
        if (!this.held && !this.wakeLock.isHeld()) {
            this.wakeLock.acquire();
            this.held = true;
            StringBuilder sb = new StringBuilder("[wakelock]acquired : ");
            sb.append(this.wakeLock);
        }
        AppMethodBeat.o(16763);
    }

    @Override
    public synchronized void onStart() {
        AppMethodBeat.i(16764);
        if (this.held && this.wakeLock.isHeld()) {
            this.wakeLock.release();
            this.held = false;
            StringBuilder sb = new StringBuilder("[wakelock]released : ");
            sb.append(this.wakeLock);
        }
        AppMethodBeat.o(16764);
    }

    public synchronized void releaseDelayed(final long delayMillis) {
        AppMethodBeat.i(16765);
        if (this.held && this.wakeLock.isHeld()) {
            StringBuilder sb = new StringBuilder("[wakelock]delay release in ");
            sb.append(delayMillis);
            sb.append("ms :");
            sb.append(this.wakeLock);
            // new Handler() binds to the calling thread's Looper, so the release runs on that
            // thread after the delay; onStart repeats the held check, so an earlier release makes
            // the delayed one a no-op.
            new Handler().postDelayed(new Runnable() {
                @Override
                public final void run() {
                    AppMethodBeat.i(16761);
                    WakeLockHolder.this.onStart();
                    AppMethodBeat.o(16761);
                }
            }, delayMillis);
        }
        AppMethodBeat.o(16765);
    }

    static {
        AppMethodBeat.i(16766);
        cache = new SparseArray<>();
        AppMethodBeat.o(16766);
    }
}
