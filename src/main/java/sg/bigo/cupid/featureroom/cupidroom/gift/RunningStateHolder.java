/*
 * Base for holders that pair a view with an integer state and an optional ComboStateListener;
 * state 0 counts as idle and 2 as done.
 */
package sg.bigo.cupid.featureroom.cupidroom.gift;

import android.view.View;

public abstract class RunningStateHolder {
    View view;
    int state;
    ComboStateListener listener = null;

    public final int getState() {
        return state;
    }

    public final void setState(int state) {
        this.state = state;
    }

    public final View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public final void setListener(ComboStateListener listener) {
        this.listener = listener;
    }

    /**
     * Forwards a count to the listener, and does nothing when no listener is set.
     */
    public final void notifyListener(int count) {
        if (listener != null) {
            listener.onCount(count);
        }
    }

    public final boolean isIdle() {
        return this.state == 0;
    }

    public final boolean isDone() {
        return this.state == 2;
    }
}
