package sg.bigo.cupid.featureroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static sg.bigo.cupid.featureroom.RoomScreenJobsTest.await;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


import sg.bigo.common.AppContext;
import sg.bigo.cupid.env.EnvConfig;
import sg.bigo.cupid.featureroom.cupidroom.activity.CupidRoomActivity;
import sg.bigo.cupid.serviceroom.matchgame.proto.EMatchGameState;
import sg.bigo.cupid.servicemainpageapi.datelist.RoomInfo;
import sg.bigo.cupid.serviceroomapi.IRoomService;
import sg.bigo.cupid.serviceroomapi.RoomRouter;
import sg.bigo.cupid.serviceroomapi.roomoperate.EJoinEntrance;
import sg.bigo.cupid.ui.UiJobsTest;
import sg.bigo.mobile.android.factory.ServiceLocator;
import sg.bigo.standin.JoinRoomRequestHandler;
import sg.bigo.standin.LinkdServer;
import sg.bigo.standin.MainPageRequestHandler;
import sg.bigo.standin.LiveRoomRequestHandler;
import sg.bigo.standin.RoomMicRequestHandler;
import sg.bigo.standin.RtmServer;
import sg.bigo.standin.UserInfoRequestHandler;

/** The cupid room's match game and recommend entry on the room screen, over the long connection to the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
public class MatchGameJobsTest {
    private LinkdServer server;
    private LiveRoomRequestHandler rooms;
    private RoomMicRequestHandler mic;
    private JoinRoomRequestHandler joins;
    private MainPageRequestHandler lists;
    private IRoomService service;
    private long me;

    @After
    public void tearDown() {
        UiJobsTest.unbind(server);
    }

    /** Logs a user in, joins Bo's (778) cupid room 5300, with Amy (779) on seat 2, and opens its screen (the date service's room lists answered, empty). */
    private CupidRoomActivity joinAndOpen() throws Exception {
        RtmServer media = new RtmServer();
        server = UiJobsTest.bindService();
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        sg.bigo.sdk.context.AppContextHolder.getInstance(app);
        com.facebook.drawee.backends.pipeline.Fresco.initialize(app);
        rooms = new LiveRoomRequestHandler(server);
        UserInfoRequestHandler profiles = new UserInfoRequestHandler();
        profiles.signUp(MicSeatJobsTest.profile(778L, "Bo"), 0, false);
        profiles.signUp(MicSeatJobsTest.profile(779L, "Amy"), 0, false);
        server.handlers.add(rooms);
        joins = new JoinRoomRequestHandler(rooms, server);
        server.handlers.add(joins);
        mic = new RoomMicRequestHandler(rooms, server);
        server.handlers.add(mic);
        server.handlers.add(profiles);
        lists = new MainPageRequestHandler();
        server.handlers.add(lists);
        app.getApplicationInfo().nativeLibraryDir = System.getProperty("java.library.path");
        EnvConfig.setCustomTobServer("127.0.0.1", media.port());
        RoomScreenJobsTest.loginByPinCode(server, 13900000053L);
        me = server.uidOfPhone(13900000053L);
        profiles.signUp(MicSeatJobsTest.profile(me, "Al"), 0, false);
        service = ServiceLocator.getInstance(IRoomService.class);
        service.init(app, true, "", 0);
        rooms.openRoom(5300L, 778L, "Bo's room", 0, 0);
        rooms.enter(5300L, 778L);
        rooms.enter(5300L, 779L);
        rooms.seat(5300L, (short) 2, 779L);
        RoomRouter.Companion.joinRoom(sg.bigo.cupid.ui.UiJobsTest.host(), "", 5300L, null, EJoinEntrance.CPDRoomJoinEntryUserProfile, null);
        // the join's pull of the seats (Amy on seat 2) applied, so that it does not undo a seat pushed after it
        assertTrue(await(() -> service.isInRoom() && service.getRoomEntity().isInMicSeat(779L)));
        Intent intent = new Intent(app, CupidRoomActivity.class).putExtra("room_id", 5300L);
        return Robolectric.buildActivity(CupidRoomActivity.class, intent).setup().get();
    }

    private static String text(CupidRoomActivity screen, int id) {
        View view = screen.findViewById(id);
        return view instanceof TextView && view.isShown() ? ((TextView) view).getText().toString() : "";
    }

    /**
     * Put on seat 1 beside Amy, the user sees the match game follow the server's pushes: the heartbeat step's
     * countdown, then the rating step, where the user's rating goes to the server and comes back on the user's
     * seat, then the matching step's heartbeat wave.
     */
    @Test
    public void theMatchGameFollowsTheServersStepsAndTheUserRates() throws Exception {
        CupidRoomActivity screen = joinAndOpen();
        mic.seat(5300L, (short) 1, me);
        assertTrue(await(() -> service.getRoomEntity().isInMicSeat(me)));

        mic.startMatchGame(5300L, 30);
        assertTrue(await(() -> text(screen, R.id.room_match_game_countdown).matches("0:(2\\d|30)")));

        mic.moveMatchGame(5300L, EMatchGameState.RATING);
        assertTrue(await(() -> screen.findViewById(R.id.room_match_game_rating_popup) != null
                && screen.findViewById(R.id.room_match_game_rating_popup).isShown()));
        assertEquals("0", text(screen, R.id.room_match_game_score_left));
        screen.findViewById(R.id.room_match_game_rating_light).performClick();
        assertTrue(await(() -> text(screen, R.id.room_match_game_score_left).equals("3")));
        assertTrue(screen.findViewById(R.id.room_match_game_rating_light).isSelected());

        mic.moveMatchGame(5300L, EMatchGameState.MATCHING);
        assertTrue(await(() -> screen.findViewById(R.id.room_match_game_wave_view) != null
                && screen.findViewById(R.id.room_match_game_countdown) == null));
    }

    /**
     * The room's audience sees the recommend entry in the room and, when the owner puts the user out, on the room's
     * ending too; its tap opens the recommend list.
     */
    @Test
    public void theRecommendEntryShowsInTheRoomAndAtItsEnding() throws Exception {
        CupidRoomActivity screen = joinAndOpen();
        assertTrue(await(() -> screen.findViewById(R.id.recommend_list_shrink_container) != null
                && screen.findViewById(R.id.recommend_list_shrink_container).isShown()));

        assertEquals(200, joins.kickOut(5300L, me));
        assertTrue(await(() -> !service.isInRoom() && screen.findViewById(R.id.closeRoom) != null));
        assertTrue(screen.findViewById(R.id.recommend_list_shrink_container).isShown());
        // its tap opens the list there too, and a row takes the user into its room
        openRecommendList(screen).getChildAt(0).performClick();
        assertTrue(await(() -> service.getRoomEntity().getRoomId() == 8000L && service.isInRoom()));
    }

    /** Opens the room's recommend list, the server recommending the rooms of 800..821 (800's room open). */
    private RecyclerView openRecommendList(CupidRoomActivity screen) throws Exception {
        for (long owner = 800; owner < 822; owner++) {
            RoomInfo room = new RoomInfo();
            room.setRoomId(owner * 10);
            room.setOwner(owner);
            room.setOwnerName("host " + owner);
            lists.listRoom(0, room);
        }
        rooms.openRoom(8000L, 800L, "Cy's room", 0, 0);
        screen.findViewById(R.id.recommend_list_shrink_container).performClick();
        assertTrue(await(() -> screen.getSupportFragmentManager().findFragmentByTag("RecommendRoomListDialog") != null));
        Fragment dialog = screen.getSupportFragmentManager().findFragmentByTag("RecommendRoomListDialog");
        RecyclerView list = dialog.requireView().findViewById(R.id.recommend_room_list);
        assertTrue(await(() -> list.getAdapter().getItemCount() == 20 && list.getChildCount() > 0));
        return list;
    }

    /**
     * The entry's tap opens the list of the rooms the server recommends (a page of 20, the next page at the list's
     * end); a row's tap closes the list and takes the user from this room into the row's.
     */
    @Test
    public void theRecommendListShowsTheServersRoomsAndARowJoinsItsRoom() throws Exception {
        CupidRoomActivity screen = joinAndOpen();
        RecyclerView list = openRecommendList(screen);
        assertEquals("host 800", ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString());

        list.scrollBy(0, 100000);
        assertTrue(await(() -> list.getAdapter().getItemCount() == 22));

        list.scrollToPosition(0);
        assertTrue(await(() -> list.findViewHolderForAdapterPosition(0) != null));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(await(() -> service.getRoomEntity().getRoomId() == 8000L && service.isInRoom()));
        assertTrue(await(() -> screen.getSupportFragmentManager().findFragmentByTag("RecommendRoomListDialog") == null));
    }

    /** A user on a seat can't switch rooms from the list: the tap is refused with a toast and the user stays. */
    @Test
    public void aSeatedUserStaysInTheRoomOnARowsTap() throws Exception {
        CupidRoomActivity screen = joinAndOpen();
        mic.seat(5300L, (short) 1, me);
        assertTrue(await(() -> service.getRoomEntity().isInMicSeat(me)));
        RecyclerView list = openRecommendList(screen);
        list.getChildAt(0).performClick();
        assertEquals(screen.getString(R.string.room_recommend_room_switch_by_mic_user), ShadowToast.getTextOfLatestToast());
        // a join would have left this room or begun at once
        assertTrue(service.isInRoom() && !service.isJoiningRoom() && service.getRoomEntity().getRoomId() == 5300L);
    }
}
