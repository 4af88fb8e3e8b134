/*
 * Frame layout that reports each finger release inside it to an optional listener, giving the
 * point in its own coordinates and its current size, before normal touch dispatch to its children
 * runs.
 */
package com.proxy.ad.adsdk.inner;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.tencent.matrix.trace.core.AppMethodBeat;

public class ClickPointView extends FrameLayout {

    private ElementClickListener elementClickListener;

    public ClickPointView(Context context) {
        super(context);
    }

    public ClickPointView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClickPointView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        AppMethodBeat.i(26663);
        // Only the release is reported, always with a null element because this view does not
        // hit-test its children; the listener runs before super.dispatchTouchEvent, so it sees the
        // release whatever the children do with it.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            Point clickPoint = new Point((int) event.getX(), (int) event.getY());

            if (elementClickListener != null) {
                elementClickListener.onElementClicked(null, clickPoint, new ViewSize(getWidth(), getHeight()));
            }
        }

        boolean consumed = super.dispatchTouchEvent(event);
        AppMethodBeat.o(26663);
        return consumed;
    }

    public void setElementClickCallback(ElementClickListener callback) {
        elementClickListener = callback;
    }
}
