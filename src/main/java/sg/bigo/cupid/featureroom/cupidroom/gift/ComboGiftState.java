package sg.bigo.cupid.featureroom.cupidroom.gift;

import sg.bigo.cupid.serviceroomapi.e.ComboEntity;

/**
 * Holds the combo entity shown by a combo item.
 */
public final class ComboGiftState {
    /**
     * Set by advanceCombo() before the item's views are filled from it.
     */
    ComboEntity entity;
}
