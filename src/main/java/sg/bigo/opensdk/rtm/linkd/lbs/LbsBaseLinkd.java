/*
 * Shared base for LBS requests that fetch linkd addresses: the constructor builds a StatSwitch
 * from the current network and a cached three-value proxy config, which subclasses copy into their
 * requests. handleResponse drops responses after logout and passes the rest to processResponse,
 * and every outcome reaches the callback through notifyResult.
 */
package sg.bigo.opensdk.rtm.linkd.lbs;

import android.content.Context;

import sg.bigo.opensdk.proto.ProtoMessage;
import sg.bigo.opensdk.rtm.RtmCallback;
import sg.bigo.opensdk.rtm.RtmError;
import sg.bigo.opensdk.rtm.internal.RtmEngine;
import sg.bigo.opensdk.rtm.internal.RtmRequest;
import sg.bigo.opensdk.rtm.linkd.AddressPool;
import sg.bigo.opensdk.rtm.linkd.LoginUserDataImpl;
import sg.bigo.opensdk.rtm.linkd.lbs.proto.StatSwitch;
import sg.bigo.opensdk.rtm.util.NetworkUtil;
import sg.bigo.opensdk.util.NetworkUtils;

/**
 * 基础Lbs linkd
 */
public abstract class LbsBaseLinkd<Req extends ProtoMessage, Res extends ProtoMessage> implements RtmRequest<Req, Res> {
    protected final RtmCallback<Void> callback;
    protected final Context context;
    protected final LoginUserDataImpl loginUserData;
    protected final AddressPool linkdManager;
    protected final String proxyKey;
    protected final RtmEngine sdkConfig;
    protected final StatSwitch proxyConfig;
    protected String linkdName;

    protected LbsBaseLinkd(String name, Context context, RtmEngine config, LoginUserDataImpl loginUserData,
                 AddressPool linkdMgr, RtmCallback<Void> callback, String loginType) {
        this.linkdName = name;
        this.context = context;
        this.sdkConfig = config;
        this.loginUserData = loginUserData;
        this.linkdManager = linkdMgr;
        this.callback = callback;
        this.proxyConfig = new StatSwitch();

        int networkType = NetworkUtils.getNetworkType(context);
        String networkName = NetworkUtil.getNetworkName(context);
        proxyKey = NetworkUtil.buildNetworkId(context, networkType, networkName);

        String mcc = "";
        String mnc = "";
        // A network name of five or more characters is split into a 3-character mcc and the rest
        // as mnc, e.g. "46001" gives "460" and "01"; shorter or null names leave both empty.
        if (networkName != null && networkName.length() >= 5) {
            mcc = networkName.substring(0, 3);
            mnc = networkName.substring(3);
        }

        int[] proxyList = config.getLbsAddressCache().getHardCodeProxyConfig(proxyKey);
        // Only a three-value entry is used: index 0 is ctrlDelay (narrowed to short), 1 connDelay,
        // 2 proxySwitch; otherwise the StatSwitch keeps its defaults.
        if (proxyList != null && proxyList.length == 3) {
            proxyConfig.proxySwitch = proxyList[2];
            proxyConfig.ctrlDelay = (short) proxyList[0];
            proxyConfig.connDelay = proxyList[1];
        }
        proxyConfig.mcc = mcc;
        proxyConfig.mnc = mnc;
        proxyConfig.loginType = loginType;
    }

    @Override
    public boolean matches(Object target) {
        return target instanceof LbsBaseLinkd;
    }

    @Override
    public final String getUri() {
        return linkdName;
    }

    @Override
    public final boolean handleResponse(Res res) {
        // After logout the response is ignored and the callback gets failure code 19.
        if (loginUserData.isLogout()) {
            notifyResult(19);
            return false;
        } else {
            return processResponse(res);
        }
    }

    protected abstract boolean processResponse(Res res);

    @Override
    public final boolean isRetryable() {
        // Reports failure code 13 to the callback and refuses a retry.
        notifyResult(13);
        return false;
    }

    protected final void notifyResult(int result) {
        RtmCallback<Void> cb = callback;
        if (cb != null) {
            // Zero means success; any other value is wrapped in an RtmError. A null callback drops
            // the result.
            if (result == 0) {
                cb.onSuccess(null);
            } else {
                RtmError error = new RtmError(result);
                cb.onFailure(error);
            }
        }
    }
}
