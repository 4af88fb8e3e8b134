/*
 * Image view that shows the pressed alpha while pressed or disabled and the normal alpha
 * otherwise, using an AlphaHelper built from its XML attributes. As it is not a view group, the
 * alpha always goes on the view itself.
 */
package sg.bigo.cupid.featurelikeelite.ui.views.alpha;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.tencent.matrix.trace.core.AppMethodBeat;

/**
 * can set Different alpha on gesture.
 */
public class ModifyAlphaImageView extends AppCompatImageView {

    private AlphaHelper alpha;

    public ModifyAlphaImageView(Context context) {
        super(context);
        // No attributes here, so the helper starts at normal 1.0 and pressed 0.5.
        alpha = AlphaHelper.create(context, null);
    }

    public ModifyAlphaImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        AppMethodBeat.i(46609);
        alpha = AlphaHelper.create(context, attrs);
        AppMethodBeat.o(46609);
    }

    @Override
    public void setEnabled(boolean enabled) {
        AppMethodBeat.i(46610);
        super.setEnabled(enabled);
        // Disabled maps to the pressed alpha. This runs after super.setEnabled, whose
        // drawable-state refresh has already applied the press-based alpha, so the enabled-based
        // value is the one left on the view.
        alpha.applyAlpha(this, !enabled);
        AppMethodBeat.o(46610);
    }

    public ModifyAlphaImageView(Context context, AttributeSet attrs, int defAttr) {
        super(context, attrs, defAttr);
        alpha = AlphaHelper.create(context, attrs);
    }

    @Override
    public void drawableStateChanged() {
        AppMethodBeat.i(46611);
        super.drawableStateChanged();
        alpha.applyAlpha(this, isPressed());
        AppMethodBeat.o(46611);
    }

    public void setNormalAlpha(float normalAlpha) {
        AppMethodBeat.i(46612);
        alpha.setNormalAlpha(normalAlpha);
        AppMethodBeat.o(46612);
    }

    public void setPressAlpha(float pressAlpha) {
        AppMethodBeat.i(46613);
        alpha.setPressAlpha(pressAlpha);
        AppMethodBeat.o(46613);
    }
}
