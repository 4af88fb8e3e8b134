/*
 * Watches the login token's remaining lifetime and notifies a TokenExpiredListener once per
 * expired token. checkToken is the single path: the constructor, connection-state changes,
 * foreground changes and run all call it. It checks only while a listener exists, linkd is
 * connected and the app is in the foreground; otherwise it withdraws any pending task. While the
 * token is valid, it reposts itself on the daemon Handler after the smaller of the remaining time
 * and five minutes. The scheduled flag records whether a post is outstanding.
 */
package sg.bigo.opensdk.rtm.linkd.token;

import android.os.Handler;
import android.text.TextUtils;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import sg.bigo.common.foreground.AppForegroundManager;
import sg.bigo.opensdk.util.HandlerThreads;
import sg.bigo.opensdk.util.Logger;
import sg.bigo.opensdk.rtm.internal.ConnectStatListener;
import sg.bigo.opensdk.rtm.internal.RtmLinkdBase;
import sg.bigo.opensdk.rtm.linkd.LoginUserDataImpl;

public final class TokenChecker implements Runnable, AppForegroundManager.ForegroundListener, ConnectStatListener {
    private static final long CHECK_INTERVAL_MS;
    private final RtmLinkdBase connection;
    private final Handler handler;
    private final TokenExpiredListener listener;
    /**
     * Token last reported as expired, compared so the same token is not reported twice.
     */
    private String lastToken;
    /**
     * True while a run of this task is believed to be posted on the handler.
     */
    private final AtomicBoolean scheduled = new AtomicBoolean(false);
    private final LoginUserDataImpl userData;

    static {
        AppMethodBeat.i(29135);
        CHECK_INTERVAL_MS = TimeUnit.MINUTES.toMillis(5);
        AppMethodBeat.o(29135);
    }

    @Override
    public final void onConnectStatChanged(int state, int extra) {
        AppMethodBeat.i(29131);
        Logger.debug("tobsdk-token-checker", "connect state change, state=".concat(String.valueOf(state)));
        checkToken();
        AppMethodBeat.o(29131);
    }

    public TokenChecker(RtmLinkdBase rtmLinkdBase, TokenExpiredListener tokenExpiredListener, LoginUserDataImpl loginUserDataImpl) {
        AppMethodBeat.i(29130);
        this.connection = rtmLinkdBase;
        this.listener = tokenExpiredListener;
        this.userData = loginUserDataImpl;
        this.handler = HandlerThreads.getDaemonHandler();
        // Registers with both sources before the first check, so later changes trigger a new
        // check.
        AppForegroundManager.InstanceHolder.getInstance().addListener(this);
        this.connection.addConnectStatListener(this);
        checkToken();
        AppMethodBeat.o(29130);
    }

    @Override
    public final void run() {
        AppMethodBeat.i(29132);
        Logger.debug("tobsdk-token-checker", "run check task.");
        checkToken();
        AppMethodBeat.o(29132);
    }

    @Override
    public final void onForegroundChanged(boolean foreground) {
        AppMethodBeat.i(29133);
        Logger.debug("tobsdk-token-checker", "app foreground change, foreground=".concat(String.valueOf(foreground)));
        checkToken();
        AppMethodBeat.o(29133);
    }

    private void checkToken() {
        AppMethodBeat.i(29134);
        if (this.listener == null) {
            Logger.info("tobsdk-token-checker", "callbacks is null, not need check.");
            // compareAndSet clears the flag and removes the post only if one was recorded.
            if (this.scheduled.compareAndSet(true, false)) {
                this.handler.removeCallbacks(this);
            }
            AppMethodBeat.o(29134);
        } else if (!this.connection.isConnected()) {
            Logger.info("tobsdk-token-checker", "linkd is not connected, not need check.");
            if (this.scheduled.compareAndSet(true, false)) {
                this.handler.removeCallbacks(this);
            }
            AppMethodBeat.o(29134);
        } else if (!AppForegroundManager.InstanceHolder.getInstance().isForeground()) {
            Logger.info("tobsdk-token-checker", "app is in background, not need check.");
            if (this.scheduled.compareAndSet(true, false)) {
                this.handler.removeCallbacks(this);
            }
            AppMethodBeat.o(29134);
        } else {
            long tokenExpireRemain = this.userData.tokenExpireRemain();
            if (tokenExpireRemain <= 0) {
                // Nothing is reposted on expiry. Checking resumes only when a connection-state or
                // foreground callback calls checkToken again.
                this.scheduled.set(false);
                String token = this.userData.token();
                // Notify only once per expired token.
                if (TextUtils.equals(this.lastToken, token)) {
                    AppMethodBeat.o(29134);
                } else {
                    Logger.debug("tobsdk-token-checker", "token is expired.");
                    this.lastToken = token;
                    this.listener.onTokenExpired();
                    AppMethodBeat.o(29134);
                }
            } else {
                // Example: 90 s left gives a 90 s delay, while 20 min left gives 5 min, so a valid
                // token is rechecked at most five minutes apart.
                long min = Math.min(tokenExpireRemain, CHECK_INTERVAL_MS);
                // getAndSet marks the task as scheduled and removes any earlier post, so only one
                // run is pending at a time.
                if (this.scheduled.getAndSet(true)) {
                    this.handler.removeCallbacks(this);
                }
                this.handler.postDelayed(this, min);
                AppMethodBeat.o(29134);
            }
        }
    }
}
