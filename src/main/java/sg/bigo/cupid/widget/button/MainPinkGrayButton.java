/*
 * Button styled like the pink one but with a pink-gray selector background, whose text color also
 * follows the enabled state. applyStyle runs after super in each constructor and sets white text;
 * setEnabled later switches between white and gray.
 */
package sg.bigo.cupid.widget.button;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatButton;

import com.tencent.matrix.trace.core.AppMethodBeat;

import sg.bigo.cupid.common.AppResources;

public class MainPinkGrayButton extends AppCompatButton {

    public MainPinkGrayButton(Context context) {
        super(context);
        AppMethodBeat.i(47805);
        applyStyle();
        AppMethodBeat.o(47805);
    }

    public MainPinkGrayButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        AppMethodBeat.i(47806);
        applyStyle();
        AppMethodBeat.o(47806);
    }

    public MainPinkGrayButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        AppMethodBeat.i(47807);
        applyStyle();
        AppMethodBeat.o(47807);
    }

    private void applyStyle() {
        AppMethodBeat.i(47808);
        // Text starts white whatever the enabled state is; only a later setEnabled call turns it
        // gray.
        setTextColor(getResources().getColor(AppResources.ColorRes.tc4_text_white));
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(AppResources.DimenRes.t3_text_size));
        setBackgroundResource(AppResources.DrawableRes.common_btn_pink_gray_selector);
        AppMethodBeat.o(47808);
    }

    @Override
    public void setEnabled(boolean enabled) {
        AppMethodBeat.i(47809);
        // The base class updates the view state first, which the selector background reacts to;
        // the text color is then matched, gray for false and white for true.
        super.setEnabled(enabled);
        if (enabled) {
            setTextColor(getResources().getColor(AppResources.ColorRes.tc4_text_white));
            AppMethodBeat.o(47809);
        } else {
            setTextColor(getResources().getColor(AppResources.ColorRes.tc5_text_gray));
            AppMethodBeat.o(47809);
        }
    }
}
