package sg.bigo.cupid.featurelikeelite.ui.detail.view;

import sg.bigo.cupid.featurelikeelite.ui.views.refreshable.SimpleRefreshLayout;

final class VideoDetailActivity$4 implements SimpleRefreshLayout.OnChargeListener {

    final VideoDetailActivity activity;

    VideoDetailActivity$4(VideoDetailActivity activity) {

        this.activity = activity;


    }

    @Override
    public boolean canRefresh() {
        // Direction -1 checks for a previous page, and 1 checks for a next page.
        return activity.viewPager.canScroll(-1);
    }

    @Override
    public boolean canLoadMore() {
        return activity.viewPager.canScroll(1);
    }
}
