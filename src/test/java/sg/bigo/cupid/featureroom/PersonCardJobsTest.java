package sg.bigo.cupid.featureroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sg.bigo.cupid.featureroom.RoomScreenJobsTest.await;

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

import java.util.Map;

import sg.bigo.cupid.common.mvvm.ViewModelHelper;
import sg.bigo.cupid.featureroom.cupidroom.activity.CupidRoomActivity;
import sg.bigo.cupid.featureroom.cupidroom.activity.CupidRoomTransferViewModel;
import sg.bigo.cupid.featureroom.cupidroom.personcard.PersonCardDialog;
import sg.bigo.cupid.featurewebpage.WebComponentActivity;
import sg.bigo.cupid.serviceroomapi.IRoomService;
import sg.bigo.cupid.serviceroomapi.micinfo.MicEntity;
import sg.bigo.cupid.webpage.HelloWebInitParams;
import sg.bigo.cupid.widget.BaseConfirmDialog;
import sg.bigo.mobile.android.factory.ServiceLocator;
import sg.bigo.standin.RoomMicRequestHandler;
import sg.bigo.standin.RoomRequestHandler;

/**
 * The person card's mic, lovers and report as the room's owner works them (on Bo, 778, in the owner's room 5100 of
 * {@link RoomGiftJobsTest#joinRoom}; each test leaves the room), over the long connection to the stand-in servers.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonCardJobsTest {
    private final RoomGiftJobsTest room = new RoomGiftJobsTest();
    private RoomMicRequestHandler mic;
    private CupidRoomActivity screen;

    @Before
    public void setUp() throws Exception {
        room.setUp();
        mic = new RoomMicRequestHandler(room.rooms, room.server);
        room.server.handlers.add(mic);
    }

    @After
    public void tearDown() throws Exception {
        assertTrue(RoomScreenJobsTest.leaveRoom());
        room.tearDown();
    }

    /** Joins the owner's room with Bo on the man's seat (his app can be muted) and opens the room screen. */
    private void joinWithBoSeated(long phone) throws Exception {
        long me = room.joinRoom(phone, true);
        // the join's pull of the seats is in before the server seats Bo: a late pull would undo his seat's push
        assertTrue(await(() -> seat(10000) != null && seat(10000).getUid() == me));
        mic.seat(5100L, (short) 1, 778L);
        mic.tellSeat(5100L, (short) 1, Map.of("user_mic_version", "1"));
        assertTrue(await(() -> Integer.valueOf(1).equals(seat(1).getMicVersion())));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CupidRoomActivity.class).putExtra("room_id", 5100L);
        screen = Robolectric.buildActivity(CupidRoomActivity.class, intent).setup().get();
        assertTrue(await(() -> screen.findViewById(R.id.manSeat) != null));
    }

    private static MicEntity seat(int index) {
        return ServiceLocator.getInstance(IRoomService.class).getRoomEntity().getMicInfos().get((short) index);
    }

    /** Taps Bo in the room: his card opens. */
    private PersonCardDialog openCard() throws InterruptedException {
        ViewModelHelper.INSTANCE.getViewModel(screen, CupidRoomTransferViewModel.class).getClickedUserUid().setValue(778L);
        assertTrue(await(() -> screen.getSupportFragmentManager().findFragmentByTag("PersonCardDialog") != null));
        PersonCardDialog card = (PersonCardDialog) screen.getSupportFragmentManager().findFragmentByTag("PersonCardDialog");
        assertTrue(await(() -> card.getView() != null));
        return card;
    }

    /** Confirms the dialog shown under the tag. */
    private void confirm(String tag) throws InterruptedException {
        assertTrue(await(() -> screen.getSupportFragmentManager().findFragmentByTag(tag) != null
                && screen.getSupportFragmentManager().findFragmentByTag(tag).getView() != null));
        BaseConfirmDialog dialog = (BaseConfirmDialog) screen.getSupportFragmentManager().findFragmentByTag(tag);
        dialog.getView().findViewById(sg.bigo.cupid.R.id.btn_confirm).performClick();
    }

    /**
     * The owner mutes Bo's mic from his card: the stand-in bans the seat's mic and the man's seat shows the mute;
     * his card then offers the unmute, which lifts the ban, and the card offers the mute again.
     */
    @Test
    public void theOwnerMutesAndUnmutesASeatedUsersMicFromTheCard() throws Exception {
        joinWithBoSeated(13900000044L);
        View muteIcon = screen.findViewById(R.id.manSeat).findViewById(R.id.room_id_cupid_mute_icon);
        PersonCardDialog card = openCard();
        TextView forbid = card.getView().findViewById(R.id.tv_forbid_mic);
        assertTrue(await(() -> forbid.getVisibility() == View.VISIBLE && "Mute mic".contentEquals(forbid.getText())));
        assertEquals(View.GONE, muteIcon.getVisibility());
        forbid.performClick();
        confirm("BanMicConfirmDialog");
        assertTrue(await(() -> seat(1).isMicForbidden() && muteIcon.getVisibility() == View.VISIBLE));

        TextView unmute = openCard().getView().findViewById(R.id.tv_forbid_mic);
        assertTrue(await(() -> "Unmute mic".contentEquals(unmute.getText())));
        unmute.performClick();
        confirm("BanMicConfirmDialog");
        assertTrue(await(() -> !seat(1).isMicForbidden()));
        TextView again = openCard().getView().findViewById(R.id.tv_forbid_mic);
        assertTrue(await(() -> "Mute mic".contentEquals(again.getText())));
    }

    /** The owner takes Bo off the mic from his card: the stand-in empties the seat and the man's seat shows no one. */
    @Test
    public void theOwnerKicksASeatedUserOffTheMicFromTheCard() throws Exception {
        joinWithBoSeated(13900000045L);
        TextView name = screen.findViewById(R.id.manSeat).findViewById(R.id.room_id_cupid_nickname);
        assertTrue(await(() -> "Bo".contentEquals(name.getText())));
        TextView micOp = openCard().getView().findViewById(R.id.tv_mic_op);
        assertTrue(await(() -> "请下麦".contentEquals(micOp.getText())));
        micOp.performClick();
        confirm("KickMicComfirmDialog");
        assertTrue(await(() -> !room.rooms.seats(5100L).containsValue(778L) && seat(1).getUid() == 0L));
        assertTrue(await(() -> name.getVisibility() != View.VISIBLE || name.getText().length() == 0));
    }

    /** With Bo on the man's seat and Amy on the woman's, the owner binds them as lovers from Bo's card. */
    @Test
    public void theOwnerBindsTheSeatedManAndWomanAsLoversFromTheCard() throws Exception {
        room.server.handlers.add(new RoomRequestHandler());
        joinWithBoSeated(13900000046L);
        room.rooms.enter(5100L, 779L);
        mic.seat(5100L, (short) 2, 779L);
        assertTrue(await(() -> seat(2).getUid() == 779L));
        View bind = openCard().getView().findViewById(R.id.tv_bind_lovers);
        assertTrue(await(() -> bind.getVisibility() == View.VISIBLE));
        bind.performClick();
        assertTrue(await(() -> screen.getSupportFragmentManager().findFragmentByTag("PersonCardDialog") == null));
        View again = openCard().getView();
        // the server tells Bo's lover now: the card offers the bound couple
        assertTrue(await(() -> again.findViewById(R.id.tv_bound_lovers).getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, again.findViewById(R.id.tv_bind_lovers).getVisibility());
    }

    /** The card's report link opens the report page for Bo in the room. */
    @Test
    public void theReportLinkOpensTheWebPage() throws Exception {
        joinWithBoSeated(13900000047L);
        openCard().getView().findViewById(R.id.tv_report).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebComponentActivity.class.getName(), started.getComponent().getClassName());
        HelloWebInitParams params = started.getParcelableExtra("init_params");
        assertTrue(params.getUrl(), params.getUrl().endsWith("/live/cupid/app-14402/index.html?from=info&peer_uid=778&room_id=5100"));
    }
}
