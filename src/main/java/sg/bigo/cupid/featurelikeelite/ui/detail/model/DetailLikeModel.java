/*
 * Handles liking and unliking on the video detail screen: it reads the current post and poster uid
 * from the presenter and sends every UI change back through it. toggleLike ignores taps that come
 * less than a second apart. Depending on the presenter's like flag, it either sends a
 * DislikePostReq or goes through doLike and publishLike to LikePublisher. The UI is changed before
 * each request is sent; the CountListener then adjusts like_count on success or restores the
 * earlier state on error. A shared AtomicBoolean allows one like or unlike request in flight at a
 * time, and reset clears it together with the tap time.
 */
package sg.bigo.cupid.featurelikeelite.ui.detail.model;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import live.sg.bigo.sdk.network.proto.ProtoSourceHelper;
import sg.bigo.cupid.featurelikeelite.proto.VideoPost;
import sg.bigo.cupid.featurelikeelite.proto.a.CountListener;
import sg.bigo.cupid.featurelikeelite.proto.puller.LikePublisher;
import sg.bigo.cupid.featurelikeelite.proto.b.DislikePostReq;
import sg.bigo.cupid.featurelikeelite.sdkvideoplayer.PlaybackManager;
import sg.bigo.cupid.featurelikeelite.stat.VideoPlayTracker;
import sg.bigo.cupid.featurelikeelite.stat.download.PlayerStatHelper;
import sg.bigo.cupid.featurelikeelite.ui.detail.presenter.DetailPresenter;
import sg.bigo.cupid.featurelikeelite.ui.detail.utils.LikeTraceLog;
import sg.bigo.cupid.featurelikeelite.ui.detail.utils.ReportCallback;
import sg.bigo.cupid.featurelikeelite.ui.detail.view.VideoDetailActivity;
import sg.bigo.cupid.featurelikeelite.utils.NetworkUtils;
import sg.bigo.cupid.proto.config.ProtoConfig;
import sg.bigo.cupid.statis.likeelite.LikeeLiteStatReport;
import sg.bigo.log.Log;

public final class DetailLikeModel extends DetailModel {
    /**
     * Minimum gap between accepted taps in toggleLike, 1000 ms.
     */
    private final static long likeIntervalMillis = TimeUnit.SECONDS.toMillis(1L);


    /**
     * Claimed by getAndSet(true) when a request is sent and cleared in each listener callback or
     * by reset; while it is true, new requests are dropped.
     */
    AtomicBoolean dealingWithLike = new AtomicBoolean(false);

    public ReportCallback reportCallback;//统计回调
    /**
     * Stays 0 until the first tap that finds a loaded post, so that tap always passes the
     * one-second check.
     */
    private long lastClickTime;//最后点击时间

    public DetailLikeModel(VideoDetailActivity activity, DetailPresenter presenter) {
        super(activity, presenter);
        this.activity = activity;
        this.presenter = presenter;
    }


    /**
     * 更新点赞状态
     */
    final void updateLikeState(boolean hasLiked) {
        // Only flips the presenter's like flag; like_count is changed separately in the listener
        // callbacks.
        LikeTraceLog.traceLog("setHasLike hasLiked = " + hasLiked + ", postid = " + this.getPostId());
        this.presenter.setLike(hasLiked);
    }

    public final void reset() {
        // Clearing both lets the next toggleLike go through at once, even while an earlier request
        // is still pending.
        dealingWithLike.set(false);
        this.lastClickTime = 0L;
    }

    //发送统计
    private void reportStat(LikeeLiteStatReport type, Object extra) {
        // With no reportCallback set, the event is dropped.
        if (reportCallback != null) {
            reportCallback.onReport(type);
        }
    }

    /************************* 点击点赞逻辑 **************************************/
    public final void toggleLike() {
        //一秒内重复点击直接返回
        long current = System.currentTimeMillis();
        // Example: a tap at 10500 ms after one accepted at 10000 ms gives 500 < 1000 and is
        // ignored. This runs before the self-post check, so repeat taps on one's own post are
        // ignored too.
        if (current - this.lastClickTime < likeIntervalMillis) {
            return;
        }

        // The tap time is recorded only when an activity and a post exist; without them the tap
        // still goes on to the branches below.
        if (hasBaseData()) {
            this.lastClickTime = System.currentTimeMillis();
            //标记播放统计事件
            PlayerStatHelper.getInstance().markEventFlag(PlaybackManager.getInstance().playId, 2);
        }

        //自己点自己就不发请求了
        if (this.getPosterUid() == ProtoConfig.getUid()) {
            return;
        }

        //如果是点赞状态，那么执行的是delLike操作
        if (this.presenter.getHasLike()) {
            // hasBaseData already requires an activity, so this comes down to having a post and a
            // connected network, and the network check shows a toast when there is none.
            if (hasBaseData() && (this.activity == null || NetworkUtils.checkNetworkStatOrToast())) {
                long postid = this.getPostId();
                new StringBuilder("delLike: postId").append(0xffffffffL & postid);
                if (postid == 0L) {
                    LikeTraceLog.traceLog("delLike postId = 0, postid = " + postid + " , return");
                } else {
                    // The unliked animation plays before the network and in-flight checks;
                    // setLike(false) follows only if the request is actually sent.
                    this.presenter.startLikeAnimation(false);
                    if (!NetworkUtils.checkNetworkStatOrToast()) {
                        LikeTraceLog.traceLog("delLike checkNetworkStatOrToast,postid = " + postid + ", return");
                    } else if (dealingWithLike.getAndSet(true)) {
                        LikeTraceLog.traceLog("delLike isDealingWithLike = true, postid = " + postid + ", return");
                    } else {
                        // The flag is cleared before the server answers; onError sets it back.
                        this.updateLikeState(false);
                        final long finalPostid = postid;
                        CountListener listener = new CountListener() {
                            @Override
                            public void onFinished() {
                                LikeTraceLog.traceLog("delLike onOpSuccess, postid = " + finalPostid);
                                // The post is fetched again from the presenter when the callback
                                // runs.
                                if (getPost() != null) {
                                    VideoPost post = getPost();
                                    post.is_like = 0;
                                    // Example: like_count 5 becomes 4 and is pushed to the
                                    // presenter, and is_like 0 marks the post as not liked.
                                    --post.like_count;
                                    if (presenter != null) {
                                        presenter.updateLikeCount(post);
                                    }
                                }

                                dealingWithLike.set(false);
                            }

                            @Override
                            public void onError(int reason) {
                                // The flag is released on both success and error so later taps are
                                // not blocked.
                                dealingWithLike.set(false);
                                // Undoes the early unlike: both the flag and the heart go back to
                                // liked.
                                updateLikeState(true);
                                LikeTraceLog.traceLog("delLike onOpFailed setHasLiked(true), postid = " + finalPostid);
                                presenter.startLikeAnimation(true);
                            }
                        };
                        if (postid == 0L) {
                            Log.w("VideoLet", "deleteLike falied : postId is 0");
                            LikePublisher.dispatchResult(listener, false, 9);
                        } else {
                            // Builds the unlike request with a fresh sequence id; the reply goes
                            // to the listener above through a LikePublisher.DeleteLikeCallback
                            // wrapper.
                            DislikePostReq req = new DislikePostReq();
                            ProtoSourceHelper.getInstance();
                            req.seqId = ProtoSourceHelper.nextSeqId();
                            req.postId = postid;
                            Log.i("VideoLet", "del obj: " + req);
                            ProtoSourceHelper.getInstance().send(req, new LikePublisher.DeleteLikeCallback(listener));
                        }
                    }
                }
            } else {
                // With no post or no network, only the unliked animation plays; no request is sent
                // and neither flag changes.
                LikeTraceLog.traceLog("delLike !initBaseData() || (activity != null && !UIUtils.checkNetworkStatOrToast(), return");
                this.presenter.startLikeAnimation(false);
            }
            // Reported for every tap that reaches the unlike branch, whether or not a request went
            // out.
            this.reportStat(LikeeLiteStatReport.CANCEL_VLOG_LIKE_ICON, false);
        } else {
            // The like path counts as a single tap, and the click is also marked in
            // VideoPlayTracker for the current post.
            this.doLike(false);
            VideoPlayTracker.getInstance().markClickLike(this.getPostId());
        }
    }


    private long getPostId() {
        // Returns 0 without a presenter; the unlike path treats postId 0 as having no post.
        return presenter == null ? 0L : presenter.getCurrentPostId();
    }

    final VideoPost getPost() {
        return presenter == null ? null : presenter.getCurPost();
    }

    /************************* 点赞逻辑 **************************************/
    public final void doLike(boolean isDoubleClick) {
        // Shared entry for taps and double-clicks; the flag picks the statistic reported before
        // the like is published.
        LikeTraceLog.traceLog("setLike isDoubleClick = " + isDoubleClick + ", postid = " + this.getPostId());
        this.reportStat(isDoubleClick ? LikeeLiteStatReport.LIKE_VLOG_DETAIL : LikeeLiteStatReport.CLICK_VLOG_LIKE_ICON, true);
        this.publishLike(isDoubleClick);
    }

    private void publishLike(boolean isDoubleClick) {
        // Without a loaded post the like animations still play, but nothing is sent and the like
        // flag stays as it was.
        if (!this.hasBaseData()) {
            LikeTraceLog.traceLog("publishLike !initBaseData() ");
            presenter.startBigLikeAnimation();
            presenter.startLikeAnimation(true);//更新UI
            return;
        }
        long poisterUid = this.getPosterUid();//发布者uid
        new StringBuilder("setLike poisterUid").append(poisterUid & 0xffffffffL);


        // Single taps play the big animation here; double-clicks skip it.
        if (!isDoubleClick) {
            //如果是点击点赞，那么播放大点赞动画
            presenter.startBigLikeAnimation();
        }
        //更新UI
        presenter.startLikeAnimation(true);

        //如果网络不是连接的,弹出网络不给力
        if (!NetworkUtils.checkNetworkStatOrToast()) {
            // Returning here leaves the liked animation shown while the like flag stays unchanged.
            LikeTraceLog.traceLog("publishLike checkNetworkStatOrToast() postid = " + this.getPostId() + ", return ");
            return;
        }

        //如果点赞进行中，返回
        if (dealingWithLike.getAndSet(true)) {
            LikeTraceLog.traceLog("publishLike isDealingWithLike = true, postid = " + this.getPostId() + ",return ");
            return;
        }

        // Read once, so the callback logs name the post this like was sent for.
        final long postId = this.getPostId();
        //更新点赞状态
        this.updateLikeState(true);
        //发送点赞请求
        LikePublisher.publishLike(postId, new CountListener() {
            @Override
            public void onFinished() {
                // The post is read from the presenter again when the callback runs.
                if (getPost() != null) {
                    VideoPost post = getPost();
                    // The local count is incremented after a successful like, including from 0.
                    ++post.like_count;
                    if (DetailLikeModel.this.presenter != null) {
                        DetailLikeModel.this.presenter.updateLikeCount(post);
                    }
                }

                LikeTraceLog.traceLog("publishLike onOpSuccess postId = " + postId);
                // Released after the count update on success, as in onError, so the next tap can
                // send.
                dealingWithLike.set(false);

                Log.i("DetailViewHandler", "AppsFlyerLib AF_LIKE_VIDEO");
            }

            @Override
            public void onError(int reason) {
                LikeTraceLog.traceLog("publishLike onOpFailed, postId = " + postId + ", reason = " + reason);
                // Undoes the early like by clearing the flag, releasing the in-flight claim and
                // showing the heart unliked again; like_count is not touched because it was never
                // raised.
                DetailLikeModel.this.updateLikeState(false);//更改点赞状态
                dealingWithLike.set(false);
                presenter.startLikeAnimation(false);//更新UI
            }
        });
    }
    private boolean hasBaseData() {
        // True only when both an activity and a current post exist; a missing post also runs the
        // network check, which may show a toast.
        if (this.activity == null) {
            return false;
        } else if (this.getPost() == null) {
            NetworkUtils.checkNetworkStatOrToast();
            return false;
        } else {
            return true;
        }
    }
    /************************* 点赞逻辑结束 **************************************/

    private long getPosterUid() {
        // Returns 0 without a presenter.
        return presenter == null ? 0L : presenter.getCurrentPostUId();
    }
}
