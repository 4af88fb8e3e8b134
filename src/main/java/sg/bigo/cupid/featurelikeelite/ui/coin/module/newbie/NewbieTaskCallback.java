/*
 * Handles the server reply to the newbie task completion request and writes its outcome back into
 * the shared NewbieDialogModule. On a response it may show the reward dialog, then clears the
 * in-progress flag and the stored bean and refreshes the gold coin balance. On a timeout or error
 * it only clears the in-progress flag.
 */
package sg.bigo.cupid.featurelikeelite.ui.coin.module.newbie;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.lang.ref.WeakReference;

import live.sg.bigo.svcapi.options.RequestUICallback;

import sg.bigo.cupid.featurelikeelite.proto.b.CompleteTreasureTaskRes;
import sg.bigo.cupid.servicelikeeliteapi.goldcoin.IGoldCoinApi;
import sg.bigo.log.Log;
import sg.bigo.mobile.android.factory.ServiceLocator;

public class NewbieTaskCallback extends RequestUICallback<CompleteTreasureTaskRes> {

    final NewbieDialogModule module;
    final WeakReference dialogListenerRef;

    public NewbieTaskCallback(NewbieDialogModule coinNewbieDialogModule, WeakReference dialogListenerRef) {
        this.module = coinNewbieDialogModule;
        this.dialogListenerRef = dialogListenerRef;
    }

    @Override
    public void onUIResponse(CompleteTreasureTaskRes completeTreasureTaskRes) {
        AppMethodBeat.i(45948);
        Log.w("CoinLet", "notifyNewBieTaskComplete onResponse res = " + completeTreasureTaskRes);
        // Only resCode 0 shows the dialog, using the rewardCoin from the response. Any other code
        // skips the dialog but still runs the cleanup below.
        if (completeTreasureTaskRes.resCode == 0) {
            module.showNewbieDialog(completeTreasureTaskRes.rewardCoin, dialogListenerRef);
        }
        module.requesting = false;
        module.coinBean = null;
        ServiceLocator.getInstance(IGoldCoinApi.class).refreshGoldCoin();
        AppMethodBeat.o(45948);
    }

    @Override
    public void onUITimeout() {
        AppMethodBeat.i(45949);
        Log.w("CoinLet", "notifyNewBieTaskComplete onUITimeout ");
        module.requesting = false;
        AppMethodBeat.o(45949);
    }

    @Override
    public void onError(int code) {
        AppMethodBeat.i(45950);
        super.onError(code);
        Log.w("CoinLet", "notifyNewBieTaskComplete onError error = " + code);
        module.requesting = false;
        AppMethodBeat.o(45950);
    }
}
