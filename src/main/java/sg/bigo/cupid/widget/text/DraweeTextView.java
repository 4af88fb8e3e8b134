package sg.bigo.cupid.widget.text;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The text view of the messages that carry text and images (the gift message's row): written from
 * its callers, which set its text, colour and listeners as on any text view.
 */
public class DraweeTextView extends AppCompatTextView {
    public DraweeTextView(Context context) {
        super(context);
    }

    public DraweeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
