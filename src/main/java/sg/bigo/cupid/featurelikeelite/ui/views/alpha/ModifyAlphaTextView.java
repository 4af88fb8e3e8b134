/*
 * Text view that shows the pressed alpha while pressed or disabled and the normal alpha otherwise,
 * using an AlphaHelper built from its XML attributes. The helper can still be null while the
 * superclass constructor runs, so both hooks that platform code may call then check for it.
 */
package sg.bigo.cupid.featurelikeelite.ui.views.alpha;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.tencent.matrix.trace.core.AppMethodBeat;

/**
 * can set Different alpha on gesture.
 */
public class ModifyAlphaTextView extends TextView {

    private AlphaHelper alpha;

    public ModifyAlphaTextView(Context context) {
        super(context);
        // Null attrs leaves the helper at normal 1.0 and pressed 0.5.
        alpha = AlphaHelper.create(context, null);
    }

    public ModifyAlphaTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        AppMethodBeat.i(46623);
        alpha = AlphaHelper.create(context, attrs);
        AppMethodBeat.o(46623);
    }

    @Override
    public void setEnabled(boolean enabled) {
        AppMethodBeat.i(46624);
        super.setEnabled(enabled);
        // Disabled maps to the pressed alpha. It is applied after super so it replaces the
        // press-based alpha set by the drawable-state refresh inside super.setEnabled.
        if (alpha != null) {
            alpha.applyAlpha(this, !enabled);
        }
        AppMethodBeat.o(46624);
    }

    public ModifyAlphaTextView(Context context, AttributeSet attrs, int defAttr) {
        super(context, attrs, defAttr);
        alpha = AlphaHelper.create(context, attrs);
    }

    @Override
    protected void drawableStateChanged() {
        AppMethodBeat.i(46625);
        super.drawableStateChanged();
        // Also reached from the platform constructor's setEnabled, before the helper is assigned.
        if (alpha != null) {
            alpha.applyAlpha(this, isPressed());
        }
        AppMethodBeat.o(46625);
    }

    public void setNormalAlpha(float normalAlpha) {
        AppMethodBeat.i(46626);
        alpha.setNormalAlpha(normalAlpha);
        AppMethodBeat.o(46626);
    }

    public void setPressAlpha(float pressAlpha) {
        AppMethodBeat.i(46627);
        alpha.setPressAlpha(pressAlpha);
        AppMethodBeat.o(46627);
    }
}
