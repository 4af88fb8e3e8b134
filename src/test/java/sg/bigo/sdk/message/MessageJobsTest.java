/*
 * Drives the message SDK end to end inside one Robolectric process. Before each test a
 * DefaultServiceMessageManager is wired to a LoopbackLinkd for a fresh pair of uids, and the SDK
 * is initialised with AppMessageContext. The test then waits until ChatManager's cache reports the
 * new uid. Sent messages travel the link to an ImRequestHandler that keeps an inbox per user,
 * while peer messages arrive as MessageFromUser64Bit packets sent on the peer's link. The chat
 * cache is only read on the IM handler thread through onIm and onImList. await advances the main
 * looper's clock in steps, so long timeouts pass in little wall time, and the tests check the
 * cache, the ChatProvider and MessageProvider cursors and the server inbox.
 */
package sg.bigo.sdk.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import live.sg.bigo.svcapi.options.PushCallBack;
import sg.bigo.common.AppContext;
import sg.bigo.sdk.message.cache.ChatManager;
import sg.bigo.sdk.message.database.content.ChatProvider;
import sg.bigo.sdk.message.database.content.MessageProvider;
import sg.bigo.sdk.message.database2.DatabaseUtils;
import sg.bigo.sdk.message.database2.HandlerThreads;
import sg.bigo.sdk.message.datatype.BigoMessage;
import sg.bigo.sdk.message.datatype.BigoPictureMessage;
import sg.bigo.sdk.message.service.DefaultServiceMessageManager;
import sg.bigo.sdk.message.service.MessageDatabaseOperator;
import sg.bigo.sdk.message.service.ServiceMessageManager;
import sg.bigo.sdk.message.service.protocol.Message64Bit;
import sg.bigo.sdk.message.service.protocol.MessageFromUser64Bit;
import sg.bigo.sdk.message.service.protocol.MessageRecord;
import sg.bigo.sdk.message.service.protocol.NewMsgNotify64Bit;
import sg.bigo.sdk.push.LoopbackLinkd;
import sg.bigo.sdk.push.TestClientConfig;
import live.sg.bigo.sdk.network.linkd.LinkdLogins;
import live.sg.bigo.sdk.network.linkd.YymeetLinkdConnection;
import live.sg.bigo.sdk.network.proto.ProtoSourceHelper;
import sg.bigo.standin.ImRequestHandler;
import sg.bigo.standin.LinkdServer;

@RunWith(RobolectricTestRunner.class)
public class MessageJobsTest {
    /** Each test logs in its own pair of users: the SDKs' singletons live on between tests. */
    static long nextUid = 1000;
    /**
     * Drawn from nextUid in startSession: the first test runs as 1001 with peer 1002, the next as
     * 1003 with 1004, so no chat or cached uid from an earlier test matches.
     */
    long ME;
    long PEER;
    /**
     * Passed to TestClientConfig and stamped on every peer message by fromPeer, so both sides use
     * the same app id.
     */
    static final int APP_ID = 18;

    Application app;
    LoopbackLinkd.Server server;
    ImRequestHandler im;
    LoopbackLinkd myLink;
    LoopbackLinkd peerLink;
    AppMessageContext sdkContext;

    /** The app as MyMessageManager configures it: the service is this process's message service. */
    static final class AppMessageContext extends MessageSdkBase {
        /** The service process's message service, on the link a test logs in with. */
        volatile ServiceMessageManager service;
        /** The host's media uploader; none until a test sets one. */
        ChatCapabilities capabilities;

        AppMessageContext(Context context, ServiceMessageManager service) {
            super(context);
            this.service = service;
        }

        /**
         * Null until pictureMessagesPassTheUploadQueue assigns one partway through.
         */
        @Override public ChatCapabilities getCapabilities() { return capabilities; }
        @Override public int getUnreadLimit() { return 4; }
        @Override public byte getStatusCode() { return 10; }
        @Override public boolean isEnabled() { return false; }
        /**
         * Read on each call, so a test that replaces the service field redirects later SDK calls
         * without initialising the SDK again.
         */
        @Override public ServiceMessageManager getService() { return service; }
    }

    @Before
    public void startSession() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Pre-increment, so ME and PEER are always two new consecutive uids.
        ME = ++nextUid;
        PEER = ++nextUid;
        AppContext.init(app);
        server = new LoopbackLinkd.Server();
        im = new ImRequestHandler(server);
        server.handlers.add(im);
        myLink = new LoopbackLinkd(server, ME);
        peerLink = new LoopbackLinkd(server, PEER);
        // the service process's side, as CupidClient builds it
        DefaultServiceMessageManager service = new DefaultServiceMessageManager(app, new TestClientConfig(ME, APP_ID), myLink, null, (byte) 1, false);
        // the providers start with the process; the UI side then sets its context
        app.getContentResolver().acquireContentProviderClient("sg.bigo.cupid.content.provider.initializer").release();
        sdkContext = new AppMessageContext(app, service);
        BigoMessageSdk.init(sdkContext);
        // Connecting after init puts both links into the server's online map, so replies and
        // pushes can reach them, and posts state 2 to whatever listeners registered meanwhile.
        myLink.setConnected(true);
        peerLink.setConnected(true);
        // ChatManager outlives each test, so waiting for its cache to report this test's ME keeps
        // the test from running against the previous user's cache.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ChatManager.getInstance() != null && ChatManager.getInstance().cache.getCurrentUid() == ME;
            }
        });
    }

    @After
    public void endSession() {
        // Only the links are shut down; the SDK's singletons stay, which the fresh uids of each
        // test allow for.
        myLink.close();
        peerLink.close();
    }

    @Test
    public void sentMessageTravelsTheLongConnectionToThePeerAndIsAcknowledged() throws Exception {
        // the stand-in server with its IM service; both users log in over the long connection
        LinkdServer linkdServer = new LinkdServer();
        ImRequestHandler imServer = new ImRequestHandler(linkdServer);
        linkdServer.handlers.add(imServer);
        try {
            YymeetLinkdConnection mine = LinkdLogins.login(linkdServer, ME);
            YymeetLinkdConnection peers = LinkdLogins.login(linkdServer, PEER);
            // the service process's side on that link, as CupidClient builds it
            ProtoSourceHelper.setIpcClient(null);
            ProtoSourceHelper.setProtoSource(mine);
            sdkContext.service = new DefaultServiceMessageManager(app, new TestClientConfig(ME, APP_ID), mine, null, (byte) 1, false);
            // Copy-on-write because pushes are added on the connection's thread while await reads
            // on the test thread.
            final List<NewMsgNotify64Bit> notified = new CopyOnWriteArrayList<>();
            peers.registerPushCallback(new PushCallBack<NewMsgNotify64Bit>() {
                @Override
                public void onPush(NewMsgNotify64Bit res) {
                    notified.add(res);
                }
            });
            final BigoMessage message = BigoMessageSdk.createMessage(PEER, (byte) 0, (byte) 1, "hello peer", (byte) 0);
            assertTrue(BigoMessageSdk.sendMessage(message, (byte) 0));

            // Done only when the peer has been pushed a notification and the sender's own copy,
            // read on the IM thread, has reached status 3.
            await(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return !notified.isEmpty() && onIm(new Callable<Boolean>() {
                        @Override
                        public Boolean call() {
                            List<BigoMessage> kept = BigoMessageSdk.getChatMessages(new IMChatKey(PEER, (byte) 0));
                            return kept.size() == 1 && kept.get(0).status == 3;
                        }
                    });
                }
            });
            List<Message64Bit> inbox = imServer.inbox(PEER);
            assertEquals(1, inbox.size());
            assertEquals(ME, inbox.get(0).fromUid);
            // The inbox entry's content is a little-endian MessageRecord whose toUserId field
            // carries the text, the same layout fromPeer builds.
            assertEquals("hello peer", record(inbox.get(0).content).toUserId);
            assertEquals(PEER, notified.get(0).uid);
        } finally {
            // In finally, so the server stops even when an assertion above fails.
            linkdServer.stop();
        }
    }

    @Test
    public void messageFromThePeerIsPulledStoredAndShown() throws Exception {
        final List<BigoMessage> received = new CopyOnWriteArrayList<>();
        // the dispatcher holds listeners weakly, so the test keeps its own
        final MessageListenerAdapter listener = new MessageListenerAdapter() {
            @Override
            public void onHistoryLoaded(java.util.Map<IMChatKey, List<BigoMessage>> map) {
                for (List<BigoMessage> list : map.values()) {
                    received.addAll(list);
                }
            }
        };
        // addListener runs on the IM thread; onIm returns its result but the test does not check
        // it.
        onIm(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return BigoMessageSdk.addListener(listener);
            }
        });
        // isSendable posts the packet from the peer's link to the server, where im decides which
        // link it goes to.
        peerLink.isSendable(fromPeer(77, "hi from peer"), 0);

        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !received.isEmpty();
            }
        });
        assertEquals("hi from peer", received.get(0).content);
        assertEquals(PEER, received.get(0).chatId);
        // Received chats are looked up under key type 1, matching chatType 1 set by fromPeer,
        // while sent messages in these tests are found under type 0.
        List<BigoMessage> kept = onImList(new IMChatKey(PEER, (byte) 0));
        assertEquals(1, kept.size());
        assertEquals(PEER, kept.get(0).uid);
        // Keeps the listener strongly reachable until here; a collected listener would never see
        // the history, and await would give up.
        java.lang.ref.Reference.reachabilityFence(listener);
    }

    @Test
    public void receivedChatIsServedByTheProvidersAndMarkedRead() throws Exception {
        receiveFromPeer(78, "are you there?");
        final IMChatKey key = new IMChatKey(PEER, (byte) 1);
        // Right after receipt the provider shows one unread message for the chat.
        assertEquals(1, unreadInProvider(key));
        Cursor messages = app.getContentResolver().query(MessageProvider.getContentUri(ME), null, null, null, null);
        assertEquals(1, messages.getCount());
        messages.close();

        // The true result only means the request was taken; the provider and the cache change
        // later, so both are polled.
        assertTrue(BigoMessageSdk.clearChatUnread(false, java.util.Collections.singletonList(key)));
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return unreadInProvider(key) == 0 && onIm(new Callable<Boolean>() {
                    @Override
                    public Boolean call() {
                        return BigoMessageSdk.getChatItem(key).unreadCount == 0;
                    }
                });
            }
        });
    }

    @Test
    public void deletedChatLeavesTheCacheAndTheProvider() throws Exception {
        receiveFromPeer(79, "bye");
        final IMChatKey key = new IMChatKey(PEER, (byte) 1);
        assertEquals(1, unreadInProvider(key));

        assertTrue(BigoMessageSdk.deleteChat(key));
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // -1 means ChatProvider no longer has a row for the chat, as opposed to a count of
                // zero.
                return unreadInProvider(key) == -1 && onIm(new Callable<Boolean>() {
                    @Override
                    public Boolean call() {
                        return BigoMessageSdk.getChatItem(key) == null;
                    }
                });
            }
        });
    }

    @Test
    public void messageWithoutAckFailsAfterFiveMinutes() throws Exception {
        // With no handler the server answers nothing, so the message never gets its ack.
        server.handlers.clear();
        BigoMessage message = BigoMessageSdk.createMessage(PEER, (byte) 0, (byte) 1, "anyone?", (byte) 0);
        BigoMessageSdk.sendMessage(message, (byte) 0);
        final IMChatKey key = new IMChatKey(PEER, (byte) 0);
        // Each round moves the main looper by 10 s, so the at least 1500 rounds can carry the
        // clock past 15000 s, far beyond the wait for an ack.
        await(java.time.Duration.ofSeconds(10), new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                List<BigoMessage> kept = onImList(key);
                return kept.size() == 1 && kept.get(0).status == 4;
            }
        });
        // Nothing reached the server's inbox, since no handler stored it.
        assertTrue(im.inbox(PEER).isEmpty());
    }

    @Test
    public void onlyTheTimedOutMessageFailsNotOneQueuedBehindIt() throws Exception {
        server.handlers.clear();
        BigoMessageSdk.sendMessage(BigoMessageSdk.createMessage(PEER, (byte) 0, (byte) 1, "first", (byte) 0), (byte) 0);
        final IMChatKey key = new IMChatKey(PEER, (byte) 0);
        // Waiting until the first message is cached means its send, and any timer for it, began
        // before the clock moves.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return onImList(key).size() == 1;
            }
        });
        // Sending the second message 4 minutes of looper time after the first leaves it that much
        // further from timing out when the first does.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMinutes(4));
        BigoMessageSdk.sendMessage(BigoMessageSdk.createMessage(PEER, (byte) 0, (byte) 1, "second", (byte) 0), (byte) 0);
        await(java.time.Duration.ofSeconds(10), new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return status(onImList(key), "first") == 4;
            }
        });
        // One more second lets work queued alongside the first message's failure run before the
        // second is checked.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // Any status but 4 passes, including -1 if the second message is not in the list.
        assertTrue(status(onImList(key), "second") != 4);
    }

    @Test
    public void pageEndingInABlankMessageStillStoresTheMessageBeforeIt() throws Exception {
        // With this user's link offline, the server's find returns null for ME, and the test waits
        // below until im's inbox for ME holds both peer messages.
        myLink.setConnected(false);
        peerLink.isSendable(fromPeer(80, "before the blank"), 0);
        MessageFromUser64Bit blank = fromPeer(81, "");
        // The content is swapped for an empty array, so it holds no MessageRecord at all.
        blank.content = new byte[0];
        peerLink.isSendable(blank, 0);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return im.inbox(ME).size() == 2;
            }
        });
        myLink.setConnected(true);
        final IMChatKey key = new IMChatKey(PEER, (byte) 1);
        // After reconnecting, exactly one message must reach the cache: the blank one is left out
        // and the one sent before it is kept.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return onImList(key).size() == 1;
            }
        });
        assertEquals("before the blank", onImList(key).get(0).content);
    }

    /** The status of the kept message with this text, or -1 when none has it. */
    static int status(List<BigoMessage> kept, String text) {
        // Returns the status of the first match in list order; messages with null content are
        // skipped, since equals is called on text.
        for (BigoMessage message : kept) {
            if (text.equals(message.content)) {
                return message.status;
            }
        }
        return -1;
    }

    @Test
    public void pictureMessagesPassTheUploadQueue() throws Exception {
        // without an uploader on the host the picture fails its upload (status 7)
        BigoPictureMessage picture = new BigoPictureMessage();
        // A local path and no URL, so the picture still needs uploading.
        picture.setPath("/sdcard/DCIM/a.jpg");
        BigoMessage pending = BigoMessageSdk.createMessage(PEER, (byte) 0, (byte) 2, picture.content, (byte) 0);
        BigoMessageSdk.sendMessage(pending, (byte) 0);
        final IMChatKey key = new IMChatKey(PEER, (byte) 0);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                List<BigoMessage> kept = onImList(key);
                return kept.size() == 1 && kept.get(0).status == 7;
            }
        });

        // a picture whose file is already uploaded is sent at once and acknowledged
        sdkContext.capabilities = new ChatCapabilities() {
            @Override public boolean isDeletable() { return true; }
            @Override public boolean isEditable() { return true; }
            @Override public boolean isForwardable() { return true; }
            @Override public boolean isRecallable() { return true; }
            @Override public boolean isReplyable() { return true; }
        };
        BigoPictureMessage uploaded = new BigoPictureMessage();
        uploaded.setUrlAndThumb("http://127.0.0.1/p/1.jpg", "http://127.0.0.1/p/1_t.jpg");
        BigoMessageSdk.sendMessage(BigoMessageSdk.createMessage(PEER, (byte) 0, (byte) 2, uploaded.content, (byte) 0), (byte) 0);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                List<BigoMessage> kept = onImList(key);
                // Index 1 is the second picture, after the failed first one at index 0.
                return kept.size() == 2 && kept.get(1).status == 3;
            }
        });
        // Only the second picture reached the server; the first failed before being sent.
        assertEquals(1, im.inbox(PEER).size());
        assertEquals(uploaded.content, record(im.inbox(PEER).get(0).content).toUserId);
    }

    @Test
    public void sendSeqUpdateOfAChatWithoutCachedMessagesKeepsTheImThreadRunning() throws Exception {
        BigoMessage stored = BigoMessageSdk.createMessage(PEER, (byte) 0, (byte) 1, "stored only", (byte) 0);
        // Written straight into the database for ME, so the chat has a stored message but none in
        // the cache.
        long msgId = DatabaseUtils.createMessage(app, ME, stored);
        assertTrue(msgId > 0);

        assertTrue(MessageDatabaseOperator.updateMessageSendSeq(app, ME, PEER, (byte) 0, msgId, 99));
        // The check only returns true; onIm gives false if the IM thread has not run it within 5
        // s, so this proves the thread still takes tasks after the update.
        assertTrue(onIm(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return true;
            }
        }));
    }

    @Test
    public void lastMessagesWithoutSelectionListEveryChat() throws Exception {
        receiveFromPeer(80, "latest");
        // No selection and a sort by time: the single chat with the peer yields exactly one
        // last-message row.
        Cursor last = app.getContentResolver().query(MessageProvider.getAllLastMessageContentUri(ME), null, null, null, "time");
        assertEquals(1, last.getCount());
        last.close();
    }

    /** The peer sends a message; waits until this user's chat cache shows it. */
    void receiveFromPeer(long sendSeq, String text) throws Exception {
        // Callers need a chat with no messages yet, since the wait ends when the cache holds
        // exactly one.
        peerLink.isSendable(fromPeer(sendSeq, text), 0);
        final IMChatKey key = new IMChatKey(PEER, (byte) 1);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return onImList(key).size() == 1;
            }
        });
    }

    /** The chat's unread count as ChatProvider serves it, or -1 when it has no such chat. */
    int unreadInProvider(IMChatKey key) {
        Cursor chats = app.getContentResolver().query(ChatProvider.getAllChatsContentUri(ME), null, null, null, null);
        try {
            while (chats.moveToNext()) {
                // Rows are matched on the chatId column alone; the chat type in the key is not
                // compared.
                if (chats.getLong(chats.getColumnIndex("chatId")) == key.getChatId()) {
                    return chats.getInt(chats.getColumnIndex("unread"));
                }
            }
            // -1 separates a missing chat from one with zero unread; the cursor is closed in
            // finally on both paths.
            return -1;
        } finally {
            chats.close();
        }
    }

    MessageFromUser64Bit fromPeer(long sendSeq, String text) {
        MessageRecord record = new MessageRecord();
        record.toUserId = text;
        // The buffer is sized to record.size() exactly, so array() returns just the marshalled
        // record, in little-endian order.
        ByteBuffer buffer = ByteBuffer.allocate(record.size()).order(ByteOrder.LITTLE_ENDIAN);
        record.marshall(buffer);
        MessageFromUser64Bit msg = new MessageFromUser64Bit();
        msg.appId = APP_ID;
        msg.senderUid = PEER;
        msg.sendSeqId = sendSeq;
        // sessionId is set to ME, the receiving user.
        msg.sessionId = ME;
        msg.chatType = 1;
        msg.msgType = 1;
        msg.serviceType = 1;
        msg.content = buffer.array();
        return msg;
    }

    static MessageRecord record(byte[] content) throws Exception {
        MessageRecord record = new MessageRecord();
        // Same byte order as fromPeer, so the text comes back in toUserId.
        record.unmarshall(ByteBuffer.wrap(content).order(ByteOrder.LITTLE_ENDIAN));
        return record;
    }

    static List<BigoMessage> onImList(final IMChatKey key) throws Exception {
        // A one-slot array carries the list out of the anonymous class; it stays null if onIm
        // timed out, and callers then fail on it.
        final Object[] out = new Object[1];
        onIm(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                out[0] = BigoMessageSdk.getChatMessages(key);
                return true;
            }
        });
        @SuppressWarnings("unchecked")
        List<BigoMessage> list = (List<BigoMessage>) out[0];
        return list;
    }

    /** Runs a check on the IM thread, where the chat cache may be read, and waits for it. */
    static boolean onIm(final Callable<Boolean> check) {
        // result[0] starts false, so a check that never ran or that threw makes onIm return false.
        final boolean[] result = new boolean[1];
        final java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
        HandlerThreads.getMessageHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    result[0] = check.call();
                } catch (Exception e) {
                    // Thrown on the IM thread, not to the caller, which only sees false.
                    throw new IllegalStateException(e);
                } finally {
                    // Counting down in finally releases the waiting thread even when the check
                    // throws.
                    done.countDown();
                }
            }
        });
        try {
            // The await result is ignored: after 5 s the caller gets whatever result holds.
            done.await(5, java.util.concurrent.TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            // Restores the interrupt flag rather than dropping it.
            Thread.currentThread().interrupt();
        }
        return result[0];
    }

    /** Lets the main looper and the SDK's threads run until the condition holds, for up to 10 s. */
    static void await(Callable<Boolean> condition) throws Exception {
        // At 10 ms per round, the at least 1500 rounds move the main looper at least 15 s.
        await(java.time.Duration.ofMillis(10), condition);
    }

    /** As await, moving the clock by step at each round. */
    static void await(java.time.Duration step, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        // at least 1500 rounds, so a busy machine still moves the clock as far
        for (int round = 0; round < 1500 || System.currentTimeMillis() < end; round++) {
            shadowOf(Looper.getMainLooper()).idleFor(step);
            if (condition.call()) {
                return;
            }
            // A real sleep gives the SDK's own handler threads time to run between clock steps.
            Thread.sleep(20);
        }
        throw new AssertionError("condition not reached");
    }
}
