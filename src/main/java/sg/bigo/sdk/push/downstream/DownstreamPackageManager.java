/*
 * Tracks downstream push packages that are still waiting to finish, keyed by push type, subtype
 * and message id, and hands each finished message to a dispatcher. Each package reports back
 * through the listener callbacks. On completion its entry is dropped from the pending map and the
 * message goes to the dispatcher. On timeout the entry is only dropped. A single shared table
 * supplies per-type timeout and retry settings, with fixed defaults.
 */
package sg.bigo.sdk.push.downstream;

import android.util.Pair;
import android.util.SparseArray;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import sg.bigo.log.TraceLog;
import sg.bigo.sdk.push.UidWrapper;

final class DownstreamPackageManager implements PushDownstreamPackage.PackageListener {

    static final TypeTimeouts timeouts = new TypeTimeouts();
    private final MessageDispatcher dispatcher;
    final Map<PackageKey, PushDownstreamPackage> pending = new ConcurrentHashMap<>();
    /**
     * Guards removals from the pending map; both callbacks take it before removing a key.
     */
    final Object lock = new Object();

    DownstreamPackageManager(MessageDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public void deliverMessage(UidWrapper uid, PushReceiveMessage msg, PackageKey k) {
        TraceLog.i("bigo-push", "[receive] >> PushDownstreamPackageManager#packageComplete, uid=" + uid + ", msg=" + msg);
        synchronized (lock) {
            pending.remove(k);
        }
        // A null message still clears its pending entry above, but it is logged instead of
        // dispatched.
        if (msg != null) {
            dispatcher.dispatch(uid, msg);
        } else {
            TraceLog.e("bigo-push", "[receive] >> PushDownstreamPackageManager#packageComplete error msg=null, uid=" + uid);
        }
    }

    @Override
    public void removePackage(PackageKey k) {
        TraceLog.w("bigo-push", "[receive] >> PushDownstreamPackageManager#packageTimeOut tag=" + k);
        synchronized (lock) {
            pending.remove(k);
        }
    }

    /**
     * Identifies a package by pushType, subType and msgId, copied from a message's type, subType
     * and msgId fields.
     */
    static final class PackageKey {
        final int pushType;
        final int subType;
        final long msgId;

        PackageKey(PushMessage2 msg) {
            this.pushType = msg.type;
            this.subType = msg.subType;
            this.msgId = msg.msgId;
        }

        @Override
        public int hashCode() {
            // Built from the same three fields that equals compares, so equal keys always produce
            // the same string and the same hash.
            return this.toString().hashCode();
        }

        @Override
        public String toString() {
            return "type_" + this.pushType + "_sub_" + this.subType + "_msgId_" + this.msgId;
        }

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof PackageKey)) {
                return false;
            }

            PackageKey target = (PackageKey) obj;
            return this.pushType == target.pushType && this.subType == target.subType && this.msgId == target.msgId;
        }
    }

    static final class TypeTimeouts {
        /**
         * Three minutes, which is 180000 ms.
         */
        static final long defaultTimeout = TimeUnit.MINUTES.toMillis(3L);
        private static final long retryInterval = TimeUnit.SECONDS.toMillis(5L);
        /**
         * Maps a push type to a pair of timeout in milliseconds and retry count; either half may
         * be null, and then that half falls back to its default.
         */
        SparseArray<Pair<Long, Integer>> typeSettings = new SparseArray<>();

        private TypeTimeouts() {
        }

        // Falls back to the default timeout when the type has no own setting.
        long getTimeout(int type) {
            Pair<Long, Integer> setting = typeSettings.get(type);
            if (setting != null && setting.first != null) {
                return setting.first;
            }
            return defaultTimeout;
        }

        // Falls back to 2 when the type has no own setting.
        int getRetryCount(int type) {
            Pair<Long, Integer> setting = typeSettings.get(type);
            if (setting != null && setting.second != null) {
                return setting.second;
            }
            return 2;
        }
    }


    interface MessageDispatcher {
        void dispatch(UidWrapper uid, PushReceiveMessage msg);
    }
}
