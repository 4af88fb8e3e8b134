/*
 * Exposes one send method per LBS operation. Each method drops the current connection with
 * disconnect(), queues one request task with postRequest and returns the result of postRequest.
 * The constructor installs an LbsSession built from this manager's context, config and the
 * confirm-dialog callback before any send method can run. The methods differ only in the request
 * class they create and the arguments they pass on, most of them taking ClientConfig and the
 * caller's listener.
 */
package live.sg.bigo.sdk.network.yymeet.lbs;

import android.content.Context;

import com.tencent.matrix.trace.core.AppMethodBeat;

import live.sg.bigo.sdk.network.lbs.LbsSession;
import live.sg.bigo.svcapi.options.ClientConfig;
import live.sg.bigo.svcapi.options.NetworkStateRegistry;
import live.sg.bigo.svcapi.options.ResultCallback2;
import live.sg.bigo.svcapi.util.StringListCallback;

import sg.bigo.log.Log;

public final class LbsManager extends live.sg.bigo.sdk.network.lbs.LbsManager {
    public LbsManager(Context context, ClientConfig config, NetworkStateRegistry registry, StringListCallback confirmDialogListener) {
        super(context, config, registry);
        AppMethodBeat.i(15254);
        // The session gets this manager as its owner, so the tasks posted below run against it.
        setSession(new LbsSession(this.context, this.lbsConfig, this, confirmDialogListener));
        AppMethodBeat.o(15254);
    }

    @Override
    public final boolean sendCommand(String logTag, ResultCallback2 l) {
        AppMethodBeat.i(15255);
        disconnect();
        // Takes uid, device id and key from the stored config values returned by getTimestamp,
        // getDeviceId and getKey.
        boolean postRequest = postRequest(new LbsQueryRequest(logTag, this.context, this, this.lbsConfig, l, this.lbsConfig.getTimestamp(), this.lbsConfig.getDeviceId(), this.lbsConfig.getKey()));
        AppMethodBeat.o(15255);
        return postRequest;
    }

    @Override
    public final boolean sendBytes(String logTag, long uid, byte[] cookie, ResultCallback2 l) {
        AppMethodBeat.i(15256);
        disconnect();
        // Builds the same request type as sendCommand, but the uid and cookie come from the
        // caller; only the device id is read from config.
        boolean postRequest = postRequest(new LbsQueryRequest(logTag, this.context, this, this.lbsConfig, l, uid, this.lbsConfig.getDeviceId(), cookie));
        AppMethodBeat.o(15256);
        return postRequest;
    }

    @Override
    public final boolean sendAuthRequest(String logTag, String openId, String accessToken, int loginType, String deviceId, int clientVer, int platform, long abnormalOperation, int clientFlags, ResultCallback2 l) {
        AppMethodBeat.i(15257);
        disconnect();
        // accessToken.getBytes() uses the platform default charset and fails on a null token. The
        // remaining arguments are matched to ThirdPartyLoginRequest's parameters by position, not
        // by name.
        boolean postRequest = postRequest(new ThirdPartyLoginRequest(logTag, this.context, this, this.lbsConfig, l, openId, accessToken.getBytes(), loginType, deviceId, clientVer, platform, abnormalOperation, clientFlags));
        AppMethodBeat.o(15257);
        return postRequest;
    }

    @Override
    public final boolean sendPacket(String logTag, long timestamp, int clientFlags, long abnormalOperation, ResultCallback2 l) {
        AppMethodBeat.i(15258);
        Log.i("lorlator-net-lbs", "LbsManager.loginWithPinCode");
        disconnect();
        // timestamp, clientFlags and abnormalOperation become the request's phone, pinCode and
        // abnormalOperation fields through LoginWithPinCodeRequest.fillRequest.
        boolean postRequest = postRequest(new LoginWithPinCodeRequest(logTag, this.context, this, this.lbsConfig, timestamp, clientFlags, abnormalOperation, l));
        AppMethodBeat.o(15258);
        return postRequest;
    }

    @Override
    public final boolean sendSubscribe(String logTag, ResultCallback2 l) {
        AppMethodBeat.i(15259);
        Log.i("lorlator-net-lbs", "LbsManager.activeAccount");
        disconnect();
        // Needs only config and listener; everything else comes from the base request's shared
        // fields.
        boolean postRequest = postRequest(new ActivateVisitorAccount(logTag, this.context, this, this.lbsConfig, l));
        AppMethodBeat.o(15259);
        return postRequest;
    }

    @Override
    public final boolean sendNotify(String logTag, long uid, ResultCallback2 l) {
        AppMethodBeat.i(15260);
        Log.i("lorlator-net-lbs", "LbsManager.getPinCode");
        disconnect();
        // PinCodeRequest gets no ClientConfig; the uid is the only request-specific input.
        boolean postRequest = postRequest(new PinCodeRequest(logTag, this.context, this, uid, l));
        AppMethodBeat.o(15260);
        return postRequest;
    }

    @Override
    public final boolean sendMessage(String logTag, String pinCode, long phone, byte[] sign, int serviceId, byte[] payload, ResultCallback2 l) {
        AppMethodBeat.i(15261);
        Log.i("lorlator-net-lbs", "LbsManager.forwardProtocolByLbs");
        disconnect();
        // Passes pinCode, phone, sign, serviceId and payload in that order to ForwardCommon's
        // constructor.
        boolean postRequest = postRequest(new ForwardCommon(logTag, this.context, this, this.lbsConfig, pinCode, phone, sign, serviceId, payload, l));
        AppMethodBeat.o(15261);
        return postRequest;
    }

    @Override
    public final boolean sendFullMessage(String logTag, String pinCode, long phone, byte[] data, long abnormalOperation, int myUid, int loginType, int loginPattern, int nextStep, String newAccount, String newPinCode, byte[] cookie, int shortId, String secretCode, int reason, ResultCallback2 l) {
        AppMethodBeat.i(15262);
        Log.i("lorlator-net-lbs", "LbsManager.bindPhone");
        disconnect();
        // Passes all binding arguments to BindPhone in the order they were received.
        boolean postRequest = postRequest(new BindPhone(logTag, this.context, this, this.lbsConfig, pinCode, phone, data, abnormalOperation, myUid, loginType, loginPattern, nextStep, newAccount, newPinCode, cookie, shortId, secretCode, reason, l));
        AppMethodBeat.o(15262);
        return postRequest;
    }
}
