/*
 * Base for dialog fragments that show a layout chosen by the subclass in a title-less dialog
 * window. The fragment lifecycle drives it: onCreate applies the style and hands any arguments to
 * handleArguments, onCreateView inflates the layout named by getProgressDialog and sets up cancel
 * and key handling, and onStart animates, sizes, positions and dims the window from overridable
 * hooks. Callers go through DialogLauncher, setting arguments with withArguments and then calling
 * showDialog, and can watch for dismissal with setDismissListener.
 */
package sg.bigo.cupid.widget;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import sg.bigo.cupid.ui.SafeDialogFragment;

public abstract class BaseDialog extends SafeDialogFragment implements DialogLauncher {

    /**
     * Both are read only by onDialogKey, where a non-null keyListener takes precedence over
     * dismissOnBack.
     */
    private boolean dismissOnBack = false;
    private DialogInterface.OnKeyListener keyListener;
    private DialogInterface.OnDismissListener dismissListener;

    /**
     * Kept after onCreateView so that subclasses can inflate further views with the same inflater.
     */
    protected LayoutInflater inflater;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme comes from getTheme, so a subclass overriding it changes the style applied
        // here as well.
        setStyle(STYLE_NO_TITLE, getTheme());
        Bundle args = getArguments();
        if (args != null) {
            // Arguments reach handleArguments only if they were set, for example through
            // withArguments, before the fragment is created.
            handleArguments(args);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.inflater = inflater;

        View view = inflater.inflate(getProgressDialog(), container, false);
        Dialog d = getDialog();
        if (d != null) {
            d.setCancelable(isCancelable());
            d.setCanceledOnTouchOutside(true);
            // Key events are sent through onDialogKey so that the listener and back-key rules live
            // in one place.
            d.setOnKeyListener((dialog, keyCode, event) -> onDialogKey(dialog, keyCode, event));
        }
        return view;
    }

    @Override
    public int getTheme() {
        return R.style.Widget_Dialog_Fullscreen;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }

        // set animation
        window.setWindowAnimations(R.style.WidgetDialogAnimation);
        // Each attribute comes from a protected hook; the defaults below give a wrap-content,
        // centered window with no dimming behind it.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = getDialogWidth();
        lp.height = getDialogHeight();
        lp.gravity = getGravity();
        lp.dimAmount = getDimAmount();
        // An IllegalArgumentException from setAttributes is caught and printed, so onStart still
        // completes.
        try {
            window.setAttributes(lp);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isCancelable() {
        return super.isCancelable();
    }

    private boolean onDialogKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyListener != null) {
            return keyListener.onKey(dialog, keyCode, event);
        }
        // Returning true consumes the key, so the dialog does not handle it itself; only the first
        // BACK event, with repeat count 0, is matched, and only when dismissOnBack is set.
        return dismissOnBack && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
    }

    @Override
    public final void showDialog(androidx.fragment.app.FragmentManager fg, String tag) {
        show(fg, tag);
    }

    @Override
    public final DialogLauncher withArguments(Bundle args) {
        // Returns this so that a call such as withArguments(args).showDialog(manager, tag) can be
        // chained.
        setArguments(args);
        return this;
    }

    public final void setDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @CallSuper
    protected void handleArguments(@NonNull Bundle arguments) {
        // sub class may use this method to parse the arguments.
    }

    /**
     * Layout resource id of the dialog content.
     */
    abstract public int getProgressDialog();

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The external listener runs after the fragment's own dismiss handling.
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    protected int getDialogWidth() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    protected int getDialogHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    protected int getGravity() {
        return Gravity.CENTER;
    }

    protected float getDimAmount() {
        return 0.0f;
    }
}
