package sg.bigo.cupid.servicegiftapi;

import sg.bigo.cupid.servicefriend.IFriendAddReqCallback;
import sg.bigo.cupid.servicegiftapi.a.GiftDetail;
import sg.bigo.cupid.servicegiftapi.b.ErrorCallback;
import sg.bigo.cupid.servicegiftapi.b.ListCallback;

/**
 * sendGift takes an error callback and a friend-request callback; addRoomGiftListener and removeRoomGiftListener pair on
 * ListCallback.
 */
public interface GiftBinder {

    void sendGift(GiftDetail gift, ErrorCallback errorCallback, IFriendAddReqCallback callback);

    void addRoomGiftListener(ListCallback listCallback);

    void removeRoomGiftListener(ListCallback listCallback);
}
