/*
 * Frame layout that watches its children's touch stream for a horizontal swipe and reports it
 * through GestureListener. ACTION_DOWN records the raw start point, and each later ACTION_MOVE
 * measures from it. Once a move is long and flat enough, the layout intercepts the gesture and
 * calls onSwipeLeft or onSwipeRight. Setting intercept to true makes the layout take every event
 * from its children.
 */
package sg.bigo.cupid.featurelikeelite.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.tencent.matrix.trace.core.AppMethodBeat;

import sg.bigo.common.ScreenUtils;

public class InterceptFrameLayout extends FrameLayout {
    private static final float minSwipeDistance;
    private static final String TAG;

    static {
        AppMethodBeat.i(46449);
        // 30 dp is converted to pixels once, at class load, for the screen density.
        minSwipeDistance = ScreenUtils.dpToPxFloat(30.0f);
        TAG = InterceptFrameLayout.class.getSimpleName();
        AppMethodBeat.o(46449);
    }

    public boolean intercept = false;
    public float downY;
    private float downX;
    private GestureListener gestureListener;

    public InterceptFrameLayout(Context context) {
        super(context);
    }

    public InterceptFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterceptFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setGestureListener(GestureListener listener) {
        this.gestureListener = listener;
    }

    public void setIntercept(boolean intercept) {
        this.intercept = intercept;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        AppMethodBeat.i(46448);

        // Forced interception takes the whole stream, including ACTION_DOWN, so no swipe is
        // detected on this path and downX and downY are not updated.
        if(intercept){
            AppMethodBeat.o(46448);
            return true;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (ev.getPointerCount() > 0) {
                    float yDiff = (ev.getRawY() - downY);
                    float xDiff = (ev.getRawX() - downX);
                    new StringBuilder("ACTION_MOVE xdiff:").append(xDiff).append(",ydiff:").append(yDiff).append("MIN_DISTANCE_FUNC_TRIGGERD:").append(minSwipeDistance);

                    // A swipe needs more than 30 dp horizontally and a vertical drift under about
                    // 70% of the horizontal distance, roughly 35 degrees from horizontal. Example
                    // at 3 px per dp (90 px minimum): xDiff -120 and yDiff 60 give 85.7 < 120, so
                    // onSwipeLeft fires and the layout intercepts.
                    if (Math.abs(xDiff) > minSwipeDistance && Math.abs(yDiff)*1.428 < Math.abs(xDiff)) {
                        if (xDiff > 0.f) {
                            if (gestureListener != null) {
                                gestureListener.onSwipeRight();
                            }
                        } else if (xDiff < 0.f) {
                            if (gestureListener != null) {
                                gestureListener.onSwipeLeft();
                            }
                        }
                        AppMethodBeat.o(46448);
                        // Once this returns true, the children get a cancel and later moves go to
                        // this layout's onTouchEvent, so this path calls the listener at most once
                        // per gesture.
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used, so the layout's own position does not affect
                // the distances.
                downX = ev.getRawX();
                downY = ev.getRawY();
        }
        boolean intercepted = super.onInterceptTouchEvent(ev);
        AppMethodBeat.o(46448);
        return intercepted;
    }

    public interface GestureListener {
        void onSwipeLeft();

        void onSwipeRight();
    }

}
