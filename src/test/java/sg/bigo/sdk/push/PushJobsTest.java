/*
 * Runs the push SDK end to end under Robolectric against a server kept in the same process.
 * startSession gives each test a fresh uid and a LoopbackLinkd to a server that carries a
 * PushRequestHandler. It wires the push-process side (PushIpcHub's ipcConfig and protoClient) and
 * the UI side (PushSdk's ipcClient) onto that link before marking it connected. Each test then
 * causes a push, a reconnect or a vendor registration id. It polls with await until the app
 * listener, the server's acknowledgement count or its token store shows the result. The first test
 * swaps the loopback for a logged-in YymeetLinkdConnection on a LinkdServer.
 */
package sg.bigo.sdk.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import com.tencent.mmkv.MMKVSharedPreferences;

import sg.bigo.common.AppContext;
import sg.bigo.sdk.push.downstream.BatchMessageCallback;
import sg.bigo.sdk.push.downstream.MessageListener;
import sg.bigo.sdk.push.downstream.PushReceiveMessage;
import sg.bigo.sdk.push.downstream.SeqIdMessage;
import sg.bigo.sdk.push.downstream.TimedMessage;
import sg.bigo.sdk.push.proto.PushMessageHandler2;
import sg.bigo.sdk.push.proto.multitoken.RemoveMultiTokenReq;
import sg.bigo.sdk.push.vivo.VivoPushMessageReceiver;
import live.sg.bigo.sdk.network.linkd.LinkdLogins;
import live.sg.bigo.sdk.network.linkd.YymeetLinkdConnection;
import live.sg.bigo.sdk.network.proto.ProtoSourceHelper;
import sg.bigo.standin.LinkdServer;
import sg.bigo.standin.PushRequestHandler;
import sg.bigo.standin.ServerSession;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoHelper;

@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {
    /**
     * One id is used both in the client config and in every server push, so the server addresses
     * each push to the app this session runs.
     */
    static final int APP_ID = 18;
    /** Each test logs in its own user: the push SDK's singletons live on between tests. */
    static long nextUid = 5000;

    Application app;
    long uid;
    /**
     * The server's handler list is ordered: the visitor test inserts its own handler at index 0,
     * ahead of pushServer.
     */
    LoopbackLinkd.Server server;
    PushRequestHandler pushServer;
    LoopbackLinkd link;
    SvcConfigWrapper config;

    @Before
    public void startSession() {
        app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        PushUtils.setAppContext(app);
        // Pre-increment, so the first test runs as uid 5001, the next as 5002, and no two tests in
        // one run share a uid.
        uid = ++nextUid;
        server = new LoopbackLinkd.Server();
        pushServer = new PushRequestHandler(server);
        server.handlers.add(pushServer);
        link = new LoopbackLinkd(server, uid);
        // TestClientConfig keeps the uid in its timestamp slot, which is where SvcConfigWrapper
        // reads it.
        config = new SvcConfigWrapper(new TestClientConfig(uid, APP_ID));
        // the push process's side, as CupidClient wires it: the binder and the protocol handler
        PushIpcHub.getInstance().ipcConfig.init(link, link, config);
        PushIpcHub.getInstance().protoClient = new PushMessageHandler2(link, config);
        // the UI process reaches the binder through its client
        PushSdk.getInstance().ipcClient.setRemoteService(PushIpcHub.getInstance().ipcConfig);
        // This is set last, after both processes are wired onto the link; the offline test clears
        // it again so its pushes wait on the server.
        link.setConnected(true);
    }

    @After
    public void endSession() {
        // Only the link is closed; the singletons it was wired into remain, and the next
        // startSession re-initialises them.
        link.close();
    }

    @Test
    public void onlinePushTravelsTheLongConnectionAndReachesTheAppListener() throws Exception {
        // the stand-in server with its push service; the user logs in over the long connection
        LinkdServer linkdServer = new LinkdServer();
        // This is a second push service on the new server, separate from the pushServer field, so
        // the acknowledgement check below reads only this test's pushes.
        PushRequestHandler pushService = new PushRequestHandler(linkdServer);
        linkdServer.handlers.add(pushService);
        try {
            YymeetLinkdConnection linkd = LinkdLogins.login(linkdServer, uid);
            // the push process's side on that link, as CupidClient wires it
            ProtoSourceHelper.setIpcClient(null);
            ProtoSourceHelper.setProtoSource(linkd);
            // These calls overwrite startSession's loopback wiring; PushSdk's ipcClient still
            // points at the same ipcConfig object, now initialised with linkd.
            PushIpcHub.getInstance().ipcConfig.init(linkd, linkd, config);
            PushIpcHub.getInstance().protoClient = new PushMessageHandler2(linkd, config);
            // A copy-on-write list, because the listener can be called on an SDK thread while
            // await reads it on the test thread.
            final List<PushReceiveMessage> shown = new CopyOnWriteArrayList<>();
            PushSdk.getDownstream().subscribe(0, new MessageListener() {
                @Override
                public void onMessage(UidWrapper myUid, PushReceiveMessage msg) {
                    shown.add(msg);
                }
            });
            // The id the server gives the push is expected back as the received message's cmd.
            int pushId = pushService.push(uid, APP_ID, "New like", "Someone likes you");

            await(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return !shown.isEmpty();
                }
            });
            // The message content is JSON, with the push title under key_title and the body under
            // key_msg.
            JSONObject payload = new JSONObject(shown.get(0).content);
            assertEquals("New like", payload.getString("key_title"));
            assertEquals("Someone likes you", payload.getString("key_msg"));
            assertEquals(pushId, shown.get(0).cmd);
            // the client acknowledges what it stored, so the server keeps nothing for the next pull
            await(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return pushService.unacknowledged(uid) == 0;
                }
            });
        } finally {
            // The server is stopped in finally, so its threads end even when an assertion or await
            // fails.
            linkdServer.stop();
        }
    }

    @Test
    public void offlinePushesArePulledWhenTheUserComesOnline() throws Exception {
        // With the link down, both pushes stay unacknowledged on the server until the reconnect
        // below.
        link.setConnected(false);
        pushServer.push(uid, APP_ID, "Missed call", "You missed a call");
        pushServer.push(uid, APP_ID, "New message", "You have a message");
        final List<SeqIdMessage> pages = new CopyOnWriteArrayList<>();
        // A pulled batch arrives through onReceiveMessageCollection, so only that callback records
        // anything.
        PushSdk.getDownstream().subscribe(0, new BatchMessageCallback() {
            @Override
            public void onMessage(UidWrapper myUid, PushReceiveMessage msg) {
            }

            @Override
            public void onReceiveMessageCollection(UidWrapper uidWrapper, SeqIdMessage seqIdMessage) {
                pages.add(seqIdMessage);
            }

            @Override
            public void onReceiveFinishMessage(UidWrapper uidWrapper, TimedMessage timedMessage) {
            }
        });
        // the linkd connection tells the push handler when the user is online again
        link.setLinkdListener(PushIpcHub.getInstance().protoClient);
        link.setConnected(true);

        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !pages.isEmpty();
            }
        });
        // Both offline pushes arrive in the first page, in the order they were pushed: the missed
        // call comes first.
        assertEquals(2, pages.get(0).payloads.length);
        assertEquals("You missed a call", new JSONObject(pages.get(0).payloads[0]).getString("key_msg"));
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pushServer.unacknowledged(uid) == 0;
            }
        });
    }

    @Test
    public void vendorTokenIsUploadedForTheUser() throws Exception {
        PushConfig.setTraceEnabled(true);
        // the vivo SDK hands its registration id to the app's receiver
        new VivoPushMessageReceiver().onReceiveRegId(app, "vivo-reg-" + uid);

        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !pushServer.tokens(uid).isEmpty();
            }
        });
        assertEquals("vivo-reg-" + uid, pushServer.tokens(uid).get(31));
    }

    @Test
    public void aVisitorUidKeptIn32BitsHasItsTokensRemovedAfterTheUpload() throws Exception {
        // the visitor session whose tokens are still to be removed, kept as a 32-bit uid
        final int visitor = 777;
        // This pre-stores a 32-bit visitor uid under delete_token_uid in the bigosdk_push_v2 MMKV
        // store. The upload below is expected to act on it.
        new UidWrapper(visitor).saveToSP(MMKVSharedPreferences.mmkvWithID("bigosdk_push_v2"), "delete_token_uid");
        final List<Long> removed = new CopyOnWriteArrayList<>();
        // The handler sees every packet before pushServer. It decodes only uri 4508 requests and
        // records their uid. Because it returns false, the packet is not taken over by this
        // handler.
        server.handlers.add(0, new ServerSession.RequestHandler() {
            @Override
            public boolean handle(ServerSession from, ByteBuffer packet) {
                if (ProtoHelper.peekUri(packet) == 4508) {
                    // The header must be skipped first, so that unmarshall starts at the request
                    // body.
                    ProtoHelper.skipHeader(packet);
                    RemoveMultiTokenReq req = new RemoveMultiTokenReq();
                    try {
                        req.unmarshall(packet);
                        removed.add(req.uid);
                    } catch (InvalidProtocolData e) {
                        throw new AssertionError(e);
                    }
                }
                return false;
            }
        });
        PushConfig.setTraceEnabled(true);
        new VivoPushMessageReceiver().onReceiveRegId(app, "vivo-reg-" + uid);

        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // removed holds Long values; the cast makes contains compare Long 777, because a
                // boxed Integer 777 would never equal an element.
                return removed.contains((long) visitor);
            }
        });
    }

    /** Lets the main looper and the SDK's threads run until the condition holds, for up to 10 s. */
    static void await(Callable<Boolean> condition) throws Exception {
        // Each round advances the main looper by 10 ms of its own clock, checks the condition,
        // then sleeps 20 ms of real time so background threads can run. A condition that is
        // already true returns after the first idle.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("condition not reached in 10 s");
    }
}
