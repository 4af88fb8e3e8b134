package sg.bigo.cupid.featuresetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import sg.bigo.cupid.featurecontactinfo.ContactInfoActivity;
import sg.bigo.cupid.featuresetting.blacklist.BlackListActivity;
import sg.bigo.cupid.servicecontactinfo.ContactInfoJobsTest;
import sg.bigo.cupid.servicefriend.FriendJobsTest;
import sg.bigo.cupid.servicefriend.FriendService;
import sg.bigo.cupid.ui.UiJobsTest;
import sg.bigo.mobile.android.factory.ServiceLocator;
import sg.bigo.standin.FriendRequestHandler;
import sg.bigo.standin.LinkdServer;
import sg.bigo.standin.LiveRoomRequestHandler;
import sg.bigo.standin.UserInfoRequestHandler;

/** The black list page as a user works it. */
@RunWith(RobolectricTestRunner.class)
public class BlackListScreenTest {
    private LinkdServer server;

    @After
    public void tearDown() {
        // the client's threads quit before its server goes
        sg.bigo.cupid.servicelogin.LoginJobsTest.newProcess(true);
        UiJobsTest.unbind(server);
        sg.bigo.cupid.proto.YYServiceJobsTest.leaveProcesses(null);
    }

    static String rowName(RecyclerView list, int i) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        return ((TextView) list.getChildAt(i).findViewById(R.id.tvName)).getText().toString();
    }

    /**
     * The page lists the users the server keeps on the black list; a row opens the user's profile, whose menu moves
     * them out of the black list, and back on the page the list is empty.
     */
    @Test
    public void blackListShownAndAnEntryRemoved() throws Exception {
        server = UiJobsTest.bindService();
        com.facebook.drawee.backends.pipeline.Fresco.initialize(RuntimeEnvironment.getApplication());
        FriendRequestHandler friends = new FriendRequestHandler();
        server.handlers.add(friends);
        server.handlers.add(new LiveRoomRequestHandler(server));
        UserInfoRequestHandler profiles = new UserInfoRequestHandler();
        profiles.signUp(ContactInfoJobsTest.profile(7302L, "Ann"), 0, false);
        server.handlers.add(profiles);
        // logged in over the long connection: the profile asks for the black-list relation once it stands
        assertEquals(0, sg.bigo.cupid.proto.YYServiceJobsTest.loginByCookie(7301L));
        friends.makeFriends(7301L, 7302L);
        List<Object> moved = new CopyOnWriteArrayList<>();
        ServiceLocator.getInstance(FriendService.class).moveIntoBackList(7302L, FriendJobsTest.into(moved));
        assertTrue(SettingScreensTest.await(() -> moved.size() == 1));

        ActivityController<BlackListActivity> controller = Robolectric.buildActivity(BlackListActivity.class).setup();
        BlackListActivity page = controller.get();
        RecyclerView list = page.findViewById(R.id.rvBackList);
        assertTrue(SettingScreensTest.await(() -> list.getAdapter().getItemCount() == 1));
        assertEquals("Ann", rowName(list, 0));
        assertEquals(View.GONE, page.findViewById(R.id.clNoData).getVisibility());

        list.getChildAt(0).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(ContactInfoActivity.class.getName(), next.getComponent().getClassName());
        controller.pause().stop();
        ActivityController<ContactInfoActivity> profile = Robolectric.buildActivity(ContactInfoActivity.class, next).setup();
        assertTrue(SettingScreensTest.await(() -> Boolean.TRUE.equals(profile.get().contactInfoViewModel.getBlackListState().getValue())));
        profile.get().findViewById(sg.bigo.cupid.featurecontactinfo.R.id.tbTrans)
                .findViewById(sg.bigo.cupid.featurecontactinfo.R.id.ivRight_1).performClick();
        String moveOut = profile.get().getString(sg.bigo.cupid.featurecontactinfo.R.string.contactinfo_menu_move_black);
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag(moveOut).performClick();
        assertTrue(SettingScreensTest.await(() -> friends.blackList(7301L).isEmpty()));
        profile.get().onBackPressed();
        profile.pause().stop().destroy();

        controller.restart().resume();
        assertTrue(SettingScreensTest.await(() -> list.getAdapter().getItemCount() == 0));
        assertEquals(View.VISIBLE, page.findViewById(R.id.clNoData).getVisibility());
    }
}
