/*
 * Schedules periodic pulls on the main looper. start() posts this runnable after 8 minutes in the
 * foreground or 12 in the background, and run() pulls and reschedules itself. The chain stops
 * whenever the connection is down at start() or run() time, and it resumes only when start() or
 * stop() is called again.
 */
package sg.bigo.opensdk.rtm.message.sync;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

import sg.bigo.common.foreground.AppForegroundManager;
import sg.bigo.opensdk.rtm.client.callback.Callback2;
import sg.bigo.opensdk.rtm.client.callback.Lifecycle2;
import sg.bigo.opensdk.rtm.internal.RtmLinkdBase;
import sg.bigo.opensdk.util.Logger;

public final class MessageTimingChecker implements Runnable, Lifecycle2 {

	// 前台 8 分钟打一次
	private static final long FOREGROUND_INTERVAL = TimeUnit.MINUTES.toMillis(8);
	// 后台 12 分钟打一次
	private static final long BACKGROUND_INTERVAL = TimeUnit.MINUTES.toMillis(12);

	private Handler handler = new Handler(Looper.getMainLooper());

	private final RtmLinkdBase connection;
	private final Callback2 puller;

	public MessageTimingChecker(RtmLinkdBase connection, Callback2 puller) {
		this.connection = connection;
		this.puller = puller;
	}

	@Override
	public void run() {
		if (connection.isConnected()) {
			// 1. 打印日志
			Logger.info("MessageTimingChecker", "TimingChecker exec.");
			// 2. 执行
			puller.onOpen();
			// 3. 重新开始计时
			start();
		} else {
			Logger.warn("MessageTimingChecker", "TimingChecker exec fail. because linkd disconnect.");
		}
	}

	@Override
	public void start() {
		long duration;
		// Foreground state is read once per scheduling, so a change takes effect at the next run
		// or restart.
		if (AppForegroundManager.InstanceHolder.getInstance().isForeground()) {
			duration =  FOREGROUND_INTERVAL;
		} else {
			duration = BACKGROUND_INTERVAL;
		}
		if (connection.isConnected()) {
			Logger.info("MessageTimingChecker", "start checker success. delay: " + duration);
			handler.postDelayed(this, duration);
		} else {
			Logger.info("MessageTimingChecker", "start checker fail. because linkd disconnect");
		}
	}

	@Override
	public void stop() {
		// removeCallbacks runs first, so restarting never leaves two pending runs.
		reset();
		start();
	}

	@Override
	public void reset() {
		Logger.info("MessageTimingChecker", "stop checker");
		handler.removeCallbacks(this);
	}

}
