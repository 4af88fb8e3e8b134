/*
 * Button that styles itself at construction with white text, the shared t3 text size and the pink
 * selector background. Every constructor runs applyStyle after super, so these values replace any
 * textColor, textSize or background given in XML attributes.
 */
package sg.bigo.cupid.widget.button;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatButton;

import com.tencent.matrix.trace.core.AppMethodBeat;

import sg.bigo.cupid.common.AppResources;

public class MainPinkButton extends AppCompatButton {

    public MainPinkButton(Context context) {
        super(context);
        AppMethodBeat.i(47801);
        applyStyle();
        AppMethodBeat.o(47801);
    }

    public MainPinkButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        AppMethodBeat.i(47802);
        applyStyle();
        AppMethodBeat.o(47802);
    }

    public MainPinkButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        AppMethodBeat.i(47803);
        applyStyle();
        AppMethodBeat.o(47803);
    }

    private void applyStyle() {
        AppMethodBeat.i(47804);
        setTextColor(getResources().getColor(AppResources.ColorRes.tc4_text_white));
        // getDimension already returns pixels, so the size is set in COMPLEX_UNIT_PX to avoid
        // scaling it a second time as sp.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(AppResources.DimenRes.t3_text_size));
        setBackgroundResource(AppResources.DrawableRes.common_btn_main_pink_selector);
        AppMethodBeat.o(47804);
    }
}
