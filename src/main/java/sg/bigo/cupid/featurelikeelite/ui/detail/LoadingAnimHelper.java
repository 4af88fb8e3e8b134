/*
 * Shows a sweeping loading bar on a view inflated lazily from a ViewStub. startAnim inflates the
 * stub once, then loops a horizontal slide from just off the left edge to the screen's right edge.
 * The slide's listener shows the view when it starts and hides it when it ends. showFadeOut works
 * only while that slide runs: it fades the view out, then hides it, ends the slide through
 * stopAnim and resets alpha so a later startAnim shows it opaque.
 */
package sg.bigo.cupid.featurelikeelite.ui.detail;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;

import sg.bigo.common.LayoutInflaters;
import sg.bigo.common.ScreenUtils;
import sg.bigo.log.Log;

public final class LoadingAnimHelper {

    /**
     * Inflated at most once; after inflation it has no parent, which is how startAnim knows to
     * skip inflating again.
     */
    private ViewStub stub;
    /**
     * Repeating slide, built by the first startAnim call that has a loading view and reused
     * afterwards.
     */
    private ObjectAnimator anim;
    /**
     * Alpha fade, built by the first showFadeOut call that passes its checks and reused
     * afterwards.
     */
    private ObjectAnimator fadeAnim;
    ImageView loadingView;

    public LoadingAnimHelper(ViewStub stub) {
        this.stub = stub;
    }

    /**
     * Returns true only when this call started the slide; false if no view could be inflated or
     * the slide is already running.
     */
    public final boolean startAnim() {
        if (loadingView == null && stub.getParent() != null) {
            try {
                View view = stub.inflate();
                loadingView = (ImageView) view;
            } catch (Exception e) {
                // A failed inflation or a root that is not an ImageView leaves loadingView null,
                // so a later call retries only if the stub is still in the layout.
                e.printStackTrace();
                loadingView = null;
            }
        }

        if (anim == null && loadingView != null) {
            int width = loadingView.getMeasuredWidth();
            // Before the first layout pass the measured width is 0, so 221 dp is used instead to
            // start the view off screen.
            if (width == 0) {
                width = ScreenUtils.dpToPx(221.0F);
            }
            // For a 300px view on a 1080px screen, translationX goes from -300 to 1080, so the bar
            // enters from the left and leaves past the right edge.
            anim = ObjectAnimator.ofFloat(loadingView, "translationX", -width, (float) ScreenUtils.getScreenWidth());

            anim.setDuration(833);
            // With INFINITE and RESTART the bar jumps back to the left each cycle and runs until
            // stopAnim ends it.
            anim.setRepeatCount(ObjectAnimator.INFINITE);
            anim.setRepeatMode(ObjectAnimator.RESTART);
            anim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    LayoutInflaters.setVisibility(loadingView, View.VISIBLE);
                    Log.i("LoadingAnimHelper", "mVideoLoadingAnim start");
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Runs when stopAnim calls end(), hiding the view.
                    LayoutInflaters.setVisibility(loadingView, View.GONE);
                    Log.i("LoadingAnimHelper", "mVideoLoadingAnim end");
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    Log.i("LoadingAnimHelper", "mVideoLoadingAnim cacel");
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                    Log.i("LoadingAnimHelper", "mVideoLoadingAnim repeat");
                }
            });
        }
        // isStarted stays true while the endless slide runs, so a repeat call does not restart it.
        if (anim != null && !anim.isStarted() && loadingView != null) {
            anim.start();
            return true;
        } else {
            return false;
        }
    }

    public final void showFadeOut() {
        if (loadingView == null) {
            Log.e("LoadingAnimHelper", "mVideoLoading null");
            return;
        }
        if (anim == null || !anim.isStarted()) {
            Log.e("LoadingAnimHelper", "mVideoLoadingAnim not running");
            return;
        }
        if (fadeAnim == null) {
            // Fades the same view from opaque to transparent over 500 ms while the slide keeps
            // moving.
            fadeAnim = ObjectAnimator.ofFloat(loadingView, "alpha", 1f, 0f);
            fadeAnim.setDuration(500);
            fadeAnim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    LayoutInflaters.setVisibility(loadingView, View.VISIBLE);
                    Log.i("LoadingAnimHelper", "mVideoLoadingAlphaAnim start");
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The view is hidden first, then the slide is ended, and alpha goes back to 1
                    // last so the next startAnim begins with an opaque bar.
                    if (loadingView != null) {
                        loadingView.setVisibility(View.GONE);
                        stopAnim();
                        loadingView.setAlpha(1);
                    }
                    Log.i("LoadingAnimHelper", "mVideoLoadingAlphaAnim end");
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
        // A call made while the fade is running is ignored.
        if (!fadeAnim.isStarted()) {
            fadeAnim.start();
        }
    }

    public final void stopAnim() {
        // end() fires the slide's onAnimationEnd, which hides the view; a slide never started is
        // left alone.
        if (anim != null && anim.isStarted()) {
            anim.end();
        }
    }

    public final void setVisibility(int visibility) {
        // Has no effect before the view has been inflated.
        if (loadingView != null) {
            loadingView.setVisibility(visibility);
        }
    }
}
