package sg.bigo.opensdk.rtm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sg.bigo.common.AppContext;
import sg.bigo.standin.RtmServer;

@RunWith(RobolectricTestRunner.class)
public class RtmClientTest {
    /**
     * Shared by every client built with listener. The order of entries is asserted, so a test
     * using it must expect every event its clients produce.
     */
    private final List<String> events = new ArrayList<>();

    private final RtmClientListener listener = new RtmClientListener() {
        @Override
        public void onConnectionStateChanged(int state, int reason) {
            events.add("state " + state);
        }

        @Override
        public void onConnectionLost() {
            events.add("lost");
        }

        @Override
        public void onPeerMessage(RtmMessage message, String peerId) {
            events.add("peer " + peerId);
        }
    };

    /**
     * Aims the client at a local server: the host string is returned as the app key, with the port
     * given.
     */
    static RtmConfig testLbs(final int port) {
        return new RtmConfig() {
            @Override
            public String getAppKey() {
                return "127.0.0.1";
            }

            @Override
            public boolean isEncrypted() {
                return true;
            }

            @Override
            public int getPort() {
                return port;
            }
        };
    }

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        AppContext.setAppContext(context);
        // Sets the native library folder to the JVM's library path, so native code the client
        // loads from there can be found in a JVM test.
        context.getApplicationInfo().nativeLibraryDir = System.getProperty("java.library.path");
    }

    /**
     * Records one outcome: a null error after the latch opens means success.
     */
    private static final class Result implements RtmCallback<Void> {
        final CountDownLatch done = new CountDownLatch(1);
        volatile RtmError error;

        @Override
        public void onSuccess(Void result) {
            done.countDown();
        }

        @Override
        public void onFailure(RtmError e) {
            error = e;
            done.countDown();
        }

        /**
         * Asserts that an answer came within 20 seconds before reading error, so a silent call
         * fails the test rather than counting as success.
         */
        boolean succeeded() throws InterruptedException {
            assertTrue("no answer", done.await(20, TimeUnit.SECONDS));
            return error == null;
        }
    }

    @Test
    public void loginJoinAndReceive() throws Exception {
        RtmServer server = new RtmServer();
        try {
            RtmClient client = RtmClient.create(RuntimeEnvironment.getApplication(), "app", testLbs(server.port()), listener);
            Result login = new Result();
            client.login("user-1", "token-1", login);
            assertTrue("login failed: " + login.error, login.succeeded());

            final List<String> received = new ArrayList<>();
            final CountDownLatch gotMessage = new CountDownLatch(1);
            RtmChannel channel = client.createChannel("room-1", new RtmChannelListener() {
                @Override
                public void onError(int error, String message) {
                }

                @Override
                public void onMessageReceived(RtmMessage message, RtmMember fromMember) {
                    received.add(fromMember.getUserId() + ": " + new String(message.getPayload()));
                    gotMessage.countDown();
                }

                @Override
                public void onMemberJoined(RtmMember member) {
                }

                @Override
                public void onMemberLeft(RtmMember member) {
                }

                @Override
                public void onLeft() {
                }
            });
            Result join = new Result();
            channel.join("room-token", join);
            assertTrue("join failed: " + join.error, join.succeeded());
            // The server counts one member in room-1 after the join.
            assertEquals(1, server.members("room-1"));

            // With one member joined, the push is expected to return 1, and the channel listener
            // should then see it attributed to user-2.
            assertEquals(1, server.pushToChannel("room-1", "user-2", "hello".getBytes()));
            assertTrue(gotMessage.await(20, TimeUnit.SECONDS));
            assertEquals("[user-2: hello]", received.toString());

            Result leave = new Result();
            channel.leave("room-token", leave);
            assertTrue("leave failed: " + leave.error, leave.succeeded());
            assertEquals(0, server.members("room-1"));
            // Login through leave produced exactly two connection states, 2 then 3, with no "lost"
            // or peer entries in between.
            assertEquals("[state 2, state 3]", events.toString());
        } finally {
            server.stop();
        }
    }

    @Test
    public void peerMessageReachesTheOtherUsersListener() throws Exception {
        RtmServer server = new RtmServer();
        try {
            final List<String> received = new ArrayList<>();
            final CountDownLatch gotMessage = new CountDownLatch(1);
            RtmClientListener user2Listener = new RtmClientListener() {
                @Override
                public void onConnectionStateChanged(int state, int reason) {
                }

                @Override
                public void onConnectionLost() {
                }

                @Override
                public void onPeerMessage(RtmMessage message, String peerId) {
                    received.add(peerId + ": " + new String(message.getPayload()));
                    gotMessage.countDown();
                }
            };
            // Two clients on one server: user1 uses the shared listener and user2 uses its own, so
            // the check below can tell which listener got the message.
            RtmClient user1 = RtmClient.create(RuntimeEnvironment.getApplication(), "app", testLbs(server.port()), listener);
            RtmClient user2 = RtmClient.create(RuntimeEnvironment.getApplication(), "app", testLbs(server.port()), user2Listener);
            Result login1 = new Result();
            user1.login("user-1", "token-1", login1);
            assertTrue("login failed: " + login1.error, login1.succeeded());
            Result login2 = new Result();
            user2.login("user-2", "token-2", login2);
            assertTrue("login failed: " + login2.error, login2.succeeded());

            // The server sends from user-1 to user-2 and returns true.
            assertTrue(server.sendToPeer("user-1", "user-2", "hello"));
            // the pull and the listener call run on the main looper
            for (int i = 0; i < 400 && gotMessage.getCount() > 0; i++) {
                org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
                gotMessage.await(50, TimeUnit.MILLISECONDS);
            }
            assertEquals("[user-1: hello]", received.toString());
            // The sender's listener saw no peer event; only the addressee's listener did.
            assertTrue(!events.toString().contains("peer"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void ownPeerMessageIsDeliveredOnce() throws Exception {
        RtmServer server = new RtmServer();
        try {
            // A thread-safe list, because it is read here while the listener may still add to it.
            final List<String> received = new java.util.concurrent.CopyOnWriteArrayList<>();
            RtmClientListener ownListener = new RtmClientListener() {
                @Override
                public void onConnectionStateChanged(int state, int reason) {
                }

                @Override
                public void onConnectionLost() {
                }

                @Override
                public void onPeerMessage(RtmMessage message, String peerId) {
                    received.add(peerId + ": " + new String(message.getPayload()));
                }
            };
            RtmClient user1 = RtmClient.create(RuntimeEnvironment.getApplication(), "app", testLbs(server.port()), ownListener);
            Result login = new Result();
            user1.login("user-1", "token-1", login);
            assertTrue("login failed: " + login.error, login.succeeded());

            // a message to oneself: the pull must move past it instead of fetching it again
            assertTrue(server.sendToPeer("user-1", "user-1", "note"));
            // Runs the full 60 rounds (about 3 s) instead of stopping at the first delivery, so
            // that a second delivery of the same message would show up in the list.
            for (int i = 0; i < 60; i++) {
                org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            assertEquals("[user-1: note]", received.toString());
        } finally {
            server.stop();
        }
    }

    @Test
    public void loginAndJoinRefusals() throws Exception {
        // nothing listens on the LBS port: the login fails instead of hanging
        java.net.ServerSocket closed = new java.net.ServerSocket(0);
        int deadPort = closed.getLocalPort();
        closed.close();
        RtmClient offline = RtmClient.create(RuntimeEnvironment.getApplication(), "app", testLbs(deadPort), listener);
        Result noLbs = new Result();
        offline.login("user-1", "token-1", noLbs);
        assertTrue(!noLbs.succeeded());
        // the LBS request found no link: reported as 9
        assertEquals(9, noLbs.error.getCode());
        // a channel can't be joined without a login
        Result joinOffline = new Result();
        // A channel can be created with a null listener, but joining before any successful login
        // fails with code 1.
        offline.createChannel("room-1", null).join("room-token", joinOffline);
        assertTrue(!joinOffline.succeeded());
        assertEquals(1, joinOffline.error.getCode());

        RtmServer server = new RtmServer();
        try {
            RtmClient client = RtmClient.create(RuntimeEnvironment.getApplication(), "app", testLbs(server.port()), listener);
            Result login = new Result();
            client.login("user-1", "token-1", login);
            assertTrue(login.succeeded());
            // a second login while logged in is refused with 8
            Result again = new Result();
            // The first client is already logged in, so this repeat is refused with 8.
            client.login("user-1", "token-1", again);
            assertTrue(!again.succeeded());
            assertEquals(8, again.error.getCode());
        } finally {
            server.stop();
        }
    }

    @Test
    public void clientRulesAndChannels() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        try {
            // Port 1 is enough here because each call below is refused before any network use.
            RtmClient.create(context, "app", testLbs(1), null);
            fail("a client needs a listener");
        } catch (IllegalArgumentException expected) {
        }
        try {
            RtmClient.create(context, "", testLbs(1), listener);
            fail("a client needs an app id");
        } catch (IllegalArgumentException expected) {
        }
        RtmClient client = RtmClient.create(context, "app", testLbs(1), listener);
        assertNull(client.createChannel("", null));
        // new String(new char[65]) is 65 NUL characters; replacing them gives a 65-letter name,
        // which is refused like the empty and non-ASCII ones.
        assertNull(client.createChannel(new String(new char[65]).replace('\0', 'a'), null));
        assertNull(client.createChannel("room\u00e9", null));
        assertNotNull(client.createChannel("room-1", null));

        final CountDownLatch done = new CountDownLatch(1);
        final RtmError[] error = new RtmError[1];
        RtmCallback<Void> callback = new RtmCallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                done.countDown();
            }

            @Override
            public void onFailure(RtmError e) {
                error[0] = e;
                done.countDown();
            }
        };
        // error[0] is read right after the call without waiting on done, so these refusals must
        // reach the callback before login returns.
        client.login("user\u00e9", "token", callback);
        assertEquals(3, error[0].getCode());
        error[0] = null;
        client.login("user-1", "", callback);
        // An empty token is refused with the same code 3 as a non-ASCII user id.
        assertEquals(3, error[0].getCode());
    }
}
