package sg.bigo.common.refresh;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The refresh layout with Material's round spinners above and below the content.
 */
public class MaterialRefreshLayout extends CommonSwipeRefreshLayout {

    public MaterialRefreshLayout(Context context) {
        this(context, null);
    }

    public MaterialRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs, new CircleRefreshIndicator(context));
    }
}
