/*
 * Centered dialog that shows a message with a single confirm button that dismisses it; the static
 * showMessage is the only way to build one. All view setup happens in the constructor, and show
 * and dismiss catch and drop any exception.
 */
package sg.bigo.cupid.featurelikeelite.ui.coin.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import sg.bigo.common.ScreenUtils;
import sg.bigo.cupid.featurelikeelite.R;

public final class
OfflineDialog extends Dialog {

    public static void showMessage(Context context, String msg){
        new OfflineDialog(context, msg).show();
    }

    private OfflineDialog(Context context, String msg){
        super(context, R.style.likeelite_FullScreenDialog);

        setContentView(R.layout.likeelite_dialog_coin_function_offline);

        ((TextView)findViewById(R.id.tv_content)).setText(msg);
        findViewById(R.id.tv_confirm).setOnClickListener(this::onConfirmClick);

        // A gradient with two equal colors paints a solid fill of that one color. Its 16 dp corner
        // radius is converted to pixels for the screen density.
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{
                Color.parseColor("#ffff5876"),
                Color.parseColor("#ffff5876")
        });
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(ScreenUtils.dpToPx(16));

        findViewById(R.id.tv_confirm).setBackground(drawable);

        // Touches outside the dialog do not close it.
        setCanceledOnTouchOutside(false);

        Window window = getWindow();
        if(window != null){
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // Only the gravity changes; width and height stay as the theme sets them.
            layoutParams.gravity = Gravity.CENTER;

            window.setAttributes(layoutParams);
        }
    }

    private void onConfirmClick(View view){
        dismiss();
    }

    @Override
    public final void show() {
        try{
            super.show();
        }catch (Exception e){

        }
    }

    @Override
    public final void dismiss() {
        try{
            super.dismiss();
        }catch (Exception e){

        }
    }
}
