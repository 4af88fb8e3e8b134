/*
 * Requests a pin code for a phone number as its own network task, outside the BaseLbsRequest flow.
 * buildRequest makes a LoginLbsReq with fixed type, language, platform and flag values. execute
 * records stats and channel start under 2968 and sends the request. The response's resCode goes to
 * the listener as the bundle's only key. When the task gives up without a response, onEnd reports
 * 13, the same code BaseLbsRequest uses for that case.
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
import live.sg.bigo.sdk.network.yymeet.linkd2.LoginLbsReq;
import live.sg.bigo.sdk.network.yymeet.linkd2.ResultRes;
import live.sg.bigo.svcapi.options.AppConfig;
import live.sg.bigo.svcapi.options.RequestCallback;
import live.sg.bigo.svcapi.options.ResultCallback2;

import sg.bigo.log.TraceLog;
import sg.bigo.svcapi.IProtocol;

public final class PinCodeRequest extends NetworkTask {
    /**
     * Public and read in buildRequest when the request is built, so a change made before execute
     * alters the phone that is sent.
     */
    public long uid;
    /**
     * May be null, in which case results are dropped.
     */
    private ResultCallback2 listener;

    public PinCodeRequest(String logTag, Context context, LbsManager lbsManager, long uid, ResultCallback2 l) {
        super(logTag, context, lbsManager);
        this.uid = uid;
        this.listener = l;
    }

    @Override
    public final boolean handleResult(Object res) {
        return res instanceof PinCodeRequest;
    }

    @Override
    public final int execute() {
        AppMethodBeat.i(15246);
        IProtocol req = buildRequest();
        TraceLog.i("LbsGetPinCode", "LbsGetPinCode.doExecute req=" + req.toString());
        SessionStatManager.getInstance().recordProtoStart(this.logTag, true, 2968, req.size());
        ChannelTracker.getInstance().markStart(2968, this);
        this.state.sendRequest(req, new RequestCallback<ResultRes>() {
            @Override
            public void onResponse(ResultRes res) {
                AppMethodBeat.i(15243);
                PinCodeRequest.this.onRetry();
                ChannelTracker.getInstance().markSucceed(2968, PinCodeRequest.this);
                TraceLog.i("LbsGetPinCode", "handleGetPinCodeRes: " + res.toString());
                // The resCode is forwarded unchanged whether it signals success or failure; unlike
                // BaseLbsRequest, there is no code mapping.
                PinCodeRequest.this.notifyResult(res.resCode);
                AppMethodBeat.o(15243);
            }

            @Override
            public void onTimeout() {
                // Nothing is reported to the listener from this path.
                AppMethodBeat.i(15244);
                PinCodeRequest.this.finishOk();
                AppMethodBeat.o(15244);
            }
        });
        AppMethodBeat.o(15246);
        return 0;
    }

    private void notifyResult(int resCode) {
        AppMethodBeat.i(15247);
        if (this.listener != null) {
            Bundle b = new Bundle();
            b.putInt("result_code", resCode);
            this.listener.onResult(b);
        }
        AppMethodBeat.o(15247);
    }

    /**
     * Unlike BaseLbsRequest.buildRequest, no net info, country code or random padding is added,
     * and every field other than seqId, phone, device id and version is a constant.
     */
    public final IProtocol buildRequest() {
        AppMethodBeat.i(15248);
        LoginLbsReq req = new LoginLbsReq();
        req.seqId = this.state.getConnectionState();
        req.appStr = AppConfig.getInstance().appKey;
        req.phone = this.uid;
        req.deviceId = DeviceId.getDeviceId(this.context);
        req.lang = 1;
        req.type = 2;
        req.platform = 2;
        req.clientVersion = AppUtil.getVersionCode(this.context);
        req.bitFlag = 1;
        req.clientType = 1;
        AppMethodBeat.o(15248);
        return req;
    }

    @Override
    public final void onEnd() {
        AppMethodBeat.i(15249);
        TraceLog.e("LbsGetPinCode", "LbsGetPinCode.onAllFailed");
        notifyResult(13);
        AppMethodBeat.o(15249);
    }

    @Override
    public final void onTooFast() {
        AppMethodBeat.i(15250);
        TraceLog.e("LbsGetPinCode", "LbsGetPinCode.onTcpFaildSendStat");
        ChannelTracker.getInstance().markFailed(2968, this);
        AppMethodBeat.o(15250);
    }
}
