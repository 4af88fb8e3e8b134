/*
 * ViewPager whose swiping can be switched off through setScrollable, and which also ignores
 * touches while it is empty. Both touch entry points apply the same gate, so a disabled or empty
 * pager neither intercepts nor consumes events. The AppMethodBeat i/o pairs bracket each method
 * and must stay matched on every return path.
 */
package sg.bigo.cupid.widget.banner.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.tencent.matrix.trace.core.AppMethodBeat;

public class BannerViewPager extends ViewPager {
    /**
     * Defaults to true, so swiping works until setScrollable(false) is called.
     */
    private boolean scrollable = true;

    public BannerViewPager(Context context) {
        super(context);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        AppMethodBeat.i(47799);
        if (scrollable) {
            // Item 0 with no children means there is no page to scroll, so the event is refused
            // instead of being passed to ViewPager.
            if (getCurrentItem() == 0 && getChildCount() == 0) {
                AppMethodBeat.o(47799);
                return false;
            } else {
                boolean onTouchEvent = super.onTouchEvent(event);
                AppMethodBeat.o(47799);
                return onTouchEvent;
            }
        }
        AppMethodBeat.o(47799);
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        AppMethodBeat.i(47800);
        if (scrollable) {
            if (getCurrentItem() == 0 && getChildCount() == 0) {
                AppMethodBeat.o(47800);
                return false;
            } else {
                boolean onInterceptTouchEvent = super.onInterceptTouchEvent(event);
                AppMethodBeat.o(47800);
                return onInterceptTouchEvent;
            }
        }
        AppMethodBeat.o(47800);
        return false;
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }
}
