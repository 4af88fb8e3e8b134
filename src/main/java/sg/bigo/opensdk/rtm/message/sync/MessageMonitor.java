/*
 * Turns three triggers into pulls on the Callback2: a stable connection at the 1000 ms level, a
 * return to foreground, and the periodic MessageTimingChecker. start() registers with the
 * connection and the foreground manager, starts the timer, then syncs once. Every trigger goes
 * through postMessageSync, which pulls only while connected.
 */
package sg.bigo.opensdk.rtm.message.sync;

import sg.bigo.common.foreground.AppForegroundManager;
import sg.bigo.opensdk.rtm.client.callback.Callback2;
import sg.bigo.opensdk.rtm.client.callback.Lifecycle2;
import sg.bigo.opensdk.rtm.client.callback.Startable;
import sg.bigo.opensdk.rtm.internal.ConnectStatListener;
import sg.bigo.opensdk.rtm.internal.LinkdConnStableCallbacks;
import sg.bigo.opensdk.rtm.internal.RtmLinkdBase;
import sg.bigo.opensdk.util.Logger;

/**
 * 触发消息同步的时机:
 * 1. 切回前台
 * 2. 连接稳定
 * 3. 定时拉取（前台每 8 分钟，后台每 12 分钟）
 */
public final class MessageMonitor implements AppForegroundManager.ForegroundListener, Startable,
		LinkdConnStableCallbacks, ConnectStatListener {

	private final RtmLinkdBase connection;
	private final Callback2 puller;
	private final Lifecycle2 timingChecker;

	public MessageMonitor(RtmLinkdBase connection, Callback2 puller) {
		this.connection = connection;
		this.puller = puller;

		timingChecker = new MessageTimingChecker(connection, puller);
	}


	@Override
	public void start() {
		Logger.info("MessageMonitor", "start");
		connection.addStableCallbacks(StableLevel.LEVEL_MS_1000, this);
		connection.addConnectStatListener(this);
		AppForegroundManager.InstanceHolder.getInstance().addListener(this);
		// 再注册消息检测
		timingChecker.start();

		// 启动的时候先同步一次
		postMessageSync(false);
	}



	@Override
	public void onLinkdConnStable(StableLevel level) {
		if (level == StableLevel.LEVEL_MS_1000) {
			Logger.info("MessageMonitor", "onLinkdConnStable 1000");
			// 连接稳定后进行一次数据拉取
			postMessageSync(true);
		}
	}

	@Override
	public void onConnectStatChanged(int stat, int connectStrategy) {
		// 连接断开时：停止定时任务
		if (stat == 1) {
			Logger.info("MessageMonitor", "onDisconnect");
			// Only the pending timer is cancelled and nothing reschedules it here; the next stable
			// or foreground event restarts it through postMessageSync(true).
			timingChecker.reset();
		}
	}

	@Override
	public void onForegroundChanged(boolean isForeground) {
		if (isForeground) {
			Logger.info("MessageMonitor", "onAppForegroundChanged");
			postMessageSync(true);
		}
	}


	private void postMessageSync(boolean checkAgain) {
		Logger.info("MessageMonitor", "postMessageSync");
		// 重新开始定时检测 timer
		if (checkAgain) {
			// stop() on the checker cancels and reschedules, so the periodic interval is counted
			// from this sync rather than from the earlier one.
			timingChecker.stop();
		}

		// 进行立即同步
		if (connection.isConnected()) {
			puller.onOpen();
		}
	}

}
