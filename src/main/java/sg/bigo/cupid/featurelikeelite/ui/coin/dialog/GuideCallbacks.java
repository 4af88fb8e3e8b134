/*
 * Callback interfaces for guide dialogs: one reports show and dismiss, the other reports a confirm
 * click.
 */
package sg.bigo.cupid.featurelikeelite.ui.coin.dialog;

import android.app.Dialog;

public interface GuideCallbacks {
    public interface GuideListener{
        void onShown(Dialog dialog);
        void onDismiss();
    }

    public interface ConfirmListener{
        void onConfirm();
    }
}
