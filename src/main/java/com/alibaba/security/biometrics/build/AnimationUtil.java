/*
 * Starts and stops frame animations and fades views in with an alpha animation. fadeInView is
 * built on startAlphaAnimation: it passes a listener that makes the view visible at start and end,
 * then clears the animation. Each method brackets its body with AppMethodBeat.i and
 * AppMethodBeat.o calls that share one id, and every early return calls o first so the pair stays
 * matched.
 */
package com.alibaba.security.biometrics.build;

import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.tencent.matrix.trace.core.AppMethodBeat;

/**
 * 动画工具类
 *
 */
public class AnimationUtil {

    /**
     * 开始播放帧动画
     *
     * @param iconView 设置帧动画的view
     */
    public static void startFrameAnimation(ImageView iconView) {
        AppMethodBeat.i(1677);
        // A null view, a view without a drawable or a drawable of any other type makes the call do
        // nothing.
        if (iconView != null && iconView.getDrawable() != null && iconView.getDrawable() instanceof AnimationDrawable) {
            ((AnimationDrawable) iconView.getDrawable()).start();
        }
        AppMethodBeat.o(1677);
    }

    /**
     * 停止播放帧动画
     *
     * @param iconView 设置帧动画的view
     */
    public static void stopFrameAnimation(ImageView iconView) {
        AppMethodBeat.i(1678);
        if (iconView != null && iconView.getDrawable() != null && iconView.getDrawable() instanceof AnimationDrawable) {
            ((AnimationDrawable) iconView.getDrawable()).stop();
        }
        AppMethodBeat.o(1678);
    }


    /**
     * 透明度动画效果
     *
     * @param viewToAnim            需要执行动画效果的view
     * @param from                  透明度开始值，(0.0 ~ 1.0)
     * @param to                    透明度结束值，(0.0 ~ 1.0)
     * @param duration              动画执行时长（ms）
     * @param animatioinListener    动画执行监听器
     */
    public static void startAlphaAnimation(final View viewToAnim, float from, float to, int duration, Animation.AnimationListener animatioinListener) {
        AppMethodBeat.i(1679);

        Animation alphaAnimation = new AlphaAnimation(from, to);
        // Fill before and fill after keep the from alpha in place before the start and the to
        // alpha after the end, so the view does not jump back to its earlier opacity.
        alphaAnimation.setFillBefore(true);
        alphaAnimation.setFillAfter(true);
        alphaAnimation.setDuration(duration);
        alphaAnimation.setAnimationListener(animatioinListener);
        // The caller must pass a non-null view, since this method does not check it, unlike
        // fadeInView.
        viewToAnim.startAnimation(alphaAnimation);
        AppMethodBeat.o(1679);
    }

    /**
     * 渐显View
     *
     * @param view          需行动画效果的View
     * @param duration      动画执行时长（ms）
     */
    public static void fadeInView(final View view, int duration) {
        AppMethodBeat.i(1680);
        // A null view returns at once, after still closing the trace pair.
        if (null == view) {
            AppMethodBeat.o(1680);
            return;
        }
        try {
            // Below API level 11 the view is only made visible, without a fade.
            if (Build.VERSION.SDK_INT < 11) {
                view.setVisibility(View.VISIBLE);
                AppMethodBeat.o(1680);
                return;
            }
            // The alpha runs from fully transparent (0) to fully opaque (1.0).
            startAlphaAnimation(view, 0f, 1.0f, duration, new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {
                            AppMethodBeat.i(1696);
                            view.setVisibility(View.VISIBLE);
                            AppMethodBeat.o(1696);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // At the end the view is set to alpha 1 and the animation is cleared,
                            // so the fill-after transform goes away while the view stays opaque.
                            AppMethodBeat.i(1697);
                            view.setVisibility(View.VISIBLE);
                            if (Build.VERSION.SDK_INT >= 11)
                                view.setAlpha(1.0f);
                            view.clearAnimation();
                            AppMethodBeat.o(1697);
                        }
                    }

            );
            // The view is made visible as soon as the fade starts, not only when the listener's
            // start callback runs.
            view.setVisibility(View.VISIBLE);
        } catch (Throwable t) {
            // Any throwable is printed and swallowed, and the trace is still closed below.
            t.printStackTrace();
        }
        AppMethodBeat.o(1680);
    }
}
