/*
 * Hands out persistent message ids that rise by one per call and switch between a lower range
 * starting at 1 and an upper range starting at 4611686018427387904. The last id is read lazily
 * into cachedId from a preferences store and written back after each increment. Below Lollipop the
 * store is plain SharedPreferences; otherwise it is MMKV's SharedPreferences view under the same
 * id. The lock guards both the cache and the increment.
 */
package sg.bigo.sdk.push.upstream;

import android.content.Context;
import android.os.Build;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.tencent.mmkv.MMKVSharedPreferences;

import sg.bigo.log.TraceLog;
import sg.bigo.sdk.push.PushUtils;

final class MsgIdGenerator {
    /**
     * Last issued id: null until first loaded, and 0 when nothing was stored under this type's
     * key.
     */
    private Long cachedId;
    private Object lock = new Object();
    private int type;

    interface OverflowCallback {
        void onOverflow(long rangeStart, long lastId);
    }

    private Long loadLastId() {
        Long l;
        AppMethodBeat.i(25205);
        synchronized (this.lock) {
            try {
                if (this.cachedId == null) {
                    Context context = PushUtils.getAppContext();
                    this.cachedId = Long.valueOf((Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ? context.getSharedPreferences("bigosdk_push_upstream_id", Context.MODE_PRIVATE) : MMKVSharedPreferences.mmkvWithID("bigosdk_push_upstream_id")).getLong("msg_" + this.type, 0));
                }
                l = this.cachedId;
            } finally {
                AppMethodBeat.o(25205);
            }
        }
        return l;
    }

    /**
     * Usually returns lastId + 1, so 5 gives 6 and a fresh store (0) gives 1. When the next value
     * would hit the range boundary or Long.MAX_VALUE, it jumps to the start of the other range and
     * reports the range it left through the callback.
     */
    final long nextId(OverflowCallback overflowCallback) {
        AppMethodBeat.i(25206);
        Long lastId = loadLastId();
        long newId = 1;
        synchronized (this.lock) {
            try {
                long lastValue = lastId;
                // Ids must never reach Long.MAX_VALUE or the boundary between the two id ranges
                boolean reachedThreshold = true;
                if (lastValue != Long.MAX_VALUE && lastValue != 4611686018427387903L) {
                    long nextValue = lastValue + 1;
                    if (nextValue != Long.MAX_VALUE && nextValue != 4611686018427387903L) {
                        reachedThreshold = false;
                    }
                } else {
                    TraceLog.e("bigo-push", "MsgIDGenerator#checkThreshold, should not be the max value.");
                }
                if (reachedThreshold) {
                    // Example: lastId 4611686018427387902 makes the next value equal the boundary,
                    // so the id becomes 4611686018427387904 and onOverflow(1, lastId) fires.
                    // lastId Long.MAX_VALUE - 1 wraps to 1, with onOverflow(4611686018427387903,
                    // lastId).
                    newId = lastId.longValue() <= 4611686018427387903L ? 4611686018427387904L : 1;
                    if (overflowCallback != null) {
                        overflowCallback.onOverflow(lastId.longValue() > 4611686018427387903L ? 4611686018427387903L : 1, lastId);
                    }
                } else {
                    newId = lastId.longValue() + 1;
                }
                this.cachedId = Long.valueOf(newId);
            } catch (Throwable th) {
                AppMethodBeat.o(25206);
                throw th;
            }
        }
        // Persisted with apply(), which writes asynchronously, after the lock is released. Later
        // calls read the in-memory cachedId, not the store.
        Context context = PushUtils.getAppContext();
        (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ? context.getSharedPreferences("bigosdk_push_upstream_id", Context.MODE_PRIVATE) : MMKVSharedPreferences.mmkvWithID("bigosdk_push_upstream_id")).edit().putLong("msg_" + this.type, newId).apply();
        AppMethodBeat.o(25206);
        return newId;
    }
}
