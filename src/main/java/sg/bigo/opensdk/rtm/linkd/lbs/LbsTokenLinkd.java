/*
 * Requests linkd addresses from the LBS service for a token login, using caller-supplied appId,
 * accountId and uri rather than a stored cookie. The request is filled once in the constructor
 * with the base's StatSwitch; on a 200 reply processResponse passes the linkd lists to the address
 * pool, stores the returned login data including shortId, saves LBS and proxy addresses and
 * reports success, and other codes are mapped to client error codes.
 */
package sg.bigo.opensdk.rtm.linkd.lbs;

import android.content.Context;
import android.os.SystemClock;

import com.tencent.matrix.trace.core.AppMethodBeat;

import sg.bigo.opensdk.rtm.RtmCallback;
import sg.bigo.opensdk.rtm.internal.ClientType;
import sg.bigo.opensdk.rtm.internal.RtmEngine;
import sg.bigo.opensdk.rtm.linkd.AddressPool;
import sg.bigo.opensdk.rtm.linkd.LoginUserDataImpl;
import sg.bigo.opensdk.rtm.linkd.lbs.proto.LbsTokenRequest;
import sg.bigo.opensdk.rtm.linkd.lbs.proto.LbsTokenResponse;
import sg.bigo.opensdk.rtm.linkd.util.ChannelConverter;
import sg.bigo.opensdk.util.Logger;

/**
 * token登录获取Lbs linkd
 */
public final class LbsTokenLinkd extends LbsBaseLinkd<LbsTokenRequest, LbsTokenResponse> {

    public final LbsTokenRequest request;

    public LbsTokenLinkd(String name, Context context, LoginUserDataImpl loginUserData,
                         RtmEngine config, AddressPool linkdMgr, String uri,
                         String appId, String accountId, String loginType, RtmCallback<Void> callback) {
        super(name, context, config, loginUserData, linkdMgr, callback, loginType);
        AppMethodBeat.i(29033);

        this.request = new LbsTokenRequest();
        // Unlike the cookie request, no uid, cookie or token from saved login data is sent; only
        // deviceId is read from it.
        this.request.connectionState = config.getConnectionState();
        this.request.accountId = accountId;
        this.request.appId = appId;
        this.request.uri = uri;
        this.request.deviceId = loginUserData.deviceId();
        this.request.cid = 330;
        this.request.proxyConfig = proxyConfig;
        this.request.clientType = ClientType.Android.getValue();
        this.request.protocolVersion = config.getProtocolVersion();
        AppMethodBeat.o(29033);
    }

    @Override
    public final boolean matches(Object target) {
        // True for any LbsBaseLinkd target, which already covers LbsCookieLinkd, so token and
        // cookie requests match each other.
        return target instanceof LbsBaseLinkd || target instanceof LbsCookieLinkd;
    }

    @Override
    public LbsTokenRequest getRequest() {
        return request;
    }

    @Override
    public LbsTokenResponse getResponse() {
        AppMethodBeat.i(29035);
        LbsTokenResponse response = new LbsTokenResponse();
        AppMethodBeat.o(29035);
        return response;
    }

    @Override
    protected boolean processResponse(LbsTokenResponse response) {
        AppMethodBeat.i(29034);
        Logger.info("LbsTokenGetLinkd", "onResponse: " + response);
        if (response.resCode == 200) {
            linkdManager.onLbsResult(ChannelConverter.convert(response.linkdAddrs),
                    ChannelConverter.convert(response.backupLinkdAddrs));

            // save login data in memory and persistent store
            loginUserData.setAppIdInt(response.appId);
            loginUserData.setUid(response.uid);
            loginUserData.setCookie(response.cookie);
            // Stores the server login time alongside local wall-clock seconds and elapsed
            // realtime.
            loginUserData.setLoginTs(response.loginTs, (int) (System.currentTimeMillis() / 1000),
                    SystemClock.elapsedRealtime());
            loginUserData.setShortId(response.shortId);
            // Remaining token lifetime is set to Integer.MAX_VALUE, measured from the current
            // elapsed realtime.
            loginUserData.setTokenExpireRemain(Integer.MAX_VALUE, SystemClock.elapsedRealtime());
            // save() follows all setters, so the persisted copy includes shortId and the expiry.
            loginUserData.save();

            // save lbs address list
            sdkConfig.getLbsAddressCache().saveDefaultLbsAddress(response.defaultLbsIps, response.defaultLbsPorts);
            sdkConfig.getLbsAddressCache().saveBackupLbsAddress(response.backupLbsIps, response.backupLbsPorts);

            // save proxy config
            int networkType = sdkConfig.getNetworkType();
            // During a reconnect the engine's network type is kept; otherwise the type reported by
            // the server is stored with the proxy entry under proxyKey.
            if (!sdkConfig.isReconnecting()) {
                networkType = response.networkType;
            }
            sdkConfig.getLbsAddressCache().saveHardCodeProxyFromLbs(proxyKey, response.proxy.ip, response.proxy.port,
                    response.backupProxy.ip, response.backupProxy.port, networkType);
            // Success is reported only after every store above has run.
            notifyResult(0);
        } else {
            Logger.debug("LbsTokenGetLinkd", "lbs login fail: " + response.resCode);
            int result;
            // Same mapping as the cookie login: for example 530 becomes 24, 650 becomes 33, and
            // 421 or an unlisted code like 500 is passed on as is.
            switch (response.resCode) {
                case 401:
                case 528:
                    result = 23;
                    break;
                case 421:
                    result = 421;
                    break;
                case 526:
                    result = 21;
                    break;
                case 527:
                    result = 22;
                    break;
                case 530:
                    result = 24;
                    break;
                case 531:
                    result = 25;
                    break;
                case 535:
                    result = 26;
                    break;
                case 536:
                    result = 27;
                    break;
                case 650:
                    result = 33;
                    break;
                default:
                    result = response.resCode; // 服务端错误码
            }
            notifyResult(result);
        }
        AppMethodBeat.o(29034);
        // Returns true on both branches; the outcome reaches the caller only through the callback.
        return true;
    }
}
