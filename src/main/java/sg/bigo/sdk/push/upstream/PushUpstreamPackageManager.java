/*
 * Tracks upstream packages in a map keyed by message type, subtype, message id and UI-process
 * flag, and turns their acks or timeouts into PushUpstreamResult objects. checkRemoteMessageAck
 * feeds one ack to a package and reports its acked or timed-out result, or null while it is still
 * pending. When the id generator reports an overflow, onOverflow logs the id range, and
 * flushAcknowledged drops timed-out packages under lock, passing each one's timeout result to
 * resultListener. checkPending advances the generator with this manager as its overflow callback,
 * then returns the ack state's readiness. A shared static AckTimeoutTable supplies per-key
 * timeouts, with a default of three minutes.
 */
package sg.bigo.sdk.push.upstream;

import android.util.SparseArray;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import sg.bigo.log.TraceLog;

final class PushUpstreamPackageManager implements PushUpstreamPackage.PendingChecker, MsgIdGenerator.OverflowCallback {
    private static final long CLEAN_INTERVAL_MS;
    /**
     * Shared by every instance; it is built through the byte-taking constructor because the
     * no-argument one is private.
     */
    static AckTimeoutTable cache;
    private MsgIdGenerator checker;
    Object lock;
    /**
     * Keys compare all four PackageKey fields, so two messages that differ only in their
     * UI-process flag get separate entries.
     */
    Map<PackageKey, PushUpstreamPackage> packages;
    AckReceiver resultListener;

    static {
        AppMethodBeat.i(25711);
        CLEAN_INTERVAL_MS = TimeUnit.MINUTES.toMillis(1);
        cache = new AckTimeoutTable((byte) 0);
        AppMethodBeat.o(25711);
    }

    /**
     * Map key whose identity is the tuple (type, subType, msgId, uiFlag); equals compares these
     * fields directly, and hashCode is derived from the same fields through toString.
     */
    static final class PackageKey {
        private final long msgId;
        private final int subType;
        private final int type;
        private final boolean uiFlag;

        private PackageKey(int type, int subType, long msgId, boolean uiFlag) {
            this.type = type;
            this.subType = subType;
            this.msgId = msgId;
            this.uiFlag = uiFlag;
        }

        /**
         * The byte argument is ignored; this constructor only delegates to the private RemoteMsg
         * constructor.
         */
        PackageKey(RemoteMsg remoteMsg, byte b) {
            this(remoteMsg);
        }

        private PackageKey(RemoteMsg remoteMsg) {
            AppMethodBeat.i(25701);
            this.type = remoteMsg.getType();
            this.subType = remoteMsg.getSubType();
            this.msgId = remoteMsg.getMsgId();
            this.uiFlag = remoteMsg.isUiProcess();
            AppMethodBeat.o(25701);
        }

        /**
         * The byte argument is ignored; the four values are stored exactly as given.
         */
        PackageKey(int type, int subType, long msgId, boolean uiFlag, byte b) {
            this(type, subType, msgId, uiFlag);
        }

        @Override
        public final int hashCode() {
            AppMethodBeat.i(25702);
            // Hashes the string form, so equal fields always give equal hashes; for example, type
            // 1, sub 2, msgId 3, uiFlag true hashes "type_1_sub_2_msgid_3_ui_true".
            int hashCode = toString().hashCode();
            AppMethodBeat.o(25702);
            return hashCode;
        }

        @Override
        public final String toString() {
            AppMethodBeat.i(25703);
            String str = "type_" + this.type + "_sub_" + this.subType + "_msgid_" + this.msgId + "_ui_" + this.uiFlag;
            AppMethodBeat.o(25703);
            return str;
        }

        @Override
        public final boolean equals(Object obj) {
            // instanceof is false for null, so equals(null) returns false without a null check.
            if (!(obj instanceof PackageKey)) {
                return false;
            }
            PackageKey packageKey = (PackageKey) obj;
            return this.type == packageKey.type && this.subType == packageKey.subType && this.msgId == packageKey.msgId && this.uiFlag == packageKey.uiFlag;
        }
    }

    /**
     * Maps int keys to Long millisecond values, with constants of 3 minutes (180000 ms) for acks
     * and 10 seconds (10000 ms) for retries.
     */
    static final class AckTimeoutTable {
        static final long ACK_TIMEOUT_MS;
        private static final long RETRY_TIMEOUT_MS;
        SparseArray<Long> timestamps;

        static {
            AppMethodBeat.i(25706);
            ACK_TIMEOUT_MS = TimeUnit.MINUTES.toMillis(3);
            RETRY_TIMEOUT_MS = TimeUnit.SECONDS.toMillis(10);
            AppMethodBeat.o(25706);
        }

        private AckTimeoutTable() {
            AppMethodBeat.i(25704);
            this.timestamps = new SparseArray();
            AppMethodBeat.o(25704);
        }

        AckTimeoutTable(byte b) {
            this();
        }

        // Returns the stored value for the key, or ACK_TIMEOUT_MS when none is stored.
        static long getTimeout(AckTimeoutTable table, int key) {
            AppMethodBeat.i(25705);
            // SparseArray.get returns null for an absent key; for example, on an empty table, key
            // 5 falls through to 180000 ms.
            Long timeout = table.timestamps.get(key);
            if (timeout != null) {
                long value = timeout;
                AppMethodBeat.o(25705);
                return value;
            }
            long defaultTimeout = ACK_TIMEOUT_MS;
            AppMethodBeat.o(25705);
            return defaultTimeout;
        }
    }

    UpstreamAckState ackState;

    /**
     * Records the ack at the given index with its time, then classifies the package; a null return
     * means neither acked nor timed out yet.
     */
    static PushUpstreamResult checkRemoteMessageAck(PushUpstreamPackage pushUpstreamPackage, int index, long ackTime) {
        AppMethodBeat.i(25707);
        // The message is built but never logged.
        new StringBuilder("[ack] >> PushUpstreamPackageManager#checkRemoteMessageAck idx=").append(index).append(", pkg=")
                .append(pushUpstreamPackage);
        pushUpstreamPackage.onAck(index, ackTime);
        // Acked is tested before timeout, so a package that is both acked and past its timeout
        // yields the acked result.
        if (pushUpstreamPackage.isAcked()) {
            PushUpstreamResult result = pushUpstreamPackage.ackedResult();
            AppMethodBeat.o(25707);
            return result;
        }
        if (pushUpstreamPackage.isTimeout()) {
            PushUpstreamResult result = pushUpstreamPackage.timeoutResult();
            AppMethodBeat.o(25707);
            return result;
        }
        AppMethodBeat.o(25707);
        return null;
    }

    /**
     * Removes only the packages whose isTimeout is true and reports each one's timeout result to
     * resultListener; packages that are not timed out are left in place.
     */
    private void flushAcknowledged() {
        AppMethodBeat.i(25708);
        synchronized (this.lock) {
            try {
                // Removal goes through the iterator so that entries can be dropped during the
                // loop.
                Iterator<Map.Entry<PackageKey, PushUpstreamPackage>> it = this.packages.entrySet().iterator();
                while (it.hasNext()) {
                    PushUpstreamPackage pushUpstreamPackage = it.next().getValue();
                    // Null map values are skipped rather than dereferenced.
                    if (pushUpstreamPackage != null && pushUpstreamPackage.isTimeout()) {
                        it.remove();
                        // The entry is removed before the listener is notified, and the
                        // notification runs while the lock is still held.
                        this.resultListener.receiveAck(pushUpstreamPackage.timeoutResult());
                    }
                }
            } catch (Throwable th) {
                // Closes the trace record before rethrowing, so each entry mark stays paired with
                // an exit mark.
                AppMethodBeat.o(25708);
                throw th;
            }
        }
        StringBuilder stringBuilder = new StringBuilder("[send] >> PushUpstreamPackageManager:package size after clear --> ");
        stringBuilder.append(this.packages.size());
        AppMethodBeat.o(25708);
    }

    @Override
    public final boolean checkPending(UpstreamListener upstreamListener) {
        AppMethodBeat.i(25709);
        // Advances the id generator first, passing this manager as the overflow callback, before
        // the readiness check.
        this.checker.nextId(this);
        boolean isReady = this.ackState.isReady();
        AppMethodBeat.o(25709);
        return isReady;
    }

    @Override
    public final void onOverflow(long rangeStart, long lastId) {
        AppMethodBeat.i(25710);
        StringBuilder stringBuilder = new StringBuilder("[send] >> PushUpstreamPackageManagerclean msg ids. start=");
        stringBuilder.append(rangeStart);
        stringBuilder.append(", end=");
        stringBuilder.append(lastId);
        TraceLog.i("bigo-push", stringBuilder.toString());
        flushAcknowledged();
        AppMethodBeat.o(25710);
    }
}
