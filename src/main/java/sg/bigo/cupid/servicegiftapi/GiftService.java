package sg.bigo.cupid.servicegiftapi;

import sg.bigo.cupid.util.ResultTask;

/**
 * One interface covering both store and binder, plus init and a sequence-numbered fetch.
 */
public interface GiftService extends GiftStore, GiftBinder {
    void init();

    void fetch(int giftTypeId, String giftUrl, ResultTask.ResultCallback2 callback);

    /** The gift panel's user picked this gift: it is no longer new to the user. */
    void markGiftViewed(int giftId);
}
