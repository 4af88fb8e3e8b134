/*
 * Sends an AuthRequest through the LbsManager and passes the server's AuthResponse fields back to
 * a ResultCallback2 as a Bundle. The constructor keeps the caller's values in public fields,
 * buildRequest copies them into the request, and execute records stats and channel start before
 * handing the request to state.sendRequest, whose response routes to handleBindPhoneRes. A timeout
 * calls finishOk, onEnd reports result_code 13, and onTooFast only marks the channel failed. No
 * method here modifies the stored ClientConfig.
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
import live.sg.bigo.sdk.network.yymeet.linkd2.AuthRequest;
import live.sg.bigo.sdk.network.yymeet.linkd2.AuthResponse;
import live.sg.bigo.svcapi.options.AppConfig;
import live.sg.bigo.svcapi.options.ClientConfig;
import live.sg.bigo.svcapi.options.RequestCallback;
import live.sg.bigo.svcapi.options.ResultCallback2;

import sg.bigo.log.TraceLog;
import sg.bigo.svcapi.IProtocol;

public final class BindPhone extends NetworkTask {
    private ResultCallback2 callback;
    protected final ClientConfig config;
    public String avatarUrl;
    public byte[] cookie;
    public long challenge;
    public int extraFlags;
    public int flags;
    public byte[] extraData;
    public int nextStep;
    public String nickname;
    public String phoneNumber;
    public int region;
    public int sex;
    public String token;
    public long uid;
    public int version;

    /**
     * Each argument is stored unchanged in its field; the fields are public, so they can be
     * altered after construction, and execute reads whatever they hold at that moment through
     * buildRequest.
     */
    public BindPhone(String logTag, Context context, LbsManager state, ClientConfig config, String phoneNumber, long uid, byte[] cookie, long challenge, int sex, int region, int flags, int extraFlags, String nickname, String avatarUrl, byte[] extraData, int version, String token, int nextStep, ResultCallback2 callback) {
        super(logTag, context, state);
        this.config = config;
        this.uid = uid;
        this.phoneNumber = phoneNumber;
        this.cookie = cookie;
        this.challenge = challenge;
        this.sex = sex;
        this.region = region;
        this.flags = flags;
        this.extraFlags = extraFlags;
        this.nickname = nickname;
        this.avatarUrl = avatarUrl;
        this.extraData = extraData;
        this.version = version;
        this.token = token;
        this.nextStep = nextStep;
        this.callback = callback;
    }

    @Override
    public final boolean handleResult(Object type) {
        // Returns true for any BindPhone object, not only this one; other types and null give
        // false.
        return type instanceof BindPhone;
    }

    @Override
    public final int execute() {
        AppMethodBeat.i(15218);
        IProtocol headFrame = buildRequest();
        TraceLog.i("LbsBindPhone", "LbsBindPhone.doExecute req=" + headFrame.toString());
        SessionStatManager.getInstance().recordProtoStart(this.logTag, true, 6296, headFrame.size());
        ChannelTracker.getInstance().markStart(6040, this);
        // execute returns 0 right after the hand-off; a timeout calls finishOk and invokes no
        // callback here, so the caller may hear nothing.
        this.state.sendRequest(headFrame, new RequestCallback<AuthResponse>() {

            @Override
            public void onTimeout() {
                AppMethodBeat.i(15216);
                BindPhone.this.finishOk();
                AppMethodBeat.o(15216);
            }

            @Override
            public void onResponse(AuthResponse response) {
                AppMethodBeat.i(15215);
                BindPhone.this.onRetry();
                ChannelTracker.getInstance().markSucceed(6040, BindPhone.this);
                BindPhone.this.handleBindPhoneRes(response);
                AppMethodBeat.o(15215);
            }
        });
        AppMethodBeat.o(15218);
        return 0;
    }

    private void handleBindPhoneRes(AuthResponse response) {
        AppMethodBeat.i(15223);
        TraceLog.i("LbsBindPhone", "handleBindPhoneRes: " + response.toString());
        // The response is forwarded whatever its resCode, so callers must read result_code to tell
        // success from failure; with a null callback it is only logged.
        if (this.callback != null) {
            Bundle result = new Bundle();
            result.putInt("result_code", response.resCode);
            result.putByteArray("temp_cookie", response.cookie);
            result.putInt("next_step", response.nextStep);
            result.putLong("res_uid", response.uid);
            result.putByteArray("auth_cookie", response.authCookie);
            result.putLong("res_phone", response.phone);
            this.callback.onResult(result);
        }
        AppMethodBeat.o(15223);
    }

    public final IProtocol buildRequest() {
        AppMethodBeat.i(15219);
        AuthRequest authRequest = new AuthRequest();
        authRequest.seqId = this.state.getConnectionState();
        authRequest.appStr = AppConfig.getInstance().appKey;
        // Task fields map to request fields as follows: region to type, challenge to phone, sex to
        // pinCode, flags to operation, extraFlags to authType, nickname to loginId, avatarUrl to
        // code, extraData to authCookie, version to loginPattern and nextStep to clientSubType;
        // keep this mapping when changing either side.
        authRequest.account = this.phoneNumber;
        authRequest.type = this.region;
        authRequest.uid = this.uid;
        authRequest.deviceId = DeviceId.getDeviceId(this.context);
        authRequest.cookie = this.cookie;
        authRequest.phone = this.challenge;
        authRequest.pinCode = this.sex;
        authRequest.operation = this.flags;
        authRequest.clientVersion = AppUtil.getVersionCode(this.context);
        // clientType is fixed at 1, while clientVersion is read from the app's version code on
        // each build.
        authRequest.clientType = 1;
        authRequest.authType = this.extraFlags;
        authRequest.loginId = this.nickname;
        authRequest.code = this.avatarUrl;
        authRequest.authCookie = this.extraData;
        authRequest.loginPattern = this.version;
        authRequest.token = this.token;
        authRequest.clientSubType = this.nextStep;
        AppMethodBeat.o(15219);
        return authRequest;
    }

    @Override
    public final void onEnd() {
        AppMethodBeat.i(15220);
        TraceLog.e("LbsBindPhone", "LbsBindPhone.onAllFailed");
        // onEnd sends result_code 13 alone, without the temp_cookie, next_step or other keys a
        // response carries.
        if (this.callback != null) {
            Bundle result = new Bundle();
            result.putInt("result_code", 13);
            this.callback.onResult(result);
        }
        AppMethodBeat.o(15220);
    }

    @Override
    public final void onTooFast() {
        AppMethodBeat.i(15221);
        TraceLog.e("LbsBindPhone", "LbsBindPhone.onTcpFaildSendStat");
        // Only the channel failure is marked; no callback is made.
        ChannelTracker.getInstance().markFailed(6040, this);
        AppMethodBeat.o(15221);
    }
}
