package sg.bigo.cupid.featurecontactinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import live.sg.bigo.sdk.network.proto.ProtoSourceHelper;
import sg.bigo.cupid.featuresetting.SettingScreensTest;
import sg.bigo.cupid.servicecontactinfo.ContactInfoJobsTest;
import sg.bigo.cupid.servicecontactinfoapi.UserExtraInfo;
import sg.bigo.cupid.ui.UiJobsTest;
import sg.bigo.sdk.push.LoopbackLinkd;
import sg.bigo.standin.FriendRequestHandler;
import sg.bigo.standin.LinkdServer;
import sg.bigo.standin.LiveRoomRequestHandler;
import sg.bigo.standin.UserInfoRequestHandler;

/** The profile page as a user sees it. */
@RunWith(RobolectricTestRunner.class)
public class ContactInfoScreenTest {
    private LinkdServer server;
    private LoopbackLinkd link;
    FriendRequestHandler friends;
    LiveRoomRequestHandler rooms;
    UserInfoRequestHandler profiles;

    @Before
    public void setUp() throws Exception {
        server = UiJobsTest.bindService();
        com.facebook.drawee.backends.pipeline.Fresco.initialize(RuntimeEnvironment.getApplication());
        LoopbackLinkd.Server linkd = new LoopbackLinkd.Server();
        friends = new FriendRequestHandler();
        rooms = new LiveRoomRequestHandler(linkd);
        linkd.handlers.add(friends);
        linkd.handlers.add(rooms);
        profiles = new UserInfoRequestHandler();
        UserExtraInfo ann = ContactInfoJobsTest.profile(7402L, "Ann");
        ann.getUser_base().setShortid(123456);
        ann.getUser_base().setSex((short) 2);
        ann.getUser_base().setSignature("Looking for a hiking partner");
        ann.setEducation((short) 4);
        profiles.signUp(ann, 0, false);
        profiles.signUp(ContactInfoJobsTest.profile(7401L, "Me"), 0, false);
        link = ContactInfoJobsTest.connect(7401L, profiles, linkd);
    }

    @After
    public void tearDown() {
        ProtoSourceHelper.setProtoSource(null);
        link.close();
        UiJobsTest.unbind(server);
    }

    static ContactInfoActivity open(long uid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContactInfoActivity.class).putExtra("INFO_UID", uid);
        return Robolectric.buildActivity(ContactInfoActivity.class, intent).setup().get();
    }

    static String text(ContactInfoActivity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** Another user's profile shows the server's profile of them, and a gift button for a user who is no friend. */
    @Test
    public void profileShowsTheUsersInfo() throws Exception {
        ContactInfoActivity page = open(7402L);
        assertTrue(SettingScreensTest.await(() -> text(page, R.id.nickname).equals("Ann")));
        assertEquals(page.getString(R.string.contactinfo_id, 123456), text(page, R.id.id_tv));
        assertEquals("Looking for a hiking partner", text(page, R.id.findfriend_declaration));
        assertEquals(View.VISIBLE, page.findViewById(R.id.extrainfo).getVisibility());
        assertTrue(SettingScreensTest.await(() -> page.findViewById(R.id.contactinfo_gift_layout).getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, page.findViewById(R.id.contactinfo_msg_layout).getVisibility());
    }
}
