/*
 * Measures the soft keyboard's height with an invisible popup window that has zero width and full
 * height, so it resizes as the keyboard opens and closes. The constructor sets the popup to resize
 * for input and registers a global layout listener on its single empty view. On each layout pass
 * the listener subtracts the bottom of the popup's visible frame from the display height and
 * passes the result to the public listener field. The listener field is read again at each
 * notification, so it can be set or replaced at any time. Nothing is measured until a caller shows
 * the popup.
 */
package sg.bigo.twins.keyboard;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.PopupWindow;

import com.tencent.matrix.trace.core.AppMethodBeat;

/**
 * 用来监测键盘高度
 */
final public class KeyboardHeightPopup extends PopupWindow
{
    /**
     * Empty view that fills the popup; its visible display frame is the measurement source.
     */
    private View popupView;
    public View contentContainer;
    private Activity activity;
    public KeyboardHeightListener listener;

    /**
     * Last nonzero height seen in each orientation; zero readings do not overwrite them.
     */
    private int portraitHeight;
    private int landscapeHeight;

    public KeyboardHeightPopup(final Activity activity)
    {
        super(activity);
        AppMethodBeat.i(36613);

        this.activity = activity;
        activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        popupView = new View(activity);

        setContentView(popupView);

        // ADJUST_RESIZE makes the popup window shrink when the keyboard appears; without it the
        // visible frame would not change and every reading would be zero.
        setSoftInputMode(
            LayoutParams.SOFT_INPUT_ADJUST_RESIZE |
                LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        // Lets the popup sit alongside the input method so the keyboard can resize it.
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);

        contentContainer = activity.findViewById(android.R.id.content);

        // Zero width keeps the popup from covering or taking touches from the activity, while
        // MATCH_PARENT height lets its bottom edge follow the keyboard.
        setWidth(0);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);

        popupView.getViewTreeObserver().addOnGlobalLayoutListener(
                new OnGlobalLayoutListener()
                {
                    @Override
                    public void onGlobalLayout()
                    {
                        AppMethodBeat.i(36612);

                        if (popupView == null)
                        {
                            AppMethodBeat.o(36612);
                            return ;
                        }
                        AppMethodBeat.i(36615);

                        // The display size is fetched on every layout pass, so a rotation is
                        // picked up on the next pass.
                        Point size = new Point();
                        activity.getWindowManager().getDefaultDisplay().getSize(size);
                        Rect rect = new Rect();

                        //这个contentView其实是一个popupWindow里边的contentView
                        popupView.getWindowVisibleDisplayFrame(rect);

                        int currentOrientation = activity.getResources().getConfiguration().orientation;
                        // Example: if the display is 2000 px tall and the visible frame ends at
                        // 1200, the height is 800. Any nonzero difference, even a negative one, is
                        // treated as a keyboard height.
                        int keyboardHeight = size.y - rect.bottom;

                        // Zero is reported as-is without touching either stored height. Nonzero
                        // values are stored under the current orientation and then reported.
                        if (keyboardHeight == 0)
                            notifyHeightChanged(0, currentOrientation);
                        else if (currentOrientation == Configuration.ORIENTATION_PORTRAIT)
                            notifyHeightChanged(portraitHeight = keyboardHeight, currentOrientation);
                        else
                            notifyHeightChanged(landscapeHeight = keyboardHeight, currentOrientation);

                        AppMethodBeat.o(36615);
                        AppMethodBeat.o(36612);
                    }
                });
        AppMethodBeat.o(36613);
    }

    /**
     * Copies the listener into a local so a concurrent reassignment cannot null it between the
     * check and the call. Only the height reaches the listener; the orientation argument is not
     * forwarded.
     */
    private void notifyHeightChanged(int height, int orientation)
    {
        AppMethodBeat.i(36614);
        KeyboardHeightListener observer = listener;
        if (observer != null)
        {
            observer.onHeightChanged(height);
        }
        AppMethodBeat.o(36614);
    }
}
