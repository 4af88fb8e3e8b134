/*
 * Draws the pull-to-refresh and load-more indicators as two circles, each holding a
 * CircularProgressDrawable whose arc rotates with the pull and spins while loading. A host creates
 * the views, measures them to a fixed square, lays them out against a content view, then feeds in
 * pull distances, animations and state changes. The measure, layout, pull, animation and progress
 * methods dereference the views or drawables, so the matching create call must run first. The top
 * circle follows the finger by translationY only in mode 0 and can be frozen with
 * lockTopIndicator; the bottom circle starts hidden until a mode-1 pull or showBottomIndicator.
 */
package sg.bigo.common.refresh;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import com.tencent.matrix.trace.core.AppMethodBeat;

public final class CircleRefreshIndicator implements RefreshIndicator {

    private final Context context;
    /**
     * Side of both circles in pixels: 40dp times density, truncated. For example, 120 at density
     * 3.0. Both measure methods use it as an EXACTLY spec.
     */
    private int circleSizePx;

    private CircleImageView topCircle;
    /**
     * The running state of this drawable decides whether top pulls still reshape its arc and
     * whether the end of an animation starts it.
     */
    CircularProgressDrawable topProgress;

    private CircleImageView bottomCircle;
    private CircularProgressDrawable bottomProgress;
    /**
     * While true, mode-0 pulls and offset animations leave the top circle untouched. Only
     * lockTopIndicator and unlockTopIndicator change it.
     */
    private boolean topLocked;
    private boolean bottomVisible;

    /**
     * Optional overrides applied when the views are created. A background equal to -1 counts as
     * unset, so the default light grey stays.
     */
    private int[] topColors;
    private int topBackgroundColor = -1;
    private int[] bottomColors;
    private int bottomBackgroundColor = -1;

    public CircleRefreshIndicator(Context context) {
        AppMethodBeat.i(9341);
        this.context = context;
        this.circleSizePx = (int) (40 * context.getResources().getDisplayMetrics().density);
        AppMethodBeat.o(9341);
    }

    @Override
    public final void createTopView() {
        AppMethodBeat.i(9342);
        // The top circle starts visible. Overrides are applied after the drawable is attached, so
        // they land on the live views.
        topCircle = new CircleImageView(context, 0xfffafafa);
        topProgress = new CircularProgressDrawable(context);
        topProgress.setStyle(CircularProgressDrawable.DEFAULT);
        topCircle.setImageDrawable(topProgress);
        if (topColors != null) {
            topProgress.setColorSchemeColors(topColors);
        }
        if (topBackgroundColor != -1) {
            topCircle.setBackgroundColor(topBackgroundColor);
        }
        AppMethodBeat.o(9342);
    }

    @Override
    public final void createBottomView(int loadMoreType) {
        AppMethodBeat.i(9343);
        int bgColor = 0xfffafafa;
        // Load-more type 1 gets a transparent circle and any other type gets the top circle's
        // grey. A set bottomBackgroundColor still overrides either.
        if (loadMoreType == 1) {
            bgColor = Color.TRANSPARENT;
        }
        this.bottomCircle = new CircleImageView(context, bgColor);
        this.bottomProgress = new CircularProgressDrawable(context);
        bottomProgress.setStyle(CircularProgressDrawable.DEFAULT);
        this.bottomCircle.setImageDrawable(bottomProgress);
        this.bottomCircle.setVisibility(View.GONE);
        if (bottomColors != null) {
            bottomProgress.setColorSchemeColors(bottomColors);
        }
        if (bottomBackgroundColor != -1) {
            bottomCircle.setBackgroundColor(bottomBackgroundColor);
        }
        AppMethodBeat.o(9343);
    }

    @Override
    public final View getTopView() {
        return this.topCircle;
    }

    @Override
    public final View getBottomView() {
        return this.bottomCircle;
    }

    @Override
    public final void measureTopView() {
        AppMethodBeat.i(9344);
        this.topCircle.measure(
                View.MeasureSpec.makeMeasureSpec(circleSizePx, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(circleSizePx, View.MeasureSpec.EXACTLY));
        AppMethodBeat.o(9344);
    }

    @Override
    public final void measureBottomView() {
        AppMethodBeat.i(9345);
        this.bottomCircle.measure(
                View.MeasureSpec.makeMeasureSpec(circleSizePx, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(circleSizePx, View.MeasureSpec.EXACTLY));
        AppMethodBeat.o(9345);
    }

    @Override
    public final void layoutTopView(ViewGroup swipeRefreshLayout, View contentView, int mode) {
        AppMethodBeat.i(9346);
        int swipeRefreshLayoutWidth = swipeRefreshLayout.getMeasuredWidth();
        int circleWidth = this.topCircle.getMeasuredWidth();
        int circleHeight = this.topCircle.getMeasuredHeight();
        // Mode 0 parks the circle just above the content; other modes put it half a circle higher.
        // For example, with parent width 1080, circle 120 and content top 0, mode 0 gives 480,-132
        // to 600,-12 and other modes give 480,-180 to 600,-60.
        if (mode == 0) {
            this.topCircle.layout(
                    swipeRefreshLayoutWidth/2 - circleWidth/2,
                    (int)(contentView.getTop() - 1.1f * circleHeight),
                    swipeRefreshLayoutWidth/2 + circleWidth/2,
                    (int)(contentView.getTop()  - 0.1f * circleHeight));
        } else {
            this.topCircle.layout(
                    swipeRefreshLayoutWidth/2 - circleWidth/2,
                    (int)(contentView.getTop() - 1.5f * circleHeight),
                    swipeRefreshLayoutWidth/2 + circleWidth/2,
                    (int)(contentView.getTop() - 0.5f * circleHeight));
        }
        AppMethodBeat.o(9346);
    }

    @Override
    public final void layoutBottomView(ViewGroup swipeRefreshLayout, View contentView, int mode) {
        AppMethodBeat.i(9347);
        int swipeRefreshLayoutWidth = swipeRefreshLayout.getMeasuredWidth();
        int circleWidth = this.bottomCircle.getMeasuredWidth();
        int circleHeight = this.bottomCircle.getMeasuredHeight();
        // Mode 0 places the circle inside the content's bottom edge; other modes place it flush
        // below. With content bottom 2000 and circle 120, mode 0 spans 1820 to 1940 vertically and
        // other modes span 2000 to 2120.
        if (mode == 0) {
            this.bottomCircle.layout(
                    swipeRefreshLayoutWidth/2 - circleWidth/2,
                    (int)(contentView.getBottom()  - 1.5f * circleHeight),
                    swipeRefreshLayoutWidth/2 + circleWidth/2,
                    (int)(contentView.getBottom()  - 0.5f * circleHeight));
        } else {
            this.bottomCircle.layout(
                    swipeRefreshLayoutWidth/2 - circleWidth/2,
                    contentView.getBottom(),
                    swipeRefreshLayoutWidth/2 + circleWidth/2,
                    contentView.getBottom() + circleHeight);
        }
        AppMethodBeat.o(9347);
    }

    @Override
    public final void updateTopPull(int pullDistance, int mode) {
        AppMethodBeat.i(9348);
        if (mode == 0) {
            // Each early return closes the AppMethodBeat pair opened on entry, as the final o call
            // does.
            if (topLocked) {
                AppMethodBeat.o(9348);
                return;
            }
            topCircle.setTranslationY(pullDistance);
        }

        //update circle progress background progress
        if (topProgress.isRunning()) {
            AppMethodBeat.o(9348);
            return;
        }

        topProgress.setArrowEnabled(true);
        // Rotation rises by 1 per 150dp of pull, shifted by -0.3. At density 3, a 450px pull gives
        // 450/150/3 - 0.3 = 0.7.
        float radio = ((float) pullDistance) * 1.0F / 150 / context.getResources().getDisplayMetrics().density - 0.3f;
        topProgress.setStartEndTrim(0.0f, 0.8f);
        topProgress.setProgressRotation(radio);

        AppMethodBeat.o(9348);
    }

    @Override
    public final void updateBottomPull(int pullDistance, int mode) {
        AppMethodBeat.i(9349);
        // Only mode 1 reacts to bottom pulls; any other mode leaves the bottom circle unchanged.
        if (mode == 1) {
            if (bottomProgress.isRunning()) {
                AppMethodBeat.o(9349);
                return;
            }

            bottomProgress.setStartEndTrim(0.0f, 0.8f);
            // Rotation falls from 0.6 as the pull grows. At density 2, a 300px pull gives 0.6 -
            // 300/150/2 = -0.4.
            float angle = 0.6F - (float) pullDistance * 1.0F / 150 / context.getResources().getDisplayMetrics().density;
            bottomProgress.setProgressRotation(angle);

            bottomCircle.setVisibility(View.VISIBLE);
        }
        AppMethodBeat.o(9349);
    }

    @Override
    public final void animateTopBack(int topOffset, long duration, int mode) {
        AppMethodBeat.i(9350);
        // The arrow is switched off in every mode, though only mode 0 animates.
        topProgress.setArrowEnabled(false);
        if (mode == 0) {
            // Slides the circle from topOffset back to no translation. The one-shot listener
            // detaches itself and then stops the spinner.
            ObjectAnimator animator = ObjectAnimator.ofFloat(topCircle,
                    "translationY", new float[]{topOffset, 0});
            animator.setDuration(duration);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public final void onAnimationEnd(Animator animation) {
                    AppMethodBeat.i(9339);
                    animator.removeAllListeners();
                    topProgress.stop();
                    AppMethodBeat.o(9339);
                }
            });
            animator.start();
        }
        AppMethodBeat.o(9350);
    }

    @Override
    public final void animateTopToOffset(int from, int to, long duration, int mode, CommonSwipeRefreshLayout.AnimationEndAction endAction) {
        AppMethodBeat.i(9351);
        topProgress.setArrowEnabled(false);
        if (mode == 0) {
            // When locked, and in any mode other than 0, no animation runs and endAction is never
            // called.
            if (topLocked) {
                AppMethodBeat.o(9351);
                return;
            }

            ObjectAnimator animator = ObjectAnimator.ofFloat(
                    topCircle,
                    "translationY",
                    new float[]{from, to});
            animator.setDuration(duration);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public final void onAnimationEnd(Animator animation) {
                    AppMethodBeat.i(9340);
                    animator.removeAllListeners();
                    // The spinner starts only after the slide ends; control then returns to the
                    // caller through endAction.
                    if (!topProgress.isRunning()) {
                        topProgress.start();
                    }
                    if (endAction != null) {
                        endAction.run();
                    }
                    AppMethodBeat.o(9340);
                }
            });
            animator.start();
        }
        AppMethodBeat.o(9351);
    }

    @Override
    public final void runTopEndAction(int mode, CommonSwipeRefreshLayout.RefreshEndAction endAction) {
        AppMethodBeat.i(9352);
        // Only mode 0 runs the action. Other modes drop it, and a null action is skipped.
        if (mode == 0 && endAction != null) {
            endAction.run();
        }
        AppMethodBeat.o(9352);
    }

    @Override
    public final void setTopProgressState(int state) {
        AppMethodBeat.i(9353);
        // State 0 stops the spinner; any other value starts it unless it is already running.
        if (state == 0) {
            topProgress.stop();
        } else if (!topProgress.isRunning()) {
            topProgress.start();
        }
        AppMethodBeat.o(9353);
    }

    @Override
    public final void startBottomLoading(int loadMoreType) {
        AppMethodBeat.i(9354);
        // Only load-more type 1 starts spinning here, with the arrow off. Other types leave the
        // drawable as it is.
        if (loadMoreType == 1 && !bottomProgress.isRunning()) {
            bottomProgress.setArrowEnabled(false);
            bottomProgress.start();
        }
        AppMethodBeat.o(9354);
    }

    @Override
    public final void setBottomProgressState(int state) {
        AppMethodBeat.i(9355);
        // After stopping, this makes the same setStartEndTrim(0, 0.8) call as updateBottomPull and
        // hideBottomIndicator, so every path leaves the drawable set up alike.
        if (state == 0) {
            bottomProgress.stop();

            bottomProgress.setStartEndTrim(0.0f, 0.8f);
            AppMethodBeat.o(9355);
            return;
        }

        if (!bottomProgress.isRunning()) {
            bottomProgress.start();
        }
        AppMethodBeat.o(9355);
    }

    @Override
    public final void lockTopIndicator() {
        topLocked = true;
    }

    @Override
    public final void unlockTopIndicator() {
        topLocked = false;
    }

    @Override
    public final void showBottomIndicator() {
        AppMethodBeat.i(9356);
        // Showing also starts the spinner. Hiding reverses both and resets the arc to the same 0
        // to 0.8 trim that pulls use.
        bottomVisible = true;
        bottomCircle.setVisibility(View.VISIBLE);
        if (!bottomProgress.isRunning()) {
            bottomProgress.start();
        }
        AppMethodBeat.o(9356);
    }

    @Override
    public final void hideBottomIndicator() {
        AppMethodBeat.i(9357);
        bottomVisible = false;
        bottomCircle.setVisibility(View.GONE);
        bottomProgress.stop();

        bottomProgress.setStartEndTrim(0.0f, 0.8f);
        AppMethodBeat.o(9357);
    }

    @Override
    public final int getTopTargetOffset() {
        // Both targets are constants, independent of density and of the measured circle size.
        return 80;
    }

    @Override
    public final int getBottomTargetOffset() {
        return 40;
    }
}
