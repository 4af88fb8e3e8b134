/*
 * Plays a floating like-icon animation inside a container ViewGroup. startAnimation posts an
 * AddViewTask, which reuses or builds a tagged ImageView and adds it to the container. The
 * hierarchy listener sees the add and runs a combined fade, scale and rise AnimatorSet, then
 * removes the view on end or cancel. That removal puts the view in a small recycle queue.
 * Container attach and detach toggle the released flag, and release ends running animators,
 * cancels pending tasks and empties the queue.
 */
package sg.bigo.cupid.featurelikeelite.ui.views;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import androidx.core.view.ViewCompat;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.Random;

import sg.bigo.cupid.featurelikeelite.R;
import sg.bigo.common.ScreenUtils;
import sg.bigo.common.ThreadUtils2;

/**
 * 点赞动画处理
 */
public final class LikeAnimManager implements View.OnAttachStateChangeListener, ViewGroup.OnHierarchyChangeListener {
    public static String TAG = "LikeAnimManager";
    public Context context;
    public ViewGroup container;
    /**
     * Detached anim views kept for reuse by AddViewTask. onChildViewRemoved adds a view while the
     * size is at most 8, so the queue can hold up to 9.
     */
    public Queue<ImageView> recycledViews = new LinkedList<>();
    public LikeAnimCallback callback;
    /**
     * Tasks posted but not yet run, kept so release can remove their callbacks. Each task removes
     * itself when it runs.
     */
    private Queue<AddViewTask> pendingTasks = new LinkedList<>();
    /**
     * Maps each started AnimatorSet to its view. Removing the entry in the end and cancel
     * callbacks makes each view's removal happen once.
     */
    Map<Animator, View> runningAnimators = new HashMap<>(8);

    /**
     * Raised per started animation and lowered per removed anim view, in both cases only while
     * canAnimate holds.
     */
    public int animCount = 0;
    private Random random = new Random();
    /**
     * Set by release and cleared when the container attaches again. It gates canAnimate and makes
     * release run at most once per detach.
     */
    private boolean released;
    private final String animViewTag = "anim_view";


    public LikeAnimManager(Context context, ViewGroup container) {
        this.context = context;
        this.container = container;
        this.container.addOnAttachStateChangeListener(this);
        // setOnHierarchyChangeListener replaces any listener the container had, and animations
        // start only through this callback.
        this.container.setOnHierarchyChangeListener(this);
    }

    @Override
    public void onChildViewAdded(View parent, View child) {

        // Only children tagged as anim views are handled; other children added to the container
        // are ignored.
        final ImageView animView = findAnimView(child);
        if (animView == null) {
            return;
        }
        // If the manager was released or the container detached after the task was posted, the
        // view is taken out again instead of animated.
        if (!canAnimate()) {
            removeViewAsync(animView);
            return;
        }

        animCount++;
        // Timeline in ms: alpha goes 0 to 1 over 0–160, then 1 to 0 over 600–920, and the icon
        // rises 71 dp over 600–920. Scale goes 1.6→0.9→1.2→1 in three 160 ms steps ending at 480,
        // then after a 120 ms pause goes 1→1.6 over 600–920. Every part ends at 920.
        Animator fadeIn = ObjectAnimator.ofFloat(animView, View.ALPHA, 0, 1);
        fadeIn.setDuration(160);
        Animator fadeOut = ObjectAnimator.ofFloat(animView, View.ALPHA, 1, 0);
        fadeOut.setDuration(320);
        fadeOut.setStartDelay(600);
        AnimatorSet animator1 = new AnimatorSet();
        animator1.playTogether(fadeIn, fadeOut);
        animator1.setInterpolator(new LinearInterpolator());
        Animator up = ObjectAnimator.ofFloat(animView, View.TRANSLATION_Y, 0, -ScreenUtils.dpToPxFloat(71));
        up.setDuration(320);
        up.setStartDelay(600);
        up.setInterpolator(new LinearInterpolator());

        Animator s1 = ObjectAnimator.ofPropertyValuesHolder(animView, PropertyValuesHolder.ofFloat(View.SCALE_X, 1.6f, 0.9f)
                , PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.6f, 0.9f));
        s1.setDuration(160);
        s1.setInterpolator(new AccelerateDecelerateInterpolator());
        Animator s2 = ObjectAnimator.ofPropertyValuesHolder(animView, PropertyValuesHolder.ofFloat(View.SCALE_X, 0.9f, 1.2f)
                , PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.9f, 1.2f));
        s2.setDuration(160);
        s2.setInterpolator(new AccelerateDecelerateInterpolator());
        Animator s3 = ObjectAnimator.ofPropertyValuesHolder(animView, PropertyValuesHolder.ofFloat(View.SCALE_X, 1.2f, 1f)
                , PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.2f, 1f));
        s3.setDuration(160);
        s3.setInterpolator(new AccelerateDecelerateInterpolator());
        Animator s5 = ObjectAnimator.ofPropertyValuesHolder(animView, PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 1.6f)
                , PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 1.6f));
        s5.setDuration(320);
        s5.setStartDelay(120);
        s5.setInterpolator(new DecelerateInterpolator());
        AnimatorSet s = new AnimatorSet();
        s.playSequentially(s1, s2, s3, s5);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animator1, s, up);

        // Registered before start so the listener can find the view when the set ends or is
        // cancelled.
        runningAnimators.put(set, animView);

        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Removing by key means the view is removed once, even though a cancelled animator
                // also reports end.
                View view = runningAnimators.remove(animation);
                if (view != null) {
                    removeViewAsync(view);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                View view = runningAnimators.remove(animation);
                if (view != null) {
                    removeViewAsync(view);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        set.start();
    }

    @Override
    public void onChildViewRemoved(View parent, View child) {
        final ImageView animView = findAnimView(child);
        if (animView == null) {
            return;
        }
        // While released, removed views are neither counted nor recycled, so the queue emptied by
        // release stays empty.
        if (!canAnimate()) {
            return;
        }
        animCount--;
        if (recycledViews.size() <= 8) {
            recycledViews.add(animView);
        }
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        released = false;
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        release();
    }

    private static ImageView findAnimView(View child) {
        final Object tag = child.getTag(R.id.likeelite_id_double_click_anim_view);
        // The tag must be the String "anim_view", the same value createAnimView stores through
        // animViewTag.
        if (tag != null && tag instanceof String && TextUtils.equals(tag.toString(), "anim_view")) {
            return (ImageView) child;
        }
        return null;
    }

    public void release() {
        if (released) {
            return;
        }
        released = true;

        // Pending AddViewTasks are cancelled so no new view is added after release.
        for (AddViewTask task : pendingTasks) {
            ThreadUtils2.removeCallbacks(task);
        }

        for (Map.Entry<Animator, View> entry : runningAnimators.entrySet()) {

            Animator animator = entry.getKey();
            if (animator != null) {
                // Listeners are dropped first, so ending the animator does not call back into
                // runningAnimators while this loop iterates it. The view is removed here instead.
                animator.removeAllListeners();
                if (animator.isRunning()) {
                    animator.end();
                }
            }
            removeViewAsync(entry.getValue());
        }
        runningAnimators.clear();

        recycledViews.clear();
    }

    public void startAnimation(ViewGroup.LayoutParams params) {
        if (!canAnimate()) {
            return;
        }
        // params set the icon's size and placement in the container and go to addView unchanged.
        AddViewTask task = new AddViewTask(params);
        pendingTasks.add(task);
        ThreadUtils2.post(task);
    }


    private void removeViewAsync(final View view) {
        // Removal is deferred with view.post, and onChildViewRemoved then handles recycling. If
        // the view no longer has a parent, nothing is removed.
        view.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup parent = (ViewGroup) view.getParent();
                if (parent != null) {
                    parent.removeView(view);
                }
            }
        });
    }

    private ImageView createAnimView(ViewGroup.LayoutParams params) {
        ImageView view = new ImageView(context);
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        view.setImageResource(R.drawable.likeelite_icon_video_like);
        // The pivot is the centre of the requested size, so scaling grows the icon around its
        // middle. For 120×120 params the pivot is (60, 60).
        view.setPivotX(params.width / 2);
        view.setPivotY(params.height / 2);
        view.setTag(R.id.likeelite_id_double_click_anim_view, animViewTag);
        return view;
    }

    private boolean canAnimate() {
        return !released && container != null && ViewCompat.isAttachedToWindow(container);
    }

    final class AddViewTask implements Runnable {
        private ViewGroup.LayoutParams params;

        private AddViewTask(ViewGroup.LayoutParams params) {
            this.params = params;
        }

        @Override
        public void run() {

            // The task takes itself out of pendingTasks first, so release does not try to cancel a
            // task that has already run.
            pendingTasks.remove(this);

            if (!canAnimate()) {
                return;
            }

            // A recycled view that still has a parent is detached and replaced by a new view. Only
            // a parentless recycled view is reused.
            ImageView view = recycledViews.poll();
            if (view != null) {
                if (view.getParent() != null) {
                    ViewGroup parent = (ViewGroup) view.getParent();
                    if (parent != null) {
                        parent.removeView(view);
                    }
                    view = createAnimView(params);
                }
            } else {
                view = createAnimView(params);
            }

            // Resets the end values left by a previous run (alpha 0, scale 1.6, raised 71 dp)
            // before the view is reused.
            view.setAlpha(0);
            view.setScaleX(1);
            view.setScaleY(1);
            view.setTranslationY(0);
            view.setTranslationX(0);

            boolean sign = random.nextBoolean();

            // Random tilt is an even number of degrees from -30 to 30. For example, nextInt giving
            // 7 with sign false yields -14.
            view.setRotation(random.nextInt(16) * (sign ? 1 : -1) * 2);
            // Adding the view fires onChildViewAdded, which starts the animation.
            container.addView(view, params);
        }
    }

    public interface LikeAnimCallback {

    }
}
