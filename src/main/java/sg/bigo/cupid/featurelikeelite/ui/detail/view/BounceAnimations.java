/*
 * Builds a pop-in animation for one view: a 120 ms linear fade from transparent to opaque runs
 * alongside a 640 ms chain of four scale steps on both axes, so the view ends fully opaque at its
 * normal size. The caller gets the combined AnimatorSet unstarted and must start it.
 */
package sg.bigo.cupid.featurelikeelite.ui.detail.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * 弹出缩放动画.
 */
public final class BounceAnimations {



    public static AnimatorSet createBounce(View target) {
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(target, "alpha", 0.0F, 1.0F);
        // The fade finishes at 120 ms, while the view is still partway through its first scale-up.
        alphaAnimator.setDuration(120).setInterpolator(new LinearInterpolator());

        ObjectAnimator zoomOutAnimator = ObjectAnimator
            .ofPropertyValuesHolder(target, PropertyValuesHolder.ofFloat("scaleX", 0.5F, 1.2F),
                PropertyValuesHolder.ofFloat("scaleY", 0.5f, 1.2F))
            .setDuration(160);

        zoomOutAnimator.setInterpolator(new LinearInterpolator());

        ObjectAnimator zoomINAnimator = ObjectAnimator
            .ofPropertyValuesHolder(target, PropertyValuesHolder.ofFloat("scaleX", 1.2F, 1f),
                PropertyValuesHolder.ofFloat("scaleY", 1.2F, 1f))
            .setDuration(160);
        zoomINAnimator.setInterpolator(new LinearInterpolator());

        ObjectAnimator zoomOutAnimator2 = ObjectAnimator
            .ofPropertyValuesHolder(target, PropertyValuesHolder.ofFloat("scaleX", 1f, 1.08f),
                PropertyValuesHolder.ofFloat("scaleY", 1f, 1.08f))
            .setDuration(160);
        zoomOutAnimator2.setInterpolator(new LinearInterpolator());

        ObjectAnimator zoomINAnimator2 = ObjectAnimator
            .ofPropertyValuesHolder(target, PropertyValuesHolder.ofFloat("scaleX", 1.08f, 1f),
                PropertyValuesHolder.ofFloat("scaleY", 1.08f, 1f))
            .setDuration(160);

        AnimatorSet set2 = new AnimatorSet();
        // Scale goes 0.5 to 1.2 to 1 to 1.08 to 1, with each of the four steps taking 160 ms,
        // which is 640 ms in total.
        set2.playSequentially(zoomOutAnimator, zoomINAnimator, zoomOutAnimator2, zoomINAnimator2);

        AnimatorSet set3 = new AnimatorSet();
        // A set playing its children together lasts as long as its longest child, so the whole
        // animation takes the 640 ms of the scale chain.
        set3.playTogether(set2, alphaAnimator);

        return set3;
    }
}
