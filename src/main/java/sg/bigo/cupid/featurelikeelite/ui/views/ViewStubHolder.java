/*
 * Wraps a ViewStub so callers can tell whether it was inflated and can get the inflated view. The
 * inflate listener set in the private constructor stores the view and drops the stub reference.
 * Inflation itself is triggered elsewhere, through viewStub.
 */
package sg.bigo.cupid.featurelikeelite.ui.views;

import android.view.View;
import android.view.ViewStub;

/**
 * A holder of ViewStub. We can use this to lazy-inflate ViewStub.
 */
public final class ViewStubHolder {

    public View view;
    public ViewStub viewStub;

    private ViewStubHolder(ViewStub viewStub) {
        this.viewStub = viewStub;
        viewStub.setOnInflateListener(new ViewStub.OnInflateListener() {
            @Override
            public void onInflate(ViewStub stub, View inflated) {
                view = inflated;
                ViewStubHolder.this.viewStub = null;
            }
        });
    }

    /**
     * Has no stub and no listener, so view stays null unless it is assigned directly.
     */
    public ViewStubHolder() {
    }

    public static ViewStubHolder from(View parent, int id) {
        // The id must name a ViewStub under parent for the cast to succeed.
        return new ViewStubHolder((ViewStub) parent.findViewById(id));
    }

    public boolean isInflated() {
        return view != null;
    }

    public View getView() {
        return view;
    }
}
