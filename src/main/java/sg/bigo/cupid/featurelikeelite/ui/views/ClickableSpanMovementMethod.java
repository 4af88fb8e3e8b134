/*
 * Turns touches on a TextView into clicks on ClickableSpan text. A down press records the span
 * under the finger and selects the link's text. Vertical movement beyond a slop, or a move onto
 * another span, cancels the press, and lifting fires onClick on the recorded span. When the
 * touched offset also carries RoundedBackgroundSpan objects, the link is chosen by whether the
 * touch x falls inside a background's drawn bounds. The press lives in pressedSpan across calls,
 * so a click needs events in down, move, up order.
 */
package sg.bigo.cupid.featurelikeelite.ui.views;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import sg.bigo.common.ScreenUtils;

/**
 * 处理 ClickableSpan 点击的 MovementMethod，带 RoundedBackgroundSpan 时按其区域判断点中的链接
 */
public final class ClickableSpanMovementMethod extends ScrollingMovementMethod {

    /**
     * Span recorded on ACTION_DOWN. It is cleared by cancelling moves, by touches outside the view
     * or off a link, and after every ACTION_UP.
     */
    ClickableSpan pressedSpan;

    /**
     * Vertical drag threshold in pixels, set to 15 dp by the constructor. Horizontal movement is
     * never compared against it.
     */
    int slop;
    /**
     * Coordinates of the last ACTION_DOWN. Only downY is read, for the move threshold.
     */
    int downX;
    int downY;

    public ClickableSpanMovementMethod() {
        this.slop = ScreenUtils.dpToPx(15);
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {

        try {
            int action = event.getAction();

            int x = (int) event.getX();
            int y = (int) event.getY();
            boolean moveMotion = false;
            if (action == MotionEvent.ACTION_DOWN) {
                this.downX = x;
                this.downY = y;
            }
            // Only vertical distance counts. With slop at 45 px, a move 50 px below the down point
            // drops the press even if the finger later returns.
            if (action == MotionEvent.ACTION_MOVE && Math.abs(y - downY) > slop) {
                pressedSpan = null;
                moveMotion = true;
            }
            // Converts view coordinates to layout coordinates by removing padding and adding
            // scroll, so the Layout lookups below work in text space.
            int touchX = x - widget.getTotalPaddingLeft();
            int touchY = y - widget.getTotalPaddingTop();

            touchX += widget.getScrollX();
            touchY += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(touchY);
            int off = layout.getOffsetForHorizontal(line, touchX);

            ClickableSpan[] links = buffer.getSpans(off, off, ClickableSpan.class);
            // Raw x and y must lie strictly inside the view. A touch at exactly 0 counts as
            // outside and clears the press and the selection.
            if (x > 0 && y > 0 && x < widget.getWidth() && y < widget.getHeight() && links.length != 0) {
                ClickableSpan span = null;
                final RoundedBackgroundSpan[] roundedBackgroundSpans = buffer.getSpans(off, off, RoundedBackgroundSpan.class);
                // Walks the background spans in array order and takes the link at the same index
                // as the first background whose bounds cover touchX horizontally. If none matches,
                // span stays null.
                if (roundedBackgroundSpans != null && roundedBackgroundSpans.length > 0) {
                    int i = 0;
                    for (RoundedBackgroundSpan backgroundSpan : roundedBackgroundSpans) {
                        final boolean inRange = touchX >= backgroundSpan.bounds.left && touchX <= backgroundSpan.bounds.right;
                        if (inRange) {
                            span = links[i];
                            break;
                        }
                        i++;
                    }
                } else {
                    span = links[0];
                }

                // A move that lands on a different span than the pressed one, or on none, cancels
                // the press and clears the selection.
                if (action == MotionEvent.ACTION_MOVE) {
                    if (span != pressedSpan) {
                        pressedSpan = null;
                        moveMotion = true;
                    }
                    if (moveMotion) {
                        Selection.removeSelection(buffer);
                    }
                } else if (action == MotionEvent.ACTION_UP) {
                    if (pressedSpan != null) {
                        pressedSpan.onClick(widget);
                    }
                    pressedSpan = null;
                } else if (action == MotionEvent.ACTION_DOWN) {
                    pressedSpan = span;
                    // Highlights the whole text range of the first link while the finger is down.
                    Selection.setSelection(buffer, buffer.getSpanStart(links[0]), buffer.getSpanEnd(links[0]));
                }
            } else {
                pressedSpan = null;
                Selection.removeSelection(buffer);
            }
        } catch (Exception ignored) {
        }
        // Always delegates to ScrollingMovementMethod so the text can still scroll. Exceptions
        // thrown above are swallowed, and the press state stays as it was when the exception was
        // thrown.
        return super.onTouchEvent(widget, buffer, event);
    }
}
