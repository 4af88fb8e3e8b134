package sg.bigo.cupid.serviceroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import sg.bigo.TestHost;
import sg.bigo.cupid.serviceroom.base.StateEvent;
import sg.bigo.cupid.serviceroom.micinvite.base.Interceptor;
import sg.bigo.cupid.serviceroom.micinvite.base.InviteRealChain;
import sg.bigo.cupid.serviceroom.micinvite.invitetarget.EMicInviteTargetState;
import sg.bigo.cupid.serviceroom.micinvite.invitetarget.InviteTargetStateMachine;
import sg.bigo.cupid.serviceroom.roominfo.ERoomState;
import sg.bigo.cupid.serviceroom.roomoperate.JoinRoomStateMachine;
import sg.bigo.cupid.serviceroomapi.micinvite.EMicLinkResCode;
import sg.bigo.cupid.serviceroomapi.roomoperate.ERoomType;
import sg.bigo.cupid.serviceroomapi.roomoperate.ESecretType;
import sg.bigo.cupid.serviceroomapi.roomoperate.EVoiceRoomVideoEnableType;
import sg.bigo.cupid.serviceroomapi.roomparams.RoomParamsKtKt;
import sg.bigo.cupid.serviceroomapi.roomstat.RoomStat;

@RunWith(RobolectricTestRunner.class)
public class RoomServiceJobsTest {

    @Before
    public void setUp() {
        TestHost.attach();
    }

    /** Join then leave: each step of joining is allowed in order, and leaving is allowed from the room. */
    @Test
    public void joinRoomStepsThenLeave() {
        JoinRoomStateMachine machine = new JoinRoomStateMachine();
        List<ERoomState> steps = Arrays.asList(ERoomState.End, ERoomState.Start, ERoomState.MediaUidReady,
                ERoomState.LoginedRoom, ERoomState.JoinChannelSuccess, ERoomState.InRoom, ERoomState.End);
        for (int i = 0; i + 1 < steps.size(); i++) {
            assertTrue(steps.get(i) + " -> " + steps.get(i + 1),
                    machine.getRoomStateMachine().findEvent(new StateEvent<>(steps.get(i), steps.get(i + 1))));
        }
        // A join can't skip the media uid and the room login, nor start again while in the room.
        assertFalse(machine.getRoomStateMachine().findEvent(new StateEvent<>(ERoomState.Start, ERoomState.InRoom)));
        assertFalse(machine.getRoomStateMachine().findEvent(new StateEvent<>(ERoomState.InRoom, ERoomState.Start)));
    }

    /** An invite the target accepts walks the target's steps in order, each allowed from the one before. */
    @Test
    public void micInviteAcceptedWalksTheTargetStates() {
        InviteTargetStateMachine machine = new InviteTargetStateMachine();
        EMicInviteTargetState[] accepted = {EMicInviteTargetState.START, EMicInviteTargetState.ON_RECEIVE_INVITE,
                EMicInviteTargetState.START_INVITE_ACK, EMicInviteTargetState.ON_RECEIVE_INVITE_COMFIRM,
                EMicInviteTargetState.START_INVITE_COMFIRM_ACK, EMicInviteTargetState.START_INVITE_RES,
                EMicInviteTargetState.ON_RECEIVE_INVITE_RES_ACK, EMicInviteTargetState.END};
        machine.changeInviteTargetState(accepted[0]);
        for (int i = 1; i < accepted.length; i++) {
            assertTrue(machine.getCurrentState() + " -> " + accepted[i], machine.checkNextState(accepted[i]));
            machine.changeInviteTargetState(accepted[i]);
        }
        assertEquals(EMicInviteTargetState.END, machine.getCurrentState());
    }

    /** A declined invite ends from where it stands; a confirm that comes before the invite is refused. */
    @Test
    public void micInviteDeclinedEndsAndOutOfOrderStepIsRefused() {
        InviteTargetStateMachine machine = new InviteTargetStateMachine();
        machine.changeInviteTargetState(EMicInviteTargetState.START);
        assertFalse(machine.checkNextState(EMicInviteTargetState.ON_RECEIVE_INVITE_COMFIRM));
        machine.changeInviteTargetState(EMicInviteTargetState.ON_RECEIVE_INVITE);
        machine.changeInviteTargetState(EMicInviteTargetState.START_INVITE_ACK);
        assertTrue(machine.checkNextState(EMicInviteTargetState.END));
        // A finished session may be ended again, but never goes back to a receiving step.
        machine.changeInviteTargetState(EMicInviteTargetState.END);
        assertTrue(machine.checkNextState(EMicInviteTargetState.END));
        assertFalse(machine.checkNextState(EMicInviteTargetState.ON_RECEIVE_INVITE));
    }

    /** A Java-side interceptor of the mic-invite chain: records its name and passes on, or interrupts. */
    static final class Step implements Interceptor<List<String>> {
        final String name;
        final boolean interrupt;

        Step(String name, boolean interrupt) {
            this.name = name;
            this.interrupt = interrupt;
        }

        @Override
        public Object intercept(Chain<List<String>> chain, List<String> data, Continuation<? super List<String>> cont) {
            data.add(name);
            return interrupt ? chain.proceedInterrupt(data) : chain.proceed(data, cont);
        }

        @Override
        public List<String> onClear(Chain<List<String>> chain, List<String> data) {
            data.add("clear " + name);
            return chain.onClear(data);
        }
    }

    /** The invite chain runs its interceptors in order; one that interrupts stops it and tells the interruptor. */
    @Test
    public void inviteChainRunsInOrderAndStopsOnInterrupt() throws InterruptedException {
        final List<List<String>> interrupted = new ArrayList<>();
        Interceptor.Interruptor<List<String>> interruptor = interrupted::add;

        final InviteRealChain<List<String>> whole = new InviteRealChain<>(
                Arrays.asList(new Step("send", false), new Step("ack", false), new Step("res", false)), 0, interruptor);
        List<String> done = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, cont) -> whole.proceed(new ArrayList<>(), cont));
        assertEquals(Arrays.asList("send", "ack", "res"), done);
        assertTrue(interrupted.isEmpty());

        final InviteRealChain<List<String>> cut = new InviteRealChain<>(
                Arrays.asList(new Step("send", false), new Step("timeout", true), new Step("res", false)), 0, interruptor);
        List<String> stopped = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, cont) -> cut.proceed(new ArrayList<>(), cont));
        assertEquals(Arrays.asList("send", "timeout"), stopped);
        assertEquals(1, interrupted.size());
        // Clearing walks every interceptor, also those the run never reached.
        assertEquals(Arrays.asList("clear send", "clear timeout", "clear res"), cut.onClear(new ArrayList<>()));
    }

    /** The room's technical stat marshals exactly the bytes its size announces, lists included. */
    @Test
    public void roomStatMarshalsItsAnnouncedSize() {
        RoomStat stat = new RoomStat();
        stat.setStatId("abc");
        stat.setRoomId(42L);
        stat.setBackGroundStayTimes(Arrays.asList(3, 40));
        stat.getMicVideoProblemUids().add(7L);
        stat.setTimeMap(Arrays.asList(1, 2, 3));
        ByteBuffer buffer = ByteBuffer.allocate(stat.size()).order(ByteOrder.LITTLE_ENDIAN);
        stat.marshall(buffer);
        assertEquals(0, buffer.remaining());
        assertEquals(16792207, stat.uri());
    }

    /** Room extras decode to the room's type, secrecy and video setting; what is missing or unknown has its default. */
    @Test
    public void roomExtrasDecodeWithDefaults() {
        Map<String, String> extras = new HashMap<>();
        extras.put("rt", String.valueOf(ERoomType.VOICE_ROOM_TYPE.getRoomType()));
        extras.put("se", "99");
        assertEquals(ERoomType.VOICE_ROOM_TYPE, RoomParamsKtKt.getRoomType(extras));
        assertEquals(ESecretType.UNKNOW, RoomParamsKtKt.getSecretType(extras));
        // Without "evs" video counts as on.
        assertEquals(EVoiceRoomVideoEnableType.VIDEO_ENABLE, RoomParamsKtKt.getIsVideoEnable(extras));
        assertEquals(EMicLinkResCode.UNKNOW, EMicLinkResCode.fromValue((byte) 99));
        assertEquals(EMicLinkResCode.MicLinkTimeout, EMicLinkResCode.fromValue(EMicLinkResCode.MicLinkTimeout.getResCode()));
    }
}
