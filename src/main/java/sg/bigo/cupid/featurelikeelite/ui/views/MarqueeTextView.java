/*
 * Text view for marquees: it forces left-to-right text direction on API 17 and later and always
 * reports itself focused. Both shorter constructors chain to the three-argument one, so the
 * parent's shadow check runs once per instance.
 */
package sg.bigo.cupid.featurelikeelite.ui.views;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

import com.tencent.matrix.trace.core.AppMethodBeat;

public class MarqueeTextView extends HWSafeTextView {

    public MarqueeTextView(Context context) {
        this(context, null);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        AppMethodBeat.i(46469);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            setTextDirection(TEXT_DIRECTION_LTR);
        }
        AppMethodBeat.o(46469);
    }

    @Override
    public boolean isFocused() {
        return true;
    }
}
