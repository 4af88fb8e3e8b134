/*
 * Provides an in-memory gift store that returns generated sample gifts.
 * GiftServiceImpl.getGiftList uses it when localMode is true, and every other operation here does
 * nothing.
 */
package sg.bigo.cupid.servicegift;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import sg.bigo.cupid.servicegiftapi.GiftStore;
import sg.bigo.cupid.servicegiftapi.a.GiftSlot;
import sg.bigo.cupid.servicegiftapi.b.ActionCallback;
import sg.bigo.cupid.servicegiftapi.c.GiftInfo;

public final class LocalGiftService implements GiftStore {

    private static final LocalGiftService instance = new LocalGiftService();

    public static LocalGiftService getInstance() {
        return instance;
    }

    /**
     * Builds a new list on every call: twelve gifts with ids and sort keys 1 to 12 and type 1.
     * Each gift gets a random price in 0..99 and a random send count in 0..998, so the values
     * differ between calls.
     */
    @Override
    public List<GiftSlot> getGiftList(int giftTypeId) {
        List<GiftSlot> res = new ArrayList<>();
        Random r = new Random();
        for (int i = 1; i <= 12; i++) {
            GiftInfo info = new GiftInfo();
            info.giftType = 1;
            info.sortKey = i;
            info.giftId = i;
            info.name = "礼物" + i;
            info.price = r.nextInt(100);
            info.imgUrl = "https://cdn.example/images/gift_sample.png";
            info.desc = "";
            info.sendGiftNum = (short) r.nextInt(999);
            GiftSlot slot = new GiftSlot(info);
            res.add(slot);
        }
        return res;
    }

    @Override
    public GiftInfo getGiftInfo() {
        // Always null. GiftServiceImpl.getGiftInfo goes to GiftManager and never calls this.
        return null;
    }

    @Override
    public void addCallback(ActionCallback callback) {
    }

    @Override
    public void removeCallback(ActionCallback callback) {
    }

    @Override
    public void setEnabled(boolean enabled) {
    }

    @Override
    public void prefetchGifts(int giftTypeId) {
    }
}
