/*
 * Spaces and paints dividers for a RecyclerView laid out by StaggeredGridLayoutManager.
 * getItemOffsets gives every item a bottom gap of spacing and splits the horizontal spacing across
 * columns by span index; full-span items get no side gap. onDraw then fills, in the constructor's
 * color, one vertical strip centred on the canvas and a strip under every visible child.
 */
package sg.bigo.cupid.featurelikeelite.ui.views;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * StaggeredGrid divider decoration
 * Grid Item 分隔线
 */

public final class GridDividerDecoration extends RecyclerView.ItemDecoration {

    private final byte columnCount;
    private final byte spacing;
    /**
     * Half of spacing, rounded down by integer division. An odd spacing of 7 gives 3, so the
     * centre strip is 6 px wide.
     */
    private final byte halfSpacing;
    public int spanCount = 1;
    private Paint dividerPaint;


    public GridDividerDecoration(byte columnCount, byte spacing, int color, int spanCount) {
        this.columnCount = columnCount;
        this.spacing = spacing;
        this.halfSpacing = (byte) (spacing / 2);
        this.spanCount = spanCount;
        // create the painter
        dividerPaint = new Paint();
        dividerPaint.setColor(color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every item, full-span ones included, gets the bottom gap, which matches the strip onDraw
        // paints below each child.
        outRect.bottom = spacing;

        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams staggeredGridLayoutParams = (StaggeredGridLayoutManager.LayoutParams) layoutParams;
            //set left and right is 0, when FullSpan
            if (staggeredGridLayoutParams.isFullSpan()) {
                outRect.left = 0;
                outRect.right = 0;
                return;
            }
            int spanIndex = staggeredGridLayoutParams.getSpanIndex();

            int columnCount = this.columnCount;
            // Spreads spacing so a column's right offset plus the next column's left offset equals
            // spacing. With spacing 10 and 2 columns, index 0 gets left 0 and right 10-10/2=5, and
            // index 1 gets left 5 and right 10-20/2=0.
            outRect.left = spacing * spanIndex / columnCount;
            outRect.right = spacing - (spanIndex + 1) * spacing / columnCount;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent) {
        int centerX = c.getWidth() / 2;

        // Draw middle vertical line, which between columns
        int maxBottom = 0;
        // The strip runs from the top down to the lowest child bottom. With no children maxBottom
        // stays 0 and nothing is drawn.
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            maxBottom = Math.max(maxBottom, parent.getChildAt(i).getBottom());
        }
        if (maxBottom > 0) {
            c.drawRect(centerX - halfSpacing, 0, centerX + halfSpacing, maxBottom, dividerPaint);
        }

        // Draw bottom horizon line, for the bottom items
        int index = parent.getChildCount();
        for (int i = 0; i < index; i++) {
            View view = parent.getChildAt(i);
            int left = view.getLeft();
            int right = view.getRight();
            int top = view.getBottom();
            // Fills the bottom area reserved by getItemOffsets, spacing pixels tall and as wide as
            // the child.
            c.drawRect(left, top, right, top + spacing, dividerPaint);
        }
    }
}
