/*
 * UI operations the presenter calls with contact info, friend and friend request state, and gift
 * visibility.
 */
package sg.bigo.cupid.featureim.timeline;

import sg.bigo.core.mvp.view.MvpHost;
import sg.bigo.cupid.servicecontactinfoapi.UserInfo;

public interface TimelineView extends MvpHost {

    void showContactInfo(UserInfo contactInfo);

    void showFriendRequestState(boolean send);

    void showIMGift(boolean show);

    void showFriendState(boolean isFriend);

}
