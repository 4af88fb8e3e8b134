/*
 * Ties a DetailPresenter to a lifecycle through BaseMode and adds no behaviour of its own beyond
 * that constructor.
 */
package sg.bigo.cupid.featurelikeelite.ui.detail.model;

import androidx.lifecycle.Lifecycle;

import sg.bigo.core.mvp.mode.BaseMode;
import sg.bigo.cupid.featurelikeelite.ui.detail.presenter.DetailPresenter;

public class DetailFullViewModel extends BaseMode<DetailPresenter> {

    public DetailFullViewModel(Lifecycle lifecycle, DetailPresenter presenter) {
        super(lifecycle, presenter);
    }

}
