/*
 * Implements the timeline presenter by calling the located FriendService and IIM services and
 * pushing results to a TimelineView. Service calls are asynchronous, and their results arrive in
 * anonymous callbacks that update the cached inBlacklist flag, show toasts or call view methods.
 * Contact info goes out to a ContactInfoLoader and comes back through showContactInfo. Because
 * inBlacklist is only written by callbacks, isInBlacklist reflects the last completed check or
 * change.
 */
package sg.bigo.cupid.featureim.timeline;

import android.widget.Toast;

import androidx.lifecycle.Lifecycle;

import java.util.List;

import sg.bigo.common.AppContext;
import sg.bigo.common.ThreadUtils2;
import sg.bigo.cupid.featureim.ImResources;
import sg.bigo.cupid.proto.config.ProtoConfig;
import sg.bigo.cupid.servicecontactinfoapi.UserInfo;
import sg.bigo.cupid.serviceimapi.IIM;
import sg.bigo.cupid.servicefriend.BlackListCheckCallback;
import sg.bigo.cupid.servicefriend.FriendService;
import sg.bigo.cupid.servicefriend.FriendListCheckCallback;
import sg.bigo.cupid.servicefriend.FriendReqCheckCallback;
import sg.bigo.cupid.servicefriend.IBlackListUpdateCallback;
import sg.bigo.cupid.servicefriend.IFriendAddReplyCallback;
import sg.bigo.cupid.servicefriend.IFriendReqListCallback;
import sg.bigo.cupid.servicefriend.bean.BuddyReq;
import sg.bigo.log.Log;
import sg.bigo.mobile.android.factory.ServiceLocator;

public final class TimelinePresenterImpl implements TimelinePresenter {

    /**
     * Created in the constructor with this presenter as its target, so loaded user info returns
     * through showContactInfo.
     */
    private TimeRangeListener contactLoader;

    /**
     * Cached blacklist state. It is false until checkBlacklist, addToBlacklist or
     * removeFromBlacklist completes, and their callbacks set it after that.
     */
    boolean inBlacklist = false;

    /**
     * Target for the UI updates made from the service callbacks.
     */
    TimelineView view;

    public TimelinePresenterImpl(Lifecycle lifecycle, TimelineView view) {
        this.view = view;
        contactLoader = new ContactInfoLoader(this);
    }

    @Override
    public boolean isInBlacklist() {
        // Returns at once without querying; call checkBlacklist first and wait for its callback to
        // get a fresh value.
        return inBlacklist;
    }

    @Override
    public void checkBlacklist(long uid) {
        ServiceLocator.getInstance(FriendService.class)
                .isInBackList(uid, new BlackListCheckCallback() {
                    @Override
                    public void onResult(boolean isInBlacklist) {
                        // Written from the callback, so a read before it fires still returns the
                        // previous value.
                        TimelinePresenterImpl.this.inBlacklist = isInBlacklist;
                    }
                });
    }

    @Override
    public void addToBlacklist(final long uid) {
        ServiceLocator.getInstance(FriendService.class)
                .moveIntoBackList(uid, new IBlackListUpdateCallback() {
                    @Override
                    public void onSuccess() {
                        // The cached flag is updated only on success, so a failed move keeps the
                        // old state and just shows the failure toast.
                        inBlacklist = true;
                        Toast.makeText(AppContext.getApplicationContext(), ImResources.StringRes.im_chat_move_into_black_list_success, Toast.LENGTH_SHORT).show();
                        // The text notice is inserted in a Runnable handed to ThreadUtils2.post
                        // rather than inline in the callback.
                        ThreadUtils2.post(new Runnable() {
                            @Override
                            public void run() {
                                ServiceLocator.getInstance(IIM.class).insertTextNotice("2", uid);
                            }
                        });
                    }

                    @Override
                    public void onFailed() {
                        Toast.makeText(AppContext.getApplicationContext(), ImResources.StringRes.im_chat_move_into_black_list_fail, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public void removeFromBlacklist(final long uid) {
        ServiceLocator.getInstance(FriendService.class)
                .moveOutOfBackList(uid, new IBlackListUpdateCallback() {
                    @Override
                    public void onSuccess() {
                        // Mirrors addToBlacklist: the flag clears only on success, and a notice
                        // with a different type string is inserted through a posted Runnable.
                        inBlacklist = false;
                        Toast.makeText(AppContext.getApplicationContext(), ImResources.StringRes.im_chat_move_outof_black_list_success, Toast.LENGTH_SHORT).show();
                        ThreadUtils2.post(new Runnable() {
                            @Override
                            public void run() {
                                ServiceLocator.getInstance(IIM.class).insertTextNotice("3", uid);
                            }
                        });
                    }

                    @Override
                    public void onFailed() {
                        Toast.makeText(AppContext.getApplicationContext(), ImResources.StringRes.im_chat_move_outof_black_list_fail, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public void checkFriend(final long uid) {
        ServiceLocator.getInstance(FriendService.class)
                .isFriend(uid, new FriendListCheckCallback() {
                    @Override
                    public void onResult(boolean isFriend) {
                        Log.i("TimelinePresenterImpl", "checkFriendReq isFriend: " + isFriend);
                        // Friend state is shown first. Only when the user is not a friend is a
                        // second lookup made for an accepted request from that user, and its
                        // result sets the request state.
                        view.showFriendState(isFriend);
                        if (!isFriend) {
                            ServiceLocator.getInstance(FriendService.class)
                                    .hasAcceptedFriendReqFromUser(uid, new FriendReqCheckCallback() {
                                        @Override
                                        public void onResult(boolean sendRequest) {
                                            view.showFriendRequestState(sendRequest);
                                        }
                                    });
                        }
                    }
                });
    }

    @Override
    public void sendFriendRequest(final long uid) {
        // Calls replyFriendAdd for this uid with the user's nickname from ProtoConfig and a byte
        // argument of 1.
        ServiceLocator.getInstance(FriendService.class).replyFriendAdd(uid, ProtoConfig.getNickName(), (byte) 1, new IFriendAddReplyCallback() {
            @Override
            public void onSuccess() {
                // On success the request state is shown as false; a failure changes nothing.
                view.showFriendRequestState(false);
            }

            @Override
            public void onFailure() {

            }
        });
    }

    @Override
    public void onTimeChanged(long uid, long latestTime) {
        // Delegates to the loader, whose reply comes back asynchronously through showContactInfo.
        if (contactLoader != null) {
            contactLoader.onTimeChanged(uid, latestTime);
        }
    }

    @Override
    public void showContactInfo(UserInfo userInfo) {
        // Called by ContactInfoLoader with the first fetched UserInfo, which is forwarded to the
        // view when one is set.
        if (view != null) {
            view.showContactInfo(userInfo);
        }
    }

    @Override
    public void checkShowIMGift2(final long uid) {
        ServiceLocator.getInstance(FriendService.class)
                .isFriend(uid, new FriendListCheckCallback() {
                    @Override
                    public void onResult(boolean isFriend) {
                        Log.i("TimelinePresenterImpl", "checkShowIMGift() isFriend:" + isFriend);
                        if (!isFriend) {
                            // Only non-friends reach here. getMyFriendReq is called with arguments
                            // 1 and 100, and the returned list is searched for this uid.
                            ServiceLocator.getInstance(FriendService.class).getMyFriendReq(1, 100, new IFriendReqListCallback() {
                                @Override
                                public void onSuccess(List<BuddyReq> list) {
                                    Log.i("TimelinePresenterImpl", "checkShowIMGift() list: " + list);
                                    boolean hasSendReq = false;
                                    // Example: a list whose BuddyReq uids are 5 and 9 sets
                                    // hasSendReq for uid 9 and stops at the second entry; an empty
                                    // list leaves it false.
                                    if (!list.isEmpty()) {
                                        // Look for a pending request involving this uid
                                        for (int i = 0; i < list.size(); i++) {
                                            if (list.get(i).getUid() == uid) {
                                                hasSendReq = true;
                                                break;
                                            }
                                        }
                                    }
                                    // The gift is shown only when the uid is absent from the list.
                                    // When it is present, or on onError, the view is not touched,
                                    // and showIMGift is never called with false here.
                                    if (!hasSendReq) {
                                        Log.i("TimelinePresenterImpl", "checkShowIMGift() hasSendReq = false");
                                        if (view != null) {
                                            view.showIMGift(true);
                                        }
                                    }
                                }

                                @Override
                                public void onError() {
                                }
                            });
                        }
                    }
                });
    }
}
