/*
 * Runs the main page's date tab under Robolectric against local servers reached over the long
 * connection. setUp binds the server and registers the room, join, main-page and profile handlers
 * on it. It then logs a user in by pin code and starts the room service. Each test seeds date
 * lists through the main-page handler, opens the activity with the "date" tab extra, and drives
 * the page through await. await idles the main looper and lays the window out, so pagers and lists
 * create their fragments and rows. tearDown relies on controller being non-null only when a test
 * opened the page.
 */
package sg.bigo.cupid.featuremainpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import sg.bigo.cupid.cache.ImagePipelineConfigProvider;
import sg.bigo.cupid.cache.TrimmableRegistry;
import sg.bigo.cupid.env.EnvConfig;
import sg.bigo.cupid.featuremainpage.date.ExclusiveListFragment;
import sg.bigo.cupid.featuremainpage.date.adapter.ExclusiveListAdapter;
import sg.bigo.cupid.featuremainpage.date.FriendRoomListFragment;
import sg.bigo.cupid.featureroom.RoomScreenJobsTest;
import sg.bigo.cupid.servicecontactinfo.ContactInfoJobsTest;
import sg.bigo.cupid.servicemainpageapi.datelist.RoomInfo;
import sg.bigo.cupid.serviceroom.RoomServiceKtKt;
import sg.bigo.cupid.serviceroomapi.ELeaveRoomReason;
import sg.bigo.cupid.serviceroomapi.IRoomService;
import sg.bigo.cupid.ui.UiJobsTest;
import sg.bigo.cupid.widget.smartrefresh.SmartRefreshLayout;
import sg.bigo.framework.http.HttpClients;
import sg.bigo.mobile.android.factory.ServiceLocator;
import sg.bigo.standin.JoinRoomRequestHandler;
import sg.bigo.standin.LinkdServer;
import sg.bigo.standin.LiveRoomRequestHandler;
import sg.bigo.standin.MainPageRequestHandler;
import sg.bigo.standin.RtmServer;
import sg.bigo.standin.UserInfoRequestHandler;

/** The main page's date tab as a logged-in user works it, over the app's long connection to the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
public class DateTabScreenTest {
    /**
     * Static, so it is built once when the class loads and shared by every test; setUp hands its
     * port to EnvConfig before the room service is initialised.
     */
    static final RtmServer media = startMedia();
    LinkdServer server;
    LiveRoomRequestHandler rooms;
    MainPageRequestHandler mainPage;
    IRoomService service;
    ActivityController<MainPageActivity> controller;
    long me;

    /**
     * Turns the constructor's checked IOException into an unchecked one so the server can be
     * created in a static field initializer; a start failure then fails class initialisation.
     */
    static RtmServer startMedia() {
        try {
            return new RtmServer();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lays the screen out on each turn, as the device would, so the pager and the list make their pages and rows. */
    boolean await(BooleanSupplier done) throws InterruptedException {
        // Runs at most 200 turns of about 50 ms each, so roughly ten seconds plus idle and layout
        // time, and returns the condition's last value so callers can assert on it.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // controller stays null until openDateList builds the activity, so waits before that
            // only pump the main looper.
            if (controller != null) {
                View decor = controller.get().getWindow().getDecorView();
                // A fixed 1080x1920 EXACTLY measure and layout is what makes a RecyclerView attach
                // child views. Without it getChildCount stays 0 and every row check times out.
                decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
                decor.layout(0, 0, 1080, 1920);
            }
            // A real sleep, not only idle, gives replies handled off the main thread time to
            // arrive between turns.
            Thread.sleep(50);
        }
        return done.getAsBoolean();
    }

    /**
     * Builds a date-list entry whose room name comes from the owner name: "Cai" gives "Cai's
     * room", the text the friend-room check reads.
     */
    static RoomInfo room(long roomId, long owner, String ownerName) {
        RoomInfo room = new RoomInfo();
        room.setRoomId(roomId);
        room.setOwner(owner);
        room.setOwnerName(ownerName);
        room.setRoomName(ownerName + "'s room");
        return room;
    }

    /** The user logs in (phone and pin code) with a profile; the room service starts as the app's start starts it. */
    @Before
    public void setUp() throws Exception {
        // Must come first: the handlers added below, the login and the uid lookup all go through
        // this server.
        server = UiJobsTest.bindService();
        Application app = RuntimeEnvironment.getApplication();
        sg.bigo.sdk.context.AppContextHolder.getInstance(app);
        HttpClients.register();
        Fresco.initialize(app, ImagePipelineConfigProvider.getImagePipelineConfig(app, new TrimmableRegistry()));
        rooms = new LiveRoomRequestHandler(server);
        mainPage = new MainPageRequestHandler();
        UserInfoRequestHandler profiles = new UserInfoRequestHandler();
        server.handlers.add(rooms);
        // The join handler gets the same rooms handler, so a room opened with rooms.openRoom is
        // the one a join can enter.
        server.handlers.add(new JoinRoomRequestHandler(rooms, server));
        server.handlers.add(mainPage);
        server.handlers.add(profiles);
        // Native libraries loaded from the app's library dir are looked up on the test JVM's
        // library path.
        app.getApplicationInfo().nativeLibraryDir = System.getProperty("java.library.path");
        // Must precede service.init, which reads the custom IP and port back from EnvConfig.
        EnvConfig.setCustomTobServer("127.0.0.1", media.port());
        RoomScreenJobsTest.loginByPinCode(server, 13900000051L);
        me = server.uidOfPhone(13900000051L);
        // The profile is signed up under the uid the login produced, looked up by the same phone
        // number.
        profiles.signUp(ContactInfoJobsTest.profile(me, "Me"), 13900000051L, false);
        service = ServiceLocator.getInstance(IRoomService.class);
        service.init(app, true, EnvConfig.getCustomTobIp(), EnvConfig.getCustomTobPort());
    }

    @After
    public void tearDown() throws InterruptedException {
        // Only tests that opened the page set controller. The activity is torn down before the
        // room is left and the login state is reset.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // Runs after every test, whether or not it joined a room.
        service.leaveCurRoom(ELeaveRoomReason.CPDRoomLogoutReasonNormal);
        // Idles the main looper so main-thread work queued by the leave runs before the process
        // reset and unbind.
        shadowOf(Looper.getMainLooper()).idle();
        sg.bigo.cupid.servicelogin.LoginJobsTest.newProcess(true);
        UiJobsTest.unbind(server);
    }

    /** Opens the main page at its date tab and waits for the date list's rows. */
    RecyclerView openDateList(int rows) throws InterruptedException {
        // setup() takes the activity through create, start and resume. The "date" extra picks the
        // tab.
        controller = Robolectric.buildActivity(MainPageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainPageActivity.class).putExtra("tab", "date")).setup();
        MainPageActivity page = controller.get();
        assertTrue(((ViewGroup) page.findViewById(R.id.main_tab_bar)).findViewWithTag("date").isSelected());
        // The list belongs to a fragment the pager creates later, so it is polled for rather than
        // read right after setup.
        assertTrue(await(() -> page.findViewById(R.id.recycler_view) != null));
        RecyclerView list = page.findViewById(R.id.recycler_view);
        // rows is the expected adapter count, not the number of rows on screen. The first test
        // passes 20 while 21 rooms are listed, because the first page holds 20; getChildCount() >
        // 0 confirms layout made rows.
        assertTrue(await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows && list.getChildCount() > 0));
        return list;
    }

    /**
     * Uses child index, which matches adapter position only while the list is unscrolled, as it is
     * right after openDateList.
     */
    static String name(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.name)).getText().toString();
    }

    /**
     * The date tab lists the server's date rooms a page (20) at a time: the next page when the list is scrolled to its
     * end, the first again on a pull. Its third list shows the friend rooms.
     */
    @Test
    public void dateTabListsTheServersRooms() throws Exception {
        // 21 rooms in list 2 is one over a page: the first load shows 20, and loading the next
        // page adds exactly one, giving 21.
        for (int i = 0; i < 21; i++) {
            mainPage.listRoom(2, room(5300L + i, 9300L + i, "Owner" + i));
        }
        // Lists 1 and 3 get one room each; list 3's room is the one the friend-room tab must show
        // at the end.
        mainPage.listRoom(1, room(5330L, 9330L, "Bo"));
        mainPage.listRoom(3, room(5331L, 9331L, "Cai"));
        RecyclerView list = openDateList(20);
        assertEquals("Owner0", name(list, 0));
        // Scrolls well past the end to trigger the next-page load.
        list.scrollBy(0, 100000);
        assertTrue(await(() -> list.getAdapter().getItemCount() == 21));
        ((SmartRefreshLayout) controller.get().findViewById(R.id.refresh_layout)).autoRefresh(0, 0, 0f, false);
        // Back to 20 after the pull, so a refresh replaces the list with the first page instead of
        // appending to it.
        assertTrue(await(() -> list.getAdapter().getItemCount() == 20));

        // The first child of date_tabs holds the tab views, and index 2 is the third tab.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) controller.get().findViewById(R.id.date_tabs)).getChildAt(0);
        assertEquals("Rooms", ((TextView) tabs.getChildAt(2)).getText().toString());
        tabs.getChildAt(2).performClick();
        // The date tab's fragment sits in the activity under tag "date". The friend-room list is
        // one of its child fragments, so it is searched for on each turn until the pager has
        // created it with a view.
        Fragment date = controller.get().getSupportFragmentManager().findFragmentByTag("date");
        AtomicReference<RecyclerView> friends = new AtomicReference<>();
        assertTrue(await(() -> {
            for (Fragment f : date.getChildFragmentManager().getFragments()) {
                if (f instanceof FriendRoomListFragment && f.getView() != null) {
                    friends.set(f.getView().findViewById(R.id.recycler_view));
                }
            }
            // Exactly one row is expected because only one room was listed in list 3.
            return friends.get() != null && friends.get().getChildCount() == 1;
        }));
        assertEquals("Cai's room", ((TextView) friends.get().getChildAt(0).findViewById(R.id.sevenRoomName)).getText().toString());
    }

    /** The exclusive tab loads its next page at the end of the list, and a pull shows its first page again. */
    @Test
    public void exclusiveTabsPullShowsTheFirstPageAgain() throws Exception {
        // Here the 21 rooms go to list 1. List 2 gets a single room so openDateList(1) can return
        // once the first list has loaded.
        for (int i = 0; i < 21; i++) {
            mainPage.listRoom(1, room(5400L + i, 9400L + i, "Owner" + i));
        }
        mainPage.listRoom(2, room(5300L, 9300L, "Ann"));
        openDateList(1);
        ((ViewGroup) ((ViewGroup) controller.get().findViewById(R.id.date_tabs)).getChildAt(0)).getChildAt(1).performClick();
        Fragment date = controller.get().getSupportFragmentManager().findFragmentByTag("date");
        AtomicReference<View> page = new AtomicReference<>();
        assertTrue(await(() -> {
            for (Fragment f : date.getChildFragmentManager().getFragments()) {
                if (f instanceof ExclusiveListFragment && f.getView() != null) {
                    page.set(f.getView());
                }
            }
            // The exclusive list must first hold a full page of 20 before scrolling.
            return page.get() != null && ((RecyclerView) page.get().findViewById(R.id.recycler_view)).getAdapter().getItemCount() == 20;
        }));
        RecyclerView list = page.get().findViewById(R.id.recycler_view);
        list.scrollBy(0, 100000);
        assertTrue(await(() -> list.getAdapter().getItemCount() == 21));
        ((SmartRefreshLayout) page.get().findViewById(R.id.refresh_layout)).autoRefresh(0, 0, 0f, false);
        assertTrue(await(() -> list.getAdapter().getItemCount() == 20));
        // The first item after the pull is the first room listed, so the list holds the first page
        // again and not the appended tail.
        assertEquals("Owner0", ((ExclusiveListAdapter) list.getAdapter()).getRooms().get(0).getOwnerName());
    }

    /** A tap on a room of the date list joins it through the room service. */
    @Test
    public void aTapOnARoomJoinsIt() throws Exception {
        // The room is opened and its owner entered on the rooms handler, so the join the tap sends
        // finds a live room.
        rooms.openRoom(5310L, 9310L, "Lily's room", 0, 0);
        rooms.enter(5310L, 9310L);
        mainPage.listRoom(2, room(5310L, 9310L, "Lily"));
        RecyclerView list = openDateList(1);
        list.getChildAt(0).performClick();
        // Waits until the room service reports being in a room, then checks that the room it
        // entered is the tapped row's room id 5310.
        assertTrue(await(service::isInRoom));
        assertEquals(5310L, RoomServiceKtKt.getRoomEntity().getRoomId());
    }
}
