/*
 * Counts down a duration on the main thread, reporting the remaining whole intervals (1000 ms) to
 * a TickListener. start or restart sets endTime from elapsedRealtime plus duration, fires onTick
 * at once and posts message 1; each handled message recomputes the remainder from endTime instead
 * of counting ticks, so late delivery does not add up. The chain reposts itself until the
 * remainder is zero or less, then calls onFinish and stops. cancel and setDuration set cancelled
 * and drop pending messages, so start or restart must follow.
 */
package sg.bigo.cupid.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.tencent.matrix.trace.core.AppMethodBeat;

public final class CountdownTimer {

    /**
     * 更新时间间隔
     */
    long interval;

    boolean cancelled;

    private long duration;

    /**
     * Deadline on the elapsedRealtime clock, so wall-clock changes do not move it, while time in
     * deep sleep still counts.
     */
    long endTime;

    TickListener listener;

    private Handler handler;

    public interface TickListener {
        void onTick(int sec);
        void onFinish();
    }

    public CountdownTimer() {
        AppMethodBeat.i(49523);
        cancelled = false;
        // Both constructors install this same handler on the main looper, so callbacks arrive on
        // the UI thread whichever thread started the timer.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public final void handleMessage(Message message) {
                AppMethodBeat.i(49522);
                synchronized (CountdownTimer.this) {
                    if (!CountdownTimer.this.cancelled) {
                        // Integer division happens before floor; with interval 1000, 2500 ms left
                        // gives 2 and 400 ms gives 0.
                        long remainMillis =
                            CountdownTimer.this.endTime - SystemClock.elapsedRealtime();
                        int remainSeconds =
                            (int) Math.floor(remainMillis / CountdownTimer.this.interval);
                        // Deadline reached: report finish and post nothing more.
                        if (remainMillis <= 0) {
                            if (CountdownTimer.this.listener != null) {
                                CountdownTimer.this.listener.onFinish();
                            }
                        } else if (remainMillis < CountdownTimer.this.interval) {
                            if (CountdownTimer.this.listener != null) {
                                CountdownTimer.this.listener
                                    .onTick(remainSeconds);
                            }
                            // Under one interval left: tick, then wake exactly at the deadline so
                            // the next message takes the finish branch.
                            sendMessageDelayed(obtainMessage(1), remainMillis);
                        } else {
                            // Taken before onTick so the listener's own running time is subtracted
                            // from the next delay.
                            long lastTickStart = SystemClock.elapsedRealtime();
                            if (CountdownTimer.this.listener != null) {
                                CountdownTimer.this.listener
                                    .onTick(remainSeconds);
                            }

                            long delay = lastTickStart + CountdownTimer.this.interval
                                - SystemClock.elapsedRealtime();

                            // 比较特殊的情况  执行callback onTick上报比较耗时并且大于间隔时间
                            while (delay < 0) delay += CountdownTimer.this.interval;

                            // Example with interval 1000: an onTick taking 300 ms leaves delay
                            // 700; one taking 2300 ms gives -1300, raised to 700 by two additions,
                            // so missed ticks are skipped rather than fired back to back.
                            sendMessageDelayed(
                                obtainMessage(1), delay
                            );
                        }
                    }
                }
                AppMethodBeat.o(49522);
            }
        };
        this.interval = 1000;
        AppMethodBeat.o(49523);
    }

    /**
     * Presets duration in milliseconds; the no-argument constructor leaves it 0, so start would
     * finish at once until setDuration is called.
     */
    public CountdownTimer(long countdown) {
        AppMethodBeat.i(49524);
        cancelled = false;
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public final void handleMessage(Message message) {
                AppMethodBeat.i(49522);
                synchronized (CountdownTimer.this) {
                    if (!CountdownTimer.this.cancelled) {
                        long remainMillis =
                            CountdownTimer.this.endTime - SystemClock.elapsedRealtime();
                        int remainSeconds =
                            (int) Math.floor(remainMillis / CountdownTimer.this.interval);
                        if (remainMillis <= 0) {
                            if (CountdownTimer.this.listener != null) {
                                CountdownTimer.this.listener.onFinish();
                            }
                        } else if (remainMillis < CountdownTimer.this.interval) {
                            if (CountdownTimer.this.listener != null) {
                                CountdownTimer.this.listener
                                    .onTick(remainSeconds);
                            }
                            sendMessageDelayed(obtainMessage(1), remainMillis);
                        } else {
                            long lastTickStart = SystemClock.elapsedRealtime();
                            if (CountdownTimer.this.listener != null) {
                                CountdownTimer.this.listener
                                    .onTick(remainSeconds);
                            }

                            long delay = lastTickStart + CountdownTimer.this.interval
                                - SystemClock.elapsedRealtime();

                            // 比较特殊的情况  执行callback onTick上报比较耗时并且大于间隔时间
                            while (delay < 0) delay += CountdownTimer.this.interval;

                            sendMessageDelayed(
                                obtainMessage(1), delay
                            );
                        }
                    }
                }
                AppMethodBeat.o(49522);
            }
        };
        this.duration = countdown;
        this.interval = 1000;
        AppMethodBeat.o(49524);
    }

    /**
     * 通过设置的时长重设定时器.
     *
     * @param millis 时长（毫秒）
     */
    public final CountdownTimer setDuration(int millis) {
        AppMethodBeat.i(49525);
        this.duration = millis;
        // Stops any running countdown so its old endTime is not reused; the new duration applies
        // from the next start or restart. Returns this for chaining.
        cancel();
        AppMethodBeat.o(49525);
        return this;
    }

    /**
     * 取消倒计时并移除待处理的消息
     */
    public final void cancel() {
        AppMethodBeat.i(49526);
        if (this.cancelled) {
            AppMethodBeat.o(49526);
            return;
        }

        this.cancelled = true;
        // Removes the pending tick; the handler also checks cancelled, so the chain stops either
        // way.
        this.handler.removeMessages(1);
        AppMethodBeat.o(49526);
    }

    public final void setListener(TickListener listener) {
        this.listener = listener;
    }

    /**
     * 启动倒计时器
     * @param listener 监听。通过绑定的{@link TickListener}回调
     */
    public final void start(TickListener listener) {
        AppMethodBeat.i(49527);
        if (listener == null) {
            AppMethodBeat.o(49527);
            return;
        }

        this.listener = listener;

        this.cancelled = false;
        // Zero or negative duration: finish at once and schedule nothing.
        if (this.duration <= 0) {
            listener.onFinish();
            AppMethodBeat.o(49527);
            return;
        }

        this.endTime = SystemClock.elapsedRealtime() + this.duration;
        /**
         * 在第一次开启的时候 回调TickListener.onTick()
         * */
        listener.onTick((int) Math.floor(this.duration / this.interval));
        // First wake after one interval, or at the deadline when the duration is shorter; e.g.
        // duration 3500 ticks 3 now, then after 1000 ms finds 2500 left and ticks 2.
        handler.sendMessageDelayed(handler.obtainMessage(1), Math.min(this.interval, this.duration));
        AppMethodBeat.o(49527);
    }

    public final void restart() {
        AppMethodBeat.i(49528);
        // Clears pending ticks first, so only the chain posted below remains.
        this.handler.removeMessages(1);
        this.cancelled = false;
        // Uses the stored listener, which may be null; the countdown then runs without reporting.
        if (this.duration <= 0 && this.listener != null) {
            this.listener.onFinish();
            AppMethodBeat.o(49528);
            return;
        }

        this.endTime = SystemClock.elapsedRealtime() + this.duration;
        int remainSeconds = (int) Math.floor(this.duration / this.interval);
        if (this.listener != null) {
            this.listener.onTick(remainSeconds);
        }

        handler.sendMessageDelayed(handler.obtainMessage(1), Math.min(this.interval, this.duration));
        AppMethodBeat.o(49528);
    }

    public final void removeListener() {
        this.listener = null;
    }
}
