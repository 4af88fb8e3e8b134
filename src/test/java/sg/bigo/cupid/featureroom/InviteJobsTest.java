/*
 * Drives the room screen under Robolectric through two invite flows and checks both what the
 * screen shows and what the server-side handlers recorded. joinAndOpen wires request handlers onto
 * a LinkdServer, logs the user in, joins room 5300 and only then builds the activity. invite
 * pushes an invite and then its confirm from the other member's session, and dialog and answer
 * read the outcome back. Every packet the invite handler sends to uid 778 is appended to both
 * otherHeard and otherPackets, so the tests count packets and pick the user's answer by position.
 */
package sg.bigo.cupid.featureroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sg.bigo.cupid.featureroom.RoomScreenJobsTest.await;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import sg.bigo.common.AppContext;
import sg.bigo.cupid.env.EnvConfig;
import sg.bigo.cupid.featureroom.cupidroom.activity.CupidRoomActivity;
import sg.bigo.cupid.featureroom.cupidroom.invitemic.ApplyMicConfirmDialog;
import sg.bigo.cupid.featureroom.cupidroom.invitemic.AutoInviteDialog;
import sg.bigo.cupid.servicecontactinfo.ContactInfoJobsTest;
import sg.bigo.cupid.servicecontactinfoapi.UserExtraInfo;
import sg.bigo.cupid.serviceroom.micinvite.proto.MicLinkInvite;
import sg.bigo.cupid.serviceroom.micinvite.proto.MicLinkInviteConfirm;
import sg.bigo.cupid.serviceroom.micinvite.proto.MicLinkInviteRes;
import sg.bigo.cupid.serviceroomapi.IRoomService;
import sg.bigo.cupid.serviceroomapi.RoomRouter;
import sg.bigo.cupid.serviceroomapi.micinvite.EMicInviteMode;
import sg.bigo.cupid.serviceroomapi.micinvite.EMicLinkResCode;
import sg.bigo.cupid.serviceroomapi.roomoperate.EJoinEntrance;
import sg.bigo.cupid.ui.UiJobsTest;
import sg.bigo.mobile.android.factory.ServiceLocator;
import sg.bigo.standin.AccountRequestHandler;
import sg.bigo.standin.JoinRoomRequestHandler;
import sg.bigo.standin.LinkdServer;
import sg.bigo.standin.LiveRoomRequestHandler;
import sg.bigo.standin.MicInviteRequestHandler;
import sg.bigo.standin.RoomMicRequestHandler;
import sg.bigo.standin.RtmServer;
import sg.bigo.standin.ServerSession;
import sg.bigo.standin.UserInfoRequestHandler;
import sg.bigo.svcapi.IProtocol;
import sg.bigo.svcapi.proto.ProtoHelper;

/** The room's invite screens, over the app's long connection to the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
public class InviteJobsTest {
    /**
     * Set by joinAndOpen, which every test calls first; tearDown unbinds whatever it holds.
     */
    private LinkdServer server;
    private LiveRoomRequestHandler rooms;
    private MicInviteRequestHandler invites;
    /**
     * The uid the server gave the logged-in phone, read right after login; invites target it.
     */
    private long me;

    @After
    public void tearDown() {
        // Unbinds the server bound in joinAndOpen so that the next test binds a fresh one.
        UiJobsTest.unbind(server);
    }

    /** The other member of the room (uid 778): a session of the stand-in that keeps what it is sent. */
    private final List<Integer> otherHeard = new CopyOnWriteArrayList<>();
    /**
     * Filled in step with otherHeard, so entry i of both lists is the same packet, which
     * answer(index) relies on; copy-on-write lists can be read while another thread appends.
     */
    private final List<ByteBuffer> otherPackets = new CopyOnWriteArrayList<>();
    private final ServerSession other = new ServerSession() {
        @Override
        public long uid() {
            return 778L;
        }

        @Override
        public void send(ByteBuffer packet) {
            // Only the uri is read here; the whole buffer is kept, and answer duplicates it before
            // parsing so the stored position stays put.
            otherHeard.add(ProtoHelper.peekUri(packet));
            otherPackets.add(packet);
        }
    };

    /** Logs the user (a woman) in, joins room 5300 (owned by the given uid, 778 its other member) and opens its screen. */
    private CupidRoomActivity joinAndOpen(boolean mine) throws Exception {
        RtmServer media = new RtmServer();
        server = UiJobsTest.bindService();
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        sg.bigo.sdk.context.AppContextHolder.getInstance(app);
        com.facebook.drawee.backends.pipeline.Fresco.initialize(app);
        rooms = new LiveRoomRequestHandler(server);
        server.handlers.add(rooms);
        server.handlers.add(new JoinRoomRequestHandler(rooms, server));
        // Packets addressed to 778 go to the recording session above, since that uid has no
        // logged-in connection; any other uid is looked up on the server.
        invites = new MicInviteRequestHandler(rooms, uid -> uid == 778L ? other : server.find(uid));
        // The seat handler is shared by the invite handler and the server, so an accepted invite
        // fills the same seat map that rooms.seats reads.
        invites.seats = new RoomMicRequestHandler(rooms, server);
        server.handlers.add(invites);
        server.handlers.add(invites.seats);
        UserInfoRequestHandler profiles = new UserInfoRequestHandler();
        server.handlers.add(profiles);
        AccountRequestHandler accounts = new AccountRequestHandler();
        accounts.logins = server;
        server.handlers.add(accounts);
        // Points the native library directory at the JVM's library path so native code can load
        // outside a device.
        app.getApplicationInfo().nativeLibraryDir = System.getProperty("java.library.path");
        // Sends the media connection to the local media server's port.
        EnvConfig.setCustomTobServer("127.0.0.1", media.port());
        RoomScreenJobsTest.loginByPinCode(server, 13900000041L);
        me = server.uidOfPhone(13900000041L);
        UserExtraInfo lin = ContactInfoJobsTest.profile(me, "Lin");
        // Set before ownProfile so the profile the server serves for the user carries it.
        lin.getUser_base().setSex((short) 2);
        RoomScreenJobsTest.ownProfile(profiles, lin);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        profiles.signUp(ContactInfoJobsTest.profile(778L, "Bo"), 0, false);
        IRoomService service = ServiceLocator.getInstance(IRoomService.class);
        service.init(app, true, "", 0);
        // Both tests pass false, so 778 owns the room and the user is a guest.
        rooms.openRoom(5300L, mine ? me : 778L, "room", 0, 0);
        rooms.enter(5300L, 778L);
        RoomRouter.Companion.joinRoom(sg.bigo.cupid.ui.UiJobsTest.host(), "", 5300L, null, EJoinEntrance.CPDRoomJoinEntryUserProfile, null);
        // The activity is built only after the join completes, so the screen opens on a room the
        // service is already in.
        assertTrue(await(service::isInRoom));
        Intent intent = new Intent(app, CupidRoomActivity.class).putExtra("room_id", 5300L);
        return Robolectric.buildActivity(CupidRoomActivity.class, intent).setup().get();
    }

    /** The other member invites the user onto seat 3; once the user's side has acked it, the confirm follows. */
    private void invite(int sessId) throws InterruptedException {
        MicLinkInvite invite = new MicLinkInvite();
        invite.setRoomId(5300L);
        invite.setSessId(sessId);
        invite.setFromUid(778L);
        invite.setTargetUid(me);
        invite.setMicNum((short) 3);
        invite.setInviteMode(EMicInviteMode.MIC_MEMBERSLIST_INVITE);
        // Taken before handle so the wait below counts only this invite's packets. On the first
        // call it is 0 and the wait is for 2; on the second it is 5 and the wait is for 7.
        int before = otherHeard.size();
        invites.handle(other, ProtoHelper.protoToByteBuffer(invite.uri(), invite));
        assertTrue(await(() -> otherHeard.size() == before + 2));
        MicLinkInviteConfirm confirm = new MicLinkInviteConfirm();
        // Sent only after the wait above, so the confirm always follows the ack; its fields come
        // from the invite through copyBaseTo.
        invite.copyBaseTo(confirm);
        invites.handle(other, ProtoHelper.protoToByteBuffer(confirm.uri(), confirm));
    }

    private ApplyMicConfirmDialog dialog(CupidRoomActivity screen) throws InterruptedException {
        // The lookup is repeated after the wait because the polled lambda cannot hand back the
        // fragment.
        assertTrue(await(() -> screen.getSupportFragmentManager().findFragmentByTag("ApplyMicConfirmDialog") != null));
        return (ApplyMicConfirmDialog) screen.getSupportFragmentManager().findFragmentByTag("ApplyMicConfirmDialog");
    }

    /** The user's answer as the inviter is told it. */
    private int answer(int index) {
        // Duplicating leaves the stored buffer's position untouched, so the same index can be read
        // again.
        ByteBuffer packet = otherPackets.get(index).duplicate();
        assertEquals(MicLinkInviteRes.URI, ProtoHelper.peekUri(packet));
        // Moves past the header so that unmarshall starts at the response body.
        ProtoHelper.skipHeader(packet);
        MicLinkInviteRes res = new MicLinkInviteRes();
        try {
            res.unmarshall(packet);
        } catch (Exception e) {
            // A parse failure fails the test as an assertion rather than as an error.
            throw new AssertionError(e);
        }
        return res.getResCode();
    }

    /**
     * In the room screen an invite onto a mic is asked in the invite dialog: refused, nobody is seated; accepted,
     * the user is on the seat offered and the dialog is gone.
     */
    @Test
    public void invitedUserAnswersInTheInviteDialog() throws Exception {
        CupidRoomActivity screen = joinAndOpen(false);

        invite(61);
        ApplyMicConfirmDialog refused = dialog(screen);
        assertEquals("Go on the mic for free", ((TextView) refused.requireView().findViewById(R.id.tv_confirm)).getText().toString());
        refused.requireView().findViewById(R.id.tv_cancel).performClick();
        // Two packets came before the confirm; the confirm and the refusal bring the total to 5,
        // so the refusal is at index 4.
        assertTrue(await(() -> otherHeard.size() == 5));
        assertEquals(EMicLinkResCode.MicLinkLinkerRejectedc.getResCode(), answer(4));
        // A refusal leaves every seat of the room empty.
        assertTrue(rooms.seats(5300L).isEmpty());

        invite(62);
        RoomScreenJobsTest.tapPastTheBindAsk(screen, dialog(screen).requireView().findViewById(R.id.tv_confirm));
        // Counting from 5, the second invite's ack, its confirm and the acceptance bring the total
        // to 10, so the acceptance is at index 9.
        assertTrue(await(() -> otherHeard.size() == 10));
        assertEquals(EMicLinkResCode.MicLinkSuccessc.getResCode(), answer(9));
        // Seat 3 is the seat number that invite sets on every invite.
        assertEquals(Long.valueOf(me), rooms.seats(5300L).get((short) 3));
        // The dialog is closed once the user accepts.
        assertNull(screen.getSupportFragmentManager().findFragmentByTag("ApplyMicConfirmDialog"));
    }

    /**
     * The server's auto invite asks the user in its dialog, naming the owner who invites; accepting applies for the
     * mic: the user waits on the owner's list and the dialog is gone.
     */
    @Test
    public void autoInviteIsAcceptedInItsDialog() throws Exception {
        CupidRoomActivity screen = joinAndOpen(false);

        rooms.autoInvite(5300L, me, true);
        assertTrue(await(() -> screen.getSupportFragmentManager().findFragmentByTag("AutoInviteDialog") != null));
        AutoInviteDialog dialog = (AutoInviteDialog) screen.getSupportFragmentManager().findFragmentByTag("AutoInviteDialog");
        TextView name = dialog.requireView().findViewById(R.id.tv_nickname);
        // The name is polled because it may appear only after the dialog is already shown.
        assertTrue(await(() -> "Bo".contentEquals(name.getText())));
        RoomScreenJobsTest.tapPastTheBindAsk(screen, dialog.requireView().findViewById(R.id.tv_confirm));
        assertTrue(await(() -> rooms.waiting(5300L).contains(me)));
        assertTrue(await(() -> screen.getSupportFragmentManager().findFragmentByTag("AutoInviteDialog") == null));
        // Accepting the auto invite only puts the user on the wait list; no seat is taken.
        assertTrue(rooms.seats(5300L).isEmpty());
    }
}
