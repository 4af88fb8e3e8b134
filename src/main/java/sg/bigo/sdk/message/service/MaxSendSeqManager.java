/*
 * Hands out 64-bit send sequence numbers: the upper 32 bits come from svcInfo.getRetryCount() and
 * the lower 32 bits count up. A reserved upper bound is persisted through SharePrefManager before
 * any number below it is returned, so after a restart allocation resumes above the saved bound.
 */
package sg.bigo.sdk.message.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.matrix.trace.core.AppMethodBeat;

import live.sg.bigo.svcapi.options.ClientConfig;
import sg.bigo.log.TraceLog;

final class MaxSendSeqManager {
    private byte mMsgType;
    private Context mContext;
    private ClientConfig svcInfo;

    private long mMaxSendSeq;
    /**
     * Zero marks that the persisted bound has not been loaded yet, and the first allocateSendSeq
     * call replaces it.
     */
    private long mNextSendSeq = 0;

    public MaxSendSeqManager(Context context, ClientConfig clientConfig, byte msgType) {
        this.mContext = context;
        this.svcInfo = clientConfig;
        this.mMsgType = msgType;
    }

    public final long allocateSendSeq() {
        AppMethodBeat.i(16445);
        if (this.mNextSendSeq == 0L) {
            SharePrefManager prefManager = SharePrefManager.getInstance(this.mContext, this.svcInfo.getTimestamp(), this.mMsgType);
            long maxSendSeq = prefManager.getPrefs().getLong(prefManager.lastSendSeqKey, 0L);
            TraceLog.i("imsdk-message", "SharePrefManager#getMaxSendSeq. maxSendSeq=" + maxSendSeq);
            this.mMaxSendSeq = maxSendSeq;
            // A stored bound whose high word is at least the current retry count is continued
            // past; otherwise numbering restarts at retryCount << 32. Example: a stored value of 0
            // with retry count 3 gives max = 3<<32 and next = (3<<32)+1.
            if ((this.mMaxSendSeq >> 32 & 0xFFFFFFFFL) >= this.svcInfo.getRetryCount()) {
                this.mNextSendSeq = (this.mMaxSendSeq + 1L);
            } else {
                this.mMaxSendSeq = ((this.svcInfo.getRetryCount() & 0xFFFFFFFFL) << 32);
                this.mNextSendSeq = (this.mMaxSendSeq + 1L);
            }
        } else {
            this.mNextSendSeq += 1L;
        }
        long l;
        // Reserve sequence numbers in blocks of 50 and persist the new upper bound
        while (true) {
            l = this.mNextSendSeq;
            // Once the low word of next reaches the low word of max, another 50 are reserved and
            // committed. Example: if numbers up to 30 were used under a saved bound of 50 and the
            // app restarts, next becomes 51, the bound becomes 100 and is saved, and 31 to 50 are
            // skipped.
            if ((l & 0xFFFFFFFFL) < (this.mMaxSendSeq & 0xFFFFFFFFL)) {
                break;
            }
            this.mMaxSendSeq += 50L;
            SharePrefManager prefManager = SharePrefManager.getInstance(this.mContext, this.svcInfo.getTimestamp(), this.mMsgType);
            long maxSendSeq = this.mMaxSendSeq;
            TraceLog.i("imsdk-message", "SharePrefManager#saveMaxSendSeq. maxSendSeq=" + maxSendSeq);
            SharedPreferences.Editor editor = prefManager.getPrefs().edit();
            editor.putLong(prefManager.lastSendSeqKey, maxSendSeq);
            editor.commit();
        }
        AppMethodBeat.o(16445);
        return l;
    }
}
