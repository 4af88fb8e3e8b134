package sg.bigo.cupid.servicegiftapi;

import sg.bigo.cupid.servicefriend.IFriendAddReqCallback;
import sg.bigo.cupid.servicegiftapi.a.GiftDetail;
import sg.bigo.cupid.servicegiftapi.b.ErrorCallback;
import sg.bigo.cupid.servicegiftapi.b.ListCallback;

/**
 * bind takes an error callback and a friend-request callback; attach and detach pair on
 * ListCallback.
 */
public interface GiftBinder {

    void bind(GiftDetail gift, ErrorCallback errorCallback, IFriendAddReqCallback callback);

    void attach(ListCallback listCallback);

    void detach(ListCallback listCallback);
}
