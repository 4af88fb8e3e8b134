/*
 * Preference that shows its dialog through MaterialDialog while keeping DialogPreference's click
 * and dismiss contract. showDialog builds and shows a new dialog each time, routing button presses
 * back into DialogPreference.onClick and dismissal into onDismiss. Saving state records whether
 * the dialog is open, plus the dialog's own bundle, and restoring reopens it with that bundle, so
 * an open dialog survives configuration changes. DialogPreferenceHelper calls bracket the dialog's
 * life: init on construction, attach before the dialog is built, and detach on dismiss.
 */
package material.commons.prefs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.DialogPreference;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.matrix.trace.core.AppMethodBeat;

import material.core.DialogAction;
import material.core.MaterialDialog;

public class MaterialDialogPreference extends DialogPreference {
    private Context context;
    private MaterialDialog dialog;

    public MaterialDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        AppMethodBeat.i(9522);
        init(context, attrs);
        AppMethodBeat.o(9522);
    }

    public MaterialDialogPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        AppMethodBeat.i(9523);
        init(context, attrs);
        AppMethodBeat.o(9523);
    }

    private void init(Context context, AttributeSet attrs) {
        AppMethodBeat.i(9524);
        this.context = context;
        DialogPreferenceHelper.init(context, this, attrs);
        AppMethodBeat.o(9524);
    }

    /**
     * The superclass keeps its own dialog field, which this class never fills because showDialog
     * is replaced. This override makes getDialog callers and onSaveInstanceState see the material
     * dialog instead of null.
     */
    @Override
    public Dialog getDialog() {
        return this.dialog;
    }

    @Override
    protected void showDialog(Bundle state) {
        AppMethodBeat.i(9525);
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this.context).a(getDialogTitle()).a(getDialogIcon()).a((DialogInterface.OnDismissListener) this).b(new MaterialDialog.SingleButtonCallback() {
            @Override
            public final void onClick(MaterialDialog dialog, DialogAction which) {
                AppMethodBeat.i(9516);
                switch (which) {
                    case NEUTRAL:
                        MaterialDialogPreference.this.onClick(dialog, -3);
                        AppMethodBeat.o(9516);
                        return;
                    case NEGATIVE:
                        MaterialDialogPreference.this.onClick(dialog, -2);
                        AppMethodBeat.o(9516);
                        return;
                    default:
                        MaterialDialogPreference.this.onClick(dialog, -1);
                        AppMethodBeat.o(9516);
                        return;
                }
            }
        }).c(getPositiveButtonText()).d(getNegativeButtonText()).c(true);
        // A custom view from onCreateDialogView takes the place of the message, and when none is
        // supplied the plain dialog message is shown.
        View contentView = onCreateDialogView();
        if (contentView != null) {
            onBindDialogView(contentView);
            builder.a(contentView, false);
        } else {
            builder.b(getDialogMessage());
        }
        DialogPreferenceHelper.attach(this, this);
        // The built dialog is stored before it is restored and shown, so getDialog and
        // onSaveInstanceState see the same instance.
        this.dialog = builder.b();
        if (state != null) {
            this.dialog.onRestoreInstanceState(state);
        }
        this.dialog.show();
        AppMethodBeat.o(9525);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        AppMethodBeat.i(9526);
        // super.onDismiss lets DialogPreference report the close through onDialogClosed before the
        // helper is detached.
        super.onDismiss(dialog);
        DialogPreferenceHelper.detach(this, this);
        AppMethodBeat.o(9526);
    }

    @Override
    public void onActivityDestroy() {
        AppMethodBeat.i(9527);
        super.onActivityDestroy();
        // Dismisses the dialog only when it exists and is showing, so no dialog window stays
        // attached after its activity is destroyed.
        if (!(this.dialog == null || !this.dialog.isShowing() || this.dialog == null)) {
            this.dialog.dismiss();
        }
        AppMethodBeat.o(9527);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        AppMethodBeat.i(9528);
        Parcelable superState = super.onSaveInstanceState();
        Dialog dialog = getDialog();
        // With no open dialog nothing extra is saved, and the superclass state is returned
        // unchanged.
        if (dialog == null || !dialog.isShowing()) {
            AppMethodBeat.o(9528);
            return superState;
        }
        SavedState savedState = new SavedState(superState);
        savedState.isDialogShowing = true;
        savedState.dialogBundle = dialog.onSaveInstanceState();
        AppMethodBeat.o(9528);
        return savedState;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        AppMethodBeat.i(9529);
        // Only a state of exactly the SavedState class gets the custom handling, while null or any
        // other state goes straight to the superclass.
        if (state == null || !state.getClass().equals(SavedState.class)) {
            super.onRestoreInstanceState(state);
            AppMethodBeat.o(9529);
            return;
        }
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        if (savedState.isDialogShowing) {
            // Reopens the dialog and passes it the saved bundle so its contents come back.
            showDialog(savedState.dialogBundle);
        }
        AppMethodBeat.o(9529);
    }

    /**
     * Parcelable wrapper that adds the open flag and the dialog bundle on top of the preference's
     * base state.
     */
    static class SavedState extends Preference.BaseSavedState {
        public static final Creator<SavedState> CREATOR;
        Bundle dialogBundle;
        boolean isDialogShowing;

        static {
            AppMethodBeat.i(9521);
            CREATOR = new Creator() {
                @Override
                public final Object createFromParcel(Parcel in) {
                    AppMethodBeat.i(9518);
                    SavedState savedState = new SavedState(in);
                    AppMethodBeat.o(9518);
                    return savedState;
                }

                @Override
                public final Object[] newArray(int size) {
                    return new SavedState[size];
                }
            };
            AppMethodBeat.o(9521);
        }

        public SavedState(Parcel source) {
            super(source);
            AppMethodBeat.i(9519);
            // Fields are read in the same order writeToParcel writes them: the flag as an int,
            // where 1 means true, and then the bundle.
            this.isDialogShowing = source.readInt() == 1;
            this.dialogBundle = source.readBundle(getClass().getClassLoader());
            AppMethodBeat.o(9519);
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            AppMethodBeat.i(9520);
            super.writeToParcel(out, flags);
            out.writeInt(this.isDialogShowing ? 1 : 0);
            out.writeBundle(this.dialogBundle);
            AppMethodBeat.o(9520);
        }

        public SavedState(Parcelable superState) {
            super(superState);
        }
    }
}
