/*
 * Performs a pin-code login through the shared LBS flow: this subclass fills a PinCodeLoginReq and
 * reads a PinCodeLoginRes. The base is given serviceId -1, so stats use getServiceUri(). A resCode
 * of 426 adds next-step data to the bundle, and success stores shortId and phone in config.
 */
package live.sg.bigo.sdk.network.yymeet.lbs;

import android.content.Context;
import android.os.Bundle;

import com.tencent.matrix.trace.core.AppMethodBeat;

import live.sg.bigo.sdk.network.yymeet.linkd2.CookieRequestBase;
import live.sg.bigo.sdk.network.yymeet.linkd2.LinkdResponseBase;
import live.sg.bigo.sdk.network.yymeet.linkd2.PinCodeLoginReq;
import live.sg.bigo.sdk.network.yymeet.linkd2.PinCodeLoginRes;
import live.sg.bigo.svcapi.options.ClientConfig;
import live.sg.bigo.svcapi.options.ResultCallback2;

public final class LoginWithPinCodeRequest extends BaseLbsRequest {
    private int loginFlags;
    private long sessionId;
    private long uid;

    public LoginWithPinCodeRequest(String logTag, Context context, LbsManager lbsManager, ClientConfig config, long timestamp, int clientFlags, long abnormalOperation, ResultCallback2 l) {
        // The base gets neutral values (userId 0, empty cookie, no key), so a give-up in onEnd
        // reports user id 0.
        super(logTag, context, lbsManager, config, l, 0L, "", null, -1);
        this.uid = timestamp;
        this.loginFlags = clientFlags;
        this.sessionId = abnormalOperation;
    }

    @Override
    protected final CookieRequestBase createRequest() {
        AppMethodBeat.i(15266);
        PinCodeLoginReq pinCodeLoginReq = new PinCodeLoginReq();
        AppMethodBeat.o(15266);
        return pinCodeLoginReq;
    }

    @Override
    protected final void fillRequest(CookieRequestBase o) {
        // Field names do not match request slots: uid fills phone, loginFlags fills pinCode and
        // sessionId fills abnormalOperation, while loginPattern is always 0.
        PinCodeLoginReq req = (PinCodeLoginReq) o;
        req.phone = this.uid;
        req.pinCode = this.loginFlags;
        req.loginPattern = 0;
        req.abnormalOperation = this.sessionId;
    }

    @Override
    protected final int getServiceUri() {
        return 3480;
    }

    @Override
    protected final void fillResultBundle(Bundle bundle, LinkdResponseBase base) {
        AppMethodBeat.i(15263);
        PinCodeLoginRes res = (PinCodeLoginRes) base;
        // Only 426 adds keys. The phone is put as a string under res_account and also saved as the
        // config device id before reset(), all before the listener runs.
        if (res.resCode == 426) {
            bundle.putInt("next_step", res.nextStep);
            bundle.putByteArray("temp_cookie", res.cookie);
            bundle.putString("res_account", String.valueOf(res.phone));
            bundle.putLong("res_uid", res.uid);
            this.config.setDeviceId(String.valueOf(res.phone));
            this.config.reset();
        }
        AppMethodBeat.o(15263);
    }

    @Override
    protected final void handleResponse(LinkdResponseBase base) {
        AppMethodBeat.i(15264);
        PinCodeLoginRes res = (PinCodeLoginRes) base;
        // The base has already called setCreateTime(res.timestamp), so shortId replaces that value
        // here.
        this.config.setCreateTime(res.shortId);
        this.config.setDeviceId(String.valueOf(res.phone));
        AppMethodBeat.o(15264);
    }

    @Override
    public final boolean handleResult(Object o) {
        // Matches any instance of this class, whatever its fields.
        return o instanceof LoginWithPinCodeRequest;
    }

    @Override
    public final LinkdResponseBase createResponse() {
        AppMethodBeat.i(15265);
        PinCodeLoginRes pinCodeLoginRes = new PinCodeLoginRes();
        AppMethodBeat.o(15265);
        return pinCodeLoginRes;
    }
}
