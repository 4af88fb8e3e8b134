/*
 * Forwards an opaque payload to a named service through the LbsManager and returns the reply's
 * code, response uri, payload, cookie and next step to a ResultCallback2. buildRequest fills a
 * PayloadRequest from the constructor values, execute records the start and passes it to
 * state.sendRequest, and a response goes to handleForwardCommonRes. A timeout calls finishOk with
 * no callback, onEnd reports result_code 13, and onTooFast only marks the channel failed.
 */
package live.sg.bigo.sdk.network.yymeet.lbs;

import android.content.Context;
import android.os.Bundle;

import com.tencent.matrix.trace.core.AppMethodBeat;

import live.sg.bigo.sdk.network.lbs.LbsManager;
import live.sg.bigo.sdk.network.lbs.NetworkTask;
import live.sg.bigo.sdk.network.report.ChannelTracker;
import live.sg.bigo.sdk.network.stat.SessionStatManager;
import live.sg.bigo.sdk.network.util.AppUtil;
import live.sg.bigo.sdk.network.util.DeviceId;
import live.sg.bigo.sdk.network.yymeet.linkd2.PayloadRequest;
import live.sg.bigo.sdk.network.yymeet.linkd2.PayloadResponse;
import live.sg.bigo.svcapi.options.AppConfig;
import live.sg.bigo.svcapi.options.ClientConfig;
import live.sg.bigo.svcapi.options.RequestCallback;
import live.sg.bigo.svcapi.options.ResultCallback2;

import sg.bigo.log.TraceLog;
import sg.bigo.svcapi.IProtocol;

public final class ForwardCommon extends NetworkTask {
    public byte[] cookie;
    public byte[] extra;
    private ResultCallback2 callback;
    protected final ClientConfig config;
    public long peerUid;
    public String serviceName;
    public int uri;

    /**
     * serviceName is later sent as account and peerUid as uid; the byte arrays are kept by
     * reference, so changes to them before execute reach the request.
     */
    public ForwardCommon(String logTag, Context context, LbsManager state, ClientConfig config, String serviceName, long peerUid, byte[] cookie, int uri, byte[] extra, ResultCallback2 callback) {
        super(logTag, context, state);
        this.config = config;
        this.peerUid = peerUid;
        this.serviceName = serviceName;
        this.cookie = cookie;
        this.uri = uri;
        this.extra = extra;
        this.callback = callback;
    }

    @Override
    public final boolean handleResult(Object type) {
        // Returns true for any ForwardCommon object; other types and null give false.
        return type instanceof ForwardCommon;
    }

    @Override
    public final int execute() {
        AppMethodBeat.i(15231);
        IProtocol headFrame = buildRequest();
        TraceLog.i("LbsForwardCommon", "LbsForwardCommon.doExecute req=" + headFrame.toString());
        SessionStatManager.getInstance().recordProtoStart(this.logTag, true, 5272, headFrame.size());
        ChannelTracker.getInstance().markStart(5016, this);
        // execute returns 0 at once; the result comes later through the callback below or not at
        // all on timeout.
        this.state.sendRequest(headFrame, new RequestCallback<PayloadResponse>() {

            @Override
            public void onTimeout() {
                AppMethodBeat.i(15229);
                ForwardCommon.this.finishOk();
                AppMethodBeat.o(15229);
            }

            @Override
            public void onResponse(PayloadResponse response) {
                AppMethodBeat.i(15228);
                ForwardCommon.this.onRetry();
                ChannelTracker.getInstance().markSucceed(5016, ForwardCommon.this);
                ForwardCommon.this.handleForwardCommonRes(response);
                AppMethodBeat.o(15228);
            }
        });
        AppMethodBeat.o(15231);
        return 0;
    }

    private void handleForwardCommonRes(PayloadResponse response) {
        AppMethodBeat.i(15236);
        TraceLog.i("LbsForwardCommon", "handleForwardCommonRes: " + response.toString());
        // All fields are copied whatever the resCode, so a failure code still comes with whatever
        // payload and cookie the response held; a null callback means the response is only logged.
        if (this.callback != null) {
            Bundle result = new Bundle();
            result.putInt("result_code", response.resCode);
            result.putInt("response_uri", response.rUri);
            result.putByteArray("payload", response.payload);
            result.putByteArray("temp_cookie", response.cookie);
            result.putInt("next_step", response.nextStep);
            this.callback.onResult(result);
        }
        AppMethodBeat.o(15236);
    }

    public final IProtocol buildRequest() {
        AppMethodBeat.i(15232);
        PayloadRequest req = new PayloadRequest();
        req.seqId = this.state.getConnectionState();
        req.appStr = AppConfig.getInstance().appKey;
        req.account = this.serviceName;
        req.uid = this.peerUid;
        req.deviceId = DeviceId.getDeviceId(this.context);
        req.cookie = this.cookie;
        req.clientVersion = AppUtil.getVersionCode(this.context);
        // clientType is always 1 and rUri carries the caller's uri, while the Bundle's
        // response_uri comes from the reply's own rUri.
        req.clientType = 1;
        req.rUri = this.uri;
        req.payload = this.extra;
        AppMethodBeat.o(15232);
        return req;
    }

    @Override
    public final void onEnd() {
        AppMethodBeat.i(15233);
        TraceLog.e("LbsForwardCommon", "LbsForwardCommon.onAllFailed");
        // onEnd reports 13 with no payload, response_uri or cookie keys.
        if (this.callback != null) {
            Bundle result = new Bundle();
            result.putInt("result_code", 13);
            this.callback.onResult(result);
        }
        AppMethodBeat.o(15233);
    }

    @Override
    public final void onTooFast() {
        AppMethodBeat.i(15234);
        TraceLog.e("LbsForwardCommon", "LbsForwardCommon.onTcpFaildSendStat");
        // Only the channel failure is marked; no callback is made.
        ChannelTracker.getInstance().markFailed(5016, this);
        AppMethodBeat.o(15234);
    }
}
