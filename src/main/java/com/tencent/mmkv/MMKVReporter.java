/*
 * Turns MMKV events into reports sent through the static sReporter, each as an event id plus a map
 * of string extras. Every method does nothing while sReporter is null and swallows
 * NoClassDefFoundError from building or sending the report. reportError and reportMMKVResult send
 * at most once per map id per process, using sLoadedMap to remember what was sent, while CRC and
 * wait reports go out on every call.
 */
package com.tencent.mmkv;

import android.text.TextUtils;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MMKVReporter {
    private static final String MMKV_CRC_ERROR_EVENT_ID = "0501011002";
    private static final String MMKV_ERROR_EVENT_ID = "050101110";
    private static final String MMKV_TRANS_ERROR_EVENT_ID = "0501011001";
    private static final String MMKV_WAIT_EVENT_ID = "050101108";
    static IReporter sReporter;
    /**
     * Thread-safe set of mapId-plus-suffix keys already reported, and it only grows; for example,
     * an error for map settings adds settingserror_mmap and blocks later error reports for that
     * map.
     */
    private static Set<String> sLoadedMap;

    static {
        AppMethodBeat.i(10366);
        sLoadedMap = Collections.synchronizedSet(new HashSet());
        AppMethodBeat.o(10366);
    }

    static void reportCRCError(String mapId, int succ) {
        AppMethodBeat.i(10362);
        if (sReporter == null) {
            AppMethodBeat.o(10362);
            return;
        }
        try {
            Map<String, String> extras = new HashMap();
            String str = "mapId";
            // Null and empty map ids are both sent as an empty string, since TextUtils.isEmpty
            // treats them the same.
            if (TextUtils.isEmpty(mapId)) {
                mapId = "";
            }
            extras.put(str, mapId);
            extras.put("succ", String.valueOf(succ));
            sReporter.report(MMKV_CRC_ERROR_EVENT_ID, extras);
            AppMethodBeat.o(10362);
        } catch (NoClassDefFoundError e) {
            AppMethodBeat.o(10362);
        }
    }

    static void reportError(String mapId, int errCode, String errStr) {
        AppMethodBeat.i(10363);
        if (sReporter == null) {
            AppMethodBeat.o(10363);
            return;
        } else if (sLoadedMap.add(mapId + "error_mmap")) {
            try {
                Map<String, String> extras = new HashMap();
                String str = "mapId";
                if (TextUtils.isEmpty(mapId)) {
                    mapId = "";
                }
                extras.put(str, mapId);
                extras.put("code", String.valueOf(errCode));
                str = "error";
                if (TextUtils.isEmpty(errStr)) {
                    errStr = "";
                }
                extras.put(str, errStr);
                sReporter.report(MMKV_ERROR_EVENT_ID, extras);
                AppMethodBeat.o(10363);
                return;
            } catch (NoClassDefFoundError e) {
                AppMethodBeat.o(10363);
                return;
            }
        } else {
            AppMethodBeat.o(10363);
            return;
        }
    }

    static void reportMMKVResult(String mapId, String failMap) {
        AppMethodBeat.i(10364);
        if (sReporter == null) {
            AppMethodBeat.o(10364);
            return;
        } else if (sLoadedMap.add(mapId + "mmkv_result")) {
            try {
                Map<String, String> extras = new HashMap();
                // mapId goes in unchanged under the key mapID; only failMap is replaced with an
                // empty string when null or empty.
                extras.put("mapID", mapId);
                String str = "failmap";
                if (TextUtils.isEmpty(failMap)) {
                    failMap = "";
                }
                extras.put(str, failMap);
                sReporter.report(MMKV_TRANS_ERROR_EVENT_ID, extras);
                AppMethodBeat.o(10364);
                return;
            } catch (NoClassDefFoundError e) {
                AppMethodBeat.o(10364);
                return;
            }
        } else {
            AppMethodBeat.o(10364);
            return;
        }
    }

    /**
     * time is the lock wait in milliseconds computed by lockSpFile; waits are reported on every
     * call, with no deduplication.
     */
    static void reportMMKVWait(long time, String mapId) {
        AppMethodBeat.i(10365);
        if (sReporter == null) {
            AppMethodBeat.o(10365);
            return;
        }
        try {
            Map<String, String> extras = new HashMap();
            extras.put("time", String.valueOf(time));
            String str = "mapId";
            if (TextUtils.isEmpty(mapId)) {
                mapId = "";
            }
            extras.put(str, mapId);
            sReporter.report(MMKV_WAIT_EVENT_ID, extras);
            AppMethodBeat.o(10365);
        } catch (NoClassDefFoundError e) {
            AppMethodBeat.o(10365);
        }
    }
}
