/*
 * Collects statistics for each linkd connection and hands finished LinkdConnStat records to a
 * StatSender. reportEvent builds a record when a connection ends and parks it in currentStat. The
 * next start() or reportAddress moves that record into statList, and reportAddress then copies and
 * clears statList and reports the copy on the request handler thread. Background, screen-off, doze
 * and foreground timing come from bgSince, fgTimer and a ScreenReceiver. The receiver is
 * registered in the constructor and updates them from system broadcasts through markForeground.
 * statList is accessed under its own lock; the other fields have no synchronization, and some are
 * read from a delayed runnable on another handler.
 */
package live.sg.bigo.sdk.network.stat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.PowerManager;
import android.os.SystemClock;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import live.sg.bigo.sdk.network.util.AppUtil;
import live.sg.bigo.sdk.network.util.NetworkUtils;
import live.sg.bigo.svcapi.options.ClientConfig;
import live.sg.bigo.svcapi.options.ServiceClient;
import live.sg.bigo.svcapi.stat.StatListener;
import live.sg.bigo.svcapi.stat.StatSender;
import live.sg.bigo.svcapi.util.HandlerThreads;
import live.sg.bigo.svcapi.util.IpUtil;
import sg.bigo.log.Log;

public final class LinkdConnStatManager implements StatListener {

    Context context;
    /**
     * Counters bumped by stop() and clear(), and reset or checked in markForeground.
     */
    private BgConnStat counters = new BgConnStat();
    private ClientConfig sessionInfo;
    private ServiceClient netInfo;
    /**
     * Network type and, only for type 1, the network name, both taken at connect time. The delayed
     * check in reportEvent compares them with the network after the disconnect.
     */
    int netType;
    String netOperator;
    StatSender reporter;
    /**
     * Both hold elapsedRealtime values, with -1 meaning none. connectTime goes back to -1 once
     * reportEvent builds a record, so a second disconnect report for the same connection produces
     * nothing.
     */
    private long connectTime;
    private long disconnectTime;
    private int connId;
    /**
     * The seq from the last reportAddress. A new connection with a different seq can turn the
     * pending record's reason into 9.
     */
    private int connSeq;
    /**
     * offTimeSec holds wall-clock seconds set by updateOffTime, or -1. start() copies it into
     * failCount when failCount is not positive. reportAddress writes failCount into the newest
     * queued record as tsFgLoginFail and then zeroes it.
     */
    private int failCount;
    private int offTimeSec;
    private byte connType;
    private int remoteIp;
    private boolean foreground;
    /**
     * Holds the elapsedRealtime at which background began, or -1 in foreground; every check treats
     * a value <= 0 as foreground. It starts at construction time, so the manager counts as in
     * background until markForeground(true).
     */
    private long bgSince;
    /**
     * Finished records waiting to be reported; every access synchronizes on this list.
     */
    private List<LinkdConnStat> statList;
    /**
     * The record of the last ended connection. It is held until start() or reportAddress knows
     * what followed and can adjust its closeReason.
     */
    private LinkdConnStat currentStat;
    private ScreenReceiver screenReceiver;
    private ForegroundTimer fgTimer;

    public LinkdConnStatManager(Context context, ServiceClient serviceClient, ClientConfig clientConfig, StatSender statSender) {
        this.connectTime = -1L;
        this.disconnectTime = -1L;
        this.failCount = 0;
        this.offTimeSec = -1;
        this.currentStat = null;
        this.statList = new ArrayList<LinkdConnStat>();
        this.foreground = false;
        this.bgSince = SystemClock.elapsedRealtime();
        this.fgTimer = new ForegroundTimer();
        this.context = context;
        this.netInfo = serviceClient;
        this.sessionInfo = clientConfig;
        this.reporter = statSender;
        // bgSince and fgTimer must already be set above, because the ScreenReceiver constructor
        // can call markForeground, which uses both.
        this.screenReceiver = new ScreenReceiver(this.context);
        Context applicationContext = this.context.getApplicationContext();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.SCREEN_ON");
        intentFilter.addAction("android.intent.action.SCREEN_OFF");
        // Idle broadcasts are requested only on API levels that send them, with light idle added
        // from N.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            intentFilter.addAction("android.os.action.DEVICE_IDLE_MODE_CHANGED");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intentFilter.addAction("android.os.action.LIGHT_DEVICE_IDLE_MODE_CHANGED");
            }
        }
        applicationContext.registerReceiver(this.screenReceiver, intentFilter);
    }

    @Override
    public void start() {
        // When an off time was recorded and no failure count is pending, that off time in seconds
        // becomes the value later written to tsFgLoginFail.
        if (this.offTimeSec > 0 && this.failCount <= 0) {
            this.failCount = this.offTimeSec;
        }
        // No new connection came before this start(), so the pending record gets connected=false.
        // That turns a reason of 0, 11 or 12 into 10 if the disconnect was at most five minutes
        // ago.
        if (this.currentStat != null) {
            long sinceDisconnect = SystemClock.elapsedRealtime() - this.disconnectTime;
            this.currentStat.updateCloseReason(false, sinceDisconnect, false);
            List<LinkdConnStat> list = this.statList;
            synchronized (list) {
                this.statList.add(this.currentStat);
            }
            this.currentStat = null;
        }
        // Clearing the flag makes updateOffTime set offTimeSec back to -1.
        this.foreground = false;
        updateOffTime();
    }

    @Override
    public void stop() {
        // Setting the flag lets updateOffTime record the current second, but only while bgSince is
        // <= 0 and no off time is already held.
        this.foreground = true;
        updateOffTime();
        this.counters.linkdConnCount++;
    }

    /**
     * With the flag clear, offTimeSec always returns to -1. With it set, offTimeSec is filled only
     * once, while in foreground: currentTimeMillis 12,345,678 gives 12,345. A later call keeps
     * that first value until the flag is cleared.
     */
    private void updateOffTime() {
        if (this.foreground) {
            long bgSince = this.bgSince;
            if (bgSince <= 0 && this.offTimeSec <= 0) {
                this.offTimeSec = (int) (System.currentTimeMillis() / 1000);
                return;
            }
            return;
        }
        this.offTimeSec = -1;
    }

    @Override
    public void reportAddress(int id, int seq, InetSocketAddress socketAddress, int keyType) {
        Log.i("LinkdConnStatManager", "onLinkdConnected " + id + ", " + seq);
        this.foreground = false;
        updateOffTime();
        this.counters.sucCount++;
        if (this.currentStat != null) {
            // A seq different from the previous connection's is passed as isAppUpgrade, so a
            // changed seq can turn reason 0, 11 or 12 into 9 within five minutes.
            this.currentStat.updateCloseReason(true, SystemClock.elapsedRealtime() - disconnectTime, seq != this.connSeq);
            synchronized (this.statList) {
                this.statList.add(this.currentStat);
            }
            this.currentStat = null;
        }
        synchronized (this.statList) {
            // Only the newest queued record receives the failure count. When nothing is queued,
            // failCount is kept for a later connection.
            if (this.statList.size() > 0) {
                this.statList.get(this.statList.size() - 1).tsFgLoginFail = this.failCount;
                this.failCount = 0;
            }
        }
        synchronized (this.statList) {
            if (this.statList.size() > 0) {
                // The copy lets the list be cleared under the lock, while reporting runs later on
                // the request handler thread without holding that lock.
                final List<LinkdConnStat> copy = new ArrayList<LinkdConnStat>(this.statList);
                this.statList.clear();
                HandlerThreads.getReqHandler().post(new Runnable() {
                    @Override
                    public final void run() {
                        for (LinkdConnStat next : copy) {
                            reporter.report(next);
                        }
                    }
                });
            }
        }
        this.netType = IpUtil.getNetworkType(this.context);
        // Only network type 1 keeps a name. For other types netOperator is null, and the delayed
        // check then compares types only.
        if (this.netType == 1) {
            this.netOperator = IpUtil.getNetworkName(this.context);
        } else {
            this.netOperator = null;
        }
        this.connId = id;
        this.connSeq = seq;
        this.connType = (byte) keyType;
        this.remoteIp = 0;
        // remoteIp stays 0 unless the address resolves to exactly 4 bytes, so IPv6 or unresolved
        // addresses report 0.
        if (!(socketAddress == null || socketAddress.getAddress() == null)) {
            byte[] address = socketAddress.getAddress().getAddress();
            if (!(address == null || address.length != 4)) {
                this.remoteIp = IpUtil.ipToInt(address);
            }
        }
        this.connectTime = SystemClock.elapsedRealtime();
        // A fresh timer is made for each connection. lastTick marks the connection start, and if
        // the app is already in foreground, timing starts at once.
        this.fgTimer = new ForegroundTimer();
        ForegroundTimer foregroundTimer = this.fgTimer;
        boolean inForeground = this.bgSince <= 0;
        long elapsedRealtime = SystemClock.elapsedRealtime();
        foregroundTimer.lastTick = elapsedRealtime;
        if (inForeground) {
            foregroundTimer.startMs = elapsedRealtime;
        }
    }

    /**
     * Counts foreground milliseconds within one connection. startMs is the start of the running
     * stretch (-1 if none), totalMs holds closed stretches, and lastTick is the connection start;
     * a stretch never counts time before it. Example: startMs 12,000, then update(false) at
     * 20,000, adds 8,000 to totalMs.
     */
    static final class ForegroundTimer {
        long startMs;
        long totalMs;
        long lastTick;

        private ForegroundTimer() {
            this.totalMs = 0;
            this.startMs = -1;
        }

        /**
         * true starts a stretch unless one is already running. false closes the running stretch
         * into totalMs and clears startMs, so repeating the same value adds nothing.
         */
        public final void update(boolean running) {
            if (running) {
                if (this.startMs < 0) {
                    this.startMs = SystemClock.elapsedRealtime();
                }
                return;
            }
            long start = this.startMs;
            if (start > 0) {
                this.totalMs += SystemClock.elapsedRealtime() - Math.max(start, this.lastTick);
            }
            this.startMs = -1;
        }
    }

    /**
     * Builds a record only when id matches the stored connId and a start time is known; otherwise
     * it updates no statistics. The record goes into currentStat rather than being sent.
     */
    @Override
    public void reportEvent(int id, int reason, int code, String info, int trafficIn, int trafficOut, int packageIn, int packageOut, long lastActiveTs, boolean useProxy, int rtt, long pushPingTs) {
        Log.i("LinkdConnStatManager", "onLinkdDisconnected " + id + ", reason: " + reason + ", code: " + code + ", info: " + info);
        this.foreground = false;
        if (id != this.connId) {
            Log.e("LinkdConnStatManager", "connId not match id connected is " + this.connId + ", disconnect id is " + id);
        } else if (this.connectTime > 0) {
            long elapsedRealtime = SystemClock.elapsedRealtime();
            long totalTime = elapsedRealtime - this.connectTime;
            long bgSince = this.bgSince;
            // Background time has three cases: 0 when in foreground, the time since bgSince if
            // background began after connect, and the whole connection otherwise. Example: connect
            // at 10,000, background from 25,000, now 40,000 gives bgTime 15,000 and totalTime
            // 30,000.
            long bgTime = bgSince <= 0 ? 0 : bgSince > this.connectTime ? elapsedRealtime - bgSince : totalTime;
            long screenOffSince = this.screenReceiver.screenOffSince;
            // Screen-off time follows the same three cases, using the receiver's screenOffSince.
            long screenOffTime = screenOffSince <= 0 ? 0 : screenOffSince > this.connectTime ? elapsedRealtime - screenOffSince : totalTime;
            long dozeTime = 0;
            long dozeSince = this.screenReceiver.dozeSince;
            long activeSince = this.screenReceiver.activeSince;
            // doze counts while still dozing or when it ended within the last 200 ms
            if (dozeSince > 0 && (dozeSince > activeSince || elapsedRealtime - activeSince <= 200)) {
                dozeTime = dozeSince > this.connectTime ? elapsedRealtime - dozeSince : totalTime;
                // A doze that counts is never reported as 0 ms, so inDoze below stays true for it.
                if (dozeTime <= 0) {
                    dozeTime = 1;
                }
            }

            ForegroundTimer foregroundTimer = this.fgTimer;
            // Adds any running foreground stretch to totalMs without clearing startMs; the timer
            // is replaced at the next reportAddress.
            if (foregroundTimer.startMs > 0) {
                foregroundTimer.totalMs += SystemClock.elapsedRealtime() - Math.max(foregroundTimer.startMs, foregroundTimer.lastTick);
            }
            long fgTime = foregroundTimer.totalMs;
            LinkdConnStat stat = new LinkdConnStat();
            stat.uid = this.sessionInfo.getTimestamp();
            stat.sysSdk = (byte) Build.VERSION.SDK_INT;
            stat.ver = (short) AppUtil.getVersionCode(this.context);
            stat.countryCode = NetworkUtils.getCountryIso(this.context);
            String networkOperator = IpUtil.getNetworkOperator(this.context);
            if (networkOperator != null) {
                int length = networkOperator.length();
                // The text after the first three characters is parsed as simMNC: "310260" gives
                // 260. A non-numeric tail is logged and leaves simMNC at 0.
                if (length >= 5) {
                    String substring = networkOperator.substring(3);
                    try {
                        stat.simMNC = Short.valueOf(substring);
                    } catch (NumberFormatException e) {
                        Log.e("LinkdConnStatManager", "parse mnc failed, networkOperator is " + networkOperator);
                        e.printStackTrace();
                    }
                }
            }
            stat.connId = (short) id;
            // The gap between the previous disconnect and this connection's start, or 0 when there
            // was no earlier disconnect.
            if (this.disconnectTime > 0) {
                stat.interval = toShortSecs(this.connectTime - this.disconnectTime);
            } else {
                stat.interval = 0;
            }
            stat.netType = (byte) this.netType;
            stat.useProtxy = (byte) (useProxy ? 1 : 0);
            // RTT is stored in units of 100 and capped at 255: rtt 1,234 gives 12, and rtt 30,000
            // gives 255.
            int scaledRtt = rtt / 100;
            if (scaledRtt > 255) {
                scaledRtt = 255;
            }
            stat.avgRtt = (byte) scaledRtt;
            boolean inDoze = dozeTime > 0;
            boolean inBackground = bgTime > 0;
            int closeReason = 0;
            // The reason values are checked first, then close codes 102 and 101, then a doze of 1
            // to 1000 ms, which gives 15. The first match wins, and no match leaves 0.
            if (reason == 29) {
                closeReason = 1;
            } else if (reason == 25) {
                closeReason = 2;
            } else if (reason == 31) {
                closeReason = 3;
            } else if (reason == 32) {
                closeReason = 4;
            } else if (reason == 34) {
                closeReason = 5;
            } else if (reason == 35) {
                closeReason = 6;
            } else if (reason == 18) {
                closeReason = 7;
            } else if (code == 102) {
                closeReason = 11;
            } else if (code == 101) {
                closeReason = 12;
            } else if (dozeTime > 0 && dozeTime <= 1000) {
                closeReason = 15;
            }
            // A reason still at 0 becomes 13 if in doze, or else 14 if in background. This happens
            // only when the last activity is known and was more than five minutes ago; in
            // foreground the reason stays 0.
            if (!(closeReason != 0 || lastActiveTs <= 0 || elapsedRealtime - lastActiveTs <= 300000)) {
                if (inDoze) {
                    closeReason = 13;
                } else if (inBackground) {
                    closeReason = 14;
                }
            }
            stat.closeReason = (byte) closeReason;
            stat.closeCode = code;
            stat.closeInfo = info;
            final long disconnectedAt = elapsedRealtime;
            final LinkdConnStat linkdConnStat = stat;
            // The runnable changes the record only while its reason is still 0 and it runs within
            // 5 s of the disconnect. A recorded name is compared only when it is not null.
            if (closeReason == 0 && !inDoze) {
                // shortly after the disconnect, mark it as caused by a network change if the network differs
                HandlerThreads.getOtherHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (SystemClock.elapsedRealtime() - disconnectedAt > 5000) {
                            return;
                        }
                        int currentNetType = IpUtil.getNetworkType(LinkdConnStatManager.this.context);
                        String currentNetName = IpUtil.getNetworkName(LinkdConnStatManager.this.context);
                        int lastNetType = LinkdConnStatManager.this.netType;
                        String lastNetName = LinkdConnStatManager.this.netOperator;
                        if (linkdConnStat.closeReason == 0) {
                            linkdConnStat.closeReason = lastNetType != currentNetType || lastNetName != null && !lastNetName.equals(currentNetName) ? (byte) 8 : (byte) 0;
                        }
                    }
                }, 500);
            }
            stat.trafficOut = trafficOut;
            stat.packageCountOut = packageOut;
            stat.trafficIn = trafficIn;
            stat.packageCountIn = packageIn;
            stat.timeTotal = toShortSecs(totalTime);
            stat.timeForeground = toShortSecs(fgTime);
            stat.timeBackground = toShortSecs(bgTime);
            stat.timeScreenOff = toShortSecs(screenOffTime);
            stat.timeDoze = toShortSecs(dozeTime);
            // When lastActiveTs is 0, the difference is the whole elapsedRealtime, which
            // toShortSecs clamps at 32767 seconds.
            stat.timeInactive = toShortSecs(elapsedRealtime - lastActiveTs);
            // Light idle is reported only when a doze was counted for this connection.
            stat.lightIdle = dozeTime <= 0 ? false : this.screenReceiver.lightDoze;
            stat.appid = this.sessionInfo.getUid();
            stat.linkdIp = this.remoteIp;
            stat.exchangeKeyType = this.connType;
            stat.timePushPing = pushPingTs > 0 ? toShortSecs(elapsedRealtime - pushPingTs) : 0;
            // This closes the connection. The next start() or reportAddress measures its
            // five-minute window in updateCloseReason from disconnectTime.
            this.currentStat = stat;
            this.connectTime = -1;
            this.disconnectTime = SystemClock.elapsedRealtime();
        }
    }

    private static short toShortSecs(long time) {
        // Integer division truncates, so 2,500 gives 2, 999 gives 1 and 0 gives 0. 40,000,000
        // clamps to 32767. Negative input is not clamped: -5,000 gives -5.
        long secs = 1 + ((time - 1000) / 1000); // whole seconds, at least 1 below one second
        if (secs > 32767) // too big
            return 32767;
        return (short) secs;
    }

    @Override
    public void setEnabled(boolean isForeground) {
        // The interface flag is passed on as the foreground state, with counter updates on.
        markForeground(isForeground, true);
    }

    @Override
    public void setDebugMode(boolean available) {
        // The OR keeps a true value; a false argument never clears it here.
        this.counters.networkAvailable |= available;
    }

    @Override
    public void clear() {
        this.counters.lbsConnCount++;
    }

    /**
     * Entering background keeps an existing bgSince, so repeated calls do not move the start of
     * the stretch. Entering foreground sets -1. With updateCounters, foreground resets the
     * counters using the connection state, and background checks them with the connected and
     * writable state; offTimeSec is then refreshed. The foreground timer is updated in every case.
     */
    public void markForeground(boolean isForeground, boolean updateCounters) {
        Log.i("LinkdConnStatManager", "markForeground " + isForeground);
        if (!isForeground) {
            if (this.bgSince < 0) {
                this.bgSince = SystemClock.elapsedRealtime();
            }
        } else {
            this.bgSince = -1;
        }
        if (updateCounters) {
            if (isForeground) {
                BgConnStat bgConnStat = this.counters;
                bgConnStat.reset(this.netInfo.isConnected());
                bgConnStat.updateNetwork(this.context);
            } else {
                this.counters.updateNetwork(this.context);
                this.counters.markBgAndCheckSend(this.context, this.netInfo.isConnected(), this.netInfo.isWritable());
            }
            updateOffTime();
        }
        this.fgTimer.update(isForeground);
    }

    /**
     * Tracks screen and idle state from broadcasts. screenOffSince is when the screen went off (-1
     * while on), dozeSince is when an idle mode was last seen, activeSince is when a non-idle
     * state was last seen, and lightDoze says whether that idle was the light kind. reportEvent
     * reads these fields directly.
     */
    final class ScreenReceiver extends BroadcastReceiver {
        private long dozeSince;
        private long activeSince;
        private boolean lightDoze;
        private long screenOffSince;
        private Context context;

        public ScreenReceiver(Context context) {
            this.dozeSince = -1;
            this.activeSince = -1;
            this.lightDoze = false;
            this.screenOffSince = -1;
            this.context = context;
            // The current idle and screen state is read at construction, so timing starts from the
            // present state instead of waiting for a broadcast.
            updateDozeStatus();
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            if (powerManager != null) {
                boolean isScreenOn;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                    isScreenOn = powerManager.isInteractive();
                } else {
                    isScreenOn = powerManager.isScreenOn();
                }
                onScreenChanged(isScreenOn);
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("android.intent.action.SCREEN_ON".equals(action)) {
                onScreenChanged(true);
            } else if ("android.intent.action.SCREEN_OFF".equals(action)) {
                onScreenChanged(false);
            } else if ("android.os.action.DEVICE_IDLE_MODE_CHANGED".equals(action) || "android.os.action.LIGHT_DEVICE_IDLE_MODE_CHANGED".equals(action)) {
                updateDozeStatus();
            }
        }

        private void updateDozeStatus() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                PowerManager powerManager = (PowerManager) this.context.getSystemService(Context.POWER_SERVICE);
                if (powerManager == null) {
                    Log.e("LinkdConnStatManager", "updateDozeStatus while powerManager got null");
                    return;
                }
                boolean isDeviceIdleMode = powerManager.isDeviceIdleMode();
                boolean lightIdle = false;
                // Light idle is probed only on N and later, only when not in deep idle, and
                // through reflection. If reflection fails, lightIdle stays false and only deep
                // idle is seen.
                if (!isDeviceIdleMode && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    try {
                        Method declaredMethod = powerManager.getClass().getDeclaredMethod("isLightDeviceIdleMode", new Class[0]);
                        lightIdle = (Boolean) declaredMethod.invoke(powerManager, new Object[0]);
                    } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
                        Log.e("LinkdConnStatManager", "Reflection failed for isLightDeviceIdleMode: " + e.toString());
                    }
                }
                Log.i("LinkdConnStatManager", "markDoze deep-doze:" + isDeviceIdleMode + ", light-doze:" + lightIdle);
                // Idle also counts as screen off, which marks the app as in background. dozeSince
                // is not cleared when idle ends; activeSince is set instead, and reportEvent
                // compares the two.
                if (isDeviceIdleMode || lightIdle) {
                    this.lightDoze = lightIdle;
                    this.dozeSince = SystemClock.elapsedRealtime();
                    onScreenChanged(false);
                    return;
                }
                this.activeSince = SystemClock.elapsedRealtime();
            }
        }

        private void onScreenChanged(boolean screenOn) {
            Log.i("LinkdConnStatManager", "markScreenOn " + screenOn);
            // Screen on only clears screenOffSince and does not mark foreground. Screen off keeps
            // the first off time and marks background without touching the counters.
            if (screenOn) {
                this.screenOffSince = -1L;
                return;
            }
            if (this.screenOffSince < 0) {
                this.screenOffSince = SystemClock.elapsedRealtime();
            }
            LinkdConnStatManager.this.markForeground(false, false);
        }
    }
}
