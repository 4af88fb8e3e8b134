/*
 * Requests linkd addresses from the LBS service using the stored login cookie and token. The
 * constructor fills an LbsCookieRequest from saved login data and the base's StatSwitch; on a 200
 * reply processResponse hands the linkd lists to the address pool, stores the returned login data,
 * LBS and proxy addresses, then reports success, while other codes are mapped to client error
 * codes.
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
import sg.bigo.opensdk.rtm.linkd.lbs.proto.LbsCookieRequest;
import sg.bigo.opensdk.rtm.linkd.lbs.proto.LbsCookieResponse;
import sg.bigo.opensdk.rtm.linkd.util.ChannelConverter;
import sg.bigo.opensdk.util.Logger;

/**
 * 使用cookie获取Lbs linkd
 */
public final class LbsCookieLinkd extends LbsBaseLinkd<LbsCookieRequest, LbsCookieResponse> {

    public LbsCookieRequest request;
    /**
     * Holds the same LoginUserDataImpl passed to the base constructor.
     */
    private LoginUserDataImpl loginData;

    public LbsCookieLinkd(String name, Context context, LoginUserDataImpl loginUserData,
                          RtmEngine config, AddressPool linkdMgr, String loginType, RtmCallback<Void> callback) {
        super(name, context, config, loginUserData, linkdMgr, callback, loginType);
        AppMethodBeat.i(29030);

        this.loginData = loginUserData;
        this.request = new LbsCookieRequest();
        // connectionState and protocolVersion are read from the engine once, at construction, so
        // later changes do not reach this request.
        this.request.connectionState = config.getConnectionState();
        this.request.appId = loginUserData.appId();
        this.request.uid = loginUserData.uid();
        this.request.userId = loginUserData.userId();
        this.request.cookie = loginUserData.cookie();
        this.request.deviceId = loginUserData.deviceId();
        // Fixed value sent with every request.
        this.request.cid = 330;
        this.request.proxyConfig = proxyConfig;
        this.request.clientType = ClientType.Android.getValue();
        this.request.protocolVersion = config.getProtocolVersion();
        this.request.token = loginUserData.token();
        AppMethodBeat.o(29030);
    }

    @Override
    public LbsCookieRequest getRequest() {
        return request;
    }

    @Override
    public LbsCookieResponse getResponse() {
        AppMethodBeat.i(29032);
        LbsCookieResponse response = new LbsCookieResponse();
        AppMethodBeat.o(29032);
        return response;
    }

    @Override
    protected boolean processResponse(LbsCookieResponse response) {
        AppMethodBeat.i(29031);
        Logger.info("LbsCookieGetLinkd", "onResponse: " + response);
        if (response.resCode == 200) {
            linkdManager.onLbsResult(ChannelConverter.convert(response.linkdAddrs),
                    ChannelConverter.convert(response.backupLinkdAddrs));

            // save login data in memory and persistent store
            loginData.setAppIdInt(response.appId);
            loginData.setUid(response.uid);
            loginData.setCookie(response.cookie);
            // Stores the server login time together with local wall-clock seconds and monotonic
            // elapsed time.
            loginData.setLoginTs(response.loginTs, (int) (System.currentTimeMillis() / 1000),
                    SystemClock.elapsedRealtime());
            // save() runs after all setters so the persisted copy includes every field set above.
            loginData.save();

            // save lbs address list
            sdkConfig.getLbsAddressCache().saveDefaultLbsAddress(response.defaultLbsIps, response.defaultLbsPorts);
            sdkConfig.getLbsAddressCache().saveBackupLbsAddress(response.backupLbsIps, response.backupLbsPorts);

            // save proxy config
            int networkType = sdkConfig.getNetworkType();
            // While reconnecting, the engine's current network type is kept; otherwise the
            // server-reported type is stored with the proxy entry under proxyKey.
            if (!sdkConfig.isReconnecting()) {
                networkType = response.networkType;
            }
            sdkConfig.getLbsAddressCache().saveHardCodeProxyFromLbs(proxyKey, response.proxy.ip, response.proxy.port,
                    response.backupProxy.ip, response.backupProxy.port, networkType);
            // Success is reported only after every store above has run.
            notifyResult(0);
        } else {
            Logger.debug("LbsCookieGetLinkd", "lbs login fail: " + response.resCode);
            int result;
            // Maps server codes to client error codes: 401 and 528 both become 23, 526 becomes 21,
            // while 421 and any unlisted code such as 500 pass through unchanged.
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
        AppMethodBeat.o(29031);
        // Returns true on both branches; the outcome reaches the caller only through the callback.
        return true;
    }
}
