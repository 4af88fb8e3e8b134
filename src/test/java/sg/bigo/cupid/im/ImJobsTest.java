package sg.bigo.cupid.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import live.sg.bigo.svcapi.options.AppConfig;
import sg.bigo.common.AppContext;
import sg.bigo.common.ProcessUtils;
import sg.bigo.cupid.UIProcessRailwayTask;
import sg.bigo.cupid.common.mvvm.ViewModelHelper;
import sg.bigo.cupid.featureim.ChatUnreadViewModel;
import sg.bigo.cupid.featureim.MessageFragment;
import sg.bigo.cupid.featureim.R;
import sg.bigo.cupid.featureim.chatlist.LikeIListActivity;
import sg.bigo.cupid.featureim.timeline.TimelineActivity;
import sg.bigo.cupid.featurelogin.activity.UploadAvatarActivity;
import sg.bigo.cupid.featuremainpage.MainPageActivity;
import sg.bigo.cupid.ipc2.LoginResultListener;
import sg.bigo.cupid.pref.CupidStatHolder;
import sg.bigo.cupid.proto.YYGlobals;
import sg.bigo.cupid.service.YYService;
import sg.bigo.cupid.servicefriend.FriendService;
import sg.bigo.cupid.serviceimapi.IIM;
import sg.bigo.cupid.serviceimapi.bean.IMChatRecord;
import sg.bigo.cupid.usersystem.login.NextStepData;
import sg.bigo.mobile.android.factory.ServiceLocator;
import sg.bigo.mobile.android.srouter.api.SRouter;
import sg.bigo.sdk.exchangekey.ExchangekeyHelper;
import sg.bigo.sdk.message.BigoMessageSdkCompat;
import sg.bigo.sdk.message.IMChatKey;
import sg.bigo.sdk.message.database2.HandlerThreads;
import sg.bigo.sdk.message.datatype.BigoMessage;
import sg.bigo.sdk.message.datatype.Conversation;
import sg.bigo.sdk.message.service.protocol.Message64Bit;
import sg.bigo.sdk.message.service.protocol.MessageFromUser64Bit;
import sg.bigo.sdk.message.service.protocol.MessageRecord;
import sg.bigo.standin.ImRequestHandler;
import sg.bigo.standin.LinkdServer;
import sg.bigo.standin.ServerSession;
import sg.bigo.svcapi.proto.ProtoHelper;

/**
 * The IM service as the app joins it: both processes logged in against the stand-in server, the
 * start's init job (initImService) sets the app's message context up through IIM, and the chats
 * go over the long connection to the stand-in's IM service. The peer is a client of that server.
 */
@RunWith(RobolectricTestRunner.class)
public class ImJobsTest {
    /** Each test logs in its own pair of users: the message SDK's singletons (its seqs) live on between tests. */
    private static long nextUid = 6000L;
    private final long ME = ++nextUid;
    private final long PEER = ++nextUid;
    private LinkdServer server;
    private ImRequestHandler im;
    private Object processName;
    private final CountDownLatch readerSynced = new CountDownLatch(1);
    private final IMChatKey peerChat = new IMChatKey(PEER, (byte) 1);
    private org.robolectric.android.controller.ActivityController<TimelineActivity> chat;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        processName = ReflectionHelpers.getStaticField(ProcessUtils.class, "processName");
        server = new LinkdServer();
        im = new ImRequestHandler(server);
        // marks the answer to the message reader's first pull: a notice that comes in while that pull is open is
        // dropped with its empty page, so the peer writes only once it is answered
        server.handlers.add((from, packet) -> {
            if (ProtoHelper.peekUri(packet) == 21153 && from.uid() == ME && im.handle(from, packet)) {
                readerSynced.countDown();
                return true;
            }
            return false;
        });
        server.handlers.add(im);
        sg.bigo.cupid.ui.UiJobsTest.bindService(server);
        assertEquals(0, loginByCookie(ME));
        // the process's start: its content providers (the chat cache), then the init job
        app.getContentResolver().acquireContentProviderClient("sg.bigo.cupid.content.provider.initializer").release();
        new UIProcessRailwayTask(app).initImService();
        await(() -> BigoMessageSdkCompat.getCurrentUid() == ME && readerSynced.getCount() == 0);
        Thread.sleep(300); // the client takes the empty page in
    }

    @After
    public void tearDown() {
        if (chat != null) {
            chat.pause().stop().destroy();
        }
        sg.bigo.cupid.servicelogin.LoginJobsTest.newProcess(true);
        server.stop();
        sg.bigo.cupid.proto.YYServiceJobsTest.leaveProcesses(processName);
    }

    private static int loginByCookie(long uid) throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        AtomicInteger result = new AtomicInteger(-1);
        YYGlobals.getLoginService().loginWithCookie(uid, "cookie".getBytes(), new LoginResultListener.Stub() {
            @Override
            public void onLoginSuccess() {
                result.set(0);
                done.countDown();
            }

            @Override
            public void onLoginResult(int code, String msg, NextStepData data) {
                result.set(code);
                done.countDown();
            }
        });
        await(() -> done.getCount() == 0);
        return result.get();
    }

    /** The peer's client sends a message to this user through the server's IM service. */
    private void fromPeer(long sendSeq, byte msgType, String text) {
        from(PEER, sendSeq, msgType, text);
    }

    /** A sender's client sends a message to this user through the server's IM service. */
    private void from(long sender, long sendSeq, byte msgType, String text) {
        send(im, sender, ME, sendSeq, msgType, text);
    }

    /** A sender's client sends a message to a user through the server's IM service. */
    public static void send(ImRequestHandler im, long sender, long to, long sendSeq, byte msgType, String text) {
        MessageRecord record = new MessageRecord();
        record.toUserId = text;
        ByteBuffer content = ByteBuffer.allocate(record.size()).order(ByteOrder.LITTLE_ENDIAN);
        record.marshall(content);
        MessageFromUser64Bit msg = new MessageFromUser64Bit();
        msg.appId = 77;
        msg.senderUid = sender;
        msg.sendSeqId = sendSeq;
        msg.sessionId = to;
        msg.chatType = 1;
        msg.msgType = msgType;
        msg.serviceType = 1;
        msg.content = content.array();
        im.handle(new ServerSession() {
            @Override
            public long uid() {
                return sender;
            }

            @Override
            public void send(ByteBuffer packet) {
            }
        }, ProtoHelper.protoToByteBuffer(msg.uri(), msg));
    }

    private static String text(Message64Bit msg) throws Exception {
        MessageRecord record = new MessageRecord();
        record.unmarshall(ByteBuffer.wrap(msg.content).order(ByteOrder.LITTLE_ENDIAN));
        return record.toUserId;
    }

    /** Runs a read on the IM thread, where the chat cache is read. */
    private static <T> T onIm(Callable<T> read) throws Exception {
        List<T> out = new CopyOnWriteArrayList<>();
        CountDownLatch done = new CountDownLatch(1);
        HandlerThreads.getMessageHandler().post(() -> {
            try {
                out.add(read.call());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            } finally {
                done.countDown();
            }
        });
        done.await(5, TimeUnit.SECONDS);
        return out.isEmpty() ? null : out.get(0);
    }

    /** Lets the main looper and the SDK's threads run until the condition holds: at least 150 rounds, and 30 s on a busy machine. */
    private static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        for (int i = 0; i < 150 || System.currentTimeMillis() < end; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("condition not reached");
    }

    /** IM start: the chat a peer's message opens is listed as the app's chat record, counted unread until cleared through IIM. */
    @Test
    public void startedImListsTheChatAndCountsItsUnread() throws Exception {
        fromPeer(1, (byte) 1, "hi there");
        await(() -> onIm(() -> BigoMessageSdkCompat.getAllChatItems().size() == 1 && BigoMessageSdkCompat.getUnreadCount() == 1));
        Conversation chat = BigoMessageSdkCompat.getAllChatItems().get(0);
        assertTrue(chat instanceof IMChatRecord);
        assertEquals(PEER, chat.chatId);
        assertEquals("hi there", chat.getLatestMessage().content);

        ServiceLocator.getInstance(IIM.class).clearChatUnread(new ArrayList<>(Collections.singletonList(peerChat)));
        await(() -> onIm(() -> BigoMessageSdkCompat.getUnreadCount() == 0));
    }

    /** The messages tab lists the chat a peer opened, with the peer's text and unread count; the tab counts it unread too. */
    @Test
    public void messagesTabListsTheChatWithItsUnread() throws Exception {
        com.facebook.drawee.backends.pipeline.Fresco.initialize(RuntimeEnvironment.getApplication());
        fromPeer(1, (byte) 1, "see you at eight");
        await(() -> onIm(() -> BigoMessageSdkCompat.getUnreadCount() == 1));
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MessageFragment tab = new MessageFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        tab.setUserVisibleHint(true);
        await(() -> {
            RecyclerView list = tab.requireView().findViewById(R.id.lv_history);
            return list != null && list.getChildCount() == 1;
        });
        View row = ((RecyclerView) tab.requireView().findViewById(R.id.lv_history)).getChildAt(0);
        assertEquals("see you at eight", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.bv_view).getVisibility());
        assertEquals(View.GONE, tab.requireView().findViewById(R.id.cl_empty_view).getVisibility());
        assertEquals(Integer.valueOf(1), ViewModelHelper.INSTANCE.getViewModel(activity, ChatUnreadViewModel.class).getChatUnreadCount().getValue());
    }

    /**
     * A chat whose peer likes the user (the like message the peer's app sends) moves to the "likes me" list; "read all"
     * there clears its unread count.
     */
    @Test
    public void likesMeListShowsTheChatAndReadsItAll() throws Exception {
        com.facebook.drawee.backends.pipeline.Fresco.initialize(RuntimeEnvironment.getApplication());
        fromPeer(1, (byte) 43, "{\"like_status\":1,\"like_text\":\"I like your profile\"}");
        await(() -> onIm(() -> BigoMessageSdkCompat.getUnreadCount() == 1));
        await(() -> onIm(() -> BigoMessageSdkCompat.getChatItems(4).size() == 1));
        LikeIListActivity screen = Robolectric.buildActivity(LikeIListActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.lv_history);
        await(() -> list.getChildCount() == 1);

        screen.findViewById(R.id.tv_unread_all).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        sg.bigo.cupid.widget.CommonDialog dialog = (sg.bigo.cupid.widget.CommonDialog) screen.getSupportFragmentManager().getFragments().get(0);
        dialog.getOnPositiveClick().invoke(list);
        await(() -> onIm(() -> BigoMessageSdkCompat.getUnreadCount() == 0));
    }

    /**
     * The friend request goes out as IIM's friend message (type 22, with the gift token) and its
     * acknowledgement answers the request; one that comes in is kept among the friend requests, and the peer's
     * acceptance makes the peer a friend.
     */
    @Test
    public void friendRequestTravelsAsTheFriendMessage() throws Exception {
        FriendService friends = ServiceLocator.getInstance(FriendService.class);
        List<String> got = new CopyOnWriteArrayList<>();
        friends.requestFriendAddWithGiftToken(PEER, "Pat", "Sam", "token-1", () -> got.add("sent"));
        await(() -> got.size() == 1);
        Message64Bit request = im.inbox(PEER).get(0);
        assertEquals(22, request.msgType);
        JSONObject json = new JSONObject(text(request));
        assertEquals("token-1", json.getString("gift_token"));
        assertEquals("Sam", json.getString("my_name"));

        fromPeer(2, (byte) 22, new JSONObject().put("my_name", "Pat").put("left_msg", "hi").toString());
        await(() -> friends.getAcceptedFriendReqUnread() == 1);

        // the peer's answer (type 23, accepted) makes the peer a friend
        friends.addBecomeFriendListener(uid -> got.add("friend " + uid));
        fromPeer(3, (byte) 23, new JSONObject().put("peer_uid", String.valueOf(ME)).put("my_name", "Pat").put("oper_type", "1").toString());
        await(() -> got.contains("friend " + PEER));
    }

    /**
     * The Flutter friend request page accepts a peer's request through the app's channel: the reply (type 23,
     * accepted) reaches the peer and the page gets its answer. Flutter's codec hands over a uid that fits in 32 bits
     * as an Integer.
     */
    @Test
    public void friendRequestAcceptedOnTheFlutterPageReachesThePeer() throws Exception {
        // the user's own profile, as the app stores it once it has it
        sg.bigo.cupid.proto.config.ProtoConfig.saveBaseInfo("", "Sam", 0L, 1);
        ServiceLocator.getInstance(sg.bigo.cupid.report.FlutterRouter.class).init(RuntimeEnvironment.getApplication());
        java.util.Map<String, Object> args = new java.util.HashMap<>();
        args.put("uid", (int) PEER);
        args.put("op", 1);
        List<Object> answers = new CopyOnWriteArrayList<>();
        sg.bigo.kyiv.KyivManager.methodHandler.onMethodCall(new io.flutter.plugin.common.MethodCall("platform://friend/friendReqOp", args),
                new io.flutter.plugin.common.MethodChannel.Result() {
                    @Override
                    public void success(Object result) {
                        answers.add(result);
                    }

                    @Override
                    public void error(String errorCode, String errorMessage, Object errorDetails) {
                        answers.add(errorCode);
                    }

                    @Override
                    public void notImplemented() {
                        answers.add("not implemented");
                    }
                });
        await(() -> !answers.isEmpty() && im.inbox(PEER).stream().anyMatch(msg -> msg.msgType == 23));
        assertEquals(0, ((java.util.Map) answers.get(0)).get("code"));
        for (Message64Bit msg : im.inbox(PEER)) {
            if (msg.msgType == 23) {
                JSONObject reply = new JSONObject(text(msg));
                assertEquals("1", reply.getString("oper_type"));
                assertEquals(String.valueOf(PEER), reply.getString("peer_uid"));
                assertEquals("Sam", reply.getString("my_name"));
            }
        }
    }

    /** The app's context as MyApplication makes it: a ServerClock that gives the uid (push and the log files read it). */
    public static class UidClockApp extends Application implements live.sg.bigo.svcapi.options.ServerClock {
        @Override
        public long getServerTime() {
            return sg.bigo.cupid.proto.config.ProtoConfig.getUid();
        }
    }

    /** A notice saved in a chat (as the black list's result inserts it) is stamped with the time now, not the uid. */
    @Test
    @Config(application = UidClockApp.class)
    public void savedNoticeIsStampedWithTheTimeNow() throws Exception {
        ServiceLocator.getInstance(IIM.class).insertTextNotice("2", PEER);
        await(() -> onIm(() -> BigoMessageSdkCompat.getChatMessages(peerChat).size() == 1));
        long time = onIm(() -> BigoMessageSdkCompat.getChatMessages(peerChat).get(0).time);
        assertTrue("stamped " + time, Math.abs(System.currentTimeMillis() - time) < 60000);
    }

    /** The chat opened as the messages tab's row routes it: the peer's texts in the list, the chat read. */
    private TimelineActivity openChat() {
        return openChat(PEER);
    }

    private TimelineActivity openChat(long with) {
        com.facebook.drawee.backends.pipeline.Fresco.initialize(RuntimeEnvironment.getApplication());
        Intent intent = SRouter.getInstance().route("/cupid/im/timeline").withLong("chat_id", with).getIntent();
        chat = Robolectric.buildActivity(TimelineActivity.class, intent).setup();
        return chat.get();
    }

    private static String row(RecyclerView list, int i) {
        return ((TextView) list.getChildAt(i).findViewById(R.id.im_tv_message_text)).getText().toString();
    }

    /** The opened chat shows the peer's text and clears its unread; the peer's next text comes into the list. */
    @Test
    public void openedChatShowsThePeersTextsAndIsRead() throws Exception {
        fromPeer(1, (byte) 1, "see you at eight");
        await(() -> onIm(() -> BigoMessageSdkCompat.getUnreadCount() == 1));
        TimelineActivity screen = openChat();
        RecyclerView list = screen.timelineFragment.recyclerView;
        await(() -> list.getChildCount() == 1);
        assertEquals("see you at eight", row(list, 0));
        await(() -> onIm(() -> BigoMessageSdkCompat.getUnreadCount() == 0));

        fromPeer(2, (byte) 1, "are you coming?");
        await(() -> list.getChildCount() == 2);
        assertEquals("are you coming?", row(list, 1));
    }

    /**
     * The main page's start pulls the app configs from the server: the official account's notice with the configured
     * text then shows the configured part as a link, which opens the avatar upload page.
     */
    @Test
    public void officialNoticeLinksToTheAvatarUpload() throws Exception {
        String notice = "Your avatar is invalid, upload a new one";
        sg.bigo.standin.SettingRequestHandler settings = new sg.bigo.standin.SettingRequestHandler();
        settings.publishAppConfig(2, "{\"text\":\"" + notice + "\",\"text_link_start\":24,\"text_link_end\":39}");
        server.handlers.add(settings);
        com.facebook.drawee.backends.pipeline.Fresco.initialize(RuntimeEnvironment.getApplication());
        Intent chats = new Intent(RuntimeEnvironment.getApplication(), MainPageActivity.class).putExtra("tab", "chat");
        org.robolectric.android.controller.ActivityController<MainPageActivity> main = Robolectric.buildActivity(MainPageActivity.class, chats).setup();
        await(() -> notice.equals(CupidStatHolder.getInstance().getValue("key_invalid_avatar_text", "", 3)));
        long official = ServiceLocator.getInstance(IIM.class).officialAccountID();
        from(official, 1, (byte) 1, notice);
        TimelineActivity screen = openChat(official);
        RecyclerView list = screen.timelineFragment.recyclerView;
        await(() -> list.getChildCount() == 1);
        TextView row = list.getChildAt(0).findViewById(R.id.im_tv_message_text);
        Spanned shown = (Spanned) row.getText();
        ClickableSpan link = shown.getSpans(0, shown.length(), ClickableSpan.class)[0];
        assertEquals("upload a new one", shown.subSequence(shown.getSpanStart(link), shown.getSpanEnd(link)).toString());
        link.onClick(row);
        assertEquals(UploadAvatarActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        main.pause().stop().destroy();
    }

    /**
     * A text typed in the chat's input and sent reaches the peer's inbox from this user and stands in the list,
     * acknowledged. The user's account has no phone yet, so the first send asks for a bind, which the pin sent to the
     * phone typed in does; the send then goes.
     */
    @Test
    public void textSentFromTheInputReachesThePeer() throws Exception {
        sg.bigo.standin.AccountRequestHandler accounts = new sg.bigo.standin.AccountRequestHandler();
        server.handlers.add(accounts);
        TimelineActivity screen = openChat();
        ((EditText) screen.findViewById(R.id.et_input)).setText("hello there");
        screen.findViewById(R.id.tv_btn_send).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View ask = screen.getSupportFragmentManager().findFragmentByTag("BindPhoneDialog").requireView();
        ((sg.bigo.cupid.widget.edittext.PhoneEditView) ask.findViewById(sg.bigo.cupid.featureaccount.R.id.phoneEdit)).getEtPhoneNumber().setText("13800000091");
        ask.findViewById(sg.bigo.cupid.featureaccount.R.id.getPinCodeButton).performClick();
        await(() -> ask.findViewById(sg.bigo.cupid.featureaccount.R.id.mPinCodePanel).isShown());
        ((EditText) ask.findViewById(sg.bigo.cupid.featureaccount.R.id.pinEntryEditText)).setText(String.valueOf(accounts.pinCodeSentTo(8613800000091L)));
        await(() -> screen.getSupportFragmentManager().findFragmentByTag("BindPhoneDialog") == null);
        screen.findViewById(R.id.tv_btn_send).performClick();
        await(() -> im.inbox(PEER).size() == 1 && onIm(() -> {
            List<BigoMessage> kept = BigoMessageSdkCompat.getChatMessages(peerChat);
            return kept.size() == 1 && kept.get(0).status == 3;
        }));
        assertEquals("hello there", text(im.inbox(PEER).get(0)));
        assertEquals(ME, im.inbox(PEER).get(0).fromUid);
        RecyclerView list = screen.timelineFragment.recyclerView;
        await(() -> list.getChildCount() == 1);
        assertEquals("hello there", row(list, 0));
        assertEquals("", ((EditText) screen.findViewById(R.id.et_input)).getText().toString());
    }
}
