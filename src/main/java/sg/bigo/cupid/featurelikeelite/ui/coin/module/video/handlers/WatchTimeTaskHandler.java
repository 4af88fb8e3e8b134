/*
 * Base for handlers whose task completes by accumulated watch time. It holds the task bean, adds
 * up watchTime, and derives the progress, time-up and finished states from the bean's countdown
 * and duration.
 */
package sg.bigo.cupid.featurelikeelite.ui.coin.module.video.handlers;

import sg.bigo.cupid.featurelikeelite.ui.coin.bean.CoinBean;
import sg.bigo.cupid.featurelikeelite.ui.coin.module.video.VideoCoinModule;
import sg.bigo.log.Log;

/**
 * 按观看时长计时的任务处理器：
 * 累计观看时长，计算进度百分比
 * 判断计时任务是否完成、是否可以领取
 */
public abstract class WatchTimeTaskHandler<T extends CoinBean> extends CoinTaskHandler {

    protected T task;

    protected long watchTime; // 任务的实时 watch time

    public WatchTimeTaskHandler(VideoCoinModule coinModule) {
        super(coinModule);
    }

    /**
     * 任务是否可领奖
     */
    @Override
    public final boolean isReadyToClaim() {
        return isTimeUp() && !isTaskFinished();
    }


    /**
     * 任务进度百分比
     */
    @Override
    public final int getProgress() {
        if (getTotalTime() <= 0) {
            return 100;
        }
        // Integer percent of watchTime over the duration, not capped: 15000 of 30000 ms gives 50
        // and 45000 of 30000 gives 150. A duration of 0 or less reports 100.
        return (int) (watchTime * 100 / getTotalTime());
    }

    /**
     * 任务倒计时是否已结束
     */
    @Override
    public final boolean isTimeUp() {
        return task != null && task.getCountdownMillis() <= 0;
    }

    /**
     * 任务的开始时间
     */
    public final long getCoinReward() {
        return task != null ? task.getBeginTime() : 0;
    }

    /**
     * 任务是否已经完成
     */
    @Override
    public final boolean isTaskFinished() {
        // Needs both the countdown over and watchTime at or above the duration. With no task
        // isTimeUp is false, so this is false too.
        return isTimeUp() && watchTime >= getTotalTime();
    }

    @Override
    public final long getTotalTime() {
        return task != null ? task.getDurationMillis() : 0;
    }

    @Override
    public void addWatchTime(long timeLeft) {
        watchTime += timeLeft;
        Log.w(TAG, "updateWatchTime mTotalWatchTime : " + watchTime
                + ", diffTime : " + timeLeft + " getWatchTimeForMills() : " + getTotalTime());
    }

    @Override
    public void release() {
        Log.w(TAG, getTaskType() + " onDestroy");
        // After this every state check sees no task, and watch time starts again from 0.
        watchTime = 0;
        task = null;
    }

    @Override
    public void onTick() {

    }

    static final String TAG = "BVTreasureHandler";
}
