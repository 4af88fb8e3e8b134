/*
 * Fresco drawee view with two guards: below API 24 it copies the view's visibility onto its
 * drawable, and errors during drawing are caught instead of passed on. The API-level flag is read
 * once, when the class loads.
 */
package sg.bigo.cupid.featurelikeelite.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.tencent.matrix.trace.core.AppMethodBeat;

public class SimpleDraweeCompatView extends SimpleDraweeView {
    public SimpleDraweeCompatView(Context context) {
        super(context);
    }

    public SimpleDraweeCompatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleDraweeCompatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private static boolean needsVisibilityFix = Build.VERSION.SDK_INT < Build.VERSION_CODES.N;

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        AppMethodBeat.i(46474);
        super.onVisibilityChanged(changedView, visibility);
        if (needsVisibilityFix) {
            Drawable drawable = getDrawable();
            if (drawable != null) {
                // The drawable is visible only for VISIBLE; INVISIBLE and GONE both hide it, and
                // the false argument means its animation is not restarted.
                drawable.setVisible(visibility == VISIBLE, false);
            }
        }
        AppMethodBeat.o(46474);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        AppMethodBeat.i(46475);
        // An exception during drawing is printed, and this view's content is skipped for that
        // frame instead of the draw pass failing.
        try {
            super.onDraw(canvas);
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppMethodBeat.o(46475);
    }
}
