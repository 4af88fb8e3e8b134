/*
 * Tests IUserInfo's profile fetch and cache against a UserInfoRequestHandler on a loopback link,
 * and provides helpers other tests share. profile builds a UserExtraInfo for the handler to sign
 * up, and connect registers the handler and installs a connected link as the proto source. into
 * turns listener callbacks into strings, and waitFor pumps the main looper until enough strings
 * arrive. AccountJobsTest reuses waitFor for its own callbacks.
 */
package sg.bigo.cupid.servicecontactinfo;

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
import sg.bigo.cupid.servicecontactinfoapi.IUserInfo;
import sg.bigo.cupid.servicecontactinfoapi.OnGetUserInfoListener;
import sg.bigo.cupid.servicecontactinfoapi.UserExtraInfo;
import sg.bigo.cupid.servicecontactinfoapi.UserInfo;
import sg.bigo.mobile.android.factory.ServiceLocator;
import sg.bigo.sdk.push.LoopbackLinkd;
import sg.bigo.standin.UserInfoRequestHandler;

@RunWith(RobolectricTestRunner.class)
public class ContactInfoJobsTest {
    /**
     * Set by the test so tearDown can close it; null when the test never connected.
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

    /** A user signed up on the stand-in server. */
    public static UserExtraInfo profile(long uid, String name) {
        UserExtraInfo info = new UserExtraInfo();
        info.getUser_base().setUid(uid);
        info.getUser_base().setName(name);
        // The avatar URL is derived from the uid, so each profile gets a distinct one.
        info.getUser_base().setAvatar("https://img.example/" + uid);
        return info;
    }

    /** Connects the user to a stand-in server that knows the given profiles. */
    public static LoopbackLinkd connect(long uid, UserInfoRequestHandler profiles, LoopbackLinkd.Server server) {
        // The handler is added before the link exists; the caller owns the returned link and must
        // close it.
        server.handlers.add(profiles);
        LoopbackLinkd link = new LoopbackLinkd(server, uid);
        link.setConnected(true);
        ProtoSourceHelper.setProtoSource(link);
        return link;
    }

    static OnGetUserInfoListener into(List<String> got) {
        // Base-info results are ignored; each extra-info result is added as "uid name", and a
        // failure as "failed code [uids]".
        return new OnGetUserInfoListener() {
            @Override
            public void onGetUserBaseInfoCompleted(List<UserInfo> userInfos) {
            }

            @Override
            public void onGetUserExtraInfoCompleted(List<UserInfo> userInfos) {
                for (UserInfo info : userInfos) {
                    got.add(info.getUid() + " " + info.getName());
                }
            }

            @Override
            public void onGetUserInfoFailed(int resCode, List<Long> uids) {
                got.add("failed " + resCode + " " + uids);
            }
        };
    }

    public static void waitFor(List<?> got, int count) throws InterruptedException {
        // Idles the main looper and sleeps 10 ms, up to 500 rounds, stopping at count items; it
        // returns without failing on timeout.
        for (int i = 0; i < 500 && got.size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** A user's profile comes from the server once, then from the cache until asked afresh; an unknown user's fetch fails with the server's code. */
    @Test
    public void profileFetchedThenKept() throws InterruptedException {
        UserInfoRequestHandler profiles = new UserInfoRequestHandler();
        // The user fetched is 9002, while the link logs in as 9001.
        profiles.signUp(profile(9002L, "Cai"), 13800000002L, false);
        link = connect(9001L, profiles, new LoopbackLinkd.Server());
        IUserInfo users = ServiceLocator.getInstance(IUserInfo.class);
        List<String> got = new CopyOnWriteArrayList<>();
        users.getUserExtraInfoByUid(9002L, false, into(got), 0);
        waitFor(got, 1);
        assertEquals("9002 Cai", got.get(0));

        // Renames the profile on the server only, so a cached answer still carries the old name.
        profiles.profile(9002L).getUser_base().setName("Cai Lin");
        users.getUserExtraInfoByUid(9002L, false, into(got), 0);
        // No wait is needed: with false the cached profile is delivered before the call returns.
        assertEquals("9002 Cai", got.get(1));
        // Passing true asks the server again and picks up the new name.
        users.getUserExtraInfoByUid(9002L, true, into(got), 0);
        waitFor(got, 3);
        assertEquals("9002 Cai Lin", got.get(2));

        users.getUserExtraInfoByUid(9003L, false, into(got), 0);
        waitFor(got, 4);
        // An unknown uid fails with the server's 404, listing the requested uid.
        assertEquals(Arrays.asList("failed 404 [9003]"), got.subList(3, 4));
    }
}
