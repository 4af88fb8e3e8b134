/*
 * Newcomer reward guide dialog whose message is the free coin count as text; for example, 50
 * becomes "50". It can only be created and shown through the static show, which also reports a
 * show statistic. The overridden hooks only delegate to the base class and are final.
 */
package sg.bigo.cupid.featurelikeelite.ui.coin.dialog;

import android.content.Context;

import sg.bigo.cupid.featurelikeelite.stat.StatReporter;
import sg.bigo.cupid.featurelikeelite.ui.coin.dialog.GuideCallbacks.ConfirmListener;
import sg.bigo.cupid.featurelikeelite.ui.coin.dialog.GuideCallbacks.GuideListener;
import sg.bigo.cupid.statis.likeelite.LikeeLiteStatReport;

/**
 * @Description 新用户奖励弹窗
 */
public final class NewUserRewardDialog extends BaseGuideDialog{

    @Override
    protected final void notifyDismissed() {
        super.notifyDismissed();
    }

    @Override
    protected final void notifyShown() {
        super.notifyShown();
    }

    @Override
    protected final void confirm() {
        super.confirm();
    }

    private NewUserRewardDialog(Context context, int freeCoin, GuideListener guideListener, ConfirmListener confirmListener){
        super(context, String.valueOf(freeCoin), guideListener, confirmListener);
    }

   public static void show(Context context, int freeCoin, GuideListener guideListener, ConfirmListener confirmListener){
       new NewUserRewardDialog(context, freeCoin, guideListener, confirmListener).show();
       // The statistic is reported right after show is requested, even if the show threw an
       // exception and it was caught.
       StatReporter.report(LikeeLiteStatReport.SHOW_NEW_USER_REWARD_DIALOG, null, null);
   }
}
