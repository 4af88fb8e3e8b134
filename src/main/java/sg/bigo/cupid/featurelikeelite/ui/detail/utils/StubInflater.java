/*
 * Returns a holder whose stub is inflated. It creates the holder from parent and viewStubId when
 * none is passed, and inflates only once.
 */
package sg.bigo.cupid.featurelikeelite.ui.detail.utils;

import android.view.View;

import sg.bigo.cupid.featurelikeelite.ui.views.ViewStubHolder;

public final class StubInflater {

    public static ViewStubHolder ensureInflated(View parent, ViewStubHolder stubHolder, int viewStubId) {
        if (stubHolder == null) {
            stubHolder = ViewStubHolder.from(parent, viewStubId);
        }

        if (!stubHolder.isInflated()) {
            stubHolder.viewStub.inflate();
        }
        return stubHolder;
    }

}
