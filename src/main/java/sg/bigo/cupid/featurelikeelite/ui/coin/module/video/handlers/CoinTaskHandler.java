/*
 * Abstract base for a coin task handler driven by VideoCoinModule. Subclasses hold the task bean,
 * track timing and progress, request the reward and free their resources in release. The manager
 * reference lets a handler reach the module's listeners and pass it follow-up tasks.
 */
package sg.bigo.cupid.featurelikeelite.ui.coin.module.video.handlers;

import sg.bigo.cupid.featurelikeelite.ui.coin.bean.VideoCoinBean;
import sg.bigo.cupid.featurelikeelite.ui.coin.module.video.VideoCoinModule;

/**
 * 任务处理器抽象类
 * 需要自己处理以下逻辑：
 * 计时逻辑
 * 是否可以领取奖励
 * 关联任务管理器
 * 计算任务进度
 */
public abstract class CoinTaskHandler {

    protected VideoCoinModule manager;

    public CoinTaskHandler(VideoCoinModule coinModule) {
        manager = coinModule;
    }

    public abstract void onTick();

    public abstract long getTotalTime();

    public abstract void addWatchTime(long timeLeft);

    public abstract int getProgress();

    public abstract boolean isReadyToClaim();

    public abstract boolean isTimeUp();

    public abstract boolean isTaskFinished();

    public abstract void requestReward();

    public abstract int getTaskType();

    public abstract void setTask(VideoCoinBean coinTask);

    public abstract void release();
}
