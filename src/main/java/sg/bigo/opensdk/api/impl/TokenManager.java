/*
 * Schedules two reminders on the shared timer handler for the current token: a warning that it is
 * about to expire, and a request for a new token once it has expired. The two TokenTimer instances
 * are built once and reused. Each reschedule first removes their pending posts and then posts them
 * again carrying the new token, so they do not pile up.
 */
package sg.bigo.opensdk.api.impl;

import com.tencent.matrix.trace.core.AppMethodBeat;

import sg.bigo.opensdk.api.ITokenManager;
import sg.bigo.opensdk.api.struct.TokenInfo;
import sg.bigo.opensdk.util.HandlerThreads;

public class TokenManager implements ITokenManager {

    /**
     * mIsWarning decides which engine callback run fires: onTokenPrivilegeWillExpire with the
     * stored token, or onRequestToken with no argument.
     */
    public static final class TokenTimer implements Runnable {

        private boolean mIsWarning;
        private String mToken;
        private AVContext mAvContext;

        public TokenTimer(boolean isWarning, String token, AVContext avContext) {
            mIsWarning = isWarning;
            mToken = token;
            mAvContext = avContext;
        }

        /**
         * This only changes what the next run reports; it does not reschedule anything.
         */
        public final void setToken(String s) {
            mToken = s;
        }

        @Override
        public final void run() {
            AppMethodBeat.i(28069);
            if (mIsWarning) {
                mAvContext.getAVEngineCallback().onTokenPrivilegeWillExpire(mToken);
            } else {
                mAvContext.getAVEngineCallback().onRequestToken();
            }
            AppMethodBeat.o(28069);
        }
    }

    private final TokenTimer mTokenWillExpireTask;
    private final TokenTimer mTokenExpireTask;
    private AVContext mAvContext;
    // 是否因为token无效导致的音视频中断
    private boolean isPausedByTokenExpire = false;

    public TokenManager(AVContext avContext) {
        AppMethodBeat.i(28070);
        mAvContext = avContext;
        mTokenWillExpireTask = new TokenTimer(true, "", mAvContext);
        mTokenExpireTask = new TokenTimer(false, "", mAvContext);
        AppMethodBeat.o(28070);
    }

    /**
     * Used when a token is rejected. The warning is dropped, onRequestToken fires at once, and
     * nothing further is scheduled until updateTokenExpireTask is called again.
     */
    @Override
    public void onTokenVerifyError(String errorToken) {
        AppMethodBeat.i(28071);
        // remove current tasks
        HandlerThreads.getTimerHandler().removeCallbacks(mTokenWillExpireTask);
        HandlerThreads.getTimerHandler().removeCallbacks(mTokenExpireTask);
        // set token of tasks
        mTokenWillExpireTask.setToken(errorToken);
        mTokenExpireTask.setToken(errorToken);
        // run the expire task right away
        HandlerThreads.getTimerHandler().post(mTokenExpireTask);
        AppMethodBeat.o(28071);
    }

    @Override
    public void updateTokenExpireTask(TokenInfo info) {
        AppMethodBeat.i(28072);
        long tsNow = getNowTsSeconds();
        // ts minus tsNow is just getValidDur, so the delays depend only on the valid duration. For
        // example, 3600 s gives the warning after 3,570,000 ms and the expiry after 3,600,000 ms.
        long ts = tsNow + info.getValidDur();
        // remove current tasks
        HandlerThreads.getTimerHandler().removeCallbacks(mTokenWillExpireTask);
        HandlerThreads.getTimerHandler().removeCallbacks(mTokenExpireTask);
        // set token of tasks
        mTokenExpireTask.setToken(info.getToken());
        mTokenWillExpireTask.setToken(info.getToken());
        // add new tasks; the warning fires 30 seconds before expiry
        long runExpires = ts - tsNow;
        HandlerThreads.getTimerHandler().postDelayed(mTokenWillExpireTask, (runExpires - 30L) * 1000);
        HandlerThreads.getTimerHandler().postDelayed(mTokenExpireTask, runExpires * 1000);
        AppMethodBeat.o(28072);
    }

    private int getNowTsSeconds() {
        AppMethodBeat.i(28073);
        // Seconds since the epoch, narrowed to int.
        int nowSec = (int) (System.currentTimeMillis() / 1000);
        AppMethodBeat.o(28073);
        return nowSec;
    }

    /**
     * Unmutes only when the mute came from pauseWhenTokenExpire, so a mute set some other way is
     * left in place.
     */
    private void resumeWhenTokenReNewed() {
        AppMethodBeat.i(28074);
        if (isPausedByTokenExpire) {
            isPausedByTokenExpire = false;
            mAvContext.getVideoService().setLocalMute(false);
        }
        AppMethodBeat.o(28074);
    }

    private void pauseWhenTokenExpire() {
        AppMethodBeat.i(28075);
        isPausedByTokenExpire = true;
        mAvContext.getVideoService().setLocalMute(true);
        AppMethodBeat.o(28075);
    }
}
