/*
 * RelativeLayout that makes itself square, using the width allowed by its parent as the side.
 */
package sg.bigo.cupid.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareLayout extends RelativeLayout {

    public SquareLayout(Context context) {
        super(context);
    }

    public SquareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
        // The height set above is overwritten: super.onMeasure gets this exact width for both
        // sides, so a width of 300 gives a 300x300 layout whose children are measured in that
        // square.
        int size = MeasureSpec.makeMeasureSpec(
                getMeasuredWidth(),
                MeasureSpec.EXACTLY
        );
        super.onMeasure(size, size);
    }
}
