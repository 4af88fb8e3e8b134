/*
 * Vertical pager whose touch entry points return false instead of throwing when the base pager's
 * touch handling fails. onTouchEvent catches only IllegalArgumentException, so other exceptions
 * still propagate, while onInterceptTouchEvent catches any Exception.
 */
package sg.bigo.cupid.featurelikeelite.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.tencent.matrix.trace.core.AppMethodBeat;

public class VerticalViewPagerFix extends VerticalViewPager {

    public VerticalViewPagerFix(Context context) {
        super(context);
    }

    public VerticalViewPagerFix(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Swallows IllegalArgumentException thrown by the pager's touch handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        AppMethodBeat.i(46570);
        boolean res = false;
        try{
            // Returning false after a failure reports the event as not handled for this call.
            res = super.onTouchEvent(ev);
        }catch (IllegalArgumentException e){
            AppMethodBeat.o(46570);
            return false;
        }
        AppMethodBeat.o(46570);
        return res;
    }

    /**
     * Swallows any exception thrown while intercepting touch events.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        AppMethodBeat.i(46571);
        try{
            // Returning false on failure leaves the event with the child views instead of the
            // pager taking it.
            boolean result = super.onInterceptTouchEvent(ev);
            AppMethodBeat.o(46571);
            return result;
        }catch (Exception e){
            AppMethodBeat.o(46571);
            return false;
        }
    }
}
