/*
 * Runs the combo banner's fade-in. When it starts, the container and gift view are shown and the
 * running total is hidden. When it ends, unless the controller reports active, it plays the
 * prepared combo SVGA and starts the count-up.
 */
package sg.bigo.cupid.featureroom.cupidroom.gift;

import android.view.View;
import android.view.animation.Animation;

final class ComboFadeInListener implements Animation.AnimationListener {
    final GiftComboWrapper wrapper;

    ComboFadeInListener(GiftComboWrapper wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        wrapper.parentView.setVisibility(View.VISIBLE);
        wrapper.giftView.setVisibility(View.VISIBLE);
        wrapper.totalCount.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // If isActive() is true the callback stops here, so neither the combo SVGA nor the
        // count-up runs.
        if (wrapper.controller.isActive()) {
            return;
        }

        if (wrapper.comboSvgaReady) {
            wrapper.comboSvga.setVisibility(View.VISIBLE);
            wrapper.comboSvga.startAnimation();
        }
        wrapper.startNumberRunning();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
