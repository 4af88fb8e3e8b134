/*
 * An EditText limited to the number keyboard and to PIN_LENGTH characters, with a watcher that
 * hands the text to the listener whenever it reaches exactly that length. The listener can be set
 * at any time, but a pin that is already full is only reported on the next change to the text.
 */
package sg.bigo.cupid.widget.edittext;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The pin code entry: digits only, at most {@link #PIN_LENGTH}; once the last digit is typed the
 * pin goes to the {@link OnPinEnteredListener}.
 */
public class PinEntryEditText extends AppCompatEditText {

    public static final int PIN_LENGTH = 6;

    private OnPinEnteredListener pinEnteredListener;

    public PinEntryEditText(Context context) {
        this(context, null);
    }

    public PinEntryEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        // Input past 6 characters is cut off, so the length check below can only meet 6, never
        // pass it; setFilters replaces any filters from the layout.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(PIN_LENGTH)});
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires on every change that leaves 6 characters, so replacing one digit of a full
                // pin reports it again; with no listener nothing happens.
                if (pinEnteredListener != null && s.length() == PIN_LENGTH) {
                    // Hands over the live Editable, which changes with later typing.
                    pinEnteredListener.onPinEntered(s);
                }
            }
        });
    }

    public void setOnPinEnteredListener(OnPinEnteredListener listener) {
        pinEnteredListener = listener;
    }

    public interface OnPinEnteredListener {
        void onPinEntered(CharSequence str);
    }
}
