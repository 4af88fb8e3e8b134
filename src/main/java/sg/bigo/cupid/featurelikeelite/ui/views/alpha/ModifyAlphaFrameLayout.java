/*
 * Frame layout that sets its direct children to the pressed alpha while pressed and back to the
 * normal alpha on release, using an AlphaHelper built from its XML attributes; the layout itself
 * changes only when selfAlpha is set.
 */
package sg.bigo.cupid.featurelikeelite.ui.views.alpha;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.tencent.matrix.trace.core.AppMethodBeat;

/**
 * can set Different alpha on gesture.
 */
public class ModifyAlphaFrameLayout extends FrameLayout {

    private AlphaHelper alpha;

    public ModifyAlphaFrameLayout(Context context) {
        // The shorter constructors chain to the three-argument one, so the helper is always
        // created.
        this(context, null);
    }

    public ModifyAlphaFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ModifyAlphaFrameLayout(Context context, AttributeSet attrs, int defAttr) {
        super(context, attrs, defAttr);
        AppMethodBeat.i(46605);
        alpha = AlphaHelper.create(context, attrs);
        AppMethodBeat.o(46605);
    }

    @Override
    protected void drawableStateChanged() {
        AppMethodBeat.i(46606);
        super.drawableStateChanged();
        // Runs on each drawable-state change, which includes press and release, so the alpha
        // tracks the pressed flag.
        alpha.applyAlpha(this, isPressed());
        AppMethodBeat.o(46606);
    }

    public void setNormalAlpha(float normalAlpha) {
        AppMethodBeat.i(46607);
        alpha.setNormalAlpha(normalAlpha);
        AppMethodBeat.o(46607);
    }

    public void setPressAlpha(float pressAlpha) {
        AppMethodBeat.i(46608);
        alpha.setPressAlpha(pressAlpha);
        AppMethodBeat.o(46608);
    }
}
