/*
 * Relative layout that never scrolls. Each constructor turns off both scroll bars. The canScroll
 * overrides report no scrolling in either direction, so views that ask whether it can scroll, such
 * as a parent pager checking its children, treat it as fixed.
 */
package sg.bigo.cupid.featurelikeelite.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.tencent.matrix.trace.core.AppMethodBeat;

public class NoScrollRelativeLayout extends RelativeLayout {

    public NoScrollRelativeLayout(Context context) {
        super(context);
        AppMethodBeat.i(46470);
        disableScrollBars();
        AppMethodBeat.o(46470);
    }

    public NoScrollRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        AppMethodBeat.i(46471);
        disableScrollBars();
        AppMethodBeat.o(46471);
    }

    public NoScrollRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        AppMethodBeat.i(46472);
        disableScrollBars();
        AppMethodBeat.o(46472);
    }

    private void disableScrollBars() {
        AppMethodBeat.i(46473);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        AppMethodBeat.o(46473);
    }


    /**
     * Returns false for every direction, positive or negative, here and in canScrollVertically.
     */
    @Override
    public boolean canScrollHorizontally(int direction) {
        return false;
    }

    @Override
    public boolean canScrollVertically(int direction) {
        return false;
    }
}
