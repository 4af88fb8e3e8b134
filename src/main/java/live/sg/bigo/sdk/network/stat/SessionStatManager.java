/*
 * Tracks per-session network statistics in memory and hands finished records to a StatSender.
 * startSession registers a record under a key like SESSION-1, and startLbs and startLink add items
 * under child keys like SESSION-1#LBS-2. The record* methods find the session by cutting that
 * child key at '#' and update the item it names. endSession removes the record, closes its last
 * item, gathers the items into a flow list and sends it. sessionEndRunnable sends a separate
 * summary when a session end is pending and no session is open, while public timing fields set by
 * other code decide whether sessions may start and how long the app was online.
 */
package live.sg.bigo.sdk.network.stat;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import live.sg.bigo.sdk.network.stat.SessionStat.StatItem;
import live.sg.bigo.svcapi.stat.StatSender;
import live.sg.bigo.svcapi.util.IpUtil;

import live.sg.bigo.sdk.network.proxy.ProxyInfo;

import sg.bigo.log.Log;
import sg.bigo.log.TraceLog;

/**
 * Collects session statistics and sends them through {@link StatSender}.
 */
public class SessionStatManager {
    /**
     * Created lazily by getInstance with double-checked locking; volatile lets other threads see
     * the fully built instance.
     */
    private static volatile SessionStatManager instance;
    /**
     * Set by init; sessionIdProvider is dereferenced without a null check by startSession,
     * endSession and sessionEndRunnable, so init must run before any session starts.
     */
    private static Context appContext;
    private static StatSender statSender;
    private static SessionIdProvider sessionIdProvider;

    /**
     * Counter for {@link SessionStat#autoIncId}.
     */
    // reset on every session end;
    private AtomicInteger sessionCounter = new AtomicInteger(0);

    /**
     * Open session records keyed by SESSION-n; once endSession removes an entry, every later call
     * with that session's keys finds nothing and returns.
     */
    private Map<String, SessionStat> sessionStats = new ConcurrentHashMap<>();
    /**
     * When false and lastSessionEnd is not positive, startSession refuses to open a session.
     */
    public boolean foreground = true;
    /**
     * foregroundSince, backgroundSince and lastSessionEnd are subtracted from each other and from
     * SystemClock.elapsedRealtime, so they must be set on that clock; zero or less means unset.
     */
    public long foregroundSince;
    public long backgroundSince;
    /**
     * A positive value marks a pending session end: it lets startSession run in background, gates
     * sending in endSession, and is cleared by sessionEndRunnable.
     */
    public long lastSessionEnd = 0;
    public long loginSuccessTime;
    public long disconnectTime;

    /**
     * Sends a summary record of type 6 only when lastSessionEnd is set and no session is open; if
     * sessions are still open it only logs. In both cases it then resets sessionCounter and clears
     * lastSessionEnd, so the next session's autoIncId restarts at 1.
     */
    public Runnable sessionEndRunnable = new Runnable() {
        @Override
        public void run() {
            AppMethodBeat.i(15144);
            // Returning here skips the counter and lastSessionEnd reset at the end.
            if (lastSessionEnd <= 0) {
                Log.w(TAG, "since last session end, has not ever enter foreground again");
                AppMethodBeat.o(15144);
                return;
            }
            if (sessionStats.size() > 0) {
                Log.i(TAG, "SessionEndRunnable execute, but mSessionStat is not null, wait");
            } else {
                SessionStat sessionStat = new SessionStat();
                sessionStat.sessionId = sessionIdProvider.getSessionIdUI();
                sessionStat.sessionType = 6;
                sessionStat.netName = describeNetwork(appContext);
                sessionStat.ts = (int) (System.currentTimeMillis() / 1000);
                // First branch: still in foreground or foreground time unknown, so online time
                // runs from the later of foregroundSince and lastSessionEnd up to now and
                // foregroundSince restarts at now. Second branch: the app went to background after
                // foregroundSince, so online time ends at backgroundSince.
                if (foregroundSince <= 0 || backgroundSince <= foregroundSince) {
                    if (foregroundSince > 0) {
                        long now = SystemClock.elapsedRealtime();
                        // For example foregroundSince 10000, lastSessionEnd 12000 and now 20000
                        // give (20000 - 12000) / 1000 = 8 seconds.
                        sessionStat.timeLastOnline = (int) ((now - Math.max(foregroundSince, lastSessionEnd)) / 1000);
                        foregroundSince = now;
                    }
                } else {
                    // Online time is only counted when the background switch happened at or after
                    // lastSessionEnd; foregroundSince is cleared either way so the next foreground
                    // sets it afresh.
                    if (backgroundSince >= lastSessionEnd) {
                        sessionStat.timeLastOnline = (int) ((backgroundSince - Math.max(foregroundSince, lastSessionEnd)) / 1000);
                    }
                    foregroundSince = 0;
                }
                // backgroundSince has been consumed by this record, so it is reset even when no
                // time was counted.
                backgroundSince = 0;
                if (statSender != null) {
                    TraceLog.i(TAG, "send stat as leave foreground" + sessionStat);
                    statSender.send(sessionStat, 270849, true);
                }
            }
            sessionCounter.set(0);
            lastSessionEnd = 0;
            AppMethodBeat.o(15144);
        }
    };

    /**
     * sessionSeq numbers session keys; linkSeq numbers LBS and LINKD item keys together, so an
     * item number is unique across both kinds and across sessions.
     */
    private AtomicInteger sessionSeq = new AtomicInteger(0);
    private AtomicInteger linkSeq = new AtomicInteger(0);
    private static final String TAG = "SessionStatManager";

    private SessionStatManager() {
        AppMethodBeat.i(15146);
        AppMethodBeat.o(15146);
    }

    /**
     * Stores the collaborators in static fields that the single instance reads.
     */
    public static void init(Context context, StatSender statSender, SessionIdProvider sessionIdProvider) {
        appContext = context;
        SessionStatManager.statSender = statSender;
        SessionStatManager.sessionIdProvider = sessionIdProvider;
    }

    public static SessionStatManager getInstance() {
        AppMethodBeat.i(15145);
        if (instance == null) {
            synchronized (SessionStatManager.class) {
                if (instance == null) {
                    instance = new SessionStatManager();
                }
            }
        }
        SessionStatManager sessionStatManager = instance;
        AppMethodBeat.o(15145);
        return sessionStatManager;
    }

    /**
     * @param sessionType session type
     * @return session key, or "" if not permitted
     */
    public final String startSession(byte sessionType) {
        AppMethodBeat.i(15147);
        // In background, sessions are only accepted while a session end is pending; the empty key
        // returned here matches no map entry, so every later call made with it does nothing.
        if (!foreground && lastSessionEnd <= 0) {
            AppMethodBeat.o(15147);
            return "";
        }

        StringBuilder sb;
        sb = new StringBuilder();
        sb.append("markSessionStart ");
        sb.append(sessionType);

        SessionStat sessionStat = new SessionStat();
        // Keys run SESSION-1, SESSION-2 and so on from sessionSeq, which nothing here resets.
        String key = "SESSION-" + sessionSeq.incrementAndGet();
        sessionStats.put(key, sessionStat);

        sessionStat.sessionId = sessionIdProvider.getSessionIdUI();
        sessionStat.sessionType = sessionType;
        // extraLong keeps the start time on the elapsedRealtime clock for timeTotal in endSession;
        // extraInt and ts hold the start as Unix seconds.
        sessionStat.extraLong = SystemClock.elapsedRealtime();
        sessionStat.extraInt = (int) (System.currentTimeMillis() / 1000);
        // autoIncId counts sessions since the last reset by sessionEndRunnable; endSession steps
        // the counter back for empty sessions it does not send.
        sessionStat.autoIncId = (short) sessionCounter.incrementAndGet();
        sessionStat.netName = describeNetwork(appContext);
        sessionStat.ts = sessionStat.extraInt;

        // Unlike sessionEndRunnable, nothing is recorded while still in foreground; only a
        // foreground-then-background interval sets timeLastOnline.
        if (foregroundSince <= 0 || backgroundSince <= foregroundSince) {
            // do nothing
        } else {
            if (backgroundSince >= lastSessionEnd) {
                // For example foregroundSince 5000, lastSessionEnd 0 and backgroundSince 65000
                // give (65000 - 5000) / 1000 = 60 seconds.
                sessionStat.timeLastOnline = (int) ((backgroundSince - Math.max(foregroundSince, lastSessionEnd)) / 1000);
            }
            foregroundSince = 0;
        }
        backgroundSince = 0;

        AppMethodBeat.o(15147);
        return key;
    }

    /**
     * Builds wifi(ssid) when IpUtil reports network type 1, otherwise mobile(carrier name).
     */
    private static String describeNetwork(Context context) {
        AppMethodBeat.i(15161);
        StringBuilder netSb = new StringBuilder();
        if (IpUtil.getNetworkType(context) == 1) {
            String wifiSsid = IpUtil.getWifiSsid(context);
            netSb.append("wifi(");
            netSb.append(wifiSsid);
            netSb.append(")");
        } else {
            String carrier = IpUtil.getCarrierName(appContext);
            netSb.append("mobile(");
            netSb.append(carrier);
            netSb.append(")");
        }
        String s = netSb.toString();
        AppMethodBeat.o(15161);
        return s;
    }

    /**
     * Closes the session named by key; an unknown or already ended key returns at once because
     * remove finds nothing, so a second call has no effect.
     */
    public final void endSession(String key, int errCode) {
        AppMethodBeat.i(15148);
        SessionStat sessionStat = sessionStats.remove(key);
        if (sessionStat == null) {
            AppMethodBeat.o(15148);
            return;
        }

        StringBuilder sb;
        sb = new StringBuilder();
        sb.append("markSessionEnd ");
        sb.append(key);
        sb.append(", ");
        sb.append(errCode);

        // The current LBS and LINKD items are the ones whose keys recordConnProc or
        // recordProtoStart stored in extraText and extraInfo; the LINKD item wins when both exist.
        StatItem lbsStatItem = sessionStat.extraText == null ? null : sessionStat.itemsByHost.get(sessionStat.extraText);
        StatItem linkdStatItem = sessionStat.extraInfo == null ? null : sessionStat.itemsByIp.get(sessionStat.extraInfo);
        StatItem lastStatItem = linkdStatItem != null ? linkdStatItem : lbsStatItem;
        if (lastStatItem != null) {
            // session终止的状态，一定记录到最后一个操作里去
            lastStatItem.timeCost = (short) ((SystemClock.elapsedRealtime() - lastStatItem.startTimeMs) / 10);
            // A positive final errCode is stored offset by 200 (5 becomes 205), but only if the
            // item has no positive error of its own.
            if (errCode > 0) {
                if (lastStatItem.errCode <= 0) {
                    lastStatItem.errCode = (short) (errCode + 200);
                } else {
                    TraceLog.e(TAG, "markSessionEnd with final errCode " + errCode + " but already with errCode " + lastStatItem.errCode);
                }
            }
        }
        // timeTotal is in units of 100 ms: 2550 ms since the session started gives 25.
        sessionStat.timeTotal = ((int) (SystemClock.elapsedRealtime() - sessionStat.extraLong)) / 100;
        // flow lists all host (LBS) items first, then all IP (LINKD) items, so an LBS item's index
        // is below every LINKD item's.
        sessionStat.flow = new ArrayList<>(sessionStat.itemsByHost.size() + sessionStat.itemsByIp.size());
        sessionStat.flow.addAll(sessionStat.itemsByHost.values());
        sessionStat.flow.addAll(sessionStat.itemsByIp.values());
        // search for final index
        if (sessionStat.itemsByHost.size() > 0) {
            sessionStat.lbsFinalIdx = -1;
        }
        if (sessionStat.itemsByIp.size() > 0) {
            sessionStat.linkdFinalIdx = -1;
        }
        if (lbsStatItem != null || linkdStatItem != null) {
            // After matching the LBS item the loop goes on only while a LINKD item is still to be
            // found; matching the LINKD item ends it.
            for (int i = 0; i < sessionStat.flow.size(); i++) {
                StatItem item = sessionStat.flow.get(i);

                if (item != null && item.equals(lbsStatItem)) {
                    sessionStat.lbsFinalIdx = (short) i;

                    if (linkdStatItem == null) {
                        break;
                    } else {
                        continue;
                    }
                }

                if (item != null && item.equals(linkdStatItem)) {
                    sessionStat.linkdFinalIdx = (short) i;
                    break;
                }
            }
        }
        if (sessionStat.sessionId == null) {
            sessionStat.sessionId = sessionIdProvider.getSessionIdUI();
            Log.e(TAG, "reget sessionId when sessionEnd " + sessionStat.sessionId);
        }
        // Records are only sent while lastSessionEnd is positive; an empty flow is dropped and
        // sessionCounter is stepped back so the next session gets the same autoIncId.
        if (statSender != null && lastSessionEnd > 0) {
            if (sessionStat.flow.size() == 0) {
                sb = new StringBuilder();
                sb.append("empty session, should be triggered while connection is still connected. NOT SENDING: ");
                sb.append(sessionStat);
                sessionCounter.decrementAndGet();
            } else {
                TraceLog.i(TAG, "send stat " + sessionStat);
                statSender.send(sessionStat, 270849, true);
            }
        }

        AppMethodBeat.o(15148);
    }

    /**
     * @return lbsKey, e.g. SESSION-1#LBS-1, or "" if the session is unknown.
     */
    public final String startLbs(String linkKey, byte step, String host) {
        AppMethodBeat.i(15149);
        SessionStat sessionStat = sessionStats.get(linkKey);
        if (sessionStat == null) {
            AppMethodBeat.o(15149);
            return "";
        }

        // If the current LBS item has step 101 or 102 it stops being current, so recordProtoStart
        // will start a fresh one instead of reusing it.
        if (!TextUtils.isEmpty(sessionStat.extraText)) {
            StatItem lbsItem = sessionStat.itemsByHost.get(sessionStat.extraText);
            if (lbsItem != null && (lbsItem.step == 101 || lbsItem.step == 102)) {
                sessionStat.extraText = null;
            }
        }

        StringBuilder sb;
        sb = new StringBuilder();
        sb.append("markLbsStart ");
        sb.append(step);
        sb.append(", ");
        sb.append(host);

        // Gives e.g. SESSION-1#LBS-4; the number comes from linkSeq, which LINKD keys share.
        String lbsKey = generateKey(linkKey, true);

        StatItem lbsStatItem = new StatItem();
        lbsStatItem.step = step;
        // With a null host the item keeps its default host value.
        if (host != null) {
            lbsStatItem.host = host;
        }
        lbsStatItem.ts = (int) (System.currentTimeMillis() / 1000);
        lbsStatItem.startTimeMs = SystemClock.elapsedRealtime();

        //noinspection SynchronizationOnLocalVariableOrMethodParameter
        synchronized (sessionStat.lock) {
            sessionStat.itemsByHost.put(lbsKey, lbsStatItem);
        }
        AppMethodBeat.o(15149);
        return lbsKey;
    }

    /**
     * @return linkdKey, or "" if the session is unknown.
     */
    public final String startLink(String linkKey) {
        AppMethodBeat.i(15150);
        SessionStat sessionStat = sessionStats.get(linkKey);
        if (sessionStat == null) {
            AppMethodBeat.o(15150);
            return "";
        }

        String key = generateKey(linkKey, false);

        StatItem linkdStatItem = new StatItem();
        linkdStatItem.ts = (int) (System.currentTimeMillis() / 1000);
        linkdStatItem.startTimeMs = SystemClock.elapsedRealtime();

        //noinspection SynchronizationOnLocalVariableOrMethodParameter
        synchronized (sessionStat.lock) {
            sessionStat.itemsByIp.put(key, linkdStatItem);
        }
        // Starting a link closes the timing of the current LBS item, setting its timeCost in 10 ms
        // units. The new LINKD item does not become current until recordConnProc sees proc 5 for
        // it.
        if (sessionStat.extraText != null) {
            StatItem lbsStatItem = sessionStat.itemsByHost.get(sessionStat.extraText);
            if (lbsStatItem != null) {
                lbsStatItem.timeCost = (short) ((SystemClock.elapsedRealtime() - lbsStatItem.startTimeMs) / 10);
            }
        }
        AppMethodBeat.o(15150);
        return key;
    }

    /**
     * @param keyPrefix e.g. SESSION-1
     * @return e.g. SESSION-1#LBS-4
     */
    private String generateKey(String keyPrefix, boolean lbsType) {
        AppMethodBeat.i(15151);
        String s = keyPrefix + "#" + (lbsType ? "LBS-" : "LINKD-") + linkSeq.incrementAndGet();
        AppMethodBeat.o(15151);
        return s;
    }

    /**
     * @return <code>SESSION-1</code>, "" when failed
     */
    private static String extractSessionId(String key) {
        AppMethodBeat.i(15152);
        if (TextUtils.isEmpty(key)) {
            AppMethodBeat.o(15152);
            return "";
        }

        // SESSION-1#LBS-2
        String[] split = key.split("#");
        // Only keys with exactly one '#' are accepted: SESSION-1#LBS-2 gives SESSION-1, while a
        // bare SESSION-1 or a key with two '#' gives "" and the caller finds no session.
        if (split.length == 2) {
            String s = split[0];
            AppMethodBeat.o(15152);
            return s;
        } else {
            AppMethodBeat.o(15152);
            return "";
        }
    }

    public final void recordLbsDns(String lbsKey, byte dnsDetail) {
        AppMethodBeat.i(15153);
        String sessionId = extractSessionId(lbsKey);
        SessionStat sessionStat = sessionStats.get(sessionId);
        if (sessionStat == null) {
            AppMethodBeat.o(15153);
            return;
        }

        StringBuilder sb;
        sb = new StringBuilder();
        sb.append("markLbsDnsDetail ");
        sb.append(lbsKey);
        sb.append(", ");
        sb.append(dnsDetail);

        // Looks only in itemsByHost, so a LINKD key is logged as missing and ignored.
        StatItem statItem = sessionStat.itemsByHost.get(lbsKey);
        if (statItem == null) {
            Log.e(TAG, "markLbsDnsDetail got null lbsStatItem for " + lbsKey);
            AppMethodBeat.o(15153);
            return;
        }

        statItem.dnsCode = dnsDetail;
        AppMethodBeat.o(15153);
    }

    public final void recordConnStart(String lbsKey, InetSocketAddress addr, ProxyInfo proxy, int exchangeKeyType, int httpMode) {
        AppMethodBeat.i(15154);
        String sessionId = extractSessionId(lbsKey);
        SessionStat sessionStat = sessionStats.get(sessionId);
        if (sessionStat == null) {
            AppMethodBeat.o(15154);
            return;
        }

        StringBuilder sb;
        sb = new StringBuilder();
        sb.append("markConnStart ");
        sb.append(lbsKey);
        sb.append(", ");
        sb.append(addr);
        sb.append(", ");
        sb.append(proxy);
        sb.append(", ");
        sb.append(exchangeKeyType);

        // getStatItem picks the host or IP map from the key's text, so this works for both LBS and
        // LINKD keys.
        StatItem statItem = getStatItem(sessionStat, lbsKey);
        if (statItem == null) {
            Log.e(TAG, "markConnStart got null statItem for " + lbsKey);
            AppMethodBeat.o(15154);
            return;
        }

        statItem.addExtra("httpMode", String.valueOf(httpMode));

        // IP and port are only filled when the address has raw bytes; the port is cast to short,
        // so ports above 32767 are stored as negative values.
        if (addr != null && addr.getAddress() != null && addr.getAddress().getAddress() != null) {
            statItem.ip = IpUtil.ipToInt(addr.getAddress().getAddress());
            statItem.port = (short) addr.getPort();
        }
        if (proxy != null) {
            statItem.proxyIp = proxy.getProxyIp();
        }
        statItem.exchangeKeyType = (byte) exchangeKeyType;
        // proc starts at 2 here; recordConnProc and recordProtoStart overwrite it later.
        statItem.proc = 2;
        AppMethodBeat.o(15154);
    }

    public final void recordConnProc(String lbsKey, byte proc) {
        AppMethodBeat.i(15155);
        String sessionId = extractSessionId(lbsKey);
        SessionStat sessionStat = sessionStats.get(sessionId);
        if (sessionStat == null) {
            AppMethodBeat.o(15155);
            return;
        }

        StringBuilder sb;
        sb = new StringBuilder();
        sb.append("markConnProc ");
        sb.append(lbsKey);
        sb.append(", ");
        sb.append(proc);

        StatItem statItem = getStatItem(sessionStat, lbsKey);
        boolean lbsType = lbsKey != null && lbsKey.contains("LBS-");

        if (statItem == null) {
            Log.e(TAG, "markConnProc got null statItem for " + lbsKey);
            AppMethodBeat.o(15155);
            return;
        }
        statItem.proc = proc;

        // proc 5 makes this item the session's current LBS item (extraText) or current LINKD item
        // (extraInfo), which endSession, startLink and recordProtoStart then read.
        if (proc == 5) {
            if (lbsType) {
                sessionStat.extraText = lbsKey;
            } else {
                sessionStat.extraInfo = lbsKey;
            }
        }
        AppMethodBeat.o(15155);
    }

    public final void recordConnError(String lbsKey, byte errCode) {
        AppMethodBeat.i(15156);
        String sessionId = extractSessionId(lbsKey);
        SessionStat sessionStat = sessionStats.get(sessionId);
        if (sessionStat == null) {
            AppMethodBeat.o(15156);
            return;
        }

        StringBuilder sb;
        sb = new StringBuilder();
        sb.append("markConnError ");
        sb.append(lbsKey);
        sb.append(", ");
        sb.append(errCode);

        StatItem statItem = getStatItem(sessionStat, lbsKey);
        if (statItem == null) {
            Log.e(TAG, "markConnError got null statItem for " + lbsKey);
            AppMethodBeat.o(15156);
            return;
        }
        // Overwrites any earlier errCode and closes timeCost at this moment, in 10 ms units.
        statItem.timeCost = (short) ((SystemClock.elapsedRealtime() - statItem.startTimeMs) / 10);
        statItem.errCode = errCode;
        AppMethodBeat.o(15156);
    }

    public final void recordConnCancel(String lbsKey) {
        AppMethodBeat.i(15157);
        String sessionId = extractSessionId(lbsKey);
        SessionStat sessionStat = sessionStats.get(sessionId);
        if (sessionStat == null) {
            AppMethodBeat.o(15157);
            return;
        }

        StringBuilder sb;
        sb = new StringBuilder();
        sb.append("markConnCancel ");
        sb.append(lbsKey);

        StatItem statItem = getStatItem(sessionStat, lbsKey);

        if (statItem == null) {
            Log.e(TAG, "markConnCancel got null lbsStatItem for " + lbsKey);
            AppMethodBeat.o(15157);
            return;
        }

        // A cancel never replaces an existing error: only an item still at SessionStat.typeNone
        // gets errCode 102 and a closed timeCost.
        if (statItem.errCode != SessionStat.typeNone) {
            sb = new StringBuilder();
            sb.append("markConnCancel for ");
            sb.append(lbsKey);
            sb.append(" while errCode is already not 0, it is ");
            sb.append(statItem.errCode);
            AppMethodBeat.o(15157);
            return;
        }

        statItem.errCode = 102;
        statItem.timeCost = (short) ((SystemClock.elapsedRealtime() - statItem.startTimeMs) / 10);
        AppMethodBeat.o(15157);
    }

    public final void recordExchangeKeyResult(String lbsKey, int protoVersion, byte exchangeRes) {
        AppMethodBeat.i(15158);
        StringBuilder sb;

        String sessionId = extractSessionId(lbsKey);
        SessionStat sessionStat = sessionStats.get(sessionId);
        if (sessionStat == null) {
            sb = new StringBuilder();
            sb.append("markExchangeKeyRes got null sessionStat, key is ");
            sb.append(lbsKey);
            sb.append(", fg is ");
            sb.append(foreground);
            sb.append(", protoVersion:");
            sb.append(protoVersion);
            sb.append(", exchangeRes:");
            sb.append(exchangeRes);
            AppMethodBeat.o(15158);
            return;
        }

        sb = new StringBuilder();
        sb.append("markExchangeKeyRes ");
        sb.append(lbsKey);
        sb.append(", ");
        sb.append("protoVersion:");
        sb.append(protoVersion);
        sb.append(", ");
        sb.append("exchangeRes:");
        sb.append(exchangeRes);

        StatItem statItem = getStatItem(sessionStat, lbsKey);
        if (statItem == null) {
            Log.e(TAG, "markExchangeKeyRes got null StatItem for " + lbsKey);
            AppMethodBeat.o(15158);
            return;
        }

        // protoVersion selects the extra's name, 0 for exchangekey_rsa and 1 for
        // exchangekey_ecdhe; other values only log and leave the item unchanged.
        if (protoVersion == 0) {
            statItem.addExtra("exchangekey_rsa", String.valueOf(exchangeRes));
        } else if (protoVersion == 1) {
            statItem.addExtra("exchangekey_ecdhe", String.valueOf(exchangeRes));
        } else {
            Log.e(TAG, "protoVersion unknown for " + lbsKey + ", protoVersion: " + protoVersion);
        }
        AppMethodBeat.o(15158);
    }

    private static StatItem getStatItem(SessionStat sessionStat, String lbsKey) {
        AppMethodBeat.i(15159);
        if (lbsKey == null || sessionStat == null) {
            TraceLog.e(TAG, "getStatItem stat null? " + (sessionStat == null) + ", linkKey null? " + (lbsKey == null));
            AppMethodBeat.o(15159);
            return null;
        }
        // Any key containing LBS- is looked up in itemsByHost and every other key in itemsByIp; a
        // null key or record returns null after logging.
        if (lbsKey.contains("LBS-")) {
            StatItem statItem = sessionStat.itemsByHost.get(lbsKey);
            AppMethodBeat.o(15159);
            return statItem;
        }
        StatItem statItem = sessionStat.itemsByIp.get(lbsKey);
        AppMethodBeat.o(15159);
        return statItem;
    }

    /**
     * Marks the start of a protocol request; in lbs mode an lbs item is started first
     * via {@link #startLbs(String, byte, String)} when none is usable.
     *
     * @param keyPrefix    session key
     * @param protoUri     protocol uri
     * @param protoReqSize size of the request protocol
     */
    public final void recordProtoStart(
            String keyPrefix, boolean lbsMode, int protoUri, int protoReqSize) {
        AppMethodBeat.i(15160);
        // keyPrefix here is the session key itself, e.g. SESSION-1, not an item key as in the
        // other record methods.
        SessionStat sessionStat = sessionStats.get(keyPrefix);
        if (sessionStat == null) {
            AppMethodBeat.o(15160);
            return;
        }

        if (lbsMode) {
            boolean lbsCreate = false;
            // A new LBS item with step 100 and no host is started when there is no current one or
            // the current one has step 101 or 102; its key becomes current straight away.
            if (sessionStat.extraText == null) {
                lbsCreate = true;
            } else {
                StatItem lastLbs = sessionStat.itemsByHost.get(sessionStat.extraText);
                if (lastLbs.step == 101 || lastLbs.step == 102) {
                    lbsCreate = true;
                }
            }
            // if lbs not marked, mark for caller
            if (lbsCreate) {
                sessionStat.extraText = startLbs(keyPrefix, (byte) 100, null);
            }

        }

        StringBuilder sb;
        sb = new StringBuilder();
        sb.append("markProtoStart ");
        sb.append(lbsMode);
        sb.append(", ");
        sb.append(protoUri);

        StatItem statItem;
        // Outside lbsMode the item is the current LINKD item that recordConnProc stored in
        // extraInfo.
        if (lbsMode) {
            statItem = sessionStat.itemsByHost.get(sessionStat.extraText);
        } else {
            statItem = sessionStat.itemsByIp.get(sessionStat.extraInfo);
        }
        if (statItem == null) {
            Log.e(TAG, "markProtoStart got null statItem for lbs? " + lbsMode + ", uri: " + protoUri);
            AppMethodBeat.o(15160);
            return;
        }
        // proc takes the URI's bits above the low 8 when any are set, else the URI itself: 0x1234
        // gives 0x12 (18), while 200 gives 200.
        int direction = protoUri >> 8;
        statItem.proc = direction > 0 ? (short) direction : (short) protoUri;

        // protosize is only added for positive sizes.
        if (protoReqSize > 0) {
            statItem.addExtra("protosize", String.valueOf(protoReqSize));
        }
        AppMethodBeat.o(15160);
    }

    /**
     * Supplies the session id string stored in each record; it is called when a session starts,
     * when a summary is sent, and again at session end if the id is still null.
     */
    public interface SessionIdProvider {
        String getSessionIdUI();
    }

}
