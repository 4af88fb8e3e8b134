/*
 * Linear layout that sets its direct children to the pressed alpha while pressed and back to the
 * normal alpha on release, through an AlphaHelper built from XML attributes; the layout itself
 * changes only with selfAlpha.
 */
package sg.bigo.cupid.featurelikeelite.ui.views.alpha;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.tencent.matrix.trace.core.AppMethodBeat;

/**
 * can set Different transparency on gesture.
 */
public class ModifyAlphaLinearLayout extends LinearLayout {

    private AlphaHelper alpha;

    public ModifyAlphaLinearLayout(Context context) {
        // Chains to the three-argument constructor so every path creates the helper.
        this(context, null);
    }

    public ModifyAlphaLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ModifyAlphaLinearLayout(Context context, AttributeSet attrs, int defAttr) {
        super(context, attrs, defAttr);
        AppMethodBeat.i(46614);
        alpha = AlphaHelper.create(context, attrs);
        AppMethodBeat.o(46614);
    }

    @Override
    protected void drawableStateChanged() {
        AppMethodBeat.i(46615);
        super.drawableStateChanged();
        // Called on each drawable-state change, including press and release, so the children
        // follow isPressed.
        alpha.applyAlpha(this, isPressed());
        AppMethodBeat.o(46615);
    }

    public void setNormalAlpha(float normalAlpha) {
        AppMethodBeat.i(46616);
        alpha.setNormalAlpha(normalAlpha);
        AppMethodBeat.o(46616);
    }

    public void setPressAlpha(float pressAlpha) {
        AppMethodBeat.i(46617);
        alpha.setPressAlpha(pressAlpha);
        AppMethodBeat.o(46617);
    }
}
