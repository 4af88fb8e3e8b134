/*
 * Binds a video post's poster, nickname, description, like state and like count onto the views
 * held in views, and animates the like checkbox. bindVideoPost is the main entry point: it creates
 * or refreshes detailData, updates the play tracker's uploader uid for the post now playing, and
 * sets the like flag before it updates the checkbox and count. Clicks on the like checkbox go to
 * likeListener, which must be set through setLikeListener before taps have any effect. animateLike
 * reads hasLike when each bounce ends, so a like state changed through setHasLike during the
 * animation is caught up by a follow-up bounce. views must be assigned before any bind, reset or
 * animation call.
 */
package sg.bigo.cupid.featurelikeelite.ui.detail.view;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.math.RoundingMode;
import java.util.concurrent.atomic.AtomicBoolean;

import sg.bigo.cupid.featurelikeelite.AppResources;
import sg.bigo.cupid.featurelikeelite.proto.VideoPost;
import sg.bigo.cupid.featurelikeelite.stat.VideoPlayTracker;
import sg.bigo.cupid.featurelikeelite.ui.detail.VideoDetailData;
import sg.bigo.cupid.featurelikeelite.ui.detail.VideoDetailView;
import sg.bigo.cupid.featurelikeelite.ui.detail.VideoItemView;
import sg.bigo.cupid.featurelikeelite.ui.detail.model.DetailLikeModel;
import sg.bigo.cupid.featurelikeelite.ui.detail.utils.LikeTraceLog;
import sg.bigo.cupid.featurelikeelite.ui.detail.utils.ReportCallback;
import sg.bigo.cupid.featurelikeelite.ui.detail.utils.VideoInfoHolder;
import sg.bigo.cupid.featurelikeelite.utils.NumberFormatUtils;

public abstract class VideoDetailLikeView extends VideoItemView implements View.OnClickListener,
        VideoDetailView, ReportCallback {

    /**
     * Receives like toggles from onClick; it is null until setLikeListener is called, and taps are
     * ignored while it is null.
     */
    protected DetailLikeModel likeListener;

    protected VideoDetailData detailData;
    public long videoId;
    public int posterUid;

    public boolean hasPendingLike = false;
    /**
     * Latest known like state for the post; animateLike compares its own target state against this
     * value when a bounce ends.
     */
    public AtomicBoolean hasLike = new AtomicBoolean(false);

    VideoInfoHolder views;

    @Override
    public void onClick(View v){
        if (likeListener == null) {
            return;
        }
        // Only the like checkbox's id toggles the like; clicks from other views that share this
        // listener do nothing.
        if (v.getId() == AppResources.Ids.checkbox_like) {
            likeListener.toggleLike();
        }
    }

    public void setLikeListener(DetailLikeModel listener) {
        this.likeListener = listener;
    }

    /**
     * Copies only the poster uid and avatar; the detailData field is left as it was.
     */
    public void bindDetailData(VideoDetailData detailData) {
        posterUid = detailData.postUid;
        String avatarUrl = detailData.avatarUrl;
        views.avatarView.setImageUrl(avatarUrl);
    }

    @SuppressLint({"WrongConstant", "ClickableViewAccessibility"})
    protected void setupTouchListener() {
        views.likeCheckbox.setImageResource(AppResources.DrawableIds.likeelite_selector_like_checkbox);

        // While a finger is down on the description, the parent is told not to intercept, so it
        // cannot take the gesture away from the description; ACTION_UP gives interception back.
        // Returning false leaves the event to the view's own handling.
        views.descView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View v, MotionEvent event) {
                AppMethodBeat.i(46427);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        break;
                    case MotionEvent.ACTION_UP:
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
                AppMethodBeat.o(46427);
                return false;

            }
        });
    }

    public final void bindVideoPost(VideoPost post){
        // A null post is ignored, and the previous binding stays on screen.
        if(post == null) return;

        // The first post creates detailData; later posts update the same object in place.
        if(detailData == null){
            detailData = VideoDetailData. videoPost2Detail(post);
        }else{
            detailData.updateData(post);
        }

        posterUid = post.poster_uid;
        VideoPlayTracker tracker = VideoPlayTracker.getInstance();
        long postId = post.post_id;
        int uid = post.poster_uid;
        new StringBuilder("setPosterUid videoId=").append(postId).append(" uid ").append(uid);
        // The tracker's uploader uid changes only when its current play info is for this same
        // post, e.g. playInfo.videoId 42 and post_id 42; any other post leaves it alone.
        if (tracker.playInfo != null && tracker.playInfo.videoId == postId) {
            tracker.playInfo.upUid = uid;
        }
        String avatarUrl = post.avatarUrl;
        views.avatarView.setImageUrl(avatarUrl);
        // An empty or null nickname hides the name view instead of showing a blank line.
        if (TextUtils.isEmpty(post.nick_name)) {
            views.userNameView.setText(null);
            views.userNameView.setVisibility(View.GONE);
        } else {
            views.userNameView.setText(post.nick_name);
            views.userNameView.setVisibility(View.VISIBLE);
        }
        if(TextUtils.isEmpty(post.msg_text)){
            views.descView.setVisibility(View.GONE);
            views.descView.setText(null);
        } else {
            views.descView.setVisibility(View.VISIBLE);
            // Line separators become spaces, and the scroll position is reset to the top so a
            // reused view does not keep the previous post's offset.
            String label = getLabel(post.msg_text);
            if (!TextUtils.isEmpty(label)){
                views.descView.setScrollY(0);
                views.descView.setText(label);
            }
        }

        // Any nonzero is_like counts as liked; hasLike is set before the checkbox changes, so a
        // running bounce sees the new state when it ends.
        boolean like = post.is_like != 0;
        LikeTraceLog.traceLog("bindVideoPost postId = " + post.post_id + ", like = " + like);
        setHasLike(like);
        views.likeCheckbox.setActivated(like);
        bindLikeCount(post);
    }

    private String getLabel(String label) {
        // A null text becomes empty; the separator is passed to replaceAll as a regex pattern.
        return (null == label ? "" : label)
                .replaceAll(System.getProperty("line.separator"), " ");
    }

    @Override
    public final long getVideoId() {
        return videoId;
    }

    public int getPosterUid() {
        return posterUid;
    }

    /**
     * Clears the displayed content so the view can be reused; hasLike, detailData and posterUid
     * keep their values.
     */
    public void resetViews() {
        views.userNameView.setText(null);
        views.descView.setText(null);
        views.descView.setVisibility(View.GONE);
        views.likeCheckbox.setActivated(false);
        views.avatarView.setImageUrl(null);
        views.likeCountView.setText("");
    }

    public final void setHasLike(boolean hasLike) {
        LikeTraceLog.traceLog("setHasLike postId = " + videoId + ", like = " + hasLike);
        this.hasLike.set(hasLike);
    }

    private Animator animator;
    /**
     * A running bounce is cancelled before a new one starts, so two animators never drive the
     * checkbox at once.
     */
    public final void animateLike(final boolean like) {
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }

        animator = BounceAnimations.createBounce(views.likeCheckbox);
        animator.addListener(new Animator.AnimatorListener() {
            // Set by onAnimationCancel. Animator also calls onAnimationEnd after a cancel, and
            // this flag stops that end from chaining another bounce.
            boolean cancelled = false;

            @Override
            public final void onAnimationStart(Animator animation) {
                AppMethodBeat.i(46428);
                cancelled = false;
                views.likeCheckbox.setActivated(like);
                AppMethodBeat.o(46428);
            }
            @Override
            public final void onAnimationEnd(Animator animation) {
                AppMethodBeat.i(46429);
                // If the state changed during the bounce, e.g. the bounce went to liked (like
                // true) but hasLike is now false, a new bounce starts toward !like, which is the
                // current state.
                if (!cancelled && like != hasLike.get()) {
                    animateLike(!like);
                }
                AppMethodBeat.o(46429);
            }
            @Override
            public final void onAnimationCancel(Animator animation) {
                cancelled = true;
            }
            @Override public final void onAnimationRepeat(Animator animation) { }
        });
        animator.setTarget(views.likeCheckbox);
        animator.start();
    }

    public void cancelAnimation() {
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
    }

    public final void bindLikeCount(VideoPost post) {
        // like_count is formatted by NumberFormatUtils with half-up rounding.
        views.likeCountView.setText(NumberFormatUtils.formatCount(post.like_count, RoundingMode.HALF_UP));
    }
}
