/*
 * Checks that a server challenge pushed to AnticodeManager is answered with two AnticodeRequest
 * replies, one carrying the processed challenge code and one the processed device challenge. setUp
 * builds dynamic proxies for the connection and the client config. Their state is shared with the
 * test through two fields: the push callback the manager registers, and the list of requests
 * handed back to the connection. push() drives that callback with bytes that went through the real
 * marshalling, and awaitSent() waits for the asynchronous replies. The second test clears the app
 * context holder first and checks that nothing is sent.
 */
package sg.bigo.anticode;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import live.sg.bigo.svcapi.listener.ServiceControl;
import live.sg.bigo.svcapi.options.ClientConfig;
import live.sg.bigo.svcapi.options.PushCallBack;

import sg.bigo.anticode.protocol.AnticodeRequest;
import sg.bigo.anticode.protocol.PcsPushAnticode;
import sg.bigo.sdk.ck.CKNative;
import sg.bigo.sdk.context.AppContextHolder;
import sg.bigo.svcapi.proto.ProtoHelper;

/**
 * A server's anticode push goes through AnticodeManager and comes back as an AnticodeRequest on the
 * connection it was registered on.
 */
@RunWith(RobolectricTestRunner.class)
public class AnticodeTest {
    /**
     * Captured from registerPushCallback and null until the manager registers, so push() depends
     * on setUp having constructed the manager first.
     */
    private PushCallBack<PcsPushAnticode> pushCallback;
    /**
     * Copy-on-write because replies are added off the test thread while awaitSent and the
     * assertions read the list.
     */
    private final List<AnticodeRequest> sent = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        // The holder must have the application before any push, since the second test shows that a
        // null holder instance suppresses every reply.
        AppContextHolder.getInstance(RuntimeEnvironment.getApplication());
        // The connection proxy acts on only two method names and returns null for everything else,
        // so a call to a method with a primitive return type would fail when the null is unboxed.
        ServiceControl connection = (ServiceControl) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{ServiceControl.class}, new InvocationHandler() {
                    @Override
                    @SuppressWarnings("unchecked")
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        if (method.getName().equals("registerPushCallback")) {
                            // Keeps the manager's callback so tests can deliver pushes through it.
                            pushCallback = (PushCallBack<PcsPushAnticode>) args[0];
                        } else if (method.getName().equals("cancelRequest")) {
                            // Each request passed to cancelRequest is recorded as a reply the
                            // manager sent, and the call answers true.
                            sent.add((AnticodeRequest) args[0]);
                            return true;
                        }
                        return null;
                    }
                });
        // Fixed identity values: uid 1001, device id and status 60 reappear in the reply as uid,
        // deviceId and appId.
        ClientConfig config = (ClientConfig) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{ClientConfig.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        if (method.getName().equals("getUid")) {
                            return 1001;
                        } else if (method.getName().equals("getTimestamp")) {
                            return 1700000000L;
                        } else if (method.getName().equals("getDeviceId")) {
                            return "a1b2c3d4";
                        } else if (method.getName().equals("getStatus")) {
                            return 60;
                        }
                        return null;
                    }
                });
        // The instance is not kept, because the tests reach the manager only through the callback
        // it registered during construction.
        new AnticodeManager(config, connection);
    }

    /** Delivers a push the way the connection does: bytes decoded into the callback's own instance. */
    private void push(byte[] challenge, byte[] deviceChallenge, byte flag) throws Exception {
        // The push is marshalled with its URI and the header is skipped, so unmarshall reads only
        // the body into the callback's own fresh instance, exercising the wire format rather than
        // passing the object straight through.
        PcsPushAnticode wire = new PcsPushAnticode();
        wire.challenge = challenge;
        wire.deviceChallenge = deviceChallenge;
        wire.flag = flag;
        ByteBuffer bytes = ProtoHelper.protoToByteBuffer(PcsPushAnticode.URI, wire);
        ProtoHelper.skipHeader(bytes);
        PcsPushAnticode received = pushCallback.getNewInstance();
        received.unmarshall(bytes);
        pushCallback.onPush(received);
    }

    /**
     * Polls every 10 ms for up to 5 s. The loop stops as soon as the count is reached, and the
     * exact-size assertion then also fails on extra replies that arrived by that moment.
     */
    private void awaitSent(int count) throws InterruptedException {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(5);
        while (sent.size() < count && System.nanoTime() < end) {
            Thread.sleep(10);
        }
        assertEquals(count, sent.size());
    }

    /**
     * The two replies may arrive in either order, so the one with a null challengeDevice is taken
     * as the code reply.
     */
    @Test
    public void pushIsAnsweredWithOneReplyPerChallenge() throws Exception {
        byte[] challenge = {1, 2, 3, 4};
        byte[] deviceChallenge = {9, 8};
        push(challenge, deviceChallenge, (byte) 5);
        awaitSent(2);

        boolean codeFirst = sent.get(0).challengeDevice == null;
        AnticodeRequest code = codeFirst ? sent.get(0) : sent.get(1);
        AnticodeRequest device = codeFirst ? sent.get(1) : sent.get(0);
        // Type 4 and mode 1 come from the manager. uid, deviceId and appId trace back to the
        // config proxy's 1001, "a1b2c3d4" and 60, and flag 5 is copied from the push.
        assertEquals(4, code.type);
        assertEquals(1, code.mode);
        assertEquals(1001, code.uid);
        assertEquals("a1b2c3d4", code.deviceId);
        assertEquals(60, code.appId);
        assertEquals(5, code.flag);
        // The expected bytes are computed by calling CKNative itself. The test therefore checks
        // that encryption goes to the code challenge and decryption to the device challenge, not
        // the cipher output.
        assertArrayEquals(CKNative.encryptData(challenge), code.challengeCode);
        assertNull(device.challengeCode);
        assertArrayEquals(CKNative.decryptData(deviceChallenge), device.challengeDevice);

        // The reply goes on the wire and reads back field for field.
        ByteBuffer bytes = ProtoHelper.protoToByteBuffer(AnticodeRequest.URI, code);
        // Header skipped again so unmarshall starts at the first field of the body.
        ProtoHelper.skipHeader(bytes);
        AnticodeRequest decoded = new AnticodeRequest();
        decoded.unmarshall(bytes);
        assertEquals("a1b2c3d4", decoded.deviceId);
        assertEquals(60, decoded.appId);
        assertEquals(5, decoded.flag);
    }

    @Test
    public void noReplyWithoutAnAppContext() throws Exception {
        // The static holder is saved and restored in finally, so later tests in the same process
        // still find an app context.
        Object holder = ReflectionHelpers.getStaticField(AppContextHolder.class, "instance");
        ReflectionHelpers.setStaticField(AppContextHolder.class, "instance", null);
        try {
            push(new byte[]{1}, new byte[]{2}, (byte) 0);
            // A missing reply cannot be awaited, so the test sleeps 200 ms; a reply slower than
            // that would go unnoticed.
            Thread.sleep(200);
            assertTrue(sent.isEmpty());
        } finally {
            ReflectionHelpers.setStaticField(AppContextHolder.class, "instance", holder);
        }
    }
}
