/*
 * Relative layout that sets its direct children to the pressed alpha while pressed or disabled and
 * to the normal alpha otherwise, using an AlphaHelper built from XML attributes.
 */
package sg.bigo.cupid.featurelikeelite.ui.views.alpha;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.tencent.matrix.trace.core.AppMethodBeat;

/**
 * can set Different alpha on gesture.
 */
public class ModifyAlphaRelativeLayout extends RelativeLayout {

    private AlphaHelper alpha;

    public ModifyAlphaRelativeLayout(Context context) {
        this(context, null);
    }

    public ModifyAlphaRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ModifyAlphaRelativeLayout(Context context, AttributeSet attrs, int defAttr) {
        super(context, attrs, defAttr);
        AppMethodBeat.i(46618);
        alpha = AlphaHelper.create(context, attrs);
        AppMethodBeat.o(46618);
    }

    @Override
    public void setEnabled(boolean enabled) {
        AppMethodBeat.i(46619);
        super.setEnabled(enabled);
        // Disabled uses the pressed alpha. It is applied after super.setEnabled so it replaces the
        // alpha that the drawable-state refresh inside super just set. Only alpha changes here;
        // the children's own enabled state is left as it was.
        alpha.applyAlpha(this, !enabled);
        AppMethodBeat.o(46619);
    }

    @Override
    protected void drawableStateChanged() {
        AppMethodBeat.i(46620);
        super.drawableStateChanged();
        // isPressed is read after super has updated the drawable state.
        alpha.applyAlpha(this, isPressed());
        AppMethodBeat.o(46620);
    }

    public void setNormalAlpha(float normalAlpha) {
        AppMethodBeat.i(46621);
        alpha.setNormalAlpha(normalAlpha);
        AppMethodBeat.o(46621);
    }

    public void setPressAlpha(float pressAlpha) {
        AppMethodBeat.i(46622);
        alpha.setPressAlpha(pressAlpha);
        AppMethodBeat.o(46622);
    }
}
