/*
 * Resumes the combo display. The gift view is shown as the fade-in starts, and the count-up
 * restarts from the current entity when it ends, without the controller check the first fade-in
 * makes.
 */
package sg.bigo.cupid.featureroom.cupidroom.gift;

import android.view.View;
import android.view.animation.Animation;

final class ResumeFadeInListener implements Animation.AnimationListener {
    final GiftComboWrapper wrapper;

    ResumeFadeInListener(GiftComboWrapper wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        wrapper.giftView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        wrapper.startNumberRunning();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
