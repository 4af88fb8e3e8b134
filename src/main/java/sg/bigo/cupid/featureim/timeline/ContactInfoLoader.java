/*
 * Fetches the base profile of one user when a timeline reports a new time, and passes it back to
 * the presenter for display. The presenter builds the loader with itself as the target and
 * forwards onTimeChanged here. The first UserInfo then comes back asynchronously through
 * showContactInfo.
 */
package sg.bigo.cupid.featureim.timeline;

import java.util.ArrayList;
import java.util.List;

import sg.bigo.cupid.servicecontactinfoapi.IUserInfo;
import sg.bigo.cupid.servicecontactinfoapi.OnGetUserInfoListener;
import sg.bigo.cupid.servicecontactinfoapi.UserInfo;
import sg.bigo.mobile.android.factory.ServiceLocator;

public final class ContactInfoLoader implements TimeRangeListener {

    TimelinePresenter view;
    private long latestTime;

    public ContactInfoLoader(TimelinePresenter view) {
        this.view = view;
    }

    @Override
    public void onTimeChanged(final long uid, long latestTime) {

        this.latestTime = latestTime;

        // The lookup service takes a list, so the single uid is wrapped in a one-element list.
        List<Long> uids = new ArrayList<>();
        uids.add(uid);
        ServiceLocator.getInstance(IUserInfo.class)
                .getUserBaseInfoByUids(
                        uids, false, new OnGetUserInfoListener() {
                            @Override
                            public void onGetUserBaseInfoCompleted(List<UserInfo> infoList) {
                                // A null or empty reply, or a reported failure below, leaves the
                                // display unchanged; otherwise only the first entry is shown.
                                if (infoList == null || infoList.size() == 0) {
                                    return;
                                }
                                if (view != null) {
                                    view.showContactInfo(infoList.get(0));
                                }
                            }

                            @Override
                            public void onGetUserExtraInfoCompleted(List<UserInfo> infoList) {
                            }

                            @Override
                            public void onGetUserInfoFailed(int code, List<Long> uids) {

                            }
                        }, 0);
    }
}
