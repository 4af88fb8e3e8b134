/*
 * Tests that a request made through ProtoSourceHelper crosses to a fake service-side connection by
 * way of IpcClient, a binder proxy over the server's AIDL bridge, and IpcServer. It also checks
 * that the service's ack comes back to the caller. setUp rebuilds that chain for each test and
 * points the helper's static state at the IPC client only. ServiceSide records every SendOptions
 * it receives and answers inside sendRawRequest, so each test can assert right after sending
 * without waiting.
 */
package live.sg.bigo.sdk.network.ipc.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import live.sg.bigo.sdk.network.ipc.bridge.aidl.AidlServerBridge;
import live.sg.bigo.sdk.network.proto.IpcClient;
import live.sg.bigo.sdk.network.proto.IpcServer;
import live.sg.bigo.sdk.network.proto.ProtoSourceHelper;
import live.sg.bigo.sdk.stat.proto.PWeiHuiAckHeader;
import live.sg.bigo.sdk.stat.proto.PWeiHuiNormalStats;
import live.sg.bigo.svcapi.options.PushCallBack;
import live.sg.bigo.svcapi.options.RequestCallback;
import live.sg.bigo.svcapi.options.SendOptions;
import live.sg.bigo.svcapi.options.ServiceClient;
import sg.bigo.svcapi.IProtocol;
import sg.bigo.svcapi.proto.ProtoHelper;

/**
 * The caller API across processes: a UI-side ProtoSourceHelper goes through IpcClient and the AIDL
 * bridge to the service side's IpcServer, which hands the packet to the service's connection
 * (here the side the linkd would take) and carries the answer back.
 */
@RunWith(RobolectricTestRunner.class)
public class ProtoSourceJobsTest {
    /** The service process's connection: it acks each stats packet with the packet's own uri and seq. */
    static final class ServiceSide implements ServiceClient {
        /**
         * One entry per sendRawRequest call, in call order; the options test reads index 0.
         */
        final List<SendOptions> options = new ArrayList<>();
        /**
         * getConnectionState pre-increments this, so its first result is 101, the seq id the
         * request test expects from getNextSeqId.
         */
        int nextSeq = 100;

        @Override
        public <E extends IProtocol> void sendRawRequest(ByteBuffer data, int seq, RequestCallback<E> callback, SendOptions opt) {
            options.add(opt);
            // The stats packet is send-only: its uri and seq lead its body.
            ByteBuffer body = data.duplicate();
            ProtoHelper.skipHeader(body);
            // The ack is receive-only on the client, so the service writes its wire form itself.
            ByteBuffer ack = ByteBuffer.allocate(ProtoHelper.HEADER_LENGTH + 8).order(ByteOrder.LITTLE_ENDIAN);
            ack.putInt(ProtoHelper.HEADER_LENGTH + 8).putInt(PWeiHuiAckHeader.URI).putShort(ProtoHelper.RES_CODE_OK);
            ack.putInt(body.getInt()).putInt(body.getInt());
            // flip sets the limit to the bytes written and rewinds, so the receiver parses from
            // the start.
            ack.flip();
            // The answer is delivered before sendRawRequest returns, so the caller's callback has
            // already run when send returns.
            callback.onResponse(ack, PWeiHuiAckHeader.URI, seq, PWeiHuiAckHeader.class.getName());
        }

        @Override
        public int getConnectionState() {
            // Each call consumes a value, so extra calls before getNextSeqId would shift the
            // expected 101.
            return ++nextSeq;
        }

        @Override public boolean isSendable(IProtocol request, int uri) { return false; }
        @Override public <E extends IProtocol> void sendRequest(IProtocol request, RequestCallback<E> callback) { }
        @Override public <E extends IProtocol> void sendRequestWithOptions(IProtocol request, RequestCallback<E> callback, SendOptions options) { }
        @Override public boolean cancelRequest(IProtocol request) { return false; }
        @Override public <E extends IProtocol> void registerPushCallback(PushCallBack<E> callback) { }
        @Override public <E extends IProtocol> void unregisterPushCallback(PushCallBack<E> callback) { }
        @Override public boolean isConnected() { return true; }
        @Override public boolean isWritable() { return true; }
        @Override public void setDefaultTimeout(int timeout) { }
        @Override public void setRetryPolicy(int times, int mode) { }
    }

    private ServiceSide service;

    @Before
    public void setUp() {
        service = new ServiceSide();
        // Wraps this test's ServiceSide, so sendRawRequest calls arriving through the bridge land
        // on the fresh instance.
        IpcServer server = new IpcServer(service);
        // The UI process holds the service's bridge as a binder proxy, so each entity is parcelled.
        IpcClient.init(new IPCServerAidlHandler.IPCServerAidlHandlerStub.IPCServerAidlHandlerProxy(((AidlServerBridge) server.bridge).asBinder()), server);
        // The helper's source and client are static and shared by all tests. Clearing the direct
        // source forces traffic through IPC, and withNoBackendNothingIsSent also removes the
        // client.
        ProtoSourceHelper.setProtoSource(null);
        ProtoSourceHelper.setIpcClient(IpcClient.getInstance());
    }

    @Test
    public void requestFromTheUiProcessIsAnsweredThroughTheServiceProcess() {
        PWeiHuiNormalStats request = new PWeiHuiNormalStats();
        request.mRuri = 4242;
        request.mSeqId = ProtoSourceHelper.getNextSeqId();
        request.mPayLoad = new byte[]{1, 2, 3};
        AtomicReference<PWeiHuiAckHeader> answer = new AtomicReference<>();
        boolean sent = ProtoSourceHelper.getInstance().send(request, new RequestCallback<PWeiHuiAckHeader>() {
            @Override
            public void onResponse(PWeiHuiAckHeader res) {
                answer.set(res);
            }

            @Override
            public void onTimeout() {
            }
        });

        assertTrue(sent);
        // 101 is ++100 from ServiceSide.getConnectionState.
        assertEquals(101, request.mSeqId);
        assertNotNull(answer.get());
        // The ack carries the request's ruri and seq back unchanged, so 4242 and 101 prove the
        // body survived both crossings.
        assertEquals(4242, answer.get().ruri);
        assertEquals(101, answer.get().seqId);
    }

    @Test
    public void sendOptionsArriveUnchangedOnTheServiceSide() {
        SendOptions.Builder builder = new SendOptions.Builder();
        builder.timeout = 7000;
        builder.retryCount = 3;
        builder.priority = 2;
        builder.compressed = true;
        builder.ordered = true;
        PWeiHuiNormalStats request = new PWeiHuiNormalStats();
        request.mPayLoad = new byte[0];
        // There is no callback here, so only the recorded options are checked. The builder fields
        // left unset are expected to arrive false.
        ProtoSourceHelper.getInstance().ensureSend(request, null, builder.build());

        SendOptions got = service.options.get(0);
        assertEquals(7000, got.timeout);
        assertEquals(3, got.retryCount);
        assertEquals(2, got.priority);
        assertFalse(got.encrypted);
        assertTrue(got.compressed);
        assertFalse(got.reliable);
        assertTrue(got.ordered);
    }

    @Test
    public void withNoBackendNothingIsSent() {
        // With neither a source nor a client set, the helper has no backend at all.
        ProtoSourceHelper.setIpcClient(null);
        assertFalse(ProtoSourceHelper.getInstance().ensureSend(new PWeiHuiNormalStats(), null, new SendOptions.Builder().build()));
        // With no backend, getNextSeqId yields 0 rather than a connection-derived value.
        assertEquals(0, ProtoSourceHelper.getNextSeqId());
    }
}
