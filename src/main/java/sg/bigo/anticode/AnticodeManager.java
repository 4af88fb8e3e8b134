/*
 * Answers server-pushed challenges. The constructor registers a push callback for PcsPushAnticode
 * messages and hands each push to a small thread pool. The worker passes each non-null challenge
 * through CKNative and builds an AnticodeRequest from the result plus identity values read from
 * the ClientConfig. The two challenge fields are handled independently, so one push can yield
 * zero, one or two requests, each carrying only one of the two results.
 */
package sg.bigo.anticode;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import live.sg.bigo.svcapi.options.ClientConfig;
import live.sg.bigo.svcapi.options.PushCallBack;
import live.sg.bigo.svcapi.listener.ServiceControl;

import sg.bigo.anticode.protocol.AnticodeRequest;
import sg.bigo.anticode.protocol.PcsPushAnticode;
import sg.bigo.log.Log;
import sg.bigo.sdk.ck.CKNative;
import sg.bigo.sdk.context.AppContextHolder;

public final class AnticodeManager {
    /**
     * Package-visible so the anonymous push callback and its Runnable can submit work to it.
     */
    ExecutorService executor;
    private ClientConfig clientConfig;
    private ServiceControl serviceControl;

    public AnticodeManager(ClientConfig clientConfig, ServiceControl protocolSender) {
        AppMethodBeat.i(26256);
        // Zero core threads, at most three, and idle threads end after 60 seconds. A
        // SynchronousQueue holds nothing, so a push that arrives while all three threads are busy
        // is dropped without error by DiscardPolicy.
        executor = new ThreadPoolExecutor(0, 3, 60, TimeUnit.SECONDS,
                new SynchronousQueue<>(),
                new NamedThreadFactory("anticode-thread"),
                new ThreadPoolExecutor.DiscardPolicy());
        this.clientConfig = clientConfig;
        this.serviceControl = protocolSender;
        this.serviceControl.registerPushCallback(new PushCallBack<PcsPushAnticode>() {
            @Override
            public final void onPush(PcsPushAnticode pcsPushAnticode) {
                AppMethodBeat.i(26253);
                Log.i("AnticodeManager", "handlePushAnticode ".concat("PCS_PushAnticode"));
                executor.execute(new Runnable() {
                    @Override
                    public final void run() {
                        AppMethodBeat.i(26255);
                        // Checked on the worker thread rather than in onPush, so a push received
                        // before the app context exists is logged and discarded, not retried
                        // later.
                        if (AppContextHolder.getInstanceOrNull() == null) {
                            Log.e("AnticodeManager", "AntiApi need to be init firstly");
                            AppMethodBeat.o(26255);
                            return;
                        }
                        // The challenge goes through encryptData and fills only the code slot of
                        // the request. The device challenge below goes through decryptData and
                        // fills only the device slot, and both reuse the push's flag.
                        if (pcsPushAnticode.challenge != null) {
                            byte[] calcAntiCodeChallenge = CKNative.encryptData(pcsPushAnticode.challenge);
                            AnticodeManager.this.sendAnticodeResult(calcAntiCodeChallenge, null, pcsPushAnticode.flag, 4);
                            Log.i("AnticodeManager", "calcAntiCodeChallenge suc");
                        }
                        if (pcsPushAnticode.deviceChallenge != null) {
                            byte[] calcAntiDeviceChallenge = CKNative.decryptData(pcsPushAnticode.deviceChallenge);
                            AnticodeManager.this.sendAnticodeResult(null, calcAntiDeviceChallenge, pcsPushAnticode.flag, 4);
                            Log.i("AnticodeManager", "calcAntiDeviceChallenge suc");
                        }
                        AppMethodBeat.o(26255);
                    }
                });
                AppMethodBeat.o(26253);
            }
        });
        AppMethodBeat.o(26256);
    }

    /**
     * Builds a fresh request on each call, leaving seqNo at its default. Uid, deviceId and appId
     * are read from clientConfig at call time, and appId takes the value of getStatus(). Mode is
     * fixed at 1 and the caller picks the type.
     */
    public final void sendAnticodeResult(byte[] codeResult, byte[] deviceResult, byte flag, int type) {
        AppMethodBeat.i(26257);
        AnticodeRequest anticodeRequest = new AnticodeRequest();
        anticodeRequest.type = type;
        anticodeRequest.mode = 1;
        anticodeRequest.uid = this.clientConfig.getUid();
        anticodeRequest.deviceId = this.clientConfig.getDeviceId();
        anticodeRequest.appId = this.clientConfig.getStatus();
        anticodeRequest.challengeCode = codeResult;
        anticodeRequest.challengeDevice = deviceResult;
        anticodeRequest.flag = flag;
        this.serviceControl.cancelRequest(anticodeRequest);
        AppMethodBeat.o(26257);
    }
}
