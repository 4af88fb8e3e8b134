/*
 * Keeps the shared state of the newbie coin task and shows its reward dialog. startTask stores the
 * task bean, marks the task as started and records whether it is the first one. NewbieTaskCallback
 * later reads and clears requesting and coinBean on the same shared instance. showNewbieDialog
 * opens NewUserRewardDialog on the current activity and bumps a per-day shown counter kept in
 * VLogPref. Dialog callbacks go through a wrapper that holds the caller's listener only weakly,
 * and the confirm button reports a click stat and opens the withdraw page.
 */
package sg.bigo.cupid.featurelikeelite.ui.coin.module.newbie;

import android.app.Activity;
import android.app.Dialog;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import sg.bigo.common.AppContext;
import sg.bigo.cupid.featurelikeelite.pref.VLogPref;
import sg.bigo.cupid.featurelikeelite.stat.StatReporter;
import sg.bigo.cupid.featurelikeelite.ui.coin.bean.NewBieCoinBean;
import sg.bigo.cupid.featurelikeelite.ui.coin.dialog.GuideCallbacks;
import sg.bigo.cupid.featurelikeelite.ui.coin.dialog.NewUserRewardDialog;
import sg.bigo.cupid.servicelikeeliteapi.WithdrawApi;
import sg.bigo.cupid.servicelikeeliteapi.web.EWithDrawEntrance;
import sg.bigo.cupid.statis.likeelite.LikeeLiteStatReport;
import sg.bigo.cupid.util.DateUtil;
import sg.bigo.log.Log;
import sg.bigo.mobile.android.factory.ServiceLocator;

/**
 * 新手金币弹框管理器
 * 主要功能：
 * 记录每日新手弹框的显示次数
 * 控制是否是新手金币任务的第一个
 * 提供显示弹框的对外接口
 * 提供查询任务是否已开始的接口
 */
public final class NewbieDialogModule {

    public boolean taskStarted = false;
    /**
     * NewbieTaskCallback sets it back to false on a response, a timeout and an error alike.
     */
    public boolean requesting = false;   // 是否正在提交新手任务完成请求
    /**
     * Set by startTask. NewbieTaskCallback nulls it after any server response but not on a timeout
     * or error, so hasCoinBean still returns true after those.
     */
    public NewBieCoinBean coinBean;
    public boolean dialogShown = false;
    public boolean isFirstTask = true;
    private List<Object> listeners = new ArrayList<>();

    /**
     * Holder idiom: INSTANCE is built when the JVM first initialises this nested class on the
     * first get(), and class initialisation runs once even with concurrent callers.
     */
    public static final class InstanceHolder {
        private final static NewbieDialogModule INSTANCE;

        static {
            AppMethodBeat.i(45953);
            INSTANCE = new NewbieDialogModule();
            AppMethodBeat.o(45953);
        }

        public static NewbieDialogModule get() {
            return INSTANCE;
        }
    }

    public NewbieDialogModule() {
        AppMethodBeat.i(45956);
        AppMethodBeat.o(45956);
    }

    public boolean isTaskStarted() {
        return taskStarted;
    }

    public boolean hasCoinBean() {
        return coinBean != null;
    }

    /**
     * isFirstTask is true only for count 0: startTask(0, bean) makes it true and startTask(3,
     * bean) makes it false. The stored bean is replaced even when null is passed.
     */
    public void startTask(int count, NewBieCoinBean coinBean) {
        AppMethodBeat.i(45957);
        this.coinBean = coinBean;
        this.taskStarted = true;
        this.isFirstTask = count == 0;
        notifyListeners();
        AppMethodBeat.o(45957);
    }

    /**
     * 单例
     */
    public static NewbieDialogModule getInstance() {
        AppMethodBeat.i(45958);
        NewbieDialogModule instance = InstanceHolder.get();
        AppMethodBeat.o(45958);
        return instance;
    }

    private void notifyListeners() {
        AppMethodBeat.i(45959);
        for (Object listener : listeners) {
        }
        AppMethodBeat.o(45959);
    }

    /**
     * Per-day counter in VLogPref. If the stored timestamp is today, the count goes up by one (2
     * becomes 3) and the timestamp is left as is. Otherwise the timestamp is set to now and the
     * count restarts at 1.
     */
    private static void markDialogShown() {
        AppMethodBeat.i(45960);
        if (DateUtil.isToday(VLogPref.INSTANCE.getLastTimeNewBieDialogShown())) {
            int setCount = VLogPref.INSTANCE.getToadayNewBieDialogShownCount() + 1;
            Log.i("NewBieModule", "markNewBieDialogShown isSameDay setCount = " + setCount);
            VLogPref.INSTANCE.setToadayNewBieDialogShownCount(setCount);
        } else {
            Log.i("NewBieModule", "markNewBieDialogShown not SameDay setCount = 1");
            VLogPref.INSTANCE.setLastTimeNewBieDialogShown(System.currentTimeMillis());
            VLogPref.INSTANCE.setToadayNewBieDialogShownCount(1);
        }
        AppMethodBeat.o(45960);
    }

    public void showNewbieDialog(int rewardCoin, WeakReference<GuideCallbacks.GuideListener> dialogListenerRef) {
        AppMethodBeat.i(45961);
        Activity activity = AppContext.getCurrentActivity();
        // With no current activity the whole call does nothing: dialogShown and the daily count
        // change only when the dialog is actually asked to show.
        if (activity != null) {
            dialogShown = true;
            markDialogShown();
            // The wrapper keeps only a WeakReference to the caller's listener, so the dialog does
            // not hold that listener strongly. The confirm listener, by contrast, captures
            // activity and opens the withdraw page from it.
            NewUserRewardDialog.show(activity, rewardCoin, new DialogListenerWrapper(dialogListenerRef),
                    new GuideCallbacks.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            AppMethodBeat.i(45952);
                            StatReporter.report(
                                    LikeeLiteStatReport.CLICK_WITHDRAW_BTN, null, null);
                            ServiceLocator.getInstance(WithdrawApi.class).openWithdrawPage(
                                    activity, EWithDrawEntrance.VIDEO_DETAIL);
                            AppMethodBeat.o(45952);
                        }
                    });
        }
        AppMethodBeat.o(45961);
    }

    /**
     * 将弹框回调转发给弱引用持有的监听器
     */
    static final class DialogListenerWrapper implements GuideCallbacks.GuideListener {
        private WeakReference<GuideCallbacks.GuideListener> listenerRef;

        private DialogListenerWrapper(
                WeakReference<GuideCallbacks.GuideListener> listenerRef) {
            this.listenerRef = listenerRef;
        }

        @Override
        public void onShown(Dialog dialog) {
            AppMethodBeat.i(45954);
            // A null reference, or a referent that has already been collected, drops the callback
            // silently.
            if (listenerRef != null && listenerRef.get() != null) {
                listenerRef.get().onShown(dialog);
            }
            AppMethodBeat.o(45954);
        }

        @Override
        public void onDismiss() {
            AppMethodBeat.i(45955);
            if (listenerRef != null && listenerRef.get() != null) {
                listenerRef.get().onDismiss();
            }
            AppMethodBeat.o(45955);
        }
    }
}
