package sg.bigo.cupid.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The title bar of a page: a back button on the left, a close button beside it that the page shows
 * when it wants one, the title, and an optional text action on the right.
 */
public class CommonActionBar extends FrameLayout {
    private final View back;
    private final View close;
    private final TextView title;
    private final TextView right;

    public CommonActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.widget_common_action_bar, this, true);
        back = findViewById(R.id.action_bar_back);
        close = findViewById(R.id.action_bar_close);
        title = findViewById(R.id.action_bar_title);
        right = findViewById(R.id.action_bar_right);
    }

    public void setTileContent(String text) {
        title.setText(text);
    }

    public void setLeftBackClickListener(OnClickListener listener) {
        back.setOnClickListener(listener);
    }

    public void setCloseIconVisiable(boolean visible) {
        close.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setCloseIconClickListener(OnClickListener listener) {
        close.setOnClickListener(listener);
    }

    public void setRightContentVisiable(boolean visible) {
        right.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setRightContent(String text) {
        right.setText(text);
    }

    public void setRigntContentColor(int color) {
        right.setTextColor(color);
    }

    public void setRightContentClickListener(OnClickListener listener) {
        right.setOnClickListener(listener);
    }
}
