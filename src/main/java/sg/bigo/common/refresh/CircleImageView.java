package sg.bigo.common.refresh;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.widget.ImageView;

/**
 * The round disc that holds a refresh indicator's spinner, filled with the given colour.
 */
final class CircleImageView extends ImageView {
    private final ShapeDrawable circle = new ShapeDrawable(new OvalShape());

    CircleImageView(Context context, int color) {
        super(context);
        circle.getPaint().setColor(color);
        setBackground(circle);
    }

    /** Fills the disc, not the view's square, with the colour. */
    @Override
    public void setBackgroundColor(int color) {
        circle.getPaint().setColor(color);
        invalidate();
    }
}
