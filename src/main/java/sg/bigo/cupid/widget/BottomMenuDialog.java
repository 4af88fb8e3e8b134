/*
 * Builds a modal menu sheet anchored to the bottom of the screen. The constructor inflates a
 * layout that holds a cancel button. Callers then chain addItem, addItemWithBackground or
 * addDivider, which insert rows ahead of the layout's last child. Each item row carries its text
 * as its tag. Tapping a row or the cancel button dismisses the dialog first, then reports to the
 * single MenuListener set through setListener.
 */
package sg.bigo.cupid.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.matrix.trace.core.AppMethodBeat;

/**
 * 底部弹出对话框
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public final class BottomMenuDialog extends Dialog implements View.OnClickListener {

    // Callback for the dialog's outcome; both methods are called only after dismiss() has run.
    public interface MenuListener {
        void onItemClick(View v, String itemText);
        void onCancel();
    }

    // No-op implementation, so callers override only the callback they need.
    public abstract static class ItemClickAdapter implements MenuListener {
        @Override public void onItemClick(View v, String itemText) {}
        @Override public void onCancel() {}
    }

    // May stay null; clicks then only dismiss without reporting anything.
    private MenuListener listener;
    private Button cancelButton;
    // Root of the inflated layout; every added row goes inside it, before its last child.
    private ViewGroup container;

    public BottomMenuDialog(Context context) {
        super(context, R.style.Widget_Dialog_Fullscreen);
        AppMethodBeat.i(47770);
        container = (ViewGroup) View.inflate(getContext(), R.layout.widget_layout_common_menu_popup_dialog, null);
        cancelButton = container.findViewById(R.id.btn_cancel);
        // Calls dismiss() before onCancel, so the listener runs with the dialog already closed.
        cancelButton.setOnClickListener(v -> {
            AppMethodBeat.i(47769);
            dismiss();
            if (listener != null) listener.onCancel();
            AppMethodBeat.o(47769);
        });
        setContentView(container);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window != null) {
            // WRAP_CONTENT height plus bottom gravity makes the window only as tall as its rows
            // and pins it to the bottom edge.
            WindowManager.LayoutParams params = window.getAttributes();
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setGravity(Gravity.BOTTOM);
            window.setAttributes(params);
            window.setWindowAnimations(R.style.WidgetDialogAnimation);
        }
        AppMethodBeat.o(47770);
    }

    public void setListener(MenuListener listener) {this.listener = listener;}

    // Returns this for chaining; background is a drawable resource id applied to the row.
    public BottomMenuDialog addItemWithBackground(String itemText, int background) {
        AppMethodBeat.i(47771);
        View v = createItemView(itemText);
        v.setBackgroundResource(background);
        ((TextView) v.findViewById(R.id.common_dialog_item_text)).setText(itemText);
        // Inserting at childCount - 1 keeps the layout's final child last; for example, with 2
        // children the row goes to index 1, between them.
        container.addView(v, container.getChildCount() - 1);
        AppMethodBeat.o(47771);
        return this;
    }

    /** Add a item */
    public BottomMenuDialog addItem(String itemText) {
        AppMethodBeat.i(47772);
        View v = createItemView(itemText);
        ((TextView) v.findViewById(R.id.common_dialog_item_text)).setText(itemText);
        container.addView(v, container.getChildCount() - 1);
        AppMethodBeat.o(47772);
        return this;
    }

    /** Add divider view */
    public void addDivider(int dividerHeight, int dividerColor) {
        AppMethodBeat.i(47773);
        View v = new View(getContext());
        v.setBackgroundColor(dividerColor);
        v.setLayoutParams(new LinearLayout.LayoutParams(-1, dividerHeight));
        container.addView(v, container.getChildCount() - 1);
        AppMethodBeat.o(47773);
    }

    /** Set cancel text and show the cancel button */
    public void setCancelText(int textId) {
        AppMethodBeat.i(47774);
        // textId must be a string resource; getString throws if it cannot be found.
        String cancelText = getContext().getString(textId);
        cancelButton.setVisibility(View.VISIBLE);
        cancelButton.setText(cancelText);
        AppMethodBeat.o(47774);
    }

    /** Create a item view */
    private View createItemView(String itemText) {
        AppMethodBeat.i(47775);
        View v = LayoutInflater.from(getContext())
            .inflate(R.layout.widget_layout_common_menu_popup_dialog_button, container, false);
        // The text tag is what onClick later reads to tell rows apart.
        v.setTag(itemText);
        v.setOnClickListener(this);
        AppMethodBeat.o(47775);
        return v;
    }

    // Shared click handler for all item rows; a row whose tag is null is ignored after dismissal.
    @Override public void onClick(View v) {
        AppMethodBeat.i(47776);
        dismiss();
        String itemText = (String) v.getTag();
        if (itemText != null && listener != null) {
            listener.onItemClick(v, itemText);
        }
        AppMethodBeat.o(47776);
    }

}
