/*
 * Edit field that shows a clear icon in its right compound slot while it has focus and holds text,
 * and empties itself when that icon is tapped. It registers itself as its own focus listener and
 * text watcher; the overridden setters send itself to the base class and store one outside
 * listener and one watcher, which its callbacks forward to after updating the icon. Focus changes
 * write the focused flag and text changes read it.
 */
package sg.bigo.cupid.widget.edittext;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import com.tencent.matrix.trace.core.AppMethodBeat;

/**
 * 带删除按钮的edittext，同时提供对TextWatcher和OnFocusChangeListener的监听替换
 */
public class ClearEditText extends AppCompatEditText implements TextWatcher, View.OnFocusChangeListener {

    /**
     * Taken from the right, or failing that the end, compound drawable at construction; null
     * leaves the clear feature inert.
     */
    private Drawable clearDrawable;

    private boolean focused;

    /**
     * Only one outside listener and one watcher are held; a later set or add replaces the earlier
     * one, and passing null removes it.
     */
    private OnFocusChangeListener userFocusListener;
    private TextWatcher userTextWatcher;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        AppMethodBeat.i(47822);
        focused = hasFocus();
        clearDrawable = getCompoundDrawables()[2];
        if (clearDrawable == null) {
            clearDrawable = getCompoundDrawablesRelative()[2];
        }
        if (clearDrawable != null) {
            // setCompoundDrawables draws with the drawable's own bounds, so without these it would
            // have zero size.
            clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
        }
        // Hidden at first, whatever the initial text or focus.
        setClearIconVisible(false);
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
        AppMethodBeat.o(47822);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        AppMethodBeat.i(47823);
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (clearDrawable != null && getCompoundDrawables()[2] != null) {
                // Checked only while the icon is shown. The hit area runs from the icon's left
                // edge to the view's right edge: width 500, total right padding 60 and drawable
                // padding 10 give right 430, so a tap at x 450 clears and one at 420 does not.
                int right = getWidth() - getTotalPaddingRight() - getCompoundDrawablePadding();
                boolean hit = event.getX() > right && event.getX() < getWidth();
                if (hit) {
                    setText("");
                }
            }
        }
        // The event still reaches the base class, so cursor placement and focus work as usual
        // after a clear.
        boolean onTouchEvent = super.onTouchEvent(event);
        AppMethodBeat.o(47823);
        return onTouchEvent;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        AppMethodBeat.i(47824);
        focused = hasFocus;
        setClearIconVisible(hasFocus && !TextUtils.isEmpty(getText()));
        if (userFocusListener != null) {
            userFocusListener.onFocusChange(v, hasFocus);
        }
        AppMethodBeat.o(47824);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        AppMethodBeat.i(47825);
        // Emptying the text, including through a clear tap, hides the icon here.
        setClearIconVisible(focused && (s.length() > 0));
        if (userTextWatcher != null) {
            userTextWatcher.onTextChanged(s, start, before, count);
        }
        AppMethodBeat.o(47825);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int after, int count) {
        AppMethodBeat.i(47826);
        if (userTextWatcher != null) {
            userTextWatcher.beforeTextChanged(s, start, after, count);
        }
        AppMethodBeat.o(47826);
    }

    @Override
    public void afterTextChanged(Editable s) {
        AppMethodBeat.i(47827);
        if (userTextWatcher != null) {
            userTextWatcher.afterTextChanged(s);
        }
        AppMethodBeat.o(47827);
    }

    protected void setClearIconVisible(boolean visible) {
        AppMethodBeat.i(47828);
        if (clearDrawable == null) {
            AppMethodBeat.o(47828);
            return;
        }
        Drawable right = visible ? clearDrawable : null;
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1],
                right,
                getCompoundDrawables()[3]);
        AppMethodBeat.o(47828);
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener listener) {
        AppMethodBeat.i(47829);
        // The class passes itself during construction; that registration has to reach the base
        // class for the icon logic to run.
        if (listener instanceof ClearEditText) {
            super.setOnFocusChangeListener(listener);
            AppMethodBeat.o(47829);
            return;
        }
        userFocusListener = listener;
        AppMethodBeat.o(47829);
    }

    @Override
    public void addTextChangedListener(TextWatcher textWatcher) {
        AppMethodBeat.i(47830);
        if (textWatcher instanceof ClearEditText) {
            super.addTextChangedListener(textWatcher);
            AppMethodBeat.o(47830);
            return;
        }
        userTextWatcher = textWatcher;
        AppMethodBeat.o(47830);
    }
}
