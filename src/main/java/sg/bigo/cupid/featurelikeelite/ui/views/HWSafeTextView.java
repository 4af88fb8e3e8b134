/*
 * Text view that switches itself to a software layer on one device model when its text has a
 * shadow. The model check runs once, when the class loads. Each constructor runs the shadow check
 * after the superclass has applied the XML attributes, so a shadow declared in the layout is
 * detected. A shadow added later in code does not trigger the switch.
 */
package sg.bigo.cupid.featurelikeelite.ui.views;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

import com.tencent.matrix.trace.core.AppMethodBeat;

/**
 * Falls back to a software layer on SM-J250F when the text has a shadow.
 */
public class HWSafeTextView extends TextView {
    private static final boolean needsLayerFix;

    static {
        AppMethodBeat.i(46447);
        // The model must match exactly, ignoring case; every other device keeps its default layer
        // type.
        needsLayerFix = "SM-J250F".equalsIgnoreCase(Build.MODEL);
        AppMethodBeat.o(46447);
    }

    public HWSafeTextView(Context context) {
        super(context);
        AppMethodBeat.i(46442);
        applyLayerWorkaround();
        AppMethodBeat.o(46442);
    }

    public HWSafeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        AppMethodBeat.i(46443);
        applyLayerWorkaround();
        AppMethodBeat.o(46443);
    }

    public HWSafeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        AppMethodBeat.i(46444);
        applyLayerWorkaround();
        AppMethodBeat.o(46444);
    }

    private void applyLayerWorkaround() {
        AppMethodBeat.i(46445);
        if (needsLayerFix && hasTextShadow()) {
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }
        AppMethodBeat.o(46445);
    }

    private boolean hasTextShadow() {
        AppMethodBeat.i(46446);
        // getShadowColor exists only from API 16, so older versions always report no shadow; a
        // transparent shadow color also counts as no shadow.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (getShadowColor() != Color.TRANSPARENT) {
                AppMethodBeat.o(46446);
                return true;
            } else {
                AppMethodBeat.o(46446);
                return false;
            }
        }
        AppMethodBeat.o(46446);
        return false;
    }
}
