package sg.bigo.cupid.featurelikeelite.ui.detail.presenter;

import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import live.sg.bigo.sdk.network.proto.ProtoSourceHelper;
import sg.bigo.cupid.featurelikeelite.filetransfer.FileTransferController;
import sg.bigo.cupid.featurelikeelite.proto.VideoPost;
import sg.bigo.cupid.featurelikeelite.proto.a.PostListener;
import sg.bigo.cupid.featurelikeelite.proto.b.PostIdsReq;
import sg.bigo.cupid.featurelikeelite.proto.puller.LikePublisher;
import sg.bigo.cupid.featurelikeelite.sdkvideoplayer.PlaybackManager;
import sg.bigo.cupid.featurelikeelite.sdkvideoplayer.VideoPlayerController;
import sg.bigo.cupid.featurelikeelite.ui.detail.VideoViewProvider;
import sg.bigo.cupid.featurelikeelite.ui.detail.utils.VideoPlayStat;
import sg.bigo.cupid.featurelikeelite.ui.detail.view.DetailVideoView;
import sg.bigo.cupid.featurelikeelite.ui.detail.view.VideoDetailActivity;
import sg.bigo.log.Log;

/**
 * The detail screen's presenter: fetches the full post of each shown video by its id, keeps the
 * fetched posts, and answers the like model about the video on screen.
 */
public final class DetailPresenterImp implements DetailPresenter<DetailVideoView> {
    final VideoDetailActivity mActivity;
    final VideoViewProvider mViewAdapter;
    final Map<Long, VideoPost> mPostCache = new HashMap<>();

    private final VideoPlayerController.PlaybackListener fileStatusListener =
            new VideoPlayerController.PlaybackListener() {
                @Override
                public void onFileDone(boolean isDone) {
                }

                @Override
                public void onBufferingUpdate(int percent) {
                }

                @Override
                public void onDownloadSuccess() {
                }

                @Override
                public void onDownloadFailed() {
                    DetailVideoView v = mViewAdapter.getCurrentView();
                    if (v != null) {
                        v.holder.playerView.errorView.setVisibility(View.VISIBLE);
                    }
                }
            };

    public DetailPresenterImp(VideoDetailActivity activity, VideoViewProvider viewAdapter) {
        mActivity = activity;
        mViewAdapter = viewAdapter;
    }

    /**
     * Fetches the post shown at position unless it is kept already; a kept post fills the view at
     * once.
     */
    public void loadPost(final int position, DetailVideoView view) {
        VideoPost cached = mPostCache.get(view.videoId);
        if (cached != null) {
            updateViewWithPost(position, view, cached);
            return;
        }
        PostIdsReq req = new PostIdsReq();
        req.seqId = ProtoSourceHelper.getInstance().getNextSeqId();
        req.postIds.add(view.videoId);
        // Callback for a fetch of posts by id. It fills the cache and updates the matching on-screen
        // views, using the position captured at request time.
        ProtoSourceHelper.getInstance().send(req, new LikePublisher.PostsCallback(new PostListener() {
            @Override
            public void onPostsLoaded(List<VideoPost> vps) {
                // Results that arrive after the activity finishes are dropped, so no views are touched.
                if (mActivity.getFinished() || mActivity.isFinishing()) {
                    Log.i("DetailPresenterImp", "getById return but activity finish");
                    return;
                }
                if (vps == null || vps.size() <= 0) {
                    if (vps == null)
                        Log.w("DetailPresenterImp", "data is null");
                    else
                        Log.w("DetailPresenterImp", "no data");
                    return;
                }
                // Posts already cached are skipped, so a repeated response does not redraw their views.
                List<VideoPost> notCachedPostList = new ArrayList<>(3);
                for (VideoPost vp : vps) {
                    if (!mPostCache.containsKey(vp.post_id)) {
                        notCachedPostList.add(vp);
                    }
                }
                // add to cache and update UI
                for (VideoPost vp : notCachedPostList) {
                    for (DetailVideoView v : mViewAdapter.getViews()) {
                        if (vp.post_id == v.videoId) {
                            // A post is cached only if a current view shows it. The first matching view
                            // wins, and unmatched posts are discarded.
                            mPostCache.put(vp.post_id, vp);
                            updateViewWithPost(position, v, vp);
                            break;
                        }
                    }
                }
            }

            @Override
            public void onResult(int resCode) {
                Log.e("DetailPresenterImp", "getById fail " + resCode);
            }
        }));
    }

    void updateViewWithPost(int position, DetailVideoView v, VideoPost vp) {
        v.bindPost(vp, false);
        v.bindVideoPost(vp);
    }

    @Override
    public VideoPlayerController.PlaybackListener getFileStatusLisenter() {
        return fileStatusListener;
    }

    /** Puts the player's figures into the debug panel's stat: the url's place and the play's progress. */
    @Override
    public void updateDebugInfo() {
        PlaybackManager playback = PlaybackManager.getInstance();
        VideoPlayStat stat = VideoPlayStat.INSTANCE;
        stat.isLocal = playback.isLocalReady();
        stat.fileTransferVersion = FileTransferController.getInstance().getVersionCode();
        if (playback.lastStats != null) {
            stat.progress = playback.lastStats.progress;
        }
    }

    @Override
    public VideoPost getPostCache(long postid) {
        return mPostCache.get(postid);
    }

    @Override
    public VideoPost getCurPost() {
        return getPostCache(getCurrentPostId());
    }

    @Override
    public int getRightLayoutY() {
        DetailVideoView v = mViewAdapter.getCurrentView();
        return v == null ? 0 : (int) v.holder.infoHolder.rightLayout.getY();
    }

    @Override
    public void setLike(boolean isLike) {
        DetailVideoView v = mViewAdapter.getCurrentView();
        if (v != null) {
            v.setHasLike(isLike);
        }
    }

    @Override
    public void startBigLikeAnimation() {
        DetailVideoView v = mViewAdapter.getCurrentView();
        if (v != null) {
            v.showLikeAt(-1, -1);
        }
    }

    @Override
    public void startLikeAnimation(boolean likeOrDislike) {
        DetailVideoView v = mViewAdapter.getCurrentView();
        if (v != null) {
            v.animateLike(likeOrDislike);
        }
    }

    @Override
    public long getCurrentPostId() {
        DetailVideoView v = mViewAdapter.getCurrentView();
        return v == null ? 0L : v.videoId;
    }

    @Override
    public long getCurrentPostUId() {
        DetailVideoView v = mViewAdapter.getCurrentView();
        return v == null ? 0L : v.getPosterUid();
    }

    @Override
    public boolean getHasLike() {
        DetailVideoView v = mViewAdapter.getCurrentView();
        return v != null && v.hasLike.get();
    }

    @Override
    public void updateLikeCount(VideoPost post) {
        DetailVideoView v = mViewAdapter.getCurrentView();
        if (v != null && v.videoId == post.post_id) {
            v.bindLikeCount(post);
        }
    }
}
