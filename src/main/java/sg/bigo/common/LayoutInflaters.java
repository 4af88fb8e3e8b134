package sg.bigo.common;

import android.view.View;

/**
 * View helpers of the common library: written from its callers (the chat's message rows), with
 * only the member they call.
 */
public final class LayoutInflaters {
    private LayoutInflaters() {
    }

    /** Sets the view's visibility; a missing view, or one that has it already, is left alone. */
    public static void setVisibility(View view, int visibility) {
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }
}
