package sg.bigo.cupid.featurelikeelite.ui.detail;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import sg.bigo.cupid.featurelikeelite.R;
import sg.bigo.cupid.featurelikeelite.sdkvideoplayer.VideoPlayerController;
import sg.bigo.cupid.featurelikeelite.ui.detail.model.DetailLikeModel;
import sg.bigo.cupid.featurelikeelite.ui.detail.presenter.DetailPresenterImp;
import sg.bigo.cupid.featurelikeelite.ui.detail.utils.VideoDetailViewHolder;
import sg.bigo.cupid.featurelikeelite.ui.detail.view.DetailVideoView;
import sg.bigo.cupid.featurelikeelite.ui.detail.view.VideoDetailActivity;

/**
 * The pager's controller of the video pages: one page per video of the list, played on the one
 * player controller while it is the page on screen, with its like model and its post fetched by
 * the presenter.
 */
public final class VideoPlayViewManager extends VideoPageController implements VideoViewProvider {
    /** The swipe guide's view; null while no guide is shown. */
    public View slideGuideView;

    private final VideoPlayerController playerController = new VideoPlayerController();
    public final DetailPresenterImp presenter;
    private final SparseArray<DetailVideoView> views = new SparseArray<>();
    private DetailVideoView currentView;

    public VideoPlayViewManager(VideoDetailActivity activity) {
        super(activity);
        presenter = new DetailPresenterImp(activity, this);
    }

    @Override
    public int getPosition() {
        return 1;
    }

    /** The page of the video the screen opens on. */
    @Override
    public VideoItemView getView() {
        return getItemView(model.currentIndex);
    }

    @Override
    public VideoItemView getItemView(int position) {
        DetailVideoView v = views.get(position);
        if (v != null) {
            return v;
        }
        View root = LayoutInflater.from(activity).inflate(R.layout.likeelite_item_video_detail, null, false);
        v = new DetailVideoView(activity, new VideoDetailViewHolder(root), playerController);
        v.setPresenter(presenter);
        v.setLikeListener(new DetailLikeModel(activity, presenter));
        views.put(position, v);
        VideoDetailData data = model.getItemAt(position);
        if (data != null) {
            v.bindData(position, data, true);
            presenter.loadPost(position, v);
        }
        return v;
    }

    @Override
    public void activateItem(VideoItemView video) {
        super.activateItem(video);
        currentView = (DetailVideoView) video;
        playerController.addCallback(currentView);
        currentView.preplay(model.currentIndex);
    }

    @Override
    public void deactivateItem(VideoItemView video) {
        super.deactivateItem(video);
        DetailVideoView v = (DetailVideoView) video;
        playerController.removeCallback(v);
        v.pausePlayback();
    }

    @Override
    public void releaseItem(VideoItemView video) {
        super.releaseItem(video);
        int index = views.indexOfValue((DetailVideoView) video);
        if (index >= 0) {
            views.removeAt(index);
        }
        ((DetailVideoView) video).release();
    }

    /** The screen is back in front: the video on screen goes on. */
    @Override
    public void onPageShow() {
        if (currentView != null && !playerController.started) {
            currentView.startPlay(model.currentIndex);
        }
    }

    @Override
    public void onStop() {
        if (currentView != null) {
            currentView.pausePlayback();
        }
    }

    @Override
    public void onDestroy() {
        playerController.stop();
        for (int i = 0; i < views.size(); i++) {
            views.valueAt(i).release();
        }
        views.clear();
        currentView = null;
    }

    @Override
    public List<DetailVideoView> getViews() {
        List<DetailVideoView> list = new ArrayList<>(views.size());
        for (int i = 0; i < views.size(); i++) {
            list.add(views.valueAt(i));
        }
        return list;
    }

    @Override
    public DetailVideoView getCurrentView() {
        return currentView;
    }
}
