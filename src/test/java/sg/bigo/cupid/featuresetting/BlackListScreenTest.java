package sg.bigo.cupid.featuresetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import live.sg.bigo.sdk.network.proto.ProtoSourceHelper;
import sg.bigo.cupid.featuresetting.blacklist.BlackListActivity;
import sg.bigo.cupid.servicecontactinfo.ContactInfoJobsTest;
import sg.bigo.cupid.servicefriend.FriendJobsTest;
import sg.bigo.cupid.servicefriend.FriendService;
import sg.bigo.cupid.ui.UiJobsTest;
import sg.bigo.mobile.android.factory.ServiceLocator;
import sg.bigo.sdk.push.LoopbackLinkd;
import sg.bigo.standin.FriendRequestHandler;
import sg.bigo.standin.LinkdServer;
import sg.bigo.standin.UserInfoRequestHandler;

/** The black list page as a user works it. */
@RunWith(RobolectricTestRunner.class)
public class BlackListScreenTest {
    private LinkdServer server;
    private LoopbackLinkd link;

    @After
    public void tearDown() {
        ProtoSourceHelper.setProtoSource(null);
        link.close();
        UiJobsTest.unbind(server);
    }

    static String rowName(RecyclerView list, int i) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        return ((TextView) list.getChildAt(i).findViewById(R.id.tvName)).getText().toString();
    }

    /** The page lists the users the server keeps on the black list, with their names. */
    @Test
    public void blackListShown() throws Exception {
        server = UiJobsTest.bindService();
        com.facebook.drawee.backends.pipeline.Fresco.initialize(org.robolectric.RuntimeEnvironment.getApplication());
        LoopbackLinkd.Server linkd = new LoopbackLinkd.Server();
        FriendRequestHandler friends = new FriendRequestHandler();
        linkd.handlers.add(friends);
        UserInfoRequestHandler profiles = new UserInfoRequestHandler();
        profiles.signUp(ContactInfoJobsTest.profile(7302L, "Ann"), 0, false);
        link = ContactInfoJobsTest.connect(7301L, profiles, linkd);
        friends.makeFriends(7301L, 7302L);
        java.util.List<Object> moved = new java.util.concurrent.CopyOnWriteArrayList<>();
        ServiceLocator.getInstance(FriendService.class).moveIntoBackList(7302L, FriendJobsTest.into(moved));
        assertTrue(SettingScreensTest.await(() -> moved.size() == 1));

        BlackListActivity page = Robolectric.buildActivity(BlackListActivity.class).setup().get();
        RecyclerView list = page.findViewById(R.id.rvBackList);
        assertTrue(SettingScreensTest.await(() -> list.getAdapter().getItemCount() == 1));
        assertEquals("Ann", rowName(list, 0));
        assertEquals(View.GONE, page.findViewById(R.id.clNoData).getVisibility());
    }
}
