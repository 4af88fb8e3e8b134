/*
 * Full-screen guide dialog with a message, a title, and confirm, cancel and close buttons.
 * onCreate inflates the layout, sends button clicks to onClick, and sends show and dismiss events
 * to the GuideListener. confirm sets the confirmed flag, calls the ConfirmListener and then
 * dismisses; cancel and close only dismiss. So the GuideListener's onDismiss fires on every
 * closing path, while onConfirm fires only for the confirm button. Subclasses may override the
 * notify and confirm hooks, and must call super to keep the listener calls.
 */
package sg.bigo.cupid.featurelikeelite.ui.coin.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import sg.bigo.cupid.featurelikeelite.R;
import sg.bigo.cupid.featurelikeelite.ui.coin.dialog.GuideCallbacks.ConfirmListener;
import sg.bigo.cupid.featurelikeelite.ui.coin.dialog.GuideCallbacks.GuideListener;

public abstract class BaseGuideDialog extends Dialog implements View.OnClickListener{

    /**
     * Either listener may be null; each notify method checks before calling it.
     */
    private GuideListener guideListener;
    private ConfirmListener confirmListener;
    protected boolean confirmed;
    protected String message;

    protected TextView contentView, titleView;

    private TextView confirmButton, cancelButton;
    private ImageView closeButton;

    public BaseGuideDialog(Context context, String  message, GuideListener guideListener, ConfirmListener confirmListener){
        super(context, R.style.likeelite_FullScreenDialog);
        this.guideListener = guideListener;
        this.confirmListener = confirmListener;
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Every id looked up below must exist in this layout, or the casts and setText calls below
        // fail.
        setContentView(R.layout.likeelite_dialog_new_bie_guide);

        setOnDismissListener(this::handleDismiss);
        setOnShowListener(this::handleShow);

        confirmButton = (TextView)findViewById(R.id.tv_confirm);
        closeButton = (ImageView)findViewById(R.id.iv_close);

        titleView = (TextView)findViewById(R.id.tv_title);
        contentView = (TextView)findViewById(R.id.tv_content);
        contentView.setText(message);

        cancelButton = (TextView)findViewById(R.id.tv_cancel);

        confirmButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        // Touches outside the dialog do not close it, so it is closed through the buttons.
        setCanceledOnTouchOutside(false);

        Window window = getWindow();
        if(window != null){
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.gravity = Gravity.CENTER;
            // Stretches the window over the whole screen and dims what lies behind it by 80
            // percent.
            layoutParams.dimAmount = 0.8f;
            window.setAttributes(layoutParams);
        }
    }

    private void handleDismiss(DialogInterface dialogInterface){
        notifyDismissed();
    }

    private void handleShow(DialogInterface dialogInterface){
        notifyShown();
    }

    protected void notifyShown(){
        if(guideListener != null){
            guideListener.onShown(this);
        }
    }

    protected void notifyDismissed(){
        if(guideListener != null){
            guideListener.onDismiss();
        }
    }

    protected void confirm(){
        // Set before dismiss, so a subclass that reads confirmed during notifyDismissed sees true.
        confirmed = true;

        if(confirmListener != null){
            confirmListener.onConfirm();
        }

        dismiss();
    }

    @Override
    public void show() {
        // Any exception from the platform show is caught and dropped, so callers never see a
        // failure; dismiss does the same.
        try{
            super.show();
        }catch (Exception e){

        }
    }

    @Override
    public void dismiss() {
        try{
            super.dismiss();
        }catch (Exception e){

        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if(id == R.id.iv_close || id == R.id.tv_cancel){
            dismiss();
        }else if(id == R.id.tv_confirm){
            confirm();
        }
    }
}
