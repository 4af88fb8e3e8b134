/*
 * Keeps a pressed alpha and a normal alpha, read from XML attributes when given, and writes one of
 * them onto a view on request. The ModifyAlpha views each create one in their constructors and
 * call applyAlpha from their drawable-state or enabled hooks. Both values stay within 0 to 1.
 */
package sg.bigo.cupid.featurelikeelite.ui.views.alpha;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.matrix.trace.core.AppMethodBeat;

import sg.bigo.cupid.featurelikeelite.AppResources;

public final class AlphaHelper {

    private boolean selfAlpha = false;
    private float normalAlpha = 1.0f;
    private float pressAlpha = 0.5f;

    private AlphaHelper() {
    }

    /**
     * Attributes missing from attrs keep the field defaults; a null attrs gives normal 1.0,
     * pressed 0.5 and selfAlpha off.
     */
    public static AlphaHelper create(Context context, AttributeSet attrs) {
        AppMethodBeat.i(46603);
        AlphaHelper alpha = new AlphaHelper();
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs,
                AppResources.Styleable.likeelite_AlphaAttrsHandler);
            if (ta != null) {
                alpha.pressAlpha = ta.getFloat(
                    AppResources.Styleable.likeelite_AlphaAttrsHandler_likeelite_pressAlpha,
                    alpha.pressAlpha);
                alpha.normalAlpha = ta.getFloat(
                    AppResources.Styleable.likeelite_AlphaAttrsHandler_likeelite_normalAlpha,
                    alpha.normalAlpha);
                alpha.selfAlpha = ta.getBoolean(
                    AppResources.Styleable.likeelite_AlphaAttrsHandler_likeelite_selfAlpha,
                    alpha.selfAlpha);

                // The TypedArray must not be touched after recycling, so all three reads come
                // first.
                ta.recycle();
            }
        }

        // Out-of-range XML values fall back to the defaults, e.g. a pressAlpha of 1.5 becomes 0.5,
        // whereas the setters below ignore such values and keep the current one.
        if (alpha.pressAlpha < 0.f || alpha.pressAlpha > 1.f) {
            alpha.pressAlpha = 0.5f;
        }
        if (alpha.normalAlpha < 0.f || alpha.normalAlpha > 1.f) {
            alpha.normalAlpha = 1.0f;
        }
        AppMethodBeat.o(46603);
        return alpha;
    }

    // For a view group the alpha goes to its children; the group itself only when selfAlpha is set.
    public final void applyAlpha(View ensemble, boolean isPress) {
        AppMethodBeat.i(46604);
        float alpha;
        if (isPress) {
            alpha = pressAlpha;
        } else {
            alpha = normalAlpha;
        }

        if (ensemble instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) ensemble;
            if (selfAlpha) {
                // A parent's alpha multiplies into its children, so with selfAlpha they draw at
                // alpha squared, e.g. 0.5 gives 0.25.
                parent.setAlpha(alpha);
            }
            int childCount = parent.getChildCount();
            // Only direct children are set; deeper views are dimmed only through their parents.
            for (int i = 0; i < childCount; i++) {
                View itemView = parent.getChildAt(i);
                if (itemView != null) {
                    itemView.setAlpha(alpha);
                }
            }
            AppMethodBeat.o(46604);
            return;
        }
        ensemble.setAlpha(alpha);
        AppMethodBeat.o(46604);
    }

    public final void setNormalAlpha(float normalAlpha) {
        if (normalAlpha < 0.f || normalAlpha > 1.f) {
            return;
        }

        this.normalAlpha = normalAlpha;
    }

    public final void setPressAlpha(float pressAlpha) {
        if (pressAlpha < 0.f || pressAlpha > 1.f) {
            return;
        }

        this.pressAlpha = pressAlpha;
    }
}
