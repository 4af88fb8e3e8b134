/*
 * Builds AnimatorSets for coin feedback without starting them. bounceScale shrinks a view,
 * overshoots its normal size and then settles; floatAndFade lifts a view and fades it out. Each
 * call makes new animators bound to the given view, and the caller must start the set and handle
 * any cancel or property reset.
 */
package sg.bigo.cupid.featurelikeelite.ui.coin.util;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;
import android.view.animation.LinearInterpolator;

import sg.bigo.common.ScreenUtils;

public final class CoinAnimator{
    public static AnimatorSet bounceScale(View view){
        // Step one, 100 ms: scale both axes down from 1.0 to 0.8.
        final PropertyValuesHolder scaleXHolder = PropertyValuesHolder.ofFloat("scaleX", 1.0f, 0.8f);
        final PropertyValuesHolder scaleYHolder = PropertyValuesHolder.ofFloat("scaleY", 1.0f, 0.8f);
        ObjectAnimator objectAnimator1 = ObjectAnimator.ofPropertyValuesHolder(view, scaleXHolder, scaleYHolder).setDuration(100);
        objectAnimator1.setInterpolator(new LinearInterpolator());

        // Step two, 150 ms: scale from 0.8 up past full size to 1.05.
        final PropertyValuesHolder scaleXHolder2 = PropertyValuesHolder.ofFloat("scaleX", 0.8f, 1.05f);
        final PropertyValuesHolder scaleYHolder2 = PropertyValuesHolder.ofFloat("scaleY", 0.8f, 1.05f);
        ObjectAnimator objectAnimator2 = ObjectAnimator.ofPropertyValuesHolder(view, scaleXHolder2, scaleYHolder2).setDuration(150);
        objectAnimator2.setInterpolator(new LinearInterpolator());

        // Step three, 100 ms: settle from 1.05 back to 1.0, for 350 ms in all.
        final PropertyValuesHolder scaleXHolder3 = PropertyValuesHolder.ofFloat("scaleX", 1.05f, 1.0f);
        final PropertyValuesHolder scaleYHolder3 = PropertyValuesHolder.ofFloat("scaleY", 1.05f, 1.0f);
        ObjectAnimator objectAnimator3 = ObjectAnimator.ofPropertyValuesHolder(view, scaleXHolder3, scaleYHolder3).setDuration(100);
        objectAnimator3.setInterpolator(new LinearInterpolator());

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(objectAnimator1, objectAnimator2, objectAnimator3);
        return animatorSet;
    }

    public static AnimatorSet floatAndFade(View view){
        // Starts at the view's current translationY, read when the set is built, and always ends
        // 25 dp above the layout position whatever the start.
        PropertyValuesHolder translationHolder = PropertyValuesHolder.ofFloat("translationY", view.getTranslationY(), -ScreenUtils.dpToPx(25.0f));
        PropertyValuesHolder alphaHolderInvisible = PropertyValuesHolder.ofFloat("alpha", 1.0f, 0.0f);
        // A 1.0-to-1.0 alpha animation holds the view fully visible between the lift and the fade:
        // 400 ms move, 1000 ms hold, 300 ms fade, for 1700 ms in all.
        PropertyValuesHolder alphaHolderVisible = PropertyValuesHolder.ofFloat("alpha", 1.0f, 1.0f);

        ObjectAnimator moveOutAnim = ObjectAnimator.ofPropertyValuesHolder(view, translationHolder).setDuration(400);
        ObjectAnimator keepVisibleAnim = ObjectAnimator.ofPropertyValuesHolder(view, alphaHolderVisible).setDuration(1000);
        ObjectAnimator fadeOutAnim = ObjectAnimator.ofPropertyValuesHolder(view, alphaHolderInvisible).setDuration(300);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(moveOutAnim, keepVisibleAnim, fadeOutAnim);
        return animatorSet;
    }
}
