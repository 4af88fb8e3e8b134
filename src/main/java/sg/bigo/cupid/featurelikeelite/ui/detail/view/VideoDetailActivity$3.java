package sg.bigo.cupid.featurelikeelite.ui.detail.view;

import sg.bigo.common.NetworkUtils;
import sg.bigo.common.ToastUtils;
import sg.bigo.cupid.featurelikeelite.R;
import sg.bigo.cupid.featurelikeelite.ui.detail.VideoDetailPager;
import sg.bigo.cupid.featurelikeelite.ui.views.refreshable.SimpleRefreshListener;
import sg.bigo.cupid.featurelikeelite.ui.views.refreshable.SimpleRefreshLayout;
import sg.bigo.log.Log;

/**
 * 下拉刷新 监听器.
 */
final class VideoDetailActivity$3 extends SimpleRefreshListener {

    final VideoDetailActivity activity;

    VideoDetailActivity$3(VideoDetailActivity activity) {

        super();

        this.activity = activity;

    }

    @Override
    public void onRefresh(SimpleRefreshLayout refreshLayout) {
        // Finish at once.
        // no support refresh.
        refreshLayout.postFinishRefresh();
    }

    @Override
    public void onLoadMore(SimpleRefreshLayout refreshLayout) {
        // Finish at once.
        refreshLayout.postFinishLoadMore();

        VideoDetailPager pager = activity.presenter;

        // If updateCount returns true, nothing is fetched. Otherwise the model is asked to load
        // more.
        if (pager.adapter.updateCount(pager.videoModel.getItemCount())) {
            Log.i("ActPresenter", "onRefreshLoadMore mAdapter.updateCount=true.");
        } else {
            String isEnd = "normal.";
            if (pager.videoModel != null) {
                pager.videoModel.loadMore();
            }
            // loadMore has already been called at this point. With no network, the user also gets
            // a toast.
            if (!NetworkUtils.isNetworkConnected()) {
                isEnd = "no network.";
                ToastUtils.showToast(R.string.likeelite_nonetwork, 0);
            }

            Log.i("ActPresenter", "onRefreshLoadMore status=" + isEnd);
        }



    }
}
