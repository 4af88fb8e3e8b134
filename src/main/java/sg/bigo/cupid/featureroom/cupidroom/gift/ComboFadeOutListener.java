/*
 * Handles the end of a fade-out. Only when the controller reports done does it drop the combo
 * entity, reset the wrapper and send state 0 to the controller; otherwise nothing changes.
 */
package sg.bigo.cupid.featureroom.cupidroom.gift;

import android.view.animation.Animation;

final class ComboFadeOutListener implements Animation.AnimationListener {
    final GiftComboWrapper wrapper;

    ComboFadeOutListener(GiftComboWrapper wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (wrapper.controller.isDone()) {
            wrapper.comboState.entity = null;
            wrapper.resetState();
            wrapper.controller.setState(0);
            wrapper.controller.notifyListener(0);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
