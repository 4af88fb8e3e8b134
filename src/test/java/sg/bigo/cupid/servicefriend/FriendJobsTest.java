/*
 * Checks FriendService against a LoopbackLinkd whose FriendRequestHandler keeps friendships and
 * black lists for each uid. serverFor builds that server for one uid and installs the link as the
 * proto source. Callbacks append to copy-on-write lists, and waitFor pumps the main looper until
 * enough entries have arrived, so each assertion reads results by their position in call order.
 * into turns a list into an IBlackListUpdateCallback that records done or failed. tearDown unsets
 * the proto source before it closes whichever link the test opened.
 */
package sg.bigo.cupid.servicefriend;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import live.sg.bigo.sdk.network.proto.ProtoSourceHelper;
import sg.bigo.common.AppContext;
import sg.bigo.cupid.servicecontactinfo.ContactInfoJobsTest;
import sg.bigo.cupid.servicefriend.bean.BuddyInfo;
import sg.bigo.cupid.servicefriend.model.BlackUserInfo;
import sg.bigo.mobile.android.factory.ServiceLocator;
import sg.bigo.sdk.push.LoopbackLinkd;
import sg.bigo.standin.FriendRequestHandler;
import sg.bigo.standin.UserInfoRequestHandler;

@RunWith(RobolectricTestRunner.class)
public class FriendJobsTest {
    /**
     * Set by serverFor or by ContactInfoJobsTest.connect; tearDown closes it.
     */
    private LoopbackLinkd link;

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        ProtoSourceHelper.setProtoSource(null);
        if (link != null) {
            link.close();
        }
    }

    /**
     * Builds a server with only a friend handler, connects as uid and installs the link; it
     * returns the handler so the test can seed friendships and read the black list back.
     */
    private FriendRequestHandler serverFor(long uid) {
        LoopbackLinkd.Server server = new LoopbackLinkd.Server();
        FriendRequestHandler friends = new FriendRequestHandler();
        server.handlers.add(friends);
        link = new LoopbackLinkd(server, uid);
        link.setConnected(true);
        ProtoSourceHelper.setProtoSource(link);
        return friends;
    }

    static void waitFor(List<?> got, int count) throws InterruptedException {
        // Waits until got holds count entries, or about 5 s (500 × 10 ms). On timeout it returns
        // quietly, and the assertion on size or index then fails.
        for (int i = 0; i < 500 && got.size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * Each outcome appends exactly one string, so the size of the list counts the black-list calls
     * that have finished.
     */
    public static IBlackListUpdateCallback into(List<Object> got) {
        return new IBlackListUpdateCallback() {
            @Override
            public void onSuccess() {
                got.add("done");
            }

            @Override
            public void onFailed() {
                got.add("failed");
            }
        };
    }

    /** Whether a user is a friend is the server's answer; moving them into the black list ends the friendship, moving them out does not bring it back. */
    @Test
    public void friendCheckedAndMovedThroughTheBlackList() throws InterruptedException {
        FriendRequestHandler server = serverFor(8001L);
        server.makeFriends(8001L, 8002L);
        FriendService friends = ServiceLocator.getInstance(FriendService.class);
        List<Object> got = new CopyOnWriteArrayList<>();
        // Both questions go out before any wait; the expected order true, false requires the
        // answers to arrive in the order of the calls.
        friends.isFriend(8002L, got::add);
        friends.isFriend(8003L, got::add);
        waitFor(got, 2);
        assertEquals(Arrays.asList(true, false), got);

        // The outcome of the move lands at index 2, because two answers already sit in got.
        friends.moveIntoBackList(8002L, into(got));
        waitFor(got, 3);
        assertEquals("done", got.get(2));
        assertEquals(Arrays.asList(8002L), server.blackList(8001L));
        // After the move 8002's friend list is empty: moving into the black list ended the
        // friendship.
        assertEquals(0, server.friendsOf(8002L).size());
        friends.isFriend(8002L, got::add);
        waitFor(got, 4);
        assertEquals(false, got.get(3));

        friends.moveOutOfBackList(8002L, into(got));
        waitFor(got, 5);
        assertEquals("done", got.get(4));
        assertEquals(0, server.blackList(8001L).size());
        // Leaving the black list does not restore the friendship: 8001 has no friends afterwards.
        assertEquals(0, server.friendsOf(8001L).size());
    }

    /** A received friend request is kept in the business database and counted unread once per user; clearing the count keeps the request. */
    @Test
    public void receivedFriendRequestKeptAndCounted() throws InterruptedException {
        serverFor(8101L);
        FriendService friends = ServiceLocator.getInstance(FriendService.class);
        List<Object> got = new CopyOnWriteArrayList<>();
        friends.addFriendReq(8102L, "Bea", "hello", System.currentTimeMillis());
        // A second request from the same user, with a new message, still leaves the unread count
        // at 1.
        friends.addFriendReq(8102L, "Bea", "hello again", System.currentTimeMillis());
        assertEquals(1, friends.getAcceptedFriendReqUnread());

        // Looked up asynchronously; 8103 never sent a request, so its answer is false.
        friends.hasAcceptedFriendReqFromUser(8102L, got::add);
        friends.hasAcceptedFriendReqFromUser(8103L, got::add);
        waitFor(got, 2);
        assertEquals(Arrays.asList(true, false), got);

        // Clearing resets only the count; the request from 8102 is still found below.
        friends.clearAcceptedFriendReqUnread();
        assertEquals(0, friends.getAcceptedFriendReqUnread());
        friends.hasAcceptedFriendReqFromUser(8102L, got::add);
        waitFor(got, 3);
        assertEquals(true, got.get(2));
    }

    /** The friend list and the black list come from the server with the users' profiles, in the server's order; a user without a profile keeps an entry with only the uid. */
    @Test
    public void friendAndBlackListsFetchedWithProfiles() throws InterruptedException {
        LoopbackLinkd.Server server = new LoopbackLinkd.Server();
        FriendRequestHandler friendServer = new FriendRequestHandler();
        server.handlers.add(friendServer);
        UserInfoRequestHandler profiles = new UserInfoRequestHandler();
        profiles.signUp(ContactInfoJobsTest.profile(8203L, "Dan"), 0, false);
        profiles.signUp(ContactInfoJobsTest.profile(8202L, "Eve"), 0, false);
        // Profiles exist for 8203 and 8202 but not for 8204, which tests the entry without a name.
        link = ContactInfoJobsTest.connect(8201L, profiles, server);
        friendServer.makeFriends(8201L, 8203L);
        friendServer.makeFriends(8201L, 8204L);
        friendServer.makeFriends(8201L, 8202L);
        FriendService friends = ServiceLocator.getInstance(FriendService.class);
        List<String> got = new CopyOnWriteArrayList<>();
        friends.getFriendList(1, 20, new IFriendListCallback() {
            @Override
            public void onFetchSuccess(List<BuddyInfo> list) {
                for (BuddyInfo buddy : list) {
                    got.add(buddy.getUid() + " " + buddy.getName());
                }
            }

            @Override
            public void onFetchFailed() {
                got.add("failed");
            }
        });
        waitFor(got, 3);
        // The order is the order in which the friendships were made, not uid order. 8204 has no
        // profile, so its name is empty and the entry reads "8204 ".
        assertEquals(Arrays.asList("8203 Dan", "8204 ", "8202 Eve"), got);

        // These outcomes go to throwaway lists and are not waited for; the assertions below expect
        // getBlackList, sent afterwards, to see both moves.
        friends.moveIntoBackList(8202L, into(new CopyOnWriteArrayList<>()));
        friends.moveIntoBackList(8204L, into(new CopyOnWriteArrayList<>()));
        friends.getBlackList(1, 20, new IBlackListCallback() {
            @Override
            public void onResult(List<BlackUserInfo> list) {
                for (BlackUserInfo user : list) {
                    got.add("black " + user.getUid() + " " + user.getName());
                }
            }

            @Override
            public void onFailed() {
                got.add("failed");
            }
        });
        // got already holds the three friend entries, so black-list entries start at index 3, in
        // the order the users were moved.
        waitFor(got, 5);
        assertEquals("black 8202 Eve", got.get(3));
        assertEquals("black 8204 ", got.get(4));
    }
}
