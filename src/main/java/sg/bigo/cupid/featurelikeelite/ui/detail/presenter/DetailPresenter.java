/*
 * Declares what the detail-screen models need from their presenter: the current post and its
 * cached lookups, its id and poster uid, the like flag, count updates, like animations and
 * playback hooks. DetailLikeModel reads post state from it and makes every like UI change through
 * it.
 */
package sg.bigo.cupid.featurelikeelite.ui.detail.presenter;

import sg.bigo.core.mvp.presenter.Presenter;
import sg.bigo.cupid.featurelikeelite.proto.VideoPost;
import sg.bigo.cupid.featurelikeelite.sdkvideoplayer.VideoPlayerController;
import sg.bigo.cupid.featurelikeelite.ui.detail.VideoDetailView;

public interface DetailPresenter<V extends VideoDetailView> extends Presenter {
    VideoPlayerController.PlaybackListener getFileStatusLisenter();

    void updateDebugInfo();

    VideoPost getPostCache(long postid);

    VideoPost getCurPost();

    int getRightLayoutY();

    void setLike(boolean isLike);

    void startBigLikeAnimation();

    void startLikeAnimation(boolean likeOrDislike);

    long getCurrentPostId();

    long getCurrentPostUId();

    boolean getHasLike();

    void updateLikeCount(VideoPost post);
}
