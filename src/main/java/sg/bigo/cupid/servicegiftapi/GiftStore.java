/*
 * Contract for the gift catalogue: an on/off switch, the current GiftInfo, slot lists and prefetch
 * by room type, and ActionCallback listeners added and removed in matching calls.
 */
package sg.bigo.cupid.servicegiftapi;

import java.util.List;

import sg.bigo.cupid.servicegiftapi.a.GiftSlot;
import sg.bigo.cupid.servicegiftapi.b.ActionCallback;
import sg.bigo.cupid.servicegiftapi.c.GiftInfo;

public interface GiftStore {

    void setEnabled(boolean newState);

    GiftInfo getGiftInfo();

    List<GiftSlot> getGiftList(int roomType);

    void prefetchGifts(int roomType);

    void addCallback(ActionCallback listener);

    void removeCallback(ActionCallback listener);
}
