/*
 * Performs a third-party account login through the shared LBS flow. fillRequest copies the stored
 * login fields into a ThirdPartyLoginReq, and the base class sends it and processes the
 * ThirdPartyLoginRes. Stats use getServiceUri() only when the serviceId given to the constructor
 * is -1. On resCode 426 the result bundle gets next step, temporary cookie, account, uid and
 * third-party user data, and config is updated. On 200, handleResponse stores account and shortId.
 */
package live.sg.bigo.sdk.network.yymeet.lbs;

import android.content.Context;
import android.os.Bundle;

import com.tencent.matrix.trace.core.AppMethodBeat;

import live.sg.bigo.sdk.network.yymeet.linkd2.CookieRequestBase;
import live.sg.bigo.sdk.network.yymeet.linkd2.LinkdResponseBase;
import live.sg.bigo.sdk.network.yymeet.linkd2.ThirdPartyLoginReq;
import live.sg.bigo.sdk.network.yymeet.linkd2.ThirdPartyLoginRes;
import live.sg.bigo.svcapi.options.AppConfig;
import live.sg.bigo.svcapi.options.ClientConfig;
import live.sg.bigo.svcapi.options.ResultCallback2;

import sg.bigo.svcapi.IProtocol;

public final class ThirdPartyLoginRequest extends BaseLbsRequest {
    private String accessToken;
    private int clientFlags;
    private int loginType;
    private String openId;
    private int platform;
    private long timestamp;

    /**
     * Fields differ from the parameter names: the String platform is stored in accessToken,
     * loginPattern in platform, and timestamp in timestamp. The byte[] accessToken goes to the
     * base as key and ends up in payload.
     */
    public ThirdPartyLoginRequest(String logTag, Context context, LbsManager lbsManager, ClientConfig config, ResultCallback2 l, String openId, byte[] accessToken, int loginType, String platform, int loginPattern, int clientFlags, long timestamp, int serviceId) {
        super(logTag, context, lbsManager, config, l, 0L, "", accessToken, serviceId);
        this.loginType = loginType;
        this.openId = openId;
        this.accessToken = platform;
        this.platform = loginPattern;
        this.clientFlags = clientFlags;
        this.timestamp = timestamp;
    }

    @Override
    public final IProtocol buildRequest() {
        AppMethodBeat.i(15267);
        IProtocol buildRequest = super.buildRequest();
        AppMethodBeat.o(15267);
        return buildRequest;
    }

    @Override
    protected final CookieRequestBase createRequest() {
        AppMethodBeat.i(15272);
        ThirdPartyLoginReq thirdPartyLoginReq = new ThirdPartyLoginReq();
        AppMethodBeat.o(15272);
        return thirdPartyLoginReq;
    }

    @Override
    protected final void fillRequest(CookieRequestBase o) {
        AppMethodBeat.i(15270);
        ThirdPartyLoginReq req = (ThirdPartyLoginReq) o;
        req.type = this.loginType;
        // appCipher is taken from AppConfig's baseUrl, not from any constructor argument.
        req.appCipher = AppConfig.getInstance().baseUrl;
        req.code = this.openId;
        // token is the byte array passed to the base constructor as key.
        req.token = this.payload;
        req.id = this.accessToken;
        req.loginPattern = this.platform;
        req.clientSubType = this.clientFlags;
        req.abnormalOperation = this.timestamp;
        AppMethodBeat.o(15270);
    }

    @Override
    protected final int getServiceUri() {
        return 408;
    }

    @Override
    protected final void fillResultBundle(Bundle bundle, LinkdResponseBase base) {
        AppMethodBeat.i(15268);
        ThirdPartyLoginRes res = (ThirdPartyLoginRes) base;
        // On 426, account and shortId are written to config exactly as handleResponse does on
        // success, followed by reset(), before the listener receives the bundle.
        if (res.resCode == 426) {
            bundle.putInt("next_step", res.nextStep);
            bundle.putByteArray("temp_cookie", res.cookie);
            bundle.putString("res_account", res.account);
            bundle.putLong("res_uid", res.uid);
            bundle.putString("third_user_data", res.userData);
            this.config.setDeviceId(res.account);
            this.config.setCreateTime(res.shortId);
            this.config.reset();
        }
        AppMethodBeat.o(15268);
    }

    @Override
    protected final void handleResponse(LinkdResponseBase base) {
        AppMethodBeat.i(15269);
        ThirdPartyLoginRes res = (ThirdPartyLoginRes) base;
        this.config.setDeviceId(res.account);
        // The base has already called setCreateTime(res.timestamp), so shortId replaces that value
        // here.
        this.config.setCreateTime(res.shortId);
        AppMethodBeat.o(15269);
    }

    @Override
    public final boolean handleResult(Object o) {
        // Matches any instance of this class, whatever its fields.
        return o instanceof ThirdPartyLoginRequest;
    }

    @Override
    public final LinkdResponseBase createResponse() {
        AppMethodBeat.i(15271);
        ThirdPartyLoginRes thirdPartyLoginRes = new ThirdPartyLoginRes();
        AppMethodBeat.o(15271);
        return thirdPartyLoginRes;
    }
}
