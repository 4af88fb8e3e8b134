package sg.bigo.cupid.serviceroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import live.sg.bigo.sdk.network.proto.ProtoSourceHelper;
import sg.bigo.common.AppContext;
import sg.bigo.cupid.serviceroom.base.StateEvent;
import sg.bigo.cupid.serviceroom.matchgame.proto.EMatchGameState;
import sg.bigo.cupid.serviceroom.matchgame.state.MatchGameStateMachine;
import sg.bigo.cupid.serviceroom.micinvite.base.Interceptor;
import sg.bigo.cupid.serviceroom.micinvite.base.InviteRealChain;
import sg.bigo.cupid.serviceroom.micinvite.invitetarget.EMicInviteTargetState;
import sg.bigo.cupid.serviceroom.micinvite.invitetarget.InviteTargetStateMachine;
import sg.bigo.cupid.serviceroom.micinvite.invitetarget.MicInviteTargetSession;
import sg.bigo.cupid.serviceroom.micinvite.invitor.EMicInvitorState;
import sg.bigo.cupid.serviceroom.micinvite.invitor.MicInvitorSession;
import sg.bigo.cupid.serviceroom.micinvite.invitor.interceptor.ReceiveInviteResInterceptor;
import sg.bigo.cupid.serviceroom.micinvite.invitetarget.interceptor.NotifyOpsInterceptor;
import sg.bigo.cupid.serviceroom.micinvite.invitetarget.interceptor.ReceiveInviteComfirmInterceptor;
import sg.bigo.cupid.serviceroom.micinvite.invitetarget.interceptor.ReceiveInviteOpsInterceptor;
import sg.bigo.cupid.serviceroomapi.micinvite.EMicInviteMode;
import sg.bigo.cupid.serviceroomapi.micinvite.EMicInviteOp;
import sg.bigo.cupid.serviceroomapi.micinvite.IInviteTargetOpsCallback;
import sg.bigo.cupid.serviceroom.roominfo.ERoomState;
import sg.bigo.cupid.serviceroom.roomoperate.JoinRoomStateMachine;
import sg.bigo.cupid.serviceroomapi.EventCenter;
import sg.bigo.cupid.serviceroomapi.inviteroom.IMakerInviteUserRoomApi;
import sg.bigo.cupid.serviceroomapi.inviteroom.InviteListUserInfo;
import sg.bigo.cupid.serviceroomapi.inviteroom.InviteListUserItem;
import sg.bigo.cupid.serviceroomapi.loversbinding.ILoversBinding;
import sg.bigo.cupid.serviceroomapi.loversbinding.UserLoversCallback;
import sg.bigo.cupid.serviceroomapi.matchgame.IMatchGameStateCallback;
import sg.bigo.cupid.serviceroomapi.matchgame.MatchGameEventType;
import sg.bigo.cupid.serviceroomapi.micinvite.EMicLinkResCode;
import sg.bigo.cupid.serviceroomapi.micopt.IMicPriceInfoApi;
import sg.bigo.cupid.serviceroomapi.micopt.IMicPriceInfoChangeCallback;
import sg.bigo.cupid.serviceroomapi.micopt.PRICE_TYPE;
import sg.bigo.cupid.serviceroomapi.roomoperate.ERoomType;
import sg.bigo.cupid.serviceroomapi.roomoperate.ESecretType;
import sg.bigo.cupid.serviceroomapi.roomoperate.EVoiceRoomVideoEnableType;
import sg.bigo.cupid.serviceroomapi.roomparams.RoomParamsKtKt;
import sg.bigo.cupid.serviceroomapi.roomstat.RoomStat;
import sg.bigo.cupid.statemachine.StateMachine;
import sg.bigo.cupid.statemachine.TimedEvent;
import sg.bigo.mobile.android.factory.ServiceLocator;
import sg.bigo.sdk.push.LoopbackLinkd;
import sg.bigo.standin.LiveRoomRequestHandler;
import sg.bigo.cupid.serviceroomapi.IRoomService;
import sg.bigo.cupid.serviceroomapi.RoomRouter;
import sg.bigo.cupid.serviceroomapi.roomoperate.EJoinEntrance;
import sg.bigo.cupid.serviceroom.roomoperate.proto.PCSGetTobRtmSdkTokenRes;
import sg.bigo.cupid.serviceroom.tobrtm.RequestTokenProtoHelperKt;
import sg.bigo.standin.RoomRequestHandler;
import sg.bigo.cupid.serviceroomapi.userroomstatus.EInRoomStatus;
import sg.bigo.cupid.serviceroomapi.userroomstatus.IUserInRoomStatusApi;
import sg.bigo.cupid.serviceroomapi.userroomstatus.UserInRoomStatus;
import sg.bigo.cupid.serviceroomapi.userroomstatus.UserInRoomStatusUtil;

@RunWith(RobolectricTestRunner.class)
public class RoomServiceJobsTest {

    /** Each match game state change a listener of the room's event center hears, as "from -> to". */
    final List<String> gameStates = new ArrayList<>();
    final IMatchGameStateCallback gameListener = (from, to) -> gameStates.add((from == null ? "-" : name(from)) + " -> " + name(to));

    static String name(StateMachine.State<MatchGameEventType> state) {
        return state.getClass().getSimpleName().replace("StateImpl", "");
    }

    @Before
    public void setUp() {
        // As the application's start does.
        AppContext.init(RuntimeEnvironment.getApplication());
        EventCenter.subscribe(gameListener);
    }

    @After
    public void tearDown() {
        EventCenter.unSubscribe(gameListener);
        ProtoSourceHelper.setProtoSource(null);
    }

    /** Runs the main thread until the condition holds (the answer of the stand-in server is on its way). */
    static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    kotlin.jvm.functions.Function1<Integer, Unit> priceCallback;

    /** The mic prices come from the room server; a fresh price is kept for five minutes, a bad one is ignored. */
    @Test
    public void micPricesFetchedFromTheServerAndKept() throws InterruptedException {
        LoopbackLinkd.Server server = new LoopbackLinkd.Server();
        RoomRequestHandler room = new RoomRequestHandler();
        server.handlers.add(room);
        room.setMicConf("login_money", "35");
        room.setMicConf("mic_money", "50");
        LoopbackLinkd link = new LoopbackLinkd(server, 3001L);
        link.setConnected(true);
        ProtoSourceHelper.setProtoSource(link);
        final List<Integer> prices = new ArrayList<>();
        final int[] changes = {0};
        IMicPriceInfoChangeCallback changeListener = () -> changes[0]++;
        EventCenter.subscribe(changeListener);
        try {
            IMicPriceInfoApi api = ServiceLocator.getInstance(IMicPriceInfoApi.class);
            // The caller keeps its callback, to hand it again below.
            priceCallback = price -> {
                prices.add(price);
                return Unit.INSTANCE;
            };
            api.getMicPriceInfo(true, PRICE_TYPE.EXCLUSIVE_MIC_PRICE, priceCallback);
            waitFor(() -> !prices.isEmpty());
            assertEquals(Arrays.asList(50), prices);
            assertEquals(1, changes[0]);
            // Within five minutes the kept price is answered at once, even though the server's changed.
            room.setMicConf("mic_money", "80");
            assertEquals(50, api.getMicPriceInfo(false, PRICE_TYPE.EXCLUSIVE_MIC_PRICE, price -> {
                prices.add(price);
                return Unit.INSTANCE;
            }));
            assertEquals(Arrays.asList(50, 50), prices);
            // A price that is no number leaves the kept ones as they were, and tells nobody.
            room.setMicConf("login_money", "free");
            api.getMicPriceInfo(true, PRICE_TYPE.APPLY_MIC_PRICE, priceCallback);
            waitFor(() -> false);
            assertEquals(Arrays.asList(50, 50), prices);
            assertEquals(1, changes[0]);
            assertEquals(35, api.getMicPriceInfo(false, PRICE_TYPE.APPLY_MIC_PRICE, null));
        } finally {
            EventCenter.unSubscribe(changeListener);
            link.close();
        }
    }

    /** A screen's price callback, which nobody else keeps, still gets the fresh price when memory is collected before the answer. */
    @Test
    public void micPriceReachesACallbackNobodyElseKeeps() throws InterruptedException {
        LoopbackLinkd.Server server = new LoopbackLinkd.Server();
        RoomRequestHandler room = new RoomRequestHandler();
        server.handlers.add(room);
        room.setMicConf("mic_money", "50");
        LoopbackLinkd link = new LoopbackLinkd(server, 3001L);
        link.setConnected(true);
        ProtoSourceHelper.setProtoSource(link);
        final List<Integer> prices = new ArrayList<>();
        try {
            ServiceLocator.getInstance(IMicPriceInfoApi.class).getMicPriceInfo(true, PRICE_TYPE.EXCLUSIVE_MIC_PRICE, price -> {
                prices.add(price);
                return Unit.INSTANCE;
            });
            System.gc();
            waitFor(() -> !prices.isEmpty());
            assertEquals(Arrays.asList(50), prices);
        } finally {
            link.close();
        }
    }

    /**
     * The room's events reach every listener of their interface, the latest first, and one that
     * fails doesn't keep the others from hearing; listeners of other interfaces hear nothing.
     */
    @Test
    public void eventCenterTellsEachListenerOfTheEvent() {
        final List<String> heard = new ArrayList<>();
        IMicPriceInfoChangeCallback first = () -> heard.add("first");
        IMicPriceInfoChangeCallback failing = () -> {
            throw new IllegalStateException("listener fails");
        };
        IMicPriceInfoChangeCallback last = () -> heard.add("last");
        EventCenter.subscribe(first);
        EventCenter.subscribe(failing);
        EventCenter.subscribe(last);
        try {
            EventCenter.getPublisher(IMicPriceInfoChangeCallback.class).onMicPriceInfoChange();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(Arrays.asList("last", "first"), heard);
            assertTrue(gameStates.isEmpty());
        } finally {
            EventCenter.unSubscribe(first);
            EventCenter.unSubscribe(failing);
            EventCenter.unSubscribe(last);
        }
    }

    /** A match game joined while its hearts beat starts there, then steps to rating and back to idle on reset. */
    @Test
    public void matchGameStepsAndListenersHearEachState() {
        MatchGameStateMachine machine = new MatchGameStateMachine();
        machine.create();
        // Before the game is started no event moves it.
        machine.postEvent(new TimedEvent<>(MatchGameEventType.RATE, 0L));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(gameStates.isEmpty());

        machine.start(machine.getStateByGameState(EMatchGameState.HEART_BEAT));
        machine.postEvent(new TimedEvent<>(MatchGameEventType.RATE, 0L));
        machine.postEvent(new TimedEvent<>(MatchGameEventType.RESET, 0L));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("- -> Heartbeating", "Heartbeating -> Rating", "Rating -> Idle"), gameStates);
        // The server's idle state has no state of the machine to start in.
        assertEquals(null, machine.getStateByGameState(EMatchGameState.IDLE));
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

    /** Puts one message in a session's channel, as the push or the user's dialog does. */
    static <E> void post(kotlinx.coroutines.channels.Channel<E> channel, E message) throws InterruptedException {
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> channel.send(message, cont));
    }

    static MicInviteTargetSession targetSession(int sessId, long fromUid, EMicInviteMode mode) {
        MicInviteTargetSession session = new MicInviteTargetSession();
        session.setSessId(sessId);
        session.setFromUid(fromUid);
        session.setMode(mode);
        return session;
    }

    /** The invited side's steps after the invite ack, as the invite job joins them (the sends left out). */
    static MicInviteTargetSession runTargetSteps(MicInviteTargetSession session,
            Interceptor.Interruptor<MicInviteTargetSession> interruptor) throws InterruptedException {
        InviteRealChain<MicInviteTargetSession> chain = new InviteRealChain<>(Arrays.asList(
                new ReceiveInviteComfirmInterceptor(), new NotifyOpsInterceptor(), new ReceiveInviteOpsInterceptor()),
                0, interruptor);
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> chain.proceed(session, cont));
    }

    /**
     * The invited user's side of a mic invite: once the inviter confirms, the user is asked (the pool hears the
     * session, mode and inviter) and the answer is kept; any refusal counts as a plain reject.
     */
    @Test
    public void micInviteTargetAsksTheUserAndKeepsTheAnswer() throws InterruptedException {
        final List<String> asked = new ArrayList<>();
        IInviteTargetOpsCallback pool = (sessId, mode, fromUid) -> asked.add(sessId + "/" + mode + "/" + fromUid);
        final List<MicInviteTargetSession> interrupted = new ArrayList<>();
        EventCenter.subscribe(pool);
        try {
            MicInviteTargetSession accepted = targetSession(7, 1001L, EMicInviteMode.MIC_VOICE_ROOM_INVITE);
            post(accepted.getStateChannel(), EMicInviteTargetState.ON_RECEIVE_INVITE_COMFIRM);
            post(accepted.getOpChannel(), EMicInviteOp.INVITE_ACCEPT);
            runTargetSteps(accepted, interrupted::add);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(EMicInviteTargetState.ON_RECEIVE_INVITE_COMFIRM, accepted.getState());
            assertEquals(EMicInviteOp.INVITE_ACCEPT, accepted.getOp());
            assertEquals(Arrays.asList("7/MIC_VOICE_ROOM_INVITE/1001"), asked);

            MicInviteTargetSession declined = targetSession(8, 1002L, EMicInviteMode.MIC_VOICE_ROOM_INVITE);
            post(declined.getStateChannel(), EMicInviteTargetState.ON_RECEIVE_INVITE_COMFIRM);
            post(declined.getOpChannel(), EMicInviteOp.INVITE_REJECT_BY_BIND_PHONE);
            runTargetSteps(declined, interrupted::add);
            assertEquals(EMicInviteOp.INVITE_REJECT, declined.getOp());
            assertTrue(interrupted.isEmpty());
        } finally {
            EventCenter.unSubscribe(pool);
        }
    }

    /**
     * The invited side stops without asking the user when the inviter's next message is not the confirm, and when a
     * secret-room invite came without the token to join the room.
     */
    @Test
    public void micInviteTargetStopsOnAWrongStepOrASecretInviteWithoutToken() throws InterruptedException {
        final List<String> asked = new ArrayList<>();
        IInviteTargetOpsCallback pool = (sessId, mode, fromUid) -> asked.add(sessId + "/" + mode);
        final List<MicInviteTargetSession> interrupted = new ArrayList<>();
        EventCenter.subscribe(pool);
        try {
            MicInviteTargetSession wrongStep = targetSession(9, 1003L, EMicInviteMode.MIC_VOICE_ROOM_INVITE);
            post(wrongStep.getStateChannel(), EMicInviteTargetState.ON_RECEIVE_INVITE_RES_ACK);
            post(wrongStep.getOpChannel(), EMicInviteOp.INVITE_ACCEPT);
            runTargetSteps(wrongStep, interrupted::add);
            assertEquals(EMicInviteTargetState.START, wrongStep.getState());
            assertEquals(EMicInviteOp.INVITE_NO_OPS, wrongStep.getOp());

            MicInviteTargetSession secret = targetSession(10, 1004L, EMicInviteMode.MIC_SCERET_INVITE);
            post(secret.getStateChannel(), EMicInviteTargetState.ON_RECEIVE_INVITE_COMFIRM);
            post(secret.getOpChannel(), EMicInviteOp.INVITE_ACCEPT);
            runTargetSteps(secret, interrupted::add);
            assertEquals(EMicInviteOp.INVITE_NO_OPS, secret.getOp());

            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(Arrays.asList(wrongStep, secret), interrupted);
            assertTrue(asked.isEmpty());
        } finally {
            EventCenter.unSubscribe(pool);
        }
    }

    /**
     * The inviter's side waits for the invited user's result and goes on with it; any other message in its place stops
     * the invite.
     */
    @Test
    public void micInvitorGoesOnOnlyWithTheInvitedUsersResult() throws InterruptedException {
        final List<MicInvitorSession> interrupted = new ArrayList<>();
        final List<EMicInvitorState> reached = new ArrayList<>();
        Interceptor<MicInvitorSession> next = new Interceptor<MicInvitorSession>() {
            @Override
            public Object intercept(Chain<MicInvitorSession> chain, MicInvitorSession session,
                    Continuation<? super MicInvitorSession> cont) {
                reached.add(session.getState());
                return session;
            }

            @Override
            public MicInvitorSession onClear(Chain<MicInvitorSession> chain, MicInvitorSession session) {
                return session;
            }
        };
        MicInvitorSession answered = new MicInvitorSession();
        post(answered.getStateChannel(), EMicInvitorState.ON_RECEIVE_INVITE_RES);
        InviteRealChain<MicInvitorSession> chain = new InviteRealChain<>(
                Arrays.asList(new ReceiveInviteResInterceptor(), next), 0, interrupted::add);
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> chain.proceed(answered, cont));
        assertEquals(Arrays.asList(EMicInvitorState.ON_RECEIVE_INVITE_RES), reached);
        assertTrue(interrupted.isEmpty());

        MicInvitorSession outOfTurn = new MicInvitorSession();
        post(outOfTurn.getStateChannel(), EMicInvitorState.ON_RECEIVE_INVITE_ACK);
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> chain.proceed(outOfTurn, cont));
        assertEquals(1, reached.size());
        assertEquals(EMicInvitorState.START, outOfTurn.getState());
        assertEquals(Arrays.asList(outOfTurn), interrupted);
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

    /** The answers that came back to the lovers service's callbacks, in order. */
    final LinkedBlockingQueue<String> answers = new LinkedBlockingQueue<>();

    String next() throws InterruptedException {
        String answer = answers.poll(5, TimeUnit.SECONDS);
        assertTrue("no answer from the room server", answer != null);
        return answer;
    }

    UserLoversCallback loverAnswer() {
        return new UserLoversCallback() {
            @Override
            public void onSuccess(long loverUid) {
                answers.add("lover " + loverUid);
            }

            @Override
            public void onFail() {
                answers.add("no lover");
            }
        };
    }

    /** Two users become a couple, a third can't join in, and the couple ends once it has lasted long enough. */
    @Test
    public void loversBoundAskedAndUnbound() throws InterruptedException {
        LoopbackLinkd.Server server = new LoopbackLinkd.Server();
        RoomRequestHandler room = new RoomRequestHandler();
        server.handlers.add(room);
        LoopbackLinkd link = new LoopbackLinkd(server, 4001L);
        link.setConnected(true);
        ProtoSourceHelper.setProtoSource(link);
        try {
            ILoversBinding lovers = ServiceLocator.getInstance(ILoversBinding.class);
            lovers.bindLover(4001L, 4002L, (code, text) -> answers.add(code + " " + text));
            assertEquals("0 绑定成功", next());
            lovers.bindLover(4001L, 4003L, (code, text) -> answers.add(code + " " + text));
            assertEquals("2 已经有情侣了", next());
            lovers.getUserLover(4002L, loverAnswer());
            assertEquals("lover 4001", next());

            room.setCoupleMinDays(3);
            lovers.unbindLover(4002L, "小明", (code, text) -> answers.add(code + " " + text));
            assertEquals("1 绑定情侣未超过3天，无法解除", next());
            lovers.unbindLover(4003L, null, (code, text) -> answers.add(code + " " + text));
            assertEquals("2 对方不是你的情侣", next());
            room.setCoupleMinDays(0);
            lovers.unbindLover(4002L, "小明", (code, text) -> answers.add(code + " " + text));
            assertEquals("0 你已与小明解除情侣关系", next());
            lovers.getUserLover(4001L, loverAnswer());
            assertEquals("no lover", next());
        } finally {
            link.close();
        }
    }

    /** A call of a suspending room API, as Java sees it. */
    interface Suspending<T> {
        Object call(Continuation<? super T> cont);
    }

    /**
     * Runs a suspending call on its own thread while this (the main) thread delivers the server's
     * answers, as the app's main looper does.
     */
    @SuppressWarnings("unchecked")
    static <T> T await(Suspending<T> call) throws InterruptedException {
        return sg.bigo.cupid.servicemainpage.MainPageJobsTest.await(call::call);
    }

    static String show(InviteListUserInfo list) {
        StringBuilder text = new StringBuilder();
        for (InviteListUserItem item : list.getItems()) {
            text.append(item.getUid()).append(item.getInvited() ? "* " : " ");
        }
        return text.toString().trim() + (list.getFinished() ? " |" : " ...");
    }

    /** A matchmaker fetches the users to invite, invites one, and sees the invitation in every list until the lists change. */
    @Test
    public void matchmakerInvitesUsersFromItsLists() throws InterruptedException {
        LoopbackLinkd.Server server = new LoopbackLinkd.Server();
        RoomRequestHandler room = new RoomRequestHandler();
        server.handlers.add(room);
        final long roomId = 77L;
        room.addToInviteList("online", roomId, (byte) 1, 11L, (byte) 1);
        room.addToInviteList("online", roomId, (byte) 1, 12L, (byte) 0);
        room.addToInviteList("mic", roomId, (byte) 1, 11L, (byte) 1);
        room.addToInviteList("mic", roomId, (byte) 1, 13L, (byte) 0);
        LoopbackLinkd link = new LoopbackLinkd(server, 5001L);
        link.setConnected(true);
        ProtoSourceHelper.setProtoSource(link);
        try {
            IMakerInviteUserRoomApi invites = ServiceLocator.getInstance(IMakerInviteUserRoomApi.class);
            InviteListUserInfo online = await(cont -> invites.getInviteOnlineList(roomId, (byte) 1, (byte) 1, cont));
            assertEquals("11 12 |", show(online));
            assertEquals(Byte.valueOf((byte) 1), online.getStatusMap().get(11L));

            assertTrue(await(cont -> invites.matchMakerBatchInviteUser(1, Arrays.asList(11L), roomId, cont)));
            assertEquals("11* 12 |", show(await(cont -> invites.getInviteOnlineList(roomId, (byte) 1, (byte) 1, cont))));
            // Another list of the same lists' version shows the invitation too.
            assertEquals("11* 13 |", show(await(cont -> invites.getInviteEverOnMicList(roomId, (byte) 1, (byte) 1, cont))));

            // New lists (a new version) clear the invitations.
            room.addToInviteList("online", roomId, (byte) 1, 14L, (byte) 0);
            assertEquals("11 12 14 |", show(await(cont -> invites.getInviteOnlineList(roomId, (byte) 1, (byte) 1, cont))));
            // An invitation of nobody is refused.
            assertFalse(await(cont -> invites.matchMakerBatchInviteUser(1, new ArrayList<Long>(), roomId, cont)));
        } finally {
            link.close();
        }
    }

    /** Where users are: the room server tells each member's room, host and parameters; a user in no room has no entry. */
    @Test
    public void userInRoomStatusAnsweredByTheRoomServer() throws InterruptedException {
        LoopbackLinkd.Server server = new LoopbackLinkd.Server();
        LiveRoomRequestHandler rooms = new LiveRoomRequestHandler(server);
        server.handlers.add(rooms);
        rooms.openRoom(500L, 3001L, "Ann's room", 1, 0);
        rooms.enter(500L, 3001L);
        rooms.enter(500L, 3002L);
        LoopbackLinkd link = new LoopbackLinkd(server, 3003L);
        link.setConnected(true);
        ProtoSourceHelper.setProtoSource(link);
        try {
            IUserInRoomStatusApi api = ServiceLocator.getInstance(IRoomService.class);
            Map<Long, UserInRoomStatus> status = await(cont -> api.getUserInRoomStatus(Arrays.asList(3001L, 3002L, 3003L), cont));
            assertEquals(new java.util.TreeSet<>(Arrays.asList(3001L, 3002L)), new java.util.TreeSet<>(status.keySet()));
            assertEquals(500L, status.get(3002L).getRoomId());
            assertEquals("Ann's room", status.get(3002L).getRoomName());
            assertTrue(status.get(3001L).isHost());
            assertFalse(status.get(3002L).isHost());
            assertEquals(EInRoomStatus.IN_SEVEN_ROOM, UserInRoomStatusUtil.INSTANCE.getUserInRoomType(status.get(3002L)));
        } finally {
            link.close();
        }
    }

    /** The RTM tokens: a login token for any user; a channel token only for the channel of the user's own room. */
    @Test
    public void rtmTokensAnsweredByTheRoomServer() throws InterruptedException {
        LoopbackLinkd.Server server = new LoopbackLinkd.Server();
        LiveRoomRequestHandler rooms = new LiveRoomRequestHandler(server);
        server.handlers.add(rooms);
        rooms.openRoom(900L, 7001L, "room", 0, 0);
        rooms.openRoom(901L, 7003L, "other", 0, 0);
        rooms.enter(900L, 7002L);
        LoopbackLinkd link = new LoopbackLinkd(server, 7002L);
        link.setConnected(true);
        ProtoSourceHelper.setProtoSource(link);
        try {
            PCSGetTobRtmSdkTokenRes login = await(cont -> RequestTokenProtoHelperKt.requestTobRtmToken(1, null, null, cont));
            assertEquals(0, login.getResCode());
            assertFalse(login.getToken().isEmpty());
            PCSGetTobRtmSdkTokenRes join = await(cont -> RequestTokenProtoHelperKt.requestTobRtmToken(2, 900L, "room_900", cont));
            assertEquals(0, join.getResCode());
            assertFalse(join.getToken().isEmpty());
            PCSGetTobRtmSdkTokenRes other = await(cont -> RequestTokenProtoHelperKt.requestTobRtmToken(2, 901L, "room_901", cont));
            assertEquals(1, other.getResCode());
            assertTrue(other.getToken().isEmpty());
        } finally {
            link.close();
        }
    }

    /** Joining by user asks the room server where the user is; a user in no room starts nothing, one in a room is passed on with it. */
    @Test
    public void joinByUserAsksWhereTheUserIs() throws InterruptedException {
        LoopbackLinkd.Server server = new LoopbackLinkd.Server();
        LiveRoomRequestHandler rooms = new LiveRoomRequestHandler(server);
        server.handlers.add(rooms);
        rooms.openRoom(990L, 9001L, "room", 0, 0);
        rooms.enter(990L, 9001L);
        LoopbackLinkd link = new LoopbackLinkd(server, 9002L);
        link.setConnected(true);
        ProtoSourceHelper.setProtoSource(link);
        final List<Long> asked = new ArrayList<>();
        try {
            for (long uid : new long[]{9003L, 9001L}) {
                RoomRouter.Companion.joinRoom(sg.bigo.cupid.ui.UiJobsTest.host(), uid, EJoinEntrance.CPDRoomJoinEntryUnknown, status -> {
                    asked.add(status == null ? 0L : status.getRoomId());
                    return false;
                });
            }
            waitFor(() -> asked.size() == 2);
            assertEquals(Arrays.asList(0L, 990L), asked);
            assertFalse(ServiceLocator.getInstance(IRoomService.class).isJoiningRoom());
        } finally {
            link.close();
        }
    }
}
