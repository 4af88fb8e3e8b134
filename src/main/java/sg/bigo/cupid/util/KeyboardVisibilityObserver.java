/*
 * Reports soft-keyboard show and hide events for an activity or dialog by watching layout passes
 * of its content view. Construction looks up the host's content view and window and, when both
 * exist, registers the instance as a global layout listener on that view's tree. Each layout pass
 * compares the display height with the bottom of the window's visible frame. It calls the listener
 * only when the derived shown state flips. The listener can be set at any time after creation, and
 * the shown state is only updated while a listener is set.
 */
package sg.bigo.cupid.util;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;

import com.tencent.matrix.trace.core.AppMethodBeat;

public final class KeyboardVisibilityObserver implements ViewTreeObserver.OnGlobalLayoutListener {
    private KeyboardListener listener;
    /**
     * Last state passed to the listener; it starts false, so a keyboard already open at creation
     * is reported on the first layout pass that has a listener.
     */
    private boolean keyboardShown;
    private View contentView = null;
    private Window window;

    public interface KeyboardListener {
        void onKeyboardStateChanged(boolean shown);
    }

    public final void setListener(KeyboardListener keyboardListener) {
        this.listener = keyboardListener;
    }

    /**
     * Accepts an Activity or a Dialog; any other host, or null, leaves view and window null, so
     * nothing is registered and onGlobalLayout returns at once.
     */
    private KeyboardVisibilityObserver(Object host) {
        AppMethodBeat.i(49573);
        this.keyboardShown = false;
        if (host == null) {
            AppMethodBeat.o(49573);
            return;
        }
        if (host instanceof Activity) {
            Activity activity = (Activity) host;
            this.contentView = activity.findViewById(android.R.id.content);
            this.window = activity.getWindow();
        } else if (host instanceof Dialog) {
            Dialog dialog = (Dialog) host;
            this.contentView = dialog.findViewById(android.R.id.content);
            this.window = dialog.getWindow();
        }
        if (!(this.contentView == null || this.window == null)) {
            this.contentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        }
        AppMethodBeat.o(49573);
    }

    /**
     * The only public way to create an instance, since the constructor is private.
     */
    public static KeyboardVisibilityObserver forActivity(Activity activity) {
        AppMethodBeat.i(49572);
        KeyboardVisibilityObserver keyboardVisibilityObserver = new KeyboardVisibilityObserver(activity);
        AppMethodBeat.o(49572);
        return keyboardVisibilityObserver;
    }

    @Override
    public final void onGlobalLayout() {
        AppMethodBeat.i(49574);
        if (this.contentView == null || this.window == null) {
            AppMethodBeat.o(49574);
        } else if (this.contentView.getHeight() == 0) {
            AppMethodBeat.o(49574);
        } else {
            Display defaultDisplay = this.window.getWindowManager().getDefaultDisplay();
            Point point = new Point();
            defaultDisplay.getSize(point);
            int screenHeight = point.y;
            Rect rect = new Rect();
            this.window.getDecorView().getWindowVisibleDisplayFrame(rect);
            int visibleHeight = rect.bottom;
            // Example: a 1920px display whose visible frame ends at 1100 gives 820 hidden pixels,
            // which counts as shown; a bottom of 1800 gives 120, which counts as hidden.
            int hiddenHeight = screenHeight - visibleHeight;
            StringBuilder sb = new StringBuilder("onGlobalLayout() called  screenHeight ");
            sb.append(screenHeight);
            sb.append(" VisibleDisplayHeight ");
            sb.append(visibleHeight);
            if (this.listener != null) {
                // The keyboard counts as shown when more than 300px of the screen are covered
                boolean shown = hiddenHeight > 300;
                // Only transitions reach the listener, so repeated layout passes with the keyboard
                // open produce a single callback.
                if (this.keyboardShown != shown) {
                    this.keyboardShown = shown;
                    this.listener.onKeyboardStateChanged(shown);
                }
            }
            AppMethodBeat.o(49574);
        }
    }
}
