/*
 * Tracks whether the app is in the foreground and whether a call is active, and turns those flags
 * into the timestamps this manager reports and into ping restarts on the login connection.
 * setBackground and setPaused share the time fields: the start time stays set while either flag is
 * true, and it is cleared, with a background time recorded, once both are false. setBackground
 * also marks the session stats, arming a delayed end task when passed false, and notifies the
 * overwall manager on the work handler. The connection callbacks drive the push-ping job and the
 * network checker only when compression is enabled in AppConfig.
 */
package live.sg.bigo.sdk.network.yymeet.linkd;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;

import com.tencent.matrix.trace.core.AppMethodBeat;

import live.sg.bigo.sdk.network.crypt.proto.PushAck;
import live.sg.bigo.sdk.network.crypt.proto.PushNotice;
import live.sg.bigo.sdk.network.linkd.BaseLinkdManager;
import live.sg.bigo.sdk.network.linkd.PushPingJobService;
import live.sg.bigo.sdk.network.overwall.OverwallManager;
import live.sg.bigo.sdk.network.stat.SessionStatManager;
import live.sg.bigo.svcapi.options.AppConfig;
import live.sg.bigo.svcapi.options.ClientConfig;
import live.sg.bigo.svcapi.options.ConnectionListener;
import live.sg.bigo.svcapi.options.NetworkStateRegistry;
import live.sg.bigo.svcapi.options.PushCallBack;
import live.sg.bigo.svcapi.flowcontrol.ThrottleCheck;
import live.sg.bigo.svcapi.network.LinkdStateListener;
import live.sg.bigo.svcapi.send.PacketSender;
import live.sg.bigo.svcapi.util.HandlerThreads;

import sg.bigo.log.Log;

public final class LinkdStateManager extends BaseLinkdManager {
    /**
     * Monotonic elapsedRealtime of the moment the foreground and call flags last both became
     * false; returned by getLastPacketTime.
     */
    private long backgroundTime;
    /**
     * Wall-clock time when foreground or a call began; 0 means neither is active. Returned by
     * getLoginTimestamp.
     */
    private long foregroundStartTime;
    private boolean inCall;
    private boolean foreground;

    public LinkdStateManager(Context context, ClientConfig clientConfig, PacketSender packetSender, ConnectionListener connStatListener, NetworkStateRegistry networkStateRegistry, LinkdStateListener netStatListener, ThrottleCheck throttleCheck) {
        super(context, clientConfig, packetSender, connStatListener, networkStateRegistry, netStatListener, throttleCheck);
        AppMethodBeat.i(15277);
        // On a push ack, the visitor-registration flag is cleared only once a session exists, and
        // the pending request is cancelled either way.
        registerPushCallback(new PushCallBack<PushAck>() {
            @Override
            public void onPush(PushAck result) {
                AppMethodBeat.i(15273);
                Log.i("lorlator-net-linkd", "recv push res:" + result.res);
                if (visitorRegistering.get() && linkdSession != null) {
                    visitorRegistering.set(false);
                }
                cancelPendingRequest();
                AppMethodBeat.o(15273);
            }
        });
        registerPushCallback(new PushCallBack<PushNotice>() {
            @Override
            public void onPush(PushNotice result) {
            }
        });
        AppMethodBeat.o(15277);
    }

    @Override
    public final synchronized void setBackground(boolean background) {
        AppMethodBeat.i(15278);
        // The argument is stored as the foreground flag, so true means foreground. Example: true
        // at time T sets the start time to T if it was 0; a later false with no call zeroes it and
        // records the background time, while false during a call keeps it.
        if (foreground != background) {
            Log.i("lorlator-net-linkd", "setForeground: " + foreground + " -> " + background);

            foreground = background;
            if (foreground && foregroundStartTime == 0) {
                foregroundStartTime = System.currentTimeMillis();
            } else if (!foreground && !inCall) {
                foregroundStartTime = 0;
                backgroundTime = SystemClock.elapsedRealtime();
            }

            // Stopping and then triggering the ping restarts the keep-alive at once so its timing
            // follows the new state; skipped when the link is not writable or there is no login
            // connection.
            if (isWritable() && loginConnection != null) {
                loginConnection.stopActivePing();
                loginConnection.triggerPing();
            }
        }
        // Runs on every call, even when the flag did not change.
        if (netStatListener != null) {
            netStatListener.setEnabled(background);
        }
        // mark session foreground state; leaving foreground arms a delayed timeout task
        SessionStatManager sessionStat = SessionStatManager.getInstance();
        new StringBuilder("markForeground ").append(background);
        sessionStat.foreground = background;
        // Any pending end task is removed first so at most one is queued; false re-arms it for
        // 30000 ms later, true leaves it cancelled and sets foregroundSince only if it is not
        // already positive.
        HandlerThreads.getOtherHandler().removeCallbacks(sessionStat.sessionEndRunnable);
        if (!background) {
            HandlerThreads.getOtherHandler().postDelayed(sessionStat.sessionEndRunnable, 30000L);
        } else if (sessionStat.foregroundSince <= 0L) {
            sessionStat.foregroundSince = SystemClock.elapsedRealtime();
        }
        // Posted to the work handler, so the overwall manager hears of every call asynchronously.
        workHandler.post(new Runnable() {
            @Override
            public final void run() {
                AppMethodBeat.i(15276);
                OverwallManager.getInstance().onForegroundChanged();
                AppMethodBeat.o(15276);
            }
        });
        AppMethodBeat.o(15278);
    }

    @Override
    public final boolean isForeground() {
        return foreground;
    }

    @Override
    public final long getLoginTimestamp() {
        return foregroundStartTime;
    }

    @Override
    public final long getLastPacketTime() {
        return backgroundTime;
    }

    @Override
    public final synchronized void setPaused(boolean inCall) {
        AppMethodBeat.i(15279);
        // Mirrors setBackground. Example: if a call ends while in the foreground, the start time
        // is kept; if it ends with foreground false, the start time is zeroed and the background
        // time taken.
        if (this.inCall != inCall) {
            Log.i("lorlator-net-linkd", "setInCall: " + this.inCall + " -> " + inCall);
            this.inCall = inCall;
            if (this.inCall && foregroundStartTime == 0) {
                foregroundStartTime = System.currentTimeMillis();
            } else if (!foreground && !this.inCall) {
                foregroundStartTime = 0;
                backgroundTime = SystemClock.elapsedRealtime();
            }
            if (isWritable() && loginConnection != null) {
                loginConnection.stopActivePing();
                loginConnection.triggerPing();
            }
        }
        AppMethodBeat.o(15279);
    }

    @Override
    public final boolean isInCall() {
        return inCall;
    }

    @Override
    public final void onConnectionReady() {
        AppMethodBeat.i(15280);
        // On API 21+ the push-ping job is scheduled before the checker is told it is connecting;
        // API 19–20 only notify the checker; older versions do nothing.
        if (AppConfig.getInstance().compressEnabled) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                PushPingJobService.schedulePushPing(context);
                networkChecker.onConnecting();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                networkChecker.onConnecting();
            }
        }
        AppMethodBeat.o(15280);
    }

    @Override
    public final void onConnectionLost() {
        AppMethodBeat.i(15281);
        // Same API split as onConnectionReady, except that versions below 19 report connected to
        // the checker.
        if (AppConfig.getInstance().compressEnabled) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                PushPingJobService.schedulePushPing(context);
                networkChecker.onConnecting();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                networkChecker.onConnecting();
            } else {
                networkChecker.onConnected();
            }
        }
        AppMethodBeat.o(15281);
    }

    @Override
    public final void onLoginRequired() {
        AppMethodBeat.i(15282);
        // Cancels the push-ping job on API 21+ before reporting an error; API 19–20 report an
        // error, older versions report disconnected.
        if (AppConfig.getInstance().compressEnabled) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                PushPingJobService.cancelPushPing(context);
                networkChecker.onError();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                networkChecker.onError();
            } else {
                networkChecker.onDisconnected();
            }
        }
        AppMethodBeat.o(15282);
    }
}
