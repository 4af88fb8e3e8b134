/*
 * Tracks per-request ReqInfo records keyed by request id in a singleton and reports them as flat
 * string maps. Records are reused through a static pool of at most 15. The expected order is
 * obtainReqInfo, fill the fields, addReqInfo, then reportReqInfo. Reporting with remove set hands
 * the record to removeReqInfo, which clears it and returns it to the pool. Counters record adds,
 * deletes, pool misses and pool hits.
 */
package sg.bigo.cupid.cache;

import android.os.SystemClock;
import android.text.TextUtils;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.security.InvalidParameterException;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import live.sg.bigo.svcapi.util.IpUtil;
import sg.bigo.common.NetworkUtils;
import sg.bigo.cupid.CupidUtils;
import sg.bigo.cupid.proto.linkd.LinkdHelper;
import sg.bigo.log.Log;

public final class HttpStatisticReporter {
    /**
     * addCount grows only when a new id is inserted; deleteCount grows only on a successful
     * removal.
     */
    private long addCount, deleteCount;
    /**
     * Static, so shared across callers: reqNewCount counts pool misses, reqHitCount counts reuses.
     */
    private static long reqNewCount, reqHitCount;
    private boolean debugEnabled = true;
    /**
     * Synchronized wrapper over an insertion-ordered map; 15 is the initial capacity, not a size
     * limit.
     */
    private Map<String, ReqInfo> reqInfoMap = Collections.synchronizedMap(new LinkedHashMap<String, ReqInfo>(15));
    // recycles ReqInfo objects released by removeReqInfo
    private static androidx.core.util.Pools.SynchronizedPool<ReqInfo> reqInfoPool;

    static {
        AppMethodBeat.i(48497);
        // Keeps at most 15 released records; a release into a full pool drops the record.
        reqInfoPool = new androidx.core.util.Pools.SynchronizedPool<>(15);
        AppMethodBeat.o(48497);
    }

    private HttpStatisticReporter() {
        AppMethodBeat.i(48486);
        AppMethodBeat.o(48486);
    }

    public static HttpStatisticReporter getInstance() {
        AppMethodBeat.i(48487);
        HttpStatisticReporter instance = sg.bigo.cupid.cache.HttpStatisticReporter.InstanceHolder.instance;
        AppMethodBeat.o(48487);
        return instance;
    }

    /**
     * The record returned is not placed in the map; the caller must pass it to addReqInfo. A
     * reused record has had its fields cleared by removeReqInfo.
     */
    public static ReqInfo obtainReqInfo() {
        AppMethodBeat.i(48488);
        ReqInfo reqInfo = reqInfoPool.acquire();
        if (reqInfo == null) {
            reqInfo = new ReqInfo();
            reqNewCount++;
        } else {
            reqHitCount++;
        }
        AppMethodBeat.o(48488);
        return reqInfo;
    }

    /**
     * A null reqInfo throws InvalidParameterException. A repeated id replaces the stored record
     * without pooling the old one and without raising addCount.
     */
    public final void addReqInfo(String reqId, ReqInfo reqInfo) {
        AppMethodBeat.i(48489);
        checkNotNull("reqInfo", reqInfo);
        ReqInfo old = reqInfoMap.put(reqId, reqInfo);
        if (old == null) {
            addCount++;
            if (debugEnabled) {
                Long t=SystemClock.elapsedRealtime();
                String.format("t:%s add id:%s success ",t,reqId);
            }
        } else if (debugEnabled) {
            Long t=SystemClock.elapsedRealtime();
            String.format("t:%s update id:%s success ",t,reqId);
        }
        AppMethodBeat.o(48489);
    }

    /**
     * Replaces only an existing entry: null newReq or an unknown id returns false and inserts
     * nothing. True means a non-null record was displaced.
     */
    public final boolean updateReqInfo(String reqId, ReqInfo newReq) {
        AppMethodBeat.i(48490);
        if (newReq == null) {
            AppMethodBeat.o(48490);
            return false;
        }
        if (reqInfoMap.containsKey(reqId)) {
            ReqInfo oldReq = reqInfoMap.put(reqId, newReq);
            if (oldReq != null) {
                AppMethodBeat.o(48490);
                return true;
            } else {
                AppMethodBeat.o(48490);
                return false;
            }
        }
        AppMethodBeat.o(48490);
        return false;
    }

    /**
     * An empty id throws. With createIfMissing, a pooled record is returned but not stored, so two
     * calls for the same missing id yield different objects.
     */
    public final ReqInfo getReqInfo(String reqId, boolean createIfMissing) {
        AppMethodBeat.i(48491);
        checkNotEmpty("reqId", reqId);
        ReqInfo reqInfo = reqInfoMap.get(reqId);
        if (reqInfo == null && createIfMissing) {
            reqInfo = obtainReqInfo();
        }
        AppMethodBeat.o(48491);
        return reqInfo;
    }

    /**
     * A null id returns false at once. An unknown id logs a warning and returns false.
     */
    public final boolean removeReqInfo(String reqId) {
        AppMethodBeat.i(48492);
        if (reqId == null) {
            AppMethodBeat.o(48492);
            return false;
        }

        ReqInfo old = reqInfoMap.remove(reqId);
        if (old != null) {
            if (old != null) {
                // Clearing before release makes reuse start from empty fields. traceMsg goes back
                // to its initial "" so a later appendTrace starts from an empty trace.
                old.url = null;
                old.method = null;
                old.serverHost = null;
                old.respCode = null;
                old.errorMsg = null;
                old.errorExtra = null;
                old.traceMsg = "";
                reqInfoPool.release(old);
            }
            deleteCount++;
            if (debugEnabled) {
                String.format("t:%s del id:%s success",SystemClock.elapsedRealtime(),reqId);
            }
        } else {
            Log.w("HttpStatisticReporter",String.format("t:%s del id:%s fail", SystemClock.elapsedRealtime(), reqId));
        }

        if (debugEnabled) {
            String.format("req/del:%s/%s reqNew/reqHit:%s/%s", addCount, deleteCount, reqNewCount, reqHitCount);
        }

        if (old != null) {
            AppMethodBeat.o(48492);
            return true;
        } else {
            AppMethodBeat.o(48492);
            return false;
        }
    }

    /**
     * A missing id returns false and removes nothing. Otherwise the report is sent, and the result
     * is removeReqInfo's result when remove is true, else true.
     */
    public final boolean reportReqInfo(String reqId, boolean remove) {
        AppMethodBeat.i(48493);
        checkNotEmpty("reqId", reqId);
        ReqInfo reqInfo = getReqInfo(reqId, false);
        if (reqInfo == null) {
            AppMethodBeat.o(48493);
            return false;
        }
        if (reqInfo != null) {
            Map<String, String> report = reqInfo.toMap();

            final List<String> dns = CupidUtils.getDnsServers();
            final long actionTime = System.currentTimeMillis();
            final int linkState = LinkdHelper.getConnState();
            // Each DNS server gets an indexed key; two servers give "dns0" and "dns1". A null or
            // empty list adds none.
            if (dns != null && dns.size() > 0) {
                for (int i = 0; i < dns.size(); i++) {
                    String nstr = "dns" + i;
                    report.put(nstr, dns.get(i));
                }
            }
            // action_time is wall-clock time at report, formatted by IpUtil.formatDate.
            report.put("action_time", IpUtil.formatDate(new Date(actionTime)));
            report.put("linkd_state", String.valueOf(linkState));
            report.put("net_connected", String.valueOf(NetworkUtils.isNetworkConnected()));

            sg.bigo.sdk.blivestat.BLiveStatisSDK.instance().reportGeneralEventDefer("0501011", report);
            String.format("report reqInfo:%s", report.toString());
        }
        boolean res;
        if (remove) {
            res = removeReqInfo(reqId);
        } else {
            res = true;
        }
        AppMethodBeat.o(48493);
        return res;
    }

    /**
     * Throws InvalidParameterException naming the parameter for a null or empty value, closing the
     * trace bracket first.
     */
    private static void checkNotEmpty(String name, String value) {
        AppMethodBeat.i(48494);
        if (TextUtils.isEmpty(value)) {
            InvalidParameterException exception = new InvalidParameterException(name + " can not be empty");
            AppMethodBeat.o(48494);
            throw exception;
        }
        AppMethodBeat.o(48494);
    }

    private static void checkNotNull(String name, Object value) {
        AppMethodBeat.i(48495);
        if (value == null) {
            InvalidParameterException exception = new InvalidParameterException(name + " can not be null");
            AppMethodBeat.o(48495);
            throw exception;
        }
        AppMethodBeat.o(48495);
    }

    /**
     * Fields are package-private and filled by callers in this package. The private constructor
     * means instances come only from obtainReqInfo.
     */
    public static final class ReqInfo {
        String url;
        String method;
        String serverHost;
        String respCode;
        String errorMsg;
        String errorExtra;
        String traceMsg = "";
        Map<String, String> extraMap = new androidx.collection.ArrayMap<>();

        private ReqInfo() {
            AppMethodBeat.i(48482);
            AppMethodBeat.o(48482);
        }

        /**
         * Concatenates with no separator and returns this so calls can be chained.
         */
        public final ReqInfo appendTrace(String trace) {
            AppMethodBeat.i(48483);
            traceMsg += trace;
            AppMethodBeat.o(48483);
            return this;
        }

        /**
         * Null fields are left out of the map. extraMap entries are packed into one JSON object
         * under "extra". The "extra" value is rewritten per entry, so it ends holding every entry
         * that was put successfully. For example {a=1, b=2} gives extra = {"a":"1","b":"2"}. An
         * entry whose put throws is logged and skipped.
         */
        public final Map<String, String> toMap() {
            AppMethodBeat.i(48484);
            Map<String, String> map = new HashMap<>();
            if (extraMap != null && extraMap.size() > 0) {
                final JSONObject jsonObject = new JSONObject();
                for (Map.Entry<String, String> entry : extraMap.entrySet()) {
                    try {
                        jsonObject.put(entry.getKey(), entry.getValue());
                    } catch (JSONException e) {
                        Log.w("HttpStatisticReporter", String.format("put extra fail[k:%s v:%s]", entry.getKey(), entry.getValue()), e);
                    }
                    map.put("extra", jsonObject.toString());
                }
            }
            if (url != null) {
                map.put("url", url);
            }
            if (method != null) {
                map.put("method", method);
            }
            if (serverHost != null) {
                map.put("server_host", serverHost);
            }
            if (respCode != null) {
                map.put("resp_code", respCode);
            }
            if (errorMsg != null) {
                map.put("error_msg", errorMsg);
            }
            if (errorExtra != null) {
                map.put("error_extra", errorExtra);
            }
            if (traceMsg != null) {
                map.put("trace_msg", traceMsg);
            }
            AppMethodBeat.o(48484);
            return map;
        }

        /**
         * Extra entries print as {k:v,} with a trailing comma. An empty extraMap prints nothing
         * after "extraMap=", and null fields print as null.
         */
        @Override
        public final String toString() {
            AppMethodBeat.i(48485);
            StringBuilder extra = new StringBuilder();
            if (extraMap != null && extraMap.size() > 0) {
                extra.append("{");
                for (Map.Entry<String, String> entry : extraMap.entrySet()) {
                    extra.append(entry.getKey()).append(":").append(entry.getValue()).append(",");
                }
                extra.append("}");
            }
            String res = "ReqInfo{" +
                    "url='" + url + '\'' +
                    ", method='" + method + '\'' +
                    ", serverHost='" + serverHost + '\'' +
                    ", respCode='" + respCode + '\'' +
                    ", errorMsg='" + errorMsg + '\'' +
                    ", errorExtra='" + errorExtra + '\'' +
                    ", traceMsg='" + traceMsg + '\'' +
                    ", extraMap=" + extra.toString() +
                    '}';
            AppMethodBeat.o(48485);
            return res;
        }
    }

    /**
     * Class initialization runs once, so every getInstance call returns the same object, created
     * on the first call.
     */
    static final class InstanceHolder {
        private static final HttpStatisticReporter instance;

        static {
            AppMethodBeat.i(48481);
            instance = new HttpStatisticReporter();
            AppMethodBeat.o(48481);
        }
    }
}
