// Stand-in for the pull-to-refresh library's MaterialCircleProgressBar (com.refresh), which no
// registry serves: the circular loading spinner of the video player view. Only what the code calls.
package com.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class MaterialCircleProgressBar extends ProgressBar {
    public MaterialCircleProgressBar(Context context) {
        super(context);
    }

    public MaterialCircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Stops the spinning; the view stays where it is. */
    public void stopAnimation() {
        setIndeterminate(false);
    }
}
