/*
 * Pairs a GiftInfo with a selection flag that starts false.
 */
package sg.bigo.cupid.servicegiftapi.a;

import sg.bigo.cupid.servicegiftapi.c.GiftInfo;

public final class GiftSlot {
    public GiftInfo info;
    public boolean selected;

    public GiftSlot(GiftInfo info) {
        this.info = info;
    }
}
