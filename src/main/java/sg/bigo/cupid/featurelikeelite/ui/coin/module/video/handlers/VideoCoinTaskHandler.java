/*
 * Drives one video coin task at a time for VideoCoinModule. setTask cancels any pending start,
 * resets watch time, and either reports the task as empty or posts a start callback after the
 * bean's countdown. requestReward, called from onTick and from the link listener, sends
 * CompleteTreasureTaskReq once enough watch time has been added. A successful reply makes the
 * handler inactive and passes the result on; a failure may show a message and drops the task. The
 * link listener registered at construction stays until release.
 */
package sg.bigo.cupid.featurelikeelite.ui.coin.module.video.handlers;

import android.app.Activity;

import com.tencent.matrix.trace.core.AppMethodBeat;

import live.sg.bigo.svcapi.listener.LinkdConnListener;
import live.sg.bigo.sdk.network.proto.ProtoSourceHelper;
import live.sg.bigo.svcapi.options.RequestUICallback;

import sg.bigo.common.AppContext;
import sg.bigo.common.CollectionUtils;
import sg.bigo.common.ThreadUtils2;
import sg.bigo.common.ToastUtils;
import sg.bigo.cupid.featurelikeelite.AppResources;
import sg.bigo.cupid.featurelikeelite.proto.b.CompleteTreasureTaskReq;
import sg.bigo.cupid.featurelikeelite.proto.b.CompleteTreasureTaskRes;
import sg.bigo.cupid.featurelikeelite.stat.StatReporter;
import sg.bigo.cupid.featurelikeelite.ui.coin.bean.VideoCoinBean;
import sg.bigo.cupid.featurelikeelite.ui.coin.dialog.OfflineDialog;
import sg.bigo.cupid.featurelikeelite.ui.coin.module.video.VideoCoinModule;
import sg.bigo.cupid.featurelikeelite.ui.coin.module.video.VideoCoinTaskListener;
import sg.bigo.cupid.featurelikeelite.ui.coin.util.TreasureHelper;
import sg.bigo.cupid.featurelikeelite.ui.detail.utils.CoinConfigFetcher;
import sg.bigo.cupid.featurelikeelite.ui.detail.utils.DeviceIdHelper;
import sg.bigo.cupid.proto.YYGlobals;
import sg.bigo.cupid.servicelikeeliteapi.goldcoin.IGoldCoinApi;
import sg.bigo.cupid.statis.likeelite.LikeeLiteStatReport;
import sg.bigo.log.Log;
import sg.bigo.mobile.android.factory.ServiceLocator;

/**
 * 视频金币计时任务：
 * 倒计时结束后通知任务开始
 * 观看时长达标后向服务端提交任务完成并领取奖励
 * 长连接恢复时重新尝试提交
 */
public final class VideoCoinTaskHandler extends WatchTimeTaskHandler<VideoCoinBean> {

    /**
     * One shared Runnable instance, so removeCallbacks in setTask and release can cancel a start
     * that is still pending.
     */
    private Runnable tickRunnable = () -> dispatchTaskStarted();
    private LinkdConnListener linkStatListener = new LinkdConnListener() {
        @Override
        public void onLinkdConnStat(int stat) {
            AppMethodBeat.i(45975);
            // Link state 2 triggers a retry. requestReward's own guards make it do nothing unless
            // a finished, active task has no request in flight.
            if (stat == 2) {
                requestReward();
            }
            AppMethodBeat.o(45975);
        }

        @Override
        public void onLinkdConnCookieChanged(int stat, byte[] cookie) {

        }
    };
    /**
     * Set before the request is sent and cleared in onUIResponse and onUITimeout. While it is
     * true, further requestReward calls return at once.
     */
    boolean requestInFlight;
    /**
     * False after a successful claim, so the same finished task is not claimed twice. setTask
     * turns it back on for the next bean.
     */
    private boolean active = true;

    public VideoCoinTaskHandler(VideoCoinModule coinModule) {
        super(coinModule);
        AppMethodBeat.i(45981);
        // The listener goes onto a global receiver, which keeps this handler reachable until
        // release removes it.
        YYGlobals.getLinkdReceiver().addListener(linkStatListener);
        AppMethodBeat.o(45981);
    }

    private void dispatchTaskStarted() {
        AppMethodBeat.i(45986);
        if (task != null) {
            task.clearCountdown();
        }
        VideoCoinModule coinModule = manager;
        if (!CollectionUtils.isEmpty(coinModule.listeners)) {
            Log.w("VideoCoinModule", "dispatchTaskStarted listener size = " + coinModule.listeners.size());
            for (VideoCoinTaskListener listener : coinModule.listeners) {
                listener.onTaskStarted();
            }
        }
        AppMethodBeat.o(45986);
    }


    @Override
    public final void addWatchTime(long timeLeft) {
        AppMethodBeat.i(45980);
        super.addWatchTime(timeLeft);
        // enabled lives on the bean, so BEGIN_TREASURE_TASK is reported on the first watch-time
        // update that finds it false, not on every update.
        if (task != null && !task.enabled) {
            task.enabled = true;
            /*# 视频金币任务开始 */
            StatReporter.report(LikeeLiteStatReport.BEGIN_TREASURE_TASK, null, null);
        }
        AppMethodBeat.o(45980);
    }

    @Override
    public final void setTask(VideoCoinBean coinTask) {
        AppMethodBeat.i(45982);
        this.task = coinTask;
        active = true;
        watchTime = 0;
        // Dropping the old pending start first keeps at most one tickRunnable queued, even when
        // setTask is called again before a countdown ends.
        ThreadUtils2.removeCallbacks(tickRunnable);
        if (task == null) {
            manager.notifyTaskEmpty();
        } else if (task != null && task.getCountdownMillis() > 0) {
            manager.notifyTaskEmpty();
            ThreadUtils2.postDelayed(tickRunnable, task.getCountdownMillis());
        } else {
            ThreadUtils2.post(tickRunnable);
        }
        AppMethodBeat.o(45982);
    }

    @Override
    public final void release() {
        AppMethodBeat.i(45983);
        // The base release clears task and watchTime; the pending start and the link listener are
        // removed here.
        super.release();
        ThreadUtils2.removeCallbacks(tickRunnable);
        YYGlobals.getLinkdReceiver().removeListener(linkStatListener);
        AppMethodBeat.o(45983);
    }

    @Override
    public final void requestReward() {
        AppMethodBeat.i(45984);
        // All three guards must pass: the countdown is over and watchTime has reached the
        // duration, the task has not already been claimed, and no request is outstanding.
        if (!isTaskFinished() || !active || requestInFlight) {
            AppMethodBeat.o(45984);
            return;
        }
        requestInFlight = true;
        RequestUICallback<CompleteTreasureTaskRes> completeTreasureTaskResRequestUICallback = new RequestUICallback<CompleteTreasureTaskRes>() {
            @Override
            public void onUIResponse(CompleteTreasureTaskRes completeTreasureTaskRes) {
                AppMethodBeat.i(45976);
                requestInFlight = false;
                Log.w("CoinLet", "notifyVideoCoinTaskComplete onSuccess res = " + completeTreasureTaskRes);
                AppMethodBeat.i(45987);
                if (completeTreasureTaskRes.resCode == 0) {
                    /*# 视频金币任务完成 */
                    if (task != null) {
                        LikeeLiteStatReport.COMPLETE_TREASURE_TASK.new Event().report();
                    }
                    active = false;
                    // 任务完成
                    VideoCoinModule coinModule = manager;
                    // With no listeners, the treasure info in the reply becomes a new bean and
                    // goes straight back through handleServerResponse. That calls setTask on this
                    // handler and makes it active again.
                    if (CollectionUtils.isEmpty(coinModule.listeners)) {
                        coinModule.handleServerResponse(TreasureHelper.toVideoCoinBean(completeTreasureTaskRes.treasureInfo), null);
                    } else {
                        // 视频金币监听器只通知第一个，其余监听器都通知
                        boolean videoCoinNotified = false;
                        // Only the first listener whose isForVideoCoin is true gets the result,
                        // later video coin listeners are skipped, and all other listeners are
                        // notified. Example: video A, video B, other C gives A and C.
                        for (int i = 0; i < coinModule.listeners.size(); i++) {
                            VideoCoinTaskListener listener = coinModule.listeners.get(i);
                            if (!videoCoinNotified && listener.isForVideoCoin()) {
                                listener.onTaskCompleted(completeTreasureTaskRes);
                                videoCoinNotified = true;
                            } else if (!listener.isForVideoCoin()) {
                                listener.onTaskCompleted(completeTreasureTaskRes);
                            }
                        }
                    }
                    ServiceLocator.getInstance(IGoldCoinApi.class).refreshGoldCoin();
                } else {
                    // Codes 2 and 3 share one toast; 4, 5 and 7 each show their own OfflineDialog
                    // message; other nonzero codes show nothing. After the switch every nonzero
                    // code reports FINISH_TREASURE_TASK and calls setTask(null). That tells
                    // listeners the task is empty and makes isTimeUp and isTaskFinished false
                    // until a new task arrives.
                    switch (completeTreasureTaskRes.resCode) {
                        case 2:
                        case 3:
                            ToastUtils.show(AppContext.getApplicationContext().getString(AppResources.string.likeelite_str_get_reward_exceed_limit),
                                    1);
                            break;
                        case 4: {
                            Activity currentActivity = AppContext.getCurrentActivity();
                            // The dialog needs a live activity, so no message appears when there
                            // is none or it is finishing.
                            if (currentActivity != null && !currentActivity.isFinishing()) {
                                OfflineDialog.showMessage(currentActivity,
                                        AppContext.getApplicationContext().getString(AppResources.string.likeelite_str_device_black_user));
                            }
                            break;
                        }
                        case 5: {
                            Activity currentActivity = AppContext.getCurrentActivity();
                            if (currentActivity != null && !currentActivity.isFinishing()) {
                                OfflineDialog.showMessage(currentActivity,
                                        AppContext.getApplicationContext().getString(AppResources.string.likeelite_str_partial_coin_functions_offline));
                            }
                            break;
                        }
                        case 7: {
                            Activity currentActivity = AppContext.getCurrentActivity();
                            if (currentActivity != null && !currentActivity.isFinishing()) {
                                OfflineDialog.showMessage(currentActivity,
                                        AppContext.getApplicationContext().getString(AppResources.string.likeelite_str_device_has_bind_other_accounts));
                            }
                            break;
                        }
                    }
                    /*# 视频金币任务结束，上报错误码 */
                    LikeeLiteStatReport.FINISH_TREASURE_TASK.new Event().report();
                    // 任务无效
                    setTask(null);
                }
                AppMethodBeat.o(45987);
                AppMethodBeat.o(45976);
            }

            @Override
            public void onUITimeout() {
                AppMethodBeat.i(45977);
                Log.w("CoinLet", "notifyVideoCoinTaskComplete onFail ");
                requestInFlight = false;
                AppMethodBeat.o(45977);
            }

            @Override
            public void onError(int i) {
                AppMethodBeat.i(45978);
                super.onError(i);
                Log.w("CoinLet", "notifyVideoCoinTaskComplete onError code " + i);
                AppMethodBeat.o(45978);
            }
        };
        // getCoinReward returns the bean's begin time, or 0 without a task, and that value goes
        // into taskBeginTime.
        long coinReward = getCoinReward();
        CompleteTreasureTaskReq completeTreasureTaskReq = new CompleteTreasureTaskReq();
        ProtoSourceHelper.getInstance();
        completeTreasureTaskReq.seqId = ProtoSourceHelper.getNextSeqId();
        completeTreasureTaskReq.type = 1;
        completeTreasureTaskReq.deviceId = DeviceIdHelper.getDeviceId();
        completeTreasureTaskReq.taskBeginTime = coinReward;
        CoinConfigFetcher.fillRequestInfo(AppContext.getApplicationContext(), completeTreasureTaskReq.goldContext);
        Log.w("CoinLet", "notifyVideoCoinTaskComplete req = " + completeTreasureTaskReq);
        ProtoSourceHelper.getInstance().send(completeTreasureTaskReq, completeTreasureTaskResRequestUICallback);
        AppMethodBeat.o(45984);
    }

    @Override
    public final void onTick() {
        AppMethodBeat.i(45985);
        requestReward();
        AppMethodBeat.o(45985);
    }

    @Override
    public final int getTaskType() {
        return 0;
    }
}
