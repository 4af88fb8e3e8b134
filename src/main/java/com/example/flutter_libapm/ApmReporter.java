/*
 * Forwards APM events to a host-supplied delegate. Before forwarding, it merges the delegate's
 * common parameters under the event's own fields. Nothing happens until some caller assigns the
 * static delegate.
 */
package com.example.flutter_libapm;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.HashMap;
import java.util.Map;

public final class ApmReporter {

    public interface ReporterDelegate {
        void reportEvent(String eventID, Map<String, String> info);
        void logEvent(String tag, String log);
        Map<String, String> getCommonParams();
    }


    /**
     * Global, unsynchronized hook; while it is null, report silently drops every event.
     */
    public static ReporterDelegate delegate;

    public static void report(String eventID, Map<String, String> info) {
        AppMethodBeat.i(36245);
        ReporterDelegate delegate = ApmReporter.delegate;
        if (delegate == null) {
            AppMethodBeat.o(36245);
            return;
        }
        // Merges into a new map so neither source map is modified. Info is applied last and wins
        // on key clashes: common {os:a, uid:1} plus info {os:b} gives {os:b, uid:1}. If either map
        // is null, info is passed through unchanged.
        Map<String, String> param = delegate.getCommonParams();
        if (param != null && info != null) {
            HashMap<String, String> temp = new HashMap<>();
            temp.putAll(param);
            temp.putAll(info);
            info = temp;
        }

        ApmReporter.delegate.reportEvent(eventID,info);
        AppMethodBeat.o(36245);
    }
}
