/*
 * Button that styles itself at construction with the c2_btn text color, the shared t3 text size
 * and the outline selector background. Each constructor calls applyStyle after super, so these
 * values replace textColor, textSize and background given in XML.
 */
package sg.bigo.cupid.widget.button;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatButton;

import com.tencent.matrix.trace.core.AppMethodBeat;

import sg.bigo.cupid.common.AppResources;

public class OutlineButton extends AppCompatButton {

    public OutlineButton(Context context) {
        super(context);
        AppMethodBeat.i(47814);
        applyStyle();
        AppMethodBeat.o(47814);
    }

    public OutlineButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        AppMethodBeat.i(47815);
        applyStyle();
        AppMethodBeat.o(47815);
    }

    public OutlineButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        AppMethodBeat.i(47816);
        applyStyle();
        AppMethodBeat.o(47816);
    }

    private void applyStyle() {
        AppMethodBeat.i(47817);
        setTextColor(getResources().getColor(AppResources.ColorRes.c2_btn));
        // getDimension returns pixels, so COMPLEX_UNIT_PX keeps the size from being scaled again.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(AppResources.DimenRes.t3_text_size));
        setBackgroundResource(AppResources.DrawableRes.common_btn_outline_selector);
        AppMethodBeat.o(47817);
    }
}
