/*
 * Collects connection statistics per session and hands them to a StatReporter. markSessionStart
 * opens a session under a "SESSION-n" key, and markLbsStart adds attempts under "SESSION-n#LBS-m"
 * keys. The other mark methods find the session by the part before "#" and the item by whether the
 * key contains "LBS-". markSessionEnd removes the session, picks its final item, builds the flow
 * list and reports it. markForeground schedules a delayed runnable, and that runnable shares the
 * pause times, foregroundStartTime and statSeq with the session methods.
 */
package sg.bigo.opensdk.rtm.internal.session;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import sg.bigo.opensdk.util.HandlerThreads;
import sg.bigo.opensdk.util.Logger;
import sg.bigo.opensdk.util.NetworkUtils;

public final class SessionStatManager {
    public StatReporter reporter;
    Context context;
    /**
     * Supplies each session's autoIncId; the end runnable resets it to 0, and markSessionEnd
     * decrements it when it drops an empty session, so the unsent number is reused.
     */
    AtomicInteger statSeq = new AtomicInteger(0);
    /**
     * Supplies n in "SESSION-n"; it is never reset here, so session keys stay distinct for the
     * manager's lifetime.
     */
    private AtomicInteger sessionIdSeq;
    /**
     * Supplies m in "#LBS-m" and is shared by all sessions, so lbs keys never repeat across
     * sessions.
     */
    private AtomicInteger lbsIdSeq;
    /**
     * Both pause fields hold elapsedRealtime milliseconds, with 0 meaning unset; a pauseTime later
     * than a positive lastPauseTime marks a finished pause span that feeds timeLastOnline.
     */
    long lastPauseTime;
    long pauseTime;
    /**
     * Holds the open sessions by session key; markSessionEnd removes an entry, and lookups by an
     * unknown or empty key return null, which every mark method logs and ignores.
     */
    public Map<String, SessionStat> sessionStats = new ConcurrentHashMap();
    private Runnable sessionEndRunnable;
    public boolean foreground = true;
    /**
     * Is the elapsedRealtime at which the current foreground period began, or 0 after the end
     * runnable has run; the session start and the end report both require it to be positive.
     */
    long foregroundStartTime = 0;

    public SessionStatManager(Context context, StatReporter reporter) {
        AppMethodBeat.i(28746);
        // Reports a background session stat once the app has stayed out of foreground long enough
        this.sessionEndRunnable = new Runnable() {
            public final void run() {
                AppMethodBeat.i(28745);
                // A second background timeout without any foreground entry in between returns
                // here, before statSeq and foregroundStartTime are reset.
                if (SessionStatManager.this.foregroundStartTime <= 0) {
                    Logger.warn("SessionStatManager", "since last session end, has not ever enter foreground again");
                    AppMethodBeat.o(28745);
                    return;
                }
                // While any session is still open, the type-6 stat is skipped, but the resets
                // below still run.
                if (SessionStatManager.this.sessionStats.size() > 0) {
                    Logger.info("SessionStatManager", "SessionEndRunnable execute, but mSessionStat is not null, wait");
                } else {
                    SessionStat toSend = new SessionStat();
                    toSend.sessionType = 6;
                    toSend.netName = SessionStatManager.this.getNetworkDesc(SessionStatManager.this.context);
                    toSend.ts = (int) (System.currentTimeMillis() / 1000);
                    // If a completed pause exists, the online span runs up to pauseTime and
                    // lastPauseTime is cleared; otherwise a set lastPauseTime is measured up to
                    // now and then moved to now. Example: lastPauseTime=10000,
                    // foregroundStartTime=25000, now=85000 gives (85000-25000)/1000 = 60 seconds.
                    if (SessionStatManager.this.lastPauseTime <= 0 || SessionStatManager.this.pauseTime <= SessionStatManager.this.lastPauseTime) {
                        if (SessionStatManager.this.lastPauseTime > 0) {
                            long now = SystemClock.elapsedRealtime();
                            toSend.timeLastOnline = (int) ((now - Math.max(SessionStatManager.this.lastPauseTime, SessionStatManager.this.foregroundStartTime)) / 1000);
                            SessionStatManager.this.lastPauseTime = now;
                        }
                    } else {
                        // A pause that ended before this foreground period began would give a
                        // negative span, so timeLastOnline keeps its default.
                        if (SessionStatManager.this.pauseTime >= SessionStatManager.this.foregroundStartTime) {
                            toSend.timeLastOnline = (int) ((SessionStatManager.this.pauseTime - Math.max(SessionStatManager.this.lastPauseTime, SessionStatManager.this.foregroundStartTime)) / 1000);
                        }
                        SessionStatManager.this.lastPauseTime = 0;
                    }
                    // Cleared so that a later computation cannot count the same pause twice.
                    SessionStatManager.this.pauseTime = 0;
                    if (SessionStatManager.this.reporter != null) {
                        Logger.info("SessionStatManager", "send stat as leave foreground" + toSend);
                        SessionStatManager.this.reporter.report("1", toSend.toMap());
                    }
                }
                // After these resets, the next foreground entry starts a fresh period, and its
                // sessions number from 1.
                SessionStatManager.this.statSeq.set(0);
                SessionStatManager.this.foregroundStartTime = 0;
                AppMethodBeat.o(28745);
            }
        };
        this.sessionIdSeq = new AtomicInteger(0);
        this.lbsIdSeq = new AtomicInteger(0);
        Logger.debug("SessionStatManager", "init");
        this.context = context;
        this.reporter = reporter;
        AppMethodBeat.o(28746);
    }

    /**
     * Removing the pending runnable first keeps at most one scheduled; returning within 30 seconds
     * cancels it, and foregroundStartTime keeps its earlier value because it is still positive.
     */
    public final void markForeground(boolean isForeground) {
        AppMethodBeat.i(28747);
        Logger.debug("SessionStatManager", "markForeground " + isForeground);
        this.foreground = isForeground;
        HandlerThreads.getOtherHandler().removeCallbacks(this.sessionEndRunnable);
        if (!isForeground) {
            // The 30000 ms delay is the grace time before the background stat is sent.
            HandlerThreads.getOtherHandler().postDelayed(this.sessionEndRunnable, 30000);
            AppMethodBeat.o(28747);
            return;
        }
        // Set only when unset, so a short trip to the background does not restart the period.
        if (this.foregroundStartTime <= 0) {
            this.foregroundStartTime = SystemClock.elapsedRealtime();
        }
        AppMethodBeat.o(28747);
    }

    /**
     * Returns "" when the app is in the background and no foreground period is still pending;
     * while the 30-second runnable has not yet run, sessions are still recorded.
     */
    public final String markSessionStart(byte sessionType) {
        AppMethodBeat.i(28748);
        if (!this.foreground && this.foregroundStartTime <= 0) {
            Logger.debug("SessionStatManager", "markSessionStart but not foreground");
            AppMethodBeat.o(28748);
            return "";
        }
        Logger.debug("SessionStatManager", "markSessionStart " + sessionType);
        SessionStat sessionStat = new SessionStat();
        String sessionKey = "SESSION-" + this.sessionIdSeq.incrementAndGet();
        this.sessionStats.put(sessionKey, sessionStat);
        sessionStat.sessionType = sessionType;
        sessionStat.startTime = SystemClock.elapsedRealtime();
        // netIdx and ts hold the same value, in seconds since the epoch.
        sessionStat.netIdx = (int) (System.currentTimeMillis() / 1000);
        // The short cast wraps: a counter of 32768 becomes -32768.
        sessionStat.autoIncId = (short) this.statSeq.incrementAndGet();
        sessionStat.netName = getNetworkDesc(this.context);
        sessionStat.ts = sessionStat.netIdx;
        // Uses the same completed-pause rule as the end runnable; lastPauseTime is cleared only in
        // this branch, and pauseTime is always cleared.
        if (this.lastPauseTime > 0 && this.pauseTime > this.lastPauseTime) {
            if (this.pauseTime >= this.foregroundStartTime) {
                sessionStat.timeLastOnline = (int) ((this.pauseTime - Math.max(this.lastPauseTime, this.foregroundStartTime)) / 1000);
            }
            this.lastPauseTime = 0;
        }
        this.pauseTime = 0;
        AppMethodBeat.o(28748);
        return sessionKey;
    }

    /**
     * Ends the session and reports it. The final item is the linkd item at lastIp if one exists,
     * otherwise the lbs item at lastHost.
     */
    public final void markSessionEnd(String sessionKey, int code) {
        SessionStat.StatItem finalItem;
        AppMethodBeat.i(28749);
        SessionStat stat = this.sessionStats.remove(sessionKey);
        if (stat == null) {
            Logger.info("SessionStatManager", "markSessionEnd got null sessionStat, key is " + sessionKey + ", fg is " + this.foreground);
            AppMethodBeat.o(28749);
            return;
        }
        Logger.debug("SessionStatManager", "markSessionEnd " + sessionKey + ", " + code);
        SessionStat.StatItem lastLbsItem = stat.lastHost == null ? null : stat.lbsItems.get(stat.lastHost);
        SessionStat.StatItem lastLinkdItem = stat.lastIp == null ? null : stat.linkdItems.get(stat.lastIp);
        if (lastLinkdItem != null) {
            finalItem = lastLinkdItem;
        } else {
            finalItem = lastLbsItem;
        }
        if (finalItem != null) {
            // timeCost is in 10 ms units, so 2500 ms becomes 250; spans over 327670 ms overflow
            // the short.
            finalItem.timeCost = (short) ((int) ((SystemClock.elapsedRealtime() - finalItem.startTime) / 10));
            // The session-end code is offset by 200 (for example 3 becomes 203), and an error
            // already set on the item is kept.
            if (code > 0) {
                if (finalItem.errCode <= 0) {
                    finalItem.errCode = (short) (code + 200);
                } else {
                    Logger.error("SessionStatManager", "markSessionEnd with final errCode " + code + " but already with errCode " + ((int) finalItem.errCode));
                }
            }
        }
        // timeTotal is in 100 ms units; the long is cast to int before dividing, so 4350 ms gives
        // 43.
        stat.timeTotal = (int) (SystemClock.elapsedRealtime() - stat.startTime) / 100;
        // flow lists all lbs items first, then all linkd items, each in its map's iteration order.
        stat.flow = new ArrayList<>(stat.lbsItems.size() + stat.linkdItems.size());
        stat.flow.addAll(stat.lbsItems.values());
        stat.flow.addAll(stat.linkdItems.values());
        // -1 marks that items exist but no final one was located; the loop below overwrites it
        // when a match is found.
        if (stat.lbsItems.size() > 0) {
            stat.lbsFinalIdx = -1;
        }
        if (stat.linkdItems.size() > 0) {
            stat.linkdFinalIdx = -1;
        }
        // Scans flow for the final items' positions. Lbs items come first, so the scan stops at
        // the lbs match when no linkd item is sought, or else at the linkd match.
        if (!(lastLbsItem == null && lastLinkdItem == null)) {
            int index = 0;
            while (true) {
                if (index >= stat.flow.size()) {
                    break;
                }
                SessionStat.StatItem item = stat.flow.get(index);
                if (item != null && item.equals(lastLbsItem)) {
                    stat.lbsFinalIdx = (short) index;
                    if (lastLinkdItem == null) {
                        break;
                    }
                } else if (item != null && item.equals(lastLinkdItem)) {
                    stat.linkdFinalIdx = (short) index;
                    break;
                }
                index++;
            }
        }
        // Reporting needs a reporter and a live foreground period. A session with no items is
        // dropped instead, and its sequence number is handed back.
        if (this.reporter != null && this.foregroundStartTime > 0) {
            if (stat.flow.size() == 0) {
                Logger.info("SessionStatManager", "empty session, should be triggered while connection is still connected. NOT SENDING: " + stat);
                this.statSeq.decrementAndGet();
                AppMethodBeat.o(28749);
                return;
            }
            Logger.info("SessionStatManager", "send stat " + stat);
            this.reporter.report("1", stat.toMap());
        }
        AppMethodBeat.o(28749);
    }

    /**
     * Opens an lbs attempt and returns its key. A lastHost whose item has step 101 or 102 is first
     * cleared, so that item no longer counts as the session's final lbs item.
     */
    public final String markLbsStart(String sessionKey, byte step, String loginUrl) {
        AppMethodBeat.i(28750);
        SessionStat sessionStat = this.sessionStats.get(sessionKey);
        if (sessionStat == null) {
            Logger.info("SessionStatManager", "markLbsStart got null sessionStat, key is " + sessionKey + ", fg is " + this.foreground);
            AppMethodBeat.o(28750);
            return "";
        }
        if (!TextUtils.isEmpty(sessionStat.lastHost)) {
            SessionStat.StatItem lastHostStat = sessionStat.lbsItems.get(sessionStat.lastHost);
            if (lastHostStat != null && (lastHostStat.step == 101 || lastHostStat.step == 102)) {
                sessionStat.lastHost = null;
            }
        }
        Logger.debug("SessionStatManager", "markLbsStart " + step + ", " + loginUrl);
        // parseSessionKey relies on this format to split at "#", and getStatItem relies on the
        // "LBS-" marker to pick lbsItems.
        String lbsKey = sessionKey + "#LBS-" + this.lbsIdSeq.incrementAndGet();
        SessionStat.StatItem lbsStatItem = new SessionStat.StatItem();
        lbsStatItem.step = step;
        if (loginUrl != null) {
            lbsStatItem.host = loginUrl;
        }
        lbsStatItem.ts = (int) (System.currentTimeMillis() / 1000);
        lbsStatItem.startTime = SystemClock.elapsedRealtime();
        // The item is added under the session's lock; the catch only pairs the trace exit with the
        // rethrow.
        synchronized (sessionStat.lock) {
            try {
                sessionStat.lbsItems.put(lbsKey, lbsStatItem);
            } catch (Throwable e) {
                AppMethodBeat.o(28750);
                throw e;
            }
        }
        AppMethodBeat.o(28750);
        return lbsKey;
    }

    /**
     * Returns the session part only when the key has exactly one "#": "SESSION-3#LBS-7" gives
     * "SESSION-3". "SESSION-3" gives "", and so does "SESSION-3#", because split drops the
     * trailing empty token.
     */
    public static String parseSessionKey(String statKey) {
        AppMethodBeat.i(28751);
        if (TextUtils.isEmpty(statKey)) {
            AppMethodBeat.o(28751);
            return "";
        }
        String[] tokens = statKey.split("#");
        if (tokens.length == 2) {
            String str = tokens[0];
            AppMethodBeat.o(28751);
            return str;
        }
        AppMethodBeat.o(28751);
        return "";
    }

    /**
     * Stores the DNS detail byte on an lbs item; a session that is found without that item is
     * logged as an error.
     */
    public final void markLbsDnsDetail(String lbsKey, byte dnsDetail) {
        AppMethodBeat.i(28752);
        SessionStat sessionStat = this.sessionStats.get(parseSessionKey(lbsKey));
        if (sessionStat == null) {
            Logger.info("SessionStatManager", "markLbsDnsDetail got null sessionStat, key is " + lbsKey + ", fg is " + this.foreground);
            AppMethodBeat.o(28752);
            return;
        }
        Logger.debug("SessionStatManager", "markLbsDnsDetail " + lbsKey + ", " + dnsDetail);
        SessionStat.StatItem lbsStatItem = sessionStat.lbsItems.get(lbsKey);
        if (lbsStatItem == null) {
            Logger.error("SessionStatManager", "markLbsDnsDetail got null lbsStatItem for " + lbsKey);
            AppMethodBeat.o(28752);
            return;
        }
        lbsStatItem.dnsCode = dnsDetail;
        AppMethodBeat.o(28752);
    }

    /**
     * Records a connection's progress. Progress 5 makes this key the session's lastHost for lbs
     * keys or its lastIp otherwise, and markSessionEnd picks its final item from these.
     */
    public final void markConnProc(String connectionKey, byte connProc) {
        AppMethodBeat.i(28753);
        SessionStat sessionStat = this.sessionStats.get(parseSessionKey(connectionKey));
        if (sessionStat == null) {
            Logger.info("SessionStatManager", "markConnProc got null sessionStat, key is " + connectionKey + ", fg is " + this.foreground);
            AppMethodBeat.o(28753);
            return;
        }
        Logger.debug("SessionStatManager", "markConnProc " + connectionKey + ", " + connProc);
        SessionStat.StatItem statItem = getStatItem(sessionStat, connectionKey);
        // Uses the same "LBS-" rule that getStatItem uses to choose the map.
        boolean isLbs = connectionKey != null && connectionKey.contains("LBS-");
        if (statItem == null) {
            Logger.error("SessionStatManager", "markConnProc got null statItem for " + connectionKey);
            AppMethodBeat.o(28753);
            return;
        }
        statItem.proc = (short) connProc;
        if (connProc == 5) {
            if (isLbs) {
                sessionStat.lastHost = connectionKey;
                AppMethodBeat.o(28753);
                return;
            }
            sessionStat.lastIp = connectionKey;
            AppMethodBeat.o(28753);
            return;
        }
        AppMethodBeat.o(28753);
    }

    /**
     * Records the elapsed time in 10 ms units and overwrites any earlier errCode, unlike
     * markSessionEnd and markConnCancel, which keep an existing error.
     */
    public final void markConnError(String connectionKey, byte code) {
        AppMethodBeat.i(28754);
        SessionStat sessionStat = this.sessionStats.get(parseSessionKey(connectionKey));
        if (sessionStat == null) {
            Logger.info("SessionStatManager", "markConnError got null sessionStat, key is " + connectionKey + ", fg is " + this.foreground);
            AppMethodBeat.o(28754);
            return;
        }
        Logger.debug("SessionStatManager", "markConnError " + connectionKey + ", " + code);
        SessionStat.StatItem statItem = getStatItem(sessionStat, connectionKey);
        if (statItem == null) {
            Logger.error("SessionStatManager", "markConnError got null statItem for " + connectionKey);
            AppMethodBeat.o(28754);
            return;
        }
        statItem.timeCost = (short) ((int) ((SystemClock.elapsedRealtime() - statItem.startTime) / 10));
        statItem.errCode = (short) code;
        AppMethodBeat.o(28754);
    }

    /**
     * Marks an item as cancelled with errCode 102 and its elapsed time, but only while errCode
     * still equals STEP_NONE; any earlier error is kept.
     */
    public final void markConnCancel(String connKey) {
        AppMethodBeat.i(28755);
        SessionStat sessionStat = this.sessionStats.get(parseSessionKey(connKey));
        if (sessionStat == null) {
            Logger.warn("SessionStatManager", "markConnCancel got null sessionStat, key is " + connKey + ", fg is " + this.foreground);
            AppMethodBeat.o(28755);
            return;
        }
        Logger.debug("SessionStatManager", "markConnCancel " + connKey);
        SessionStat.StatItem lbsStatItem = getStatItem(sessionStat, connKey);
        if (lbsStatItem == null) {
            Logger.error("SessionStatManager", "markConnCancel got null lbsStatItem for " + connKey);
            AppMethodBeat.o(28755);
        } else if (lbsStatItem.errCode == SessionStat.STEP_NONE) {
            lbsStatItem.errCode = 102;
            lbsStatItem.timeCost = (short) ((int) ((SystemClock.elapsedRealtime() - lbsStatItem.startTime) / 10));
            AppMethodBeat.o(28755);
        } else {
            Logger.debug("SessionStatManager", "markConnCancel for " + connKey + " while errCode is already not 0, it is " + ((int) lbsStatItem.errCode));
            AppMethodBeat.o(28755);
        }
    }

    /**
     * Routes the key to lbsItems when it contains "LBS-", otherwise to linkdItems; a null key or
     * stat is logged and gives null.
     */
    public static SessionStat.StatItem getStatItem(SessionStat stat, String key) {
        AppMethodBeat.i(28756);
        if (key == null || stat == null) {
            Logger.error("SessionStatManager", "getStatItem stat null? " + (stat == null) + ", linkKey null? " + (key == null));
            AppMethodBeat.o(28756);
            return null;
        } else if (key.contains("LBS-")) {
            SessionStat.StatItem statItem = stat.lbsItems.get(key);
            AppMethodBeat.o(28756);
            return statItem;
        } else {
            SessionStat.StatItem statItem = stat.linkdItems.get(key);
            AppMethodBeat.o(28756);
            return statItem;
        }
    }

    /**
     * Builds "wifi(ssid)" when the network type is 1, otherwise "mobile(operator)"; a null part is
     * appended as "null", and the operator lookup uses the field context, not ctx.
     */
    String getNetworkDesc(Context ctx) {
        AppMethodBeat.i(28757);
        StringBuilder network = new StringBuilder();
        if (NetworkUtils.getNetworkType(ctx) == 1) {
            String ssid = NetworkUtils.getWifiSsid(ctx);
            network.append("wifi(");
            network.append(ssid);
            network.append(")");
        } else {
            String operator = NetworkUtils.getNetworkOperator4(this.context);
            network.append("mobile(");
            network.append(operator);
            network.append(")");
        }
        String networkDesc = network.toString();
        AppMethodBeat.o(28757);
        return networkDesc;
    }
}
