/*
 * Plain mutable holder for a gift to send: id, weight, expiry, rank, count against maxCount,
 * related ids, a type defaulting to NORMAL_GIFT, and string extras.
 */
package sg.bigo.cupid.servicegiftapi.a;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sg.bigo.cupid.servicegiftapi.EGiftType;

public final class GiftDetail {
    public long giftId;
    public int weight;
    public boolean expired;
    public List<Long> giftIds = new ArrayList<>();
    public EGiftType giftType = EGiftType.NORMAL_GIFT;
    public int rank;
    public int count;
    public int maxCount;
    public Map<String, String> extras = new HashMap<>();

}
