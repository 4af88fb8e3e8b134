/*
 * Keeps a statistics session id and per-app event sequence counters. generateSession creates a
 * 20-character id only when none exists and clears all counters when it does; exit drops the id so
 * the next generateSession starts a new session. The UI session id is a separate value set from
 * outside, and neither method touches it.
 */
package sg.bigo.sdk.blivestat.utils;

import android.text.TextUtils;
import android.util.SparseArray;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import sg.bigo.sdk.blivestat.log.LogDelegate;

public class SessionUtils {
    private static SparseArray<AtomicInteger> eventSeqs = new SparseArray();
    private static String sessionId = null;
    private static String uiSessionId = null;

    public static void exit() {
        sessionId = null;
    }

    public static synchronized void generateSession() {
        AppMethodBeat.i(10882);
        if (TextUtils.isEmpty(sessionId)) {
            try {
                // The id is the first 20 lowercase hex characters of the MD5 of a random UUID; if
                // hashing throws, the id stays unset and the next call tries again.
                sessionId = HashUtil.md5(UUID.randomUUID().toString()).substring(0, 20);
                eventSeqs.clear();
                LogDelegate.debug("SessionUtils", "generate new session:%s" + sessionId);
            } catch (Exception ex) {
                LogDelegate.error("SessionUtils", "generateSession exception:" + ex);
            }
        }
        AppMethodBeat.o(10882);
    }

    public static synchronized int getEventSeq(int appId) {
        AppMethodBeat.i(10884);
        int i;
        try {
            // Reads the counter without advancing it and creates one at 0 for an app seen for the
            // first time, so a new app reports 0.
            AtomicInteger seqAtomicInteger = (AtomicInteger) eventSeqs.get(appId);
            if (seqAtomicInteger == null) {
                seqAtomicInteger = new AtomicInteger(0);
                eventSeqs.put(appId, seqAtomicInteger);
            }
            i = seqAtomicInteger.get();
            AppMethodBeat.o(10884);
            return i;
        } catch (Exception e) {
            i = 0;
            LogDelegate.error("SessionUtils", "getEventSeq exception:" + e);
            AppMethodBeat.o(10884);
            return i;
        }
    }

    public static String getSessionId() {
        return sessionId;
    }

    public static String getSessionIdUI() {
        return uiSessionId;
    }

    public static synchronized int incAndGetEventSeq(int appId) {
        AppMethodBeat.i(10883);
        int i;
        try {
            AtomicInteger seqAtomicInteger = (AtomicInteger) eventSeqs.get(appId);
            if (seqAtomicInteger == null) {
                seqAtomicInteger = new AtomicInteger(0);
                eventSeqs.put(appId, seqAtomicInteger);
            }
            // The first call for an app after a reset returns 1 and the next returns 2; counters
            // are cleared only when generateSession creates a new id.
            i = seqAtomicInteger.incrementAndGet();
            LogDelegate.debug("SessionUtils", "incAndGetEventSeq seq=" + i + ", uri=" + appId + ", sessionId=" + sessionId);
            AppMethodBeat.o(10883);
            return i;
        } catch (Exception e) {
            i = 0;
            LogDelegate.error("SessionUtils", "incAndGetEventSeq exception:" + e);
            AppMethodBeat.o(10883);
            return i;
        }
    }

    public static void setSessionIdUI(String currentUiSessionId) {
        uiSessionId = currentUiSessionId;
    }
}
