package sg.bigo.opensdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.media.AudioManager;
import android.os.HandlerThread;

import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAudioManager;

import sg.bigo.common.AppContext;
import sg.bigo.opensdk.api.callback.JoinChannelCallback;
import sg.bigo.opensdk.api.callback.OnUserInfoNotifyCallback;
import sg.bigo.opensdk.api.struct.UserInfo;
import sg.bigo.opensdk.api.impl.JoinChannelCallbackParams;
import sg.bigo.opensdk.rtm.RtmConfig;
import sg.bigo.standin.RtmServer;

/** The media engine as an app drives it: created, joined to a channel through the stand-in LBS. */
@RunWith(RobolectricTestRunner.class)
public class AVEngineTest {
    private Context context;
    private RtmServer server;
    private HandlerThread callbackThread;
    private IAVEngineEx engine;
    /**
     * Filled on the callback thread and drained by awaitEvent; anything awaitEvent skips over is
     * gone, so a later wait cannot find it again.
     */
    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();
    /**
     * Written on the callback thread by onReport and read by the test thread after "report" shows
     * up in events, hence volatile.
     */
    private volatile Map<String, String> report;

    private final IAVEngineCallback callback = new IAVEngineCallback() {
        @Override
        public void onConnectionStateChanged(int state, int reason) {
            events.add("state " + state);
        }

        @Override
        public void onMicrophoneEnabled(boolean enabled) {
            events.add("mic " + enabled);
        }

        @Override
        public void onReport(int reportType, Map<String, String> data) {
            report = data;
            events.add("report " + reportType);
        }
    };

    private static RtmConfig lbs(final int port) {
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
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        AppContext.setAppContext(context);
        // Points the app's native library folder at the JVM's library path, so native code the
        // engine loads from there can be found in a JVM test.
        context.getApplicationInfo().nativeLibraryDir = System.getProperty("java.library.path");
        server = new RtmServer();
        callbackThread = new HandlerThread("engine-callbacks");
        callbackThread.start();
        // Passing the thread's looper makes every IAVEngineCallback method run on that thread
        // rather than the test thread.
        engine = IAVEngineEx.create(context, true, "app1", callbackThread.getLooper(), lbs(server.port()), callback);
    }

    @After
    public void tearDown() throws Exception {
        // The engine is destroyed while the server is still up and the callback thread still runs,
        // so any leave traffic and final callbacks can still go through.
        engine.destroy();
        server.stop();
        callbackThread.quit();
    }

    /**
     * Queues whichever of the three outcomes arrives: success params, a failure code as an
     * Integer, or a token error as "token " plus the token, so await can tell them apart by type
     * and value.
     */
    private static final class Join implements JoinChannelCallback {
        final BlockingQueue<Object> result = new LinkedBlockingQueue<>();

        @Override
        public void onSuccess(JoinChannelCallbackParams params) {
            result.add(params);
        }

        @Override
        public void onFailed(int code) {
            result.add(code);
        }

        @Override
        public void onTokenVerifyError(String token) {
            result.add("token " + token);
        }

        /**
         * Waits at most 10 seconds; a missing result fails the test instead of hanging it.
         */
        Object await() throws InterruptedException {
            Object r = result.poll(10, TimeUnit.SECONDS);
            if (r == null) {
                fail("no join result");
            }
            return r;
        }
    }

    /**
     * Joins with a fixed token and uid 0 and asserts success. The failure message includes the raw
     * result, such as -10 or "token ...".
     */
    private JoinChannelCallbackParams join(String channel) throws InterruptedException {
        Join join = new Join();
        engine.joinChannel("token-1", channel, "", 0, join);
        Object r = join.await();
        assertTrue("join result " + r, r instanceof JoinChannelCallbackParams);
        return (JoinChannelCallbackParams) r;
    }

    /**
     * Waits for the first queued event starting with the prefix, with one 10-second deadline for
     * the whole wait. For example, "state 2" matches "state 2" but discards "state 1" and "mic
     * true" on the way. Once the remaining time is zero or less, poll returns null and the test
     * fails.
     */
    private void awaitEvent(String event) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        String e;
        while ((e = events.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null) {
            if (e.startsWith(event)) {
                return;
            }
        }
        fail("no " + event);
    }

    @Test
    public void joinsChannelAndConnectsMedia() throws Exception {
        // Role 1 is set before joining, so the join is made as broadcaster.
        engine.setClientRole(1);
        JoinChannelCallbackParams params = join("room-a");

        assertEquals("room-a", params.channelName);
        assertTrue(params.sid > 0 && params.uid > 0);
        // as broadcaster it holds a mic seat
        assertTrue(params.micUsers.contains(params.uid));
        // the media engine logged in with what the LBS gave and reports connected (2)
        assertEquals(params.sid, engine.getYYMedia().controller.loginInfo.sid);
        awaitEvent("state 2");
        assertEquals(2, engine.getConnectionState());
    }

    @Test
    public void publishesAndMutesAudio() throws Exception {
        engine.setClientRole(1);
        join("room-b");
        assertTrue(engine.getYYMedia().recording);

        engine.muteLocalAudioStream(true);
        assertTrue(engine.getYYMedia().micMuted);
        engine.enableLocalAudio(false);
        assertFalse(engine.getYYMedia().recording);
        awaitEvent("mic false");
    }

    @Test
    public void recordingVolumeReachesTheEngineScaled() throws Exception {
        join("room-c");
        // Maps 0..400 linearly onto -10..40: 200 gives -10 + 200 * 50 / 400 = 15.
        engine.adjustRecordingSignalVolume(200);
        // 0..400 is mapped onto the engine's -10..40
        assertEquals(15, engine.getYYMedia().controller.mediaProxy.yymedia_get_mic_volume());
        // 1000 is above 400 and comes out at the top of the range, 40.
        engine.adjustRecordingSignalVolume(1000);
        assertEquals(40, engine.getYYMedia().controller.mediaProxy.yymedia_get_mic_volume());
    }

    @Test
    public void speakerphoneAndAudioFocus() throws Exception {
        join("room-d");
        engine.setEnableSpeakerphone(true);
        assertTrue(engine.isSpeakerphoneEnabled());

        // joining took the audio focus for the player; in the foreground a loss keeps it playing
        ShadowAudioManager audio = Shadows.shadowOf((AudioManager) context.getSystemService(Context.AUDIO_SERVICE));
        // The last focus request is the one made on joining, and its listener is the one the
        // engine registered.
        ShadowAudioManager.AudioFocusRequest focus = audio.getLastAudioFocusRequest();
        assertEquals(AudioManager.AUDIOFOCUS_GAIN, focus.durationHint);
        // Muting the player by hand first shows that the loss event is what unmutes it.
        engine.getYYMedia().playerMuted = true;
        focus.listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertFalse(engine.getYYMedia().playerMuted);
    }

    @Test
    public void leavingReportsTheChannelStatistics() throws Exception {
        engine.setClientRole(1);
        JoinChannelCallbackParams params = join("room-e");
        awaitEvent("state 2");
        engine.leaveChannel();
        // Leaving is reported with report type 2, and the report map is read only after that event
        // arrives.
        awaitEvent("report 2");
        assertEquals("room-e", report.get("channel"));
        assertEquals(String.valueOf(params.sid), report.get("sid"));
        // a join that succeeded is recorded as code 0, with the media server the LBS named
        assertEquals("0", report.get("joinResCode"));
        assertTrue(report.get("msIp").startsWith("127.0.0.1"));
        assertEquals("1", report.get("role"));
        // After leaving, the media service is no longer bound.
        assertFalse(engine.getYYMedia().isServiceBound());
    }

    @Test
    public void joinRules() throws Exception {
        // an empty token is refused by the LBS as a token error, and the session is reset
        Join bad = new Join();
        engine.joinChannel("", "room-f", "", 0, bad);
        // The empty token comes back to onTokenVerifyError as an empty string, so the queued value
        // is "token " with nothing after it.
        assertEquals("token ", bad.await());
        awaitEvent("report 2");
        // the leave's report goes out just before the session is reset: until then a join is refused as in a channel
        long end = System.currentTimeMillis() + 5000;
        Object r;
        // Retries for up to 5 seconds while the join is refused with -10, because the reset after
        // the report may not have happened yet; any other result ends the loop.
        do {
            Join retry = new Join();
            engine.joinChannel("token-1", "room-f", "", 0, retry);
            r = retry.await();
        } while (Integer.valueOf(-10).equals(r) && System.currentTimeMillis() < end);
        assertTrue("join result " + r, r instanceof JoinChannelCallbackParams);
        // a second join while in a channel is refused at once
        Join again = new Join();
        engine.joinChannel("token-1", "room-g", "", 0, again);
        // -10 is the code for a join refused because the engine is already in a channel.
        assertEquals(-10, again.await());
    }

    @Test
    public void failedAccountRegistrationLetsALaterJoinIn() throws Exception {
        // the LBS refuses to register an empty account: the join fails and the session is reset
        Join bad = new Join();
        engine.joinChannelWithUserAccount("token-1", "room-h", "", bad);
        // The LBS's refusal code 400 is passed straight to onFailed.
        assertEquals(400, bad.await());
        awaitEvent("report 2");
        long end = System.currentTimeMillis() + 5000;
        Object r;
        do {
            Join retry = new Join();
            // Same retry-on--10 loop as in joinRules, since the session reset follows the leave
            // report.
            engine.joinChannel("token-1", "room-h", "", 0, retry);
            r = retry.await();
        } while (Integer.valueOf(-10).equals(r) && System.currentTimeMillis() < end);
        assertTrue("join result " + r, r instanceof JoinChannelCallbackParams);
    }

    /**
     * Like Join, but for user-info lookups: a UserInfo on success or an Integer code on failure.
     */
    private static final class UserResult implements OnUserInfoNotifyCallback {
        final BlockingQueue<Object> result = new LinkedBlockingQueue<>();

        @Override
        public void onNotifyUserInfo(UserInfo info) {
            result.add(info);
        }

        @Override
        public void onFailed(int code) {
            result.add(code);
        }

        Object await() throws InterruptedException {
            Object r = result.poll(10, TimeUnit.SECONDS);
            if (r == null) {
                fail("no user result");
            }
            return r;
        }
    }

    @Test
    public void userAccountsOutliveTheEngine() throws Exception {
        UserResult registered = new UserResult();
        engine.registerLocalUserAccount("alice", registered);
        UserInfo alice = (UserInfo) registered.await();
        assertTrue(alice.uid > 0);

        // a new engine has no cache: the uid is looked up at the LBS
        engine.destroy();
        // A fresh engine on the same server and callback thread starts with no cache, so the
        // lookups below can only succeed through the server, which still holds the account from
        // the first engine.
        engine = IAVEngineEx.create(context, true, "app1", callbackThread.getLooper(), lbs(server.port()), callback);
        UserResult found = new UserResult();
        engine.getUserInfoByUid(alice.uid, found);
        assertEquals("alice", ((UserInfo) found.await()).userAccount);
        UserResult unknown = new UserResult();
        engine.getUserInfoByUid(alice.uid + 1, unknown);
        // An uid the server never handed out is answered with -2.
        assertEquals(-2, unknown.await());
    }

    @Test
    public void oneEngineAtATime() {
        // While an extended engine lives, creating another returns that same instance, even with a
        // different app id; a null context yields null.
        assertSame(engine, IAVEngineEx.create(context, "app2", lbs(server.port()), callback));
        assertNull(IAVEngine.create(null, "app1", lbs(server.port()), callback));
        try {
            IAVEngine.create(context, "app1", lbs(server.port()), callback);
            fail("a plain engine while the extended one lives");
        } catch (IllegalArgumentException expected) {
        }
        // once it is destroyed, a plain engine can be made, and it blocks an extended one in turn
        engine.destroy();
        IAVEngine plain = IAVEngine.create(context, "app1", lbs(server.port()), callback);
        try {
            IAVEngineEx.create(context, "app1", lbs(server.port()), callback);
            fail("an extended engine while the plain one lives");
        } catch (IllegalArgumentException expected) {
        }
        plain.destroy();
        // Reassigns the field so tearDown destroys a live engine rather than the one destroyed
        // above.
        engine = IAVEngineEx.create(context, "app1", lbs(server.port()), callback);
    }
}
