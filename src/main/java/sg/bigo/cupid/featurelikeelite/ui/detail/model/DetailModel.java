/*
 * Keeps the activity and presenter that detail-screen models share; subclasses reach both through
 * the protected fields set in the constructor.
 */
package sg.bigo.cupid.featurelikeelite.ui.detail.model;

import sg.bigo.cupid.featurelikeelite.ui.detail.presenter.DetailPresenter;
import sg.bigo.cupid.featurelikeelite.ui.detail.view.VideoDetailActivity;

public abstract class DetailModel {
    protected VideoDetailActivity activity;
    protected DetailPresenter      presenter;

    public DetailModel(VideoDetailActivity activity, DetailPresenter presenter) {
        this.activity = activity;
        this.presenter = presenter;
    }
}
