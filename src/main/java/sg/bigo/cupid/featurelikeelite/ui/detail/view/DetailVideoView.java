/*
 * Drives one video item on a detail page: it binds post data into the holder's views and the
 * passed-in player controller, starts, pauses and restarts playback, turns single taps into pause
 * or resume and double taps into likes with a heart animation, and writes timing and event fields
 * onto the per-session stat report kept by PlayerStatHelper. Data arrives through bindData or
 * bindPost, which set detailData and videoId and update the pending-like flag through
 * setStreamType. Later playback calls read the video and cover URLs from detailData. setPresenter
 * must run before getCurrentPost, getDuration or onReport, because those read the post cache
 * through the presenter.
 */
package sg.bigo.cupid.featurelikeelite.ui.detail.view;

import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import sg.bigo.common.ScreenUtils;
import sg.bigo.common.ThreadUtils2;
import sg.bigo.cupid.featurelikeelite.R;
import sg.bigo.cupid.featurelikeelite.proto.VideoPost;
import sg.bigo.cupid.featurelikeelite.proto.puller.VideoDataSource;
import sg.bigo.cupid.featurelikeelite.sdkvideoplayer.PlaybackManager;
import sg.bigo.cupid.featurelikeelite.sdkvideoplayer.VideoPlayerController;
import sg.bigo.cupid.featurelikeelite.sdkvideoplayer.VideoPlayerView;
import sg.bigo.cupid.featurelikeelite.stat.StatReporter;
import sg.bigo.cupid.featurelikeelite.stat.VideoPlayTracker;
import sg.bigo.cupid.featurelikeelite.stat.download.PlayStatReport;
import sg.bigo.cupid.featurelikeelite.stat.download.PlayerStatHelper;
import sg.bigo.cupid.featurelikeelite.ui.detail.VideoDetailData;
import sg.bigo.cupid.featurelikeelite.ui.detail.model.DetailLikeModel;
import sg.bigo.cupid.featurelikeelite.ui.detail.presenter.DetailPresenter;
import sg.bigo.cupid.featurelikeelite.ui.detail.utils.LikeTraceLog;
import sg.bigo.cupid.featurelikeelite.ui.detail.utils.StubInflater;
import sg.bigo.cupid.featurelikeelite.ui.detail.utils.VideoDetailViewHolder;
import sg.bigo.cupid.featurelikeelite.ui.detail.utils.VideoPlayStat;
import sg.bigo.cupid.featurelikeelite.ui.views.LikeAnimManager;
import sg.bigo.cupid.featurelikeelite.utils.ImmersiveUtils;
import sg.bigo.cupid.statis.likeelite.LikeeLiteStatReport;
import sg.bigo.cupid.ui.BaseActivity;
import sg.bigo.cupid.util.SystemUtil;
import sg.bigo.log.Log;
import sg.bigo.log.TraceLog;

public final class DetailVideoView extends VideoDetailLikeView implements
        VideoPlayerController.PlayStateCallback {
    /**
     * Set by bindData and bindPost and cleared by stopPlayback; startPlay and pausePlayback only
     * drive the player while it is true, and bindPost converts a post only while it is false.
     */
    public boolean hasData;
    public VideoPlayerController playerController;
    private DetailPresenter presenter;

    private int position;
    /**
     * Copied into the stat report's exitState by pausePlayback; it starts at 2 and startPlay sets
     * it to 1.
     */
    private int playState = 2;
    /**
     * Written as the entrance of a stat report that startPlay creates; startPlay also resets it to
     * 7 first.
     */
    private int sourceType = 7;
    /**
     * Holds the transfer progress saved by pausePlayback; startPlay puts it back to -1 once
     * playback begins.
     */
    private int resumePosition = -1;
    private long mLastPostId = 0L;
    private BaseActivity activity;
    public VideoDetailViewHolder holder;
    private TextView slideTopHint;
    private View slideHintContainer;
    private LikeAnimManager heartAnimator;

    /**
     * Returns a constant 1, independent of the position field that the bind and play calls store.
     */
    @Override public int getPosition() {
        return 1;
    }

    /**
     * Routes the info views' clicks here, installs the gesture handling, and posts applyTopCover
     * so it runs on a later pass of the UI thread. The root view is cast to ViewGroup for the
     * heart animator, so it must be one.
     */
    public DetailVideoView(BaseActivity activity,
            VideoDetailViewHolder holder, VideoPlayerController controller) {
        this.activity = activity;
        this.holder = holder;
        this.playerController = controller;
        views = holder.infoHolder;
        views.clickListener = this;
        setupTouchListener();
        holder.rootView.post(this::applyTopCover);
        heartAnimator = new LikeAnimManager(this.activity,
                (ViewGroup) holder.rootView);
        // An empty callback implementation; release sets it back to null.
        heartAnimator.callback = new LikeAnimManager.LikeAnimCallback() {
        };
    }


    public Lifecycle getLifecycle() {
        return activity.getLifecycle();
    }

    @Override public void onStart() {
        // Only records the current videoId; nothing else reads this field here.
        if (mLastPostId != videoId) {
            mLastPostId = videoId;
        }
    }


    @Override public void onStop() {
        // Counts on the stat report for the playback manager's current playId, not the
        // controller's session id.
        int playId = PlaybackManager.getInstance().playId;
        PlayStatReport playerStat = PlayerStatHelper.getInstance()
                .getPlayerStat(playId);
        if (playerStat != null) {
            playerStat.playTimes++;
        }
    }


    /**
     * Inflates the top-cover stub through StubInflater, passing in the existing hintHolder, then
     * fetches the bottom cover view through the holder's getter.
     */
    private void applyTopCover() {
        if (holder != null) {
            holder.hintHolder = StubInflater.ensureInflated(holder.rootView,
                    holder.hintHolder, R.id.vsb_top_cover);
            View topCoverView = holder.hintHolder.view;
            holder.getBottomCoverView();
        }
    }

    public void setPresenter(DetailPresenter presenter) {
        this.presenter = presenter;
        // Registers the presenter's file-status listener with the controller, so the presenter
        // hears about playback events for this item.
        playerController.addPlaybackListener(presenter.getFileStatusLisenter());
    }

    @Override public Object getData() {
        return detailData;
    }


    public void setSlideHintVisible(boolean isVisible) {
        if (isVisible) {
            slideHintContainer = holder.getSwipeHintView();
            if (ImmersiveUtils.isImmersive(activity)) {
                ViewGroup.MarginLayoutParams lp =
                        (ViewGroup.MarginLayoutParams) slideHintContainer.getLayoutParams();
                // Pushes the hint below the status bar by adding its height to the current top
                // margin of the layout params.
                lp.topMargin += ScreenUtils.getStatusBarHeight(activity);
            }
            slideTopHint = slideHintContainer
                    .findViewById(R.id.tv_slide_top_hint);

            slideHintContainer.setVisibility(View.VISIBLE);
            // The container is already visible at this point; only the bobbing animation needs the
            // text view.
            if (slideTopHint == null) {
                return;
            }
            // Moves the hint vertically from +5% to -5% of its own height, 500 ms each way,
            // reversing on every repeat. For example, a 40 px tall hint swings between +2 px and
            // -2 px.
            Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                    0f,
                    Animation.RELATIVE_TO_SELF,
                    0f,
                    Animation.RELATIVE_TO_SELF,
                    0.05f,
                    Animation.RELATIVE_TO_SELF,
                    -0.05f);
            animation.setDuration(500);
            animation.setRepeatCount(Integer.MAX_VALUE);
            animation.setRepeatMode(Animation.REVERSE);
            slideTopHint.startAnimation(animation);
        } else {
            // The swipe hint is hidden both through the holder and through the cached container,
            // and its animation reference is cleared.
            if (holder.isSwipeHintShown()) {
                holder.getSwipeHintView().setVisibility(View.GONE);
            }
            if (slideHintContainer != null) {
                slideHintContainer.setVisibility(View.GONE);
                if (slideTopHint != null) {
                    slideTopHint.setAnimation(null);
                }
            }
        }
    }

    @Override public void cancelAnimation() {
        super.cancelAnimation();
    }

    public static boolean isInlinePlayEnabled() {
        return false;
    }

    /**
     * Points the controller at this item's player view, after first showing the thumbnail on the
     * view it was driving before. The view switch happens even when detailData is null; only the
     * stat mark, loading and playing are skipped.
     */
    public void preplay(int entrance) {
        VideoPlayerController c = this.playerController;
        VideoPlayerView playerView = this.holder.playerView;
        VideoPlayerView managedView = c.playerView;
        if (managedView != playerView) {
            if (managedView != null) {
                managedView.showThumb();
            }
            c.playerView = playerView;
        }
        if (detailData == null) {
            TraceLog.e("VideoDetailV2", " video data null , not support preplay");
            return;
        }
        int id = c.getSessionId();
        PlayerStatHelper.getInstance()
                .markSwipeStart(position, entrance, id, videoId);
        c.setVideoUrl(detailData.videoUrl, detailData.coverUrl);
        c.play();
    }

    /**
     * A smooth call may find the controller already started, so the URL is set only when smooth is
     * false or the controller has not started, and the swipe start is marked only for a smooth
     * call that has not started. myId stays -1 when smooth is false, so markResume(-1) is passed
     * in that case.
     */
    public void play(int entrance, boolean smooth) {
        VideoPlayerController c = this.playerController;
        int myId = -1;
        if (smooth) {
            myId = c.getSessionId();
        }
        if (detailData == null) {
            TraceLog.e("VideoDetailV2", "video data null, no need play");
            return;
        }

        if (!smooth || !c.started) {
            c.setVideoUrl(detailData.videoUrl, detailData.coverUrl);
        }
        if (smooth && !c.started) {
            PlayerStatHelper.getInstance()
                    .markSwipeStart(entrance, myId, c.getSessionId(), videoId);
        }
        if (!smooth) {
            VideoPlayStat.INSTANCE.markApiCalled();
        }
        holder.playerView.setVisibility(View.VISIBLE);
        PlayerStatHelper.getInstance().markResume(myId);
        c.play();
        // When the pending-like flag is set, marks privateVideo = 1 on the playback manager's
        // current play stat.
        if (hasPendingLike) {
            int playId = PlaybackManager.getInstance().playId;
            PlayStatReport playerStat = PlayerStatHelper.getInstance()
                    .getPlayerStat(playId);
            if (playerStat != null) {
                playerStat.privateVideo = 1;
            }
        }
        VideoPlayTracker.getInstance()
                .setPlayerParams(videoId, playerController);

        // If the controller is already playing after play(), both the download start time and
        // timeStartPlay = 1 are recorded; otherwise only the download start time is.
        if (c.isPlaying()) {
            PlayStatReport playerStat = PlayerStatHelper.getInstance()
                    .getPlayerStat(c.getSessionId());
            if (playerStat != null) {
                playerStat.timeDownloadStart = SystemClock.elapsedRealtime();
                playerStat.timeStartPlay = 1;
            } else {
                Log.e("SDKVideoPlayerStatHelper", "error stat");
            }
        } else {
            PlayStatReport playerStat = PlayerStatHelper.getInstance()
                    .getPlayerStat(c.getSessionId());
            if (playerStat == null) {
                Log.e("SDKVideoPlayerStatHelper", "error stat");
            } else {
                playerStat.timeDownloadStart = SystemClock.elapsedRealtime();
            }
        }
    }


    /**
     * videoId is taken from the data, and setStreamType updates hasPendingLike before
     * super.bindDetailData runs. The cover is then drawn with isCarousel = !firstBind.
     */
    @Override
    public void bindData(int position, VideoDetailData video,
            boolean firstBind) {
        this.position = position;
        hasData = true;
        detailData = video;
        videoId = detailData.postId;
        applyCheckStatus(detailData);
        super.bindDetailData(detailData);
        showDetail(detailData, !firstBind);
    }

    @Override
    public void bindDetailData(VideoDetailData data) {
        super.bindDetailData(data);
    }

    /**
     * Clears hasData, so the next bindPost converts its post again. It updates the pending-like
     * flag from streamType and hides the loading and error views, without calling the controller.
     */
    @Override
    public void stopPlayback(int position, long videoId, int streamType) {
        this.position = position;
        hasData = false;
        this.videoId = videoId;
        // The cast to byte wraps values outside -128..127 before widening back to int; for
        // example, 200 becomes -56.
        setStreamType((byte) streamType);
        VideoPlayerView playerView = holder.playerView;
        playerView.hideLoading();
        playerView.errorView.setVisibility(View.GONE);
        VideoPlayStat.INSTANCE.markApiCalled();
    }

    private void showDetail(VideoDetailData detailData, boolean isCarousel) {
        holder.bindCover(detailData, isCarousel);
    }

    private void applyCheckStatus(VideoDetailData detailData) {
        setStreamType(detailData.check_status);
    }

    /**
     * Dereferences detailData without a check, so data must already be bound.
     */
    public void restart() {
        PlayerStatHelper.getInstance().markResume(playerController.getSessionId());
        playerController.setVideoUrl(detailData.videoUrl, detailData.coverUrl);
        playerController.play();
    }

    /**
     * Returns true only when this call performed the first bind. It converts the post only while
     * no data is bound. If the bound cover URL is null or empty afterwards, it fills the URL from
     * the post's cover_url and redraws. The carousel flag is passed to showDetail negated.
     */
    public boolean bindPost(VideoPost video, final boolean isCarousel) {
        boolean firstBind = !hasData;
        if (!hasData) {
            detailData = VideoDetailData.videoPost2Detail(video);
            hasData = true;
            applyCheckStatus(detailData);
            super.bindDetailData(detailData);
            holder.playerView.hideLoading();
            showDetail(detailData, !isCarousel);
        }
        if (TextUtils.isEmpty(detailData.coverUrl)) {
            detailData.coverUrl = video.cover_url;
            showDetail(detailData, !isCarousel);
        }
        return firstBind;
    }

    /**
     * Runs from the constructor before heartAnimator is assigned, but the touch listener reads
     * heartAnimator on each event, so it sees the animator once it exists.
     */
    @Override protected void setupTouchListener() {
        super.setupTouchListener();
        GestureDetector.SimpleOnGestureListener listener =
                new GestureDetector.SimpleOnGestureListener() {
                    @Override public boolean onDoubleTap(MotionEvent e) {
                        // While the pending-like flag is set, the double tap is consumed with no
                        // heart, no like and no stat flag.
                        if (hasPendingLike) {
                            return true;
                        }
                        DetailLikeModel lm = likeListener;
                        if (lm != null) {
                            showLikeAt((int) e.getX(), (int) e.getY());
                            LikeTraceLog.traceLog("onDoubleTap getHasLike() = "
                                    + hasLike.get() + ", postid = " + videoId);
                            // The heart shows on every double tap that has a like listener, but
                            // doLike and markClickLike run only when the post is not yet liked.
                            // Event flag 3 is marked even when no like listener is set.
                            if (!hasLike.get()) {
                                lm.doLike(true);
                                VideoPlayTracker.getInstance()
                                        .markClickLike(videoId);
                            }
                        }
                        PlayerStatHelper.getInstance().markEventFlag(
                                playerController.getSessionId(), 3);
                        return true;
                    }


                    @Override public boolean onSingleTapConfirmed(MotionEvent e) {
                        if (playerController != null) {
                            // Started and not paused pauses the video; paused resumes it; not
                            // started and not paused does nothing except consume the tap.
                            if (playerController.started && !playerController
                                    .paused) {
                                playerController.pause();
                                playerController.updatePauseIcon(true);
                                onReport(LikeeLiteStatReport.PAUSE_VLOG_DETAIL);
                                Log.i("BaseVideoView",
                                        "click the video to pause.");
                            } else if (playerController.paused) {
                                onReport(
                                        LikeeLiteStatReport.RESUME_VLOG_DETAIL);
                                playerController.resume();
                                Log.i("BaseVideoView",
                                        "click the video to resume.");
                            }
                        }
                        return true;
                    }
                };
        final GestureDetector detector = new GestureDetector(activity, listener);
        holder.rootView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {

                // Taps that land during a running heart animation draw another heart straight
                // away, without going through the detector, so they never call doLike.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (heartAnimator != null && heartAnimator.animCount > 0) {
                        // 当前有动画执行，这时不处理手势，直接转化成双击事件
                        showLikeAt((int) event.getX(), (int) event.getY());
                        return true;
                    }
                }
                detector.onTouchEvent(event);
                // Returning true on every event keeps the root view receiving the rest of each
                // gesture.
                return true;
            }
        });
    }

    @Override
    public void startPlay(int position) {
        this.position = position;
        playState = 1;
        sourceType = 7;
        long myPostId = videoId;
        PlayerStatHelper statHelper = PlayerStatHelper.getInstance();
        int playId = playerController.getSessionId();
        PlayStatReport playerStat = statHelper.getPlayerStat(playId);
        // Creates the stat on the first start. A later start records timeStartShow as the time since
        // the download start, e.g. 1450 - 1200 = 250 ms.
        if (playerStat == null) {
            PlayStatReport newStat = statHelper.startPlayerStat();
            newStat.entrance = sourceType;
            newStat.postId = myPostId;
            newStat.timeStartShow = 0;
            newStat.timeDownloadStart = SystemClock.elapsedRealtime();
            newStat.fromList = PlayerStatHelper.mapStatus(
                    PlayerStatHelper.mapType(position));
        } else {
            playerStat.timeStartShow = (int) (SystemClock.elapsedRealtime()
                    - playerStat.timeDownloadStart);
        }
        VideoPlayTracker.getInstance()
                .setPlayerParams(myPostId, playerController);
        // Cancels a thumbnail reveal still pending from pausePlayback, so it cannot cover a video
        // that starts again within 500 ms.
        ThreadUtils2.removeCallbacks(showThumbTask);
        if (hasData) {
            VideoPost post = this.getCurrentPost();
            // Plays when the post is missing from the cache or allows playing; all other cases,
            // including hasData being false, fall through to the log.
            if (post == null || post.allowToPlay()) {
                PlayerStatHelper.getInstance()
                        .markResume(playerController.getSessionId());
                playerController.play();
                resumePosition = -1;
                holder.playerView.setVisibility(View.VISIBLE);
                return;
            }
        }
        Log.e("BaseVideoView", "no start " + hasData);
    }

    /**
     * Records playState as the exit state before stopping. With data bound, it stops with a zero
     * cover fade, saves the transfer progress into resumePosition, and shows the thumbnail 500 ms
     * later.
     */
    @Override
    public void pausePlayback() {
        PlayerStatHelper statHelper = PlayerStatHelper.getInstance();
        int playId = playerController.getSessionId();
        Log.i("SDKVideoPlayerStatHelper", "markExit, " + playId + ", " + playState);
        PlayStatReport playerStat = statHelper.getPlayerStat(playId);
        if (playerStat != null) {
            playerStat.exitState = playState;
        }
        if (hasData) {
            final VideoPlayerView videoPlayer =
                    holder.playerView;
            videoPlayer.setCoverFadeDuration(0);
            playerController.stop();
            resumePosition = playerController.fileTransfer.getProgress();
            ThreadUtils2.postDelayed(showThumbTask, 500);
        }
    }

    @Override public void onResume() {
        playerController.resume();
    }

    /**
     * Posted by pausePlayback and removed by startPlay; both use the same instance, so removal
     * works.
     */
    private Runnable showThumbTask = new Runnable() {
        @Override public void run() {
            Log.i("BaseVideoView", "show thumb after stop");
            holder.playerView.thumbView.setVisibility(View.VISIBLE);
        }
    };

    private VideoPost getCurrentPost() {
        return presenter.getPostCache(videoId);
    }

    /**
     * Returns -1 when the post is not in the presenter's cache, otherwise the post's durTime.
     */
    public int getDuration() {
        VideoPost post = this.getCurrentPost();
        if (post == null) {
            return -1;
        } else {
            return post.durTime;
        }
    }

    /**
     * Progress and pause-state callbacks from the controller are ignored here.
     */
    @Override
    public void onProgressChanged(int mProgress) {
    }

    @Override
    public void onPauseStateChanged(boolean isPause) {
    }


    /**
     * Detaches the touch, click and info-view listeners and the like listener before resetting
     * views, then unhooks the heart animator as an attach-state listener from each recycled heart
     * view and its container.
     */
    @Override
    public void release() {
        holder.rootView.setOnTouchListener(null);
        holder.rootView.setOnClickListener(null);
        views.clickListener = null;
        if (likeListener != null) {
            setLikeListener(null);
        }
        resetViews();
        if (holder != null) {
            holder.getBottomCoverView().setTranslationY(0);
        }

        if (heartAnimator != null) {
            heartAnimator.release();
            for (ImageView view : heartAnimator.recycledViews) {
                view.removeOnAttachStateChangeListener(heartAnimator);
            }
            heartAnimator.container.removeOnAttachStateChangeListener(heartAnimator);
            heartAnimator.container.setOnHierarchyChangeListener(null);
            heartAnimator.container = null;
            heartAnimator.callback = null;
        }
        // Resource id 0 clears the drawables on the thumbnail and on the item background.
        holder.playerView.thumbView.setImageResource(0);
        views.itemView.setBackgroundResource(0);
    }

    /**
     * Besides the parent reset, cancels the like animation and clears the thumbnail URL.
     */
    @Override
    public void resetViews() {
        super.resetViews();
        super.cancelAnimation();
        holder.playerView.setThumbUrl(null);
    }

    /**
     * A postUid of 0 counts as unset and falls back to the parent's value.
     */
    @Override
    public int getPosterUid() {
        if (detailData != null && detailData.postUid != 0) {
            return detailData.postUid;
        }
        return super.getPosterUid();
    }

    @Override
    public View getView() {
        return holder.rootView;
    }


    /**
     * The thumbnail task posted by pausePlayback is removed again in startPlay, so a restart does
     * not flash the thumbnail.
     */
    @Override
    public void restartPlayback() {
        pausePlayback();
        startPlay(position);
    }

    /**
     * Resumes downloading the bound video URL; it does nothing when there is no controller or no
     * data.
     */
    public void reloadVideo() {
        if (playerController != null && detailData != null) {
            playerController.resumeDownload(detailData.videoUrl);
        }
    }

    /**
     * Setting the same listener again does nothing. A new listener is reset and gets this view as
     * its report callback, while passing null first clears the old listener's callback. The parent
     * then stores the new value.
     */
    @Override public void setLikeListener(DetailLikeModel l) {
        if (likeListener == l) {
            return;
        }
        if (l != null) {
            l.reset();
        }
        if (l == null && likeListener != null) {
            likeListener.reportCallback = null;
        } else if (l != null) {

            l.reportCallback = this;
        }
        super.setLikeListener(l);
    }

    /**
     * Updates hasPendingLike only while the activity is not finishing; otherwise the flag keeps
     * its previous value.
     */
    public void setStreamType(int checkStatus) {
        if (activity != null && !activity.isFinishing()) {

            hasPendingLike = VideoDataSource.isSpecialType(checkStatus);
            return;
        }
    }


    /**
     * Reports nothing when the current post is not cached; the post id and poster uid are sent as
     * strings.
     */
    @Override public void onReport(LikeeLiteStatReport report) {
        VideoPost post = getCurrentPost();
        if (post == null) {
            return;
        }
        StatReporter
                .report(report, String.valueOf(post.post_id),
                        String.valueOf(post.poster_uid));
    }

    /**
     * A negative coordinate means the centre of the root view on that axis. The heart's box is
     * centred on the point, using the y value as the top margin. The right margin goes negative
     * only when the box overflows the right edge. For example, with a width of 1080, a size of 240
     * and x = 1000, the left margin is 880 and the right margin is min(0, 1080 - 880 - 240) = -40.
     */
    public void showLikeAt(int x, int y) {
        if (heartAnimator != null) {
            View container = holder.rootView;
            final int size = SystemUtil.convertToPixels(79);
            final int bottomOffset = ScreenUtils
                    .dpToPx(74.5f);
            int containerWidth = container.getWidth();
            FrameLayout.LayoutParams paramsChild =
                    new FrameLayout.LayoutParams(size, bottomOffset);
            if (x < 0) {
                x = containerWidth / 2;
            }
            if (y < 0) {
                y = container.getHeight() / 2;
            }

            int marginLeft = x - size / 2;
            int marginBottom = y - bottomOffset / 2;
            int marginRight = Math.min(0, containerWidth - marginLeft - size);
            paramsChild.setMargins(marginLeft, marginBottom, marginRight, 0);
            // Start and end margins mirror left and right, for right-to-left layouts on API 17 and
            // later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                paramsChild.setMarginStart(marginLeft);
                paramsChild.setMarginEnd(marginRight);
            }
            heartAnimator.startAnimation(paramsChild);
        }
    }
}
