package sg.bigo.cupid.serviceroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static sg.bigo.cupid.serviceroom.RoomServiceJobsTest.await;
import static sg.bigo.cupid.serviceroom.RoomServiceJobsTest.inRoom;
import static sg.bigo.cupid.serviceroom.RoomServiceJobsTest.waitFor;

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
import java.util.List;
import java.util.Map;

import live.sg.bigo.sdk.network.proto.ProtoSourceHelper;
import live.sg.bigo.svcapi.options.PushCallBack;
import live.sg.bigo.svcapi.options.RequestCallback;
import sg.bigo.common.AppContext;
import sg.bigo.cupid.serviceroom.broadcast.protocol.ChatBoardBroadcast;
import sg.bigo.cupid.serviceroom.matchgame.proto.EMatchGameState;
import sg.bigo.cupid.serviceroom.protocol.ChatBoardMsgRequest;
import sg.bigo.cupid.serviceroom.protocol.ChatBoardMsgResult;
import sg.bigo.cupid.serviceroomapi.EventCenter;
import sg.bigo.cupid.serviceroomapi.chatboard.ChatBoardCallback;
import sg.bigo.cupid.serviceroomapi.chatboard.ChatBoardTypes;
import sg.bigo.cupid.serviceroomapi.chatboard.IChatBoardApi;
import sg.bigo.cupid.serviceroomapi.chatboard.types.BaseChatBoardMsg;
import sg.bigo.cupid.serviceroomapi.chatboard.types.NormalText;
import sg.bigo.cupid.serviceroomapi.contributionrank.ContributionCallback;
import sg.bigo.cupid.serviceroomapi.contributionrank.IContributionRankService;
import sg.bigo.cupid.serviceroomapi.contributionrank.MicUserRankInfo;
import sg.bigo.cupid.serviceroomapi.contributionrank.RoomUserRankInfo;
import sg.bigo.cupid.serviceroomapi.matchgame.IMatchGameScoreCallback;
import sg.bigo.cupid.serviceroomapi.matchgame.IMatchGameStateCallback;
import sg.bigo.cupid.serviceroomapi.matchgame.IRoomMatchGame;
import sg.bigo.cupid.serviceroomapi.matchgame.UpdateMatchScoreResult;
import sg.bigo.cupid.serviceroomapi.micinfo.IMicInfo;
import sg.bigo.cupid.serviceroomapi.micinfo.MicEntity;
import sg.bigo.cupid.serviceroomapi.roominfo.RoomEntity;
import sg.bigo.cupid.serviceroomapi.roomoperate.ERoomType;
import sg.bigo.cupid.serviceroomapi.roomoperate.IJoinRoomCallback;
import sg.bigo.mobile.android.factory.ServiceLocator;
import sg.bigo.sdk.push.LoopbackLinkd;
import sg.bigo.standin.LiveRoomRequestHandler;
import sg.bigo.standin.RoomMicRequestHandler;

/** The room's mic seats, match game, chat board and contribution ranks against the stand-in room server. */
@RunWith(RobolectricTestRunner.class)
public class RoomMicJobsTest {
    LoopbackLinkd.Server server;
    LiveRoomRequestHandler rooms;
    RoomMicRequestHandler mic;
    LoopbackLinkd link;

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
        server = new LoopbackLinkd.Server();
        rooms = new LiveRoomRequestHandler(server);
        mic = new RoomMicRequestHandler(rooms, server);
        server.handlers.add(rooms);
        server.handlers.add(mic);
    }

    @After
    public void tearDown() {
        if (link != null) {
            link.close();
        }
        ProtoSourceHelper.setProtoSource(null);
        if (RoomServiceJobsTest.replaced != null) {
            org.robolectric.util.ReflectionHelpers.setStaticField(sg.bigo.cupid.proto.YYGlobals.class, "service", RoomServiceJobsTest.replaced[0]);
            org.robolectric.util.ReflectionHelpers.setStaticField(sg.bigo.cupid.proto.config.ProtoConfig.class, "config", RoomServiceJobsTest.replaced[1]);
            RoomServiceJobsTest.replaced = null;
        }
    }

    /** A room with its owner, the user logged in to the stand-in and two more members; the user and another on seats 1 and 2. */
    RoomEntity room(long roomId, long owner, long me, long other) {
        rooms.openRoom(roomId, owner, "room", 0, 0);
        for (long uid : new long[]{owner, me, other}) {
            rooms.enter(roomId, uid);
        }
        rooms.seat(roomId, (short) 1, me);
        rooms.seat(roomId, (short) 2, other);
        link = new LoopbackLinkd(server, me);
        link.setConnected(true);
        ProtoSourceHelper.setProtoSource(link);
        RoomEntity room = inRoom(roomId, me, owner);
        room.setRoomType(ERoomType.CUPID_ROOM);
        RoomServiceKtKt.getRoomSession().setSessionId(RoomMicRequestHandler.session(roomId));
        return room;
    }

    /**
     * Logged in to a room, the seats are pulled (each user with their mic session); a match game the
     * server starts for seats 1 and 2 is followed step by step, and a score in the rating step is taken
     * once and told to the room.
     */
    @Test
    public void micSeatsPulledAndMatchGameFollowed() throws InterruptedException {
        RoomEntity room = room(1100L, 11001L, 11002L, 11003L);
        ServiceLocator.getInstance(IMicInfo.class);
        IRoomMatchGame game = ServiceLocator.getInstance(IRoomMatchGame.class);
        final List<String> heard = new ArrayList<>();
        IMatchGameStateCallback states = (from, to) -> heard.add(RoomServiceJobsTest.name(to));
        IMatchGameScoreCallback scores = () -> heard.add("score " + game.getMatchGameInfo().getScore1());
        EventCenter.subscribe(states);
        EventCenter.subscribe(scores);
        try {
            EventCenter.getPublisher(IJoinRoomCallback.class).onLoginRoom(0, 1100L);
            waitFor(() -> room.getMicInfos().get((short) 2).getUid() == 11003L);
            MicEntity first = room.getMicInfos().get((short) 1);
            assertEquals(11002L, first.getUid());
            assertEquals(mic.micSession(1100L, (short) 1, 11002L), first.getSessionId());
            assertEquals(11001L, room.getMicInfos().get((short) 10000).getUid());
            assertEquals(0L, room.getMicInfos().get((short) 3).getUid());

            mic.startMatchGame(1100L, 30);
            waitFor(() -> !heard.isEmpty());
            assertEquals(Arrays.asList("Heartbeating"), heard);
            int remain = game.getHeartbeatRemainTime();
            assertTrue("remaining " + remain, remain > 25 && remain <= 30);

            mic.moveMatchGame(1100L, EMatchGameState.RATING);
            waitFor(() -> heard.size() == 2);
            UpdateMatchScoreResult taken = await(cont -> game.updateMatchScore(8, cont));
            assertEquals(0, taken.getResCode());
            waitFor(() -> heard.size() == 3);
            assertEquals(Arrays.asList("Heartbeating", "Rating", "score 8"), heard);
            // The same score again is refused.
            assertEquals(3, ((UpdateMatchScoreResult) await(cont -> game.updateMatchScore(8, cont))).getResCode());

            // Logged in anew mid-game, the game is asked for and followed from the step it is in.
            EventCenter.getPublisher(IJoinRoomCallback.class).onLoginRoom(0, 1100L);
            waitFor(() -> heard.size() == 4);
            assertEquals("Rating", heard.get(3));
            assertEquals(8, game.getMatchGameInfo().getScore1());
        } finally {
            EventCenter.unSubscribe(states);
            EventCenter.unSubscribe(scores);
        }
    }

    /**
     * Once the media is in, the mic users' roses and top givers come from the server and are kept; a
     * user's givers come page by page; an answer for another room session is dropped.
     */
    @Test
    public void contributionRankFetched() throws InterruptedException {
        room(1200L, 12001L, 12002L, 12003L);
        mic.give(1200L, 12004L, 12002L, 5);
        mic.give(1200L, 12005L, 12002L, 9);
        mic.give(1200L, 12004L, 12003L, 1);
        IContributionRankService rank = ServiceLocator.getInstance(IContributionRankService.class);
        final List<Map<Long, RoomUserRankInfo>> told = new ArrayList<>();
        ContributionCallback listener = told::add;
        EventCenter.subscribe(listener);
        try {
            EventCenter.getPublisher(IJoinRoomCallback.class).onLoginMedia(0);
            waitFor(() -> !told.isEmpty());
            assertEquals(new RoomUserRankInfo(14, Arrays.asList(12005L, 12004L)), told.get(0).get(12002L));
            assertEquals(new RoomUserRankInfo(1, Arrays.asList(12004L)), told.get(0).get(12003L));
            assertEquals(told.get(0), rank.getMicUserContriDataCache());

            MicUserRankInfo page = await(cont -> rank.getRoomUserContriRankInfo(12002L, 1, 1, cont));
            assertEquals(14, page.getRoseNum());
            assertEquals(1, page.getRankingList().size());
            assertEquals(12004L, page.getRankingList().get(0).getUid());
            assertEquals(1, page.getRankingList().get(0).getRank());

            RoomServiceKtKt.getRoomSession().setSessionId(1L);
            assertNull(await(cont -> rank.getRoomUserContriRankInfo(12002L, 10, 0, cont)));
        } finally {
            EventCenter.unSubscribe(listener);
        }
    }

    /**
     * The owner's text goes to the room's members (stamped with the sender); the sender's board shows
     * its own copy once, not the broadcast again; another member's text comes to the owner's board with
     * its sender's name and level. A user the owner mutes is muted.
     */
    @Test
    public void chatBoardTextSentAndBroadcastReceived() throws InterruptedException {
        room(1300L, 13002L, 13002L, 13003L);
        RoomServiceJobsTest.actAs(13002L);
        sg.bigo.standin.UserInfoRequestHandler profiles = new sg.bigo.standin.UserInfoRequestHandler();
        profiles.signUp(sg.bigo.cupid.servicecontactinfo.ContactInfoJobsTest.profile(13002L, "Ann"), 0, false);
        server.handlers.add(profiles);
        LoopbackLinkd other = new LoopbackLinkd(server, 13003L);
        other.setConnected(true);
        final List<ChatBoardBroadcast> otherHeard = new ArrayList<>();
        other.registerPushCallback(new PushCallBack<ChatBoardBroadcast>() {
            @Override
            public void onPush(ChatBoardBroadcast message) {
                otherHeard.add(message);
            }
        });
        IChatBoardApi chat = ServiceLocator.getInstance(IChatBoardApi.class);
        final List<BaseChatBoardMsg> heard = new ArrayList<>();
        ChatBoardCallback board = heard::add;
        chat.registerChatBoardBroadcast(board);
        try {
            chat.sendChatBoardMsg("hello");
            waitFor(() -> !otherHeard.isEmpty());
            assertEquals(13002L, otherHeard.get(0).getSenderUid());
            assertEquals("Ann", otherHeard.get(0).getUserName());
            assertEquals(ChatBoardTypes.NOMRAL_TEXT.getType(), otherHeard.get(0).getType());
            assertTrue(otherHeard.get(0).getContent(), otherHeard.get(0).getContent().contains("hello"));
            // The sender sees the own copy, once the server took it, with the sender's name (not the broadcast again).
            waitFor(() -> !heard.isEmpty());
            assertEquals("Ann", heard.get(0).getNickname());
            assertEquals(13002L, heard.get(0).getSenderUid());
            assertEquals("hello", ((NormalText) heard.get(0).getMsg()).getContent());

            // The other member's device sends its text as the app does.
            ChatBoardBroadcast text = new ChatBoardBroadcast();
            text.setType(ChatBoardTypes.NOMRAL_TEXT.getType());
            text.setUserName("Bob");
            text.setContent("{\"content\":\"hi\",\"userLevel\":3}");
            ByteBuffer data = ByteBuffer.allocate(text.size()).order(ByteOrder.LITTLE_ENDIAN);
            text.marshall(data);
            ChatBoardMsgRequest request = new ChatBoardMsgRequest();
            request.setRoomId(1300L);
            request.setMsgType(ChatBoardBroadcast.URI);
            request.setData(data.array());
            other.sendRequest(request, new RequestCallback<ChatBoardMsgResult>() {
                @Override
                public void onResponse(ChatBoardMsgResult res) {
                }

                @Override
                public void onTimeout() {
                }
            });
            waitFor(() -> heard.size() == 2);
            assertEquals(2, heard.size());
            assertEquals("Bob", heard.get(1).getNickname());
            assertEquals(13003L, heard.get(1).getSenderUid());
            assertEquals(new NormalText("hi", 3), heard.get(1).getMsg());

            assertTrue(RoomServiceJobsTest.<Boolean>await(cont -> chat.muteOne(13003L, true, cont)));
            assertTrue(RoomServiceJobsTest.<Boolean>await(cont -> chat.pullMuteStatus(13003L, cont)));
        } finally {
            chat.removeBroadcast(board);
            other.close();
        }
    }
}
