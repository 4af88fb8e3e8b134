/*
 * Presenter contract for a chat timeline: blacklist and friend checks and changes, friend
 * requests, gift display checks, and delivery of loaded contact info back to the view.
 */
package sg.bigo.cupid.featureim.timeline;

import sg.bigo.core.mvp.presenter.Presenter;
import sg.bigo.cupid.servicecontactinfoapi.UserInfo;

public interface TimelinePresenter extends Presenter {

    void checkBlacklist(long uid);

    boolean isInBlacklist();

    void addToBlacklist(long uid);

    void removeFromBlacklist(long uid);

    void checkFriend(long uid);

    void sendFriendRequest(long uid);

    void onTimeChanged(long uid, long latestTime);

    void showContactInfo(UserInfo userInfo);

    void checkShowIMGift2(long uid);

}
