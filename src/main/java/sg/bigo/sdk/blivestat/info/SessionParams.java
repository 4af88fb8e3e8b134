/*
 * Builds the session parameter map attached to an event. It decides whether the event gets a fresh
 * sequence number from SessionUtils and always adds a background flag. Eligibility comes from a
 * fixed set of event ids plus a second set chosen by the current flush interval.
 */
package sg.bigo.sdk.blivestat.info;

import android.text.TextUtils;
import android.util.SparseArray;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import sg.bigo.sdk.blivestat.config.StatConfigManager;
import sg.bigo.sdk.blivestat.config2.StatConfig;
import sg.bigo.sdk.blivestat.utils.SessionUtils;

public class SessionParams {
    private static Set<String> seqEventIds = new HashSet<>();
    /**
     * This map is keyed by the flush interval value from StatConfig. An interval with no entry
     * adds no extra ids.
     */
    private static SparseArray<Set<String>> seqEventIdsByType = new SparseArray<>();

    static {
        AppMethodBeat.i(10811);
        seqEventIds.add("010106001");
        seqEventIds.add("050101045");
        seqEventIds.add("010101001");
        seqEventIds.add("010105002");
        seqEventIds.add("050101030");
        seqEventIds.add("011701001");
        seqEventIds.add("050101019");
        seqEventIds.add("0501041");
        seqEventIds.add("010103001");
        seqEventIds.add("010107001");
        // Interval 48 maps to an empty set, so it behaves like an interval with no entry; only
        // interval 60 adds ids.
        seqEventIdsByType.put(48, new HashSet<String>());
        Set<String> seqEventIds60 = new HashSet<>();
        seqEventIdsByType.put(60, seqEventIds60);
        seqEventIds60.add("0103002");
        seqEventIds60.add("020202002");
        AppMethodBeat.o(10811);
    }

    public static Map<String, String> buildSessionParams(int appId, String evId) {
        AppMethodBeat.i(10810);
        Map<String, String> sessionParams = new HashMap<>();
        // A null or empty evId always gets a session_seq, and each such call consumes one sequence
        // value for appId. A named event gets one only if it is listed. For example, evId
        // "0103002" gets a sequence number only while the flush interval is 60.
        if (!TextUtils.isEmpty(evId)) {
            // only events in the strategy lists get a sequence number
            int interval = StatConfig.getFlushInterval();
            if (seqEventIds.contains(evId)
                    || (seqEventIdsByType.get(interval) != null
                            && seqEventIdsByType.get(interval).contains(evId))) {
                sessionParams.put("session_seq", String.valueOf(
                        SessionUtils.incAndGetEventSeq(appId)));
            }
        } else {
            sessionParams.put("session_seq", String.valueOf(
                    SessionUtils.incAndGetEventSeq(appId)));
        }

        // "__bg__" is "1" when StatConfigManager.isValid() is false and "0" otherwise.
        sessionParams.put("__bg__", String.valueOf(!StatConfigManager.isValid() ? 1 : 0));

        AppMethodBeat.o(10810);
        return sessionParams;
    }

}
