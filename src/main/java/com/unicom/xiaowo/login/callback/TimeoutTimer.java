/*
 * Countdown that reports an empty failure message through ResultDispatcher once the given time in
 * milliseconds runs out; the one-second ticks do nothing.
 */
package com.unicom.xiaowo.login.callback;

import android.os.CountDownTimer;

import com.tencent.matrix.trace.core.AppMethodBeat;

final class TimeoutTimer extends CountDownTimer {
    public TimeoutTimer(int time) {
        super((long) time, 1000);
        AppMethodBeat.i(12148);
        AppMethodBeat.o(12148);
    }

    @Override
    public final void onFinish() {
        AppMethodBeat.i(12149);
        ResultDispatcher.getInstance().sendFailureMessage("");
        AppMethodBeat.o(12149);
    }

    @Override
    public final void onTick(long millisUntilFinished) {
    }
}
