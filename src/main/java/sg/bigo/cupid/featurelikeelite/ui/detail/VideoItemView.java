/*
 * Base for a pager item: subclasses supply its view and position key, and controllers flip the
 * attached flag and trigger release.
 */
package sg.bigo.cupid.featurelikeelite.ui.detail;

import android.view.View;

public abstract class VideoItemView {

    private boolean attached = false;

    public abstract int getPosition();

    public abstract View getView();

    public Object getData() {
        return null;
    }

    protected void markAttached() {
        attached = true;
    }

    protected void markDetached() {
        attached = false;
    }

    protected void onRelease() {
    }
}
