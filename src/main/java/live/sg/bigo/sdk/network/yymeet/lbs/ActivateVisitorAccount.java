/*
 * Sends a visitor-account activation request through the shared LbsManager and, on a 200 reply,
 * writes the returned account data, linkd addresses, LBS address lists and proxy settings into
 * ClientConfig and LbsManager before reporting to the ResultCallback2. execute builds the request
 * with buildRequest, records its start for statistics and channel tracking, then hands it to
 * state.sendRequest with a callback; a response goes to handleActivateVisitorAccountRes and a
 * timeout goes to finishOk. buildRequest sets networkKey, which the response handler reuses as the
 * key for saveHardCodeProxy, so execute must run before a response is handled. Other result codes,
 * and onEnd, report through notifyResult with only a result_code.
 */
package live.sg.bigo.sdk.network.yymeet.lbs;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.Iterator;

import live.sg.bigo.sdk.network.lbs.NetworkTask;
import live.sg.bigo.sdk.network.crypt.proto.LinkdInfo;
import live.sg.bigo.sdk.network.report.ChannelTracker;
import live.sg.bigo.sdk.network.stat.SessionStatManager;
import live.sg.bigo.sdk.network.util.DeviceId;
import live.sg.bigo.sdk.network.util.NetworkUtils;
import live.sg.bigo.sdk.network.yymeet.linkd2.ActivateVisitorAccountReq;
import live.sg.bigo.sdk.network.yymeet.linkd2.ActivateVisitorAccountRes;
import live.sg.bigo.svcapi.options.AppConfig;
import live.sg.bigo.svcapi.options.ClientConfig;
import live.sg.bigo.svcapi.options.RequestCallback;
import live.sg.bigo.svcapi.options.ResultCallback2;
import live.sg.bigo.svcapi.util.IpUtil;

import sg.bigo.log.Log;
import sg.bigo.svcapi.IProtocol;

public final class ActivateVisitorAccount extends NetworkTask {
    private ResultCallback2 callback;
    private ClientConfig config;
    /**
     * Set by buildRequest from IpUtil.getClientIp and read in handleActivateVisitorAccountRes; it
     * is null until buildRequest has run.
     */
    private String networkKey;

    public ActivateVisitorAccount(String logTag, Context context, LbsManager state, ClientConfig config, ResultCallback2 callback) {
        super(logTag, context, state);
        this.config = config;
        this.callback = callback;
    }

    @Override
    public final boolean handleResult(Object type) {
        // Returns true for any ActivateVisitorAccount object, this one or another; any other type,
        // or null, gives false.
        return type instanceof ActivateVisitorAccount;
    }

    @Override
    public final int execute() {
        AppMethodBeat.i(15207);
        // Building the request here means networkKey is refreshed on every execute call.
        IProtocol headFrame = buildRequest();
        SessionStatManager.getInstance().recordProtoStart(this.logTag, true, 1100801, headFrame.size());
        ChannelTracker.getInstance().markStart(1100801, this);
        new StringBuilder("PCS_ActivateVisitorAccount:").append(headFrame);
        // execute returns 0 right after handing the request off; the outcome arrives later through
        // one of the two callback methods below.
        this.state.sendRequest(headFrame, new RequestCallback<ActivateVisitorAccountRes>() {

            @Override
            public void onTimeout() {
                AppMethodBeat.i(15205);
                ActivateVisitorAccount.this.finishOk();
                AppMethodBeat.o(15205);
            }

            @Override
            public void onResponse(ActivateVisitorAccountRes response) {
                AppMethodBeat.i(15204);
                ActivateVisitorAccount.this.onRetry();
                ChannelTracker.getInstance().markSucceed(1100801, ActivateVisitorAccount.this);
                ActivateVisitorAccount.this.handleActivateVisitorAccountRes(response);
                AppMethodBeat.o(15204);
            }
        });
        AppMethodBeat.o(15207);
        return 0;
    }

    private void handleActivateVisitorAccountRes(ActivateVisitorAccountRes activateVisitorAccountRes) {
        AppMethodBeat.i(15213);
        new StringBuilder("handleActivateVisitorAccountRes: ").append(activateVisitorAccountRes.toString());
        // Only 200 takes the success path; 552 and 527 are reported as 16 and 22, and any other
        // code is passed on unchanged, e.g. a resCode of 404 reaches the callback as result_code
        // 404.
        if (activateVisitorAccountRes.resCode == 200) {
            boolean accountChanged = false;
            Log.i("LbsActivateVisitorAccount", "==  Linkd tcp address return by LBS  ==");
            Iterator it = activateVisitorAccountRes.linkds.iterator();
            while (it.hasNext()) {
                Log.i("LbsActivateVisitorAccount", ((LinkdInfo) it.next()).toString());
            }
            Log.i("LbsActivateVisitorAccount", "==  Linkd tcp address return by LBS  ==");
            // Each LinkdInfo is logged above, then the same list is converted by
            // NetworkUtils.convertNetInfos and handed to the linkd address pool before any account
            // field is touched.
            this.config.getNetworkInfo().getLinkdAddressPool().updateAddresses(NetworkUtils.convertNetInfos(activateVisitorAccountRes.linkds), null);
            // the server assigned a different uid than the one stored locally
            if (!(this.config.getTimestamp() == 0 || this.config.getTimestamp() == activateVisitorAccountRes.uid)) {
                // Reached only when a nonzero stored value differs from res.uid; a stored 0 skips
                // this. The mask logs the low 32 bits unsigned, so -1 prints as 4294967295.
                // release() runs before the new values below, and accountChanged becomes account_changed.
                Log.e("LbsActivateVisitorAccount", "login lbs result uid is not consistent with user config. res.uid=" + (activateVisitorAccountRes.uid & 4294967295L) + ", config.uid=" + (this.config.getTimestamp() & 4294967295L));
                this.config.getTimestamp();
                this.config.release();
                accountChanged = true;
            }
            // These setters are called on both paths, whether or not release() ran above;
            // setDeviceId always receives the string "0".
            this.config.setExpireTime((long) activateVisitorAccountRes.uid);
            this.config.setDeviceId("0");
            this.config.setSecret(activateVisitorAccountRes.cookie);
            this.config.setCreateTime(activateVisitorAccountRes.timestamp);
            // The wall clock is cut to whole seconds and cast to int, e.g. 5,000,123 ms becomes
            // 5000, and is paired with the monotonic elapsedRealtime in ms.
            this.config.setUidAndTime((int) (System.currentTimeMillis() / 1000), SystemClock.elapsedRealtime());
            // A zero or negative appId skips setUid, so the earlier value is kept and only a
            // warning is logged.
            if (activateVisitorAccountRes.appId <= 0) {
                Log.w("LbsActivateVisitorAccount", "oops appId is not positive");
            } else {
                this.config.setUid(activateVisitorAccountRes.appId);
            }
            this.config.setStatus(activateVisitorAccountRes.clientIp);
            this.config.reset();
            this.state.saveDefaultAddresses(activateVisitorAccountRes.defaultLbsVersion, activateVisitorAccountRes.defaultLbs);
            this.state.saveBackupAddresses(activateVisitorAccountRes.backupLbsVersion, activateVisitorAccountRes.backupLbs);
            // r starts as getLbsState(); when isLbsAvailable() is false the response's clientIp is
            // used instead, and r is the last argument to saveHardCodeProxy.
            int r = this.state.getLbsState();
            if (!this.state.isLbsAvailable()) {
                r = activateVisitorAccountRes.clientIp;
            }
            this.state.saveHardCodeProxy(this.networkKey, activateVisitorAccountRes.hardcodeProxyVersion, activateVisitorAccountRes.hardcodeProxyIP, activateVisitorAccountRes.proxySwitch, activateVisitorAccountRes.proxyTimestamp, r);
            Context appContext = this.context;
            // This check runs after all config and LbsManager state is saved, so a missing
            // DeviceId manager throws NullPointerException with that state already updated and no
            // callback made; AppMethodBeat.o is called first so the trace pair is closed on this
            // exit too.
            if (DeviceId.manager == null) {
                NullPointerException e = new NullPointerException("live.sg.bigo.sdk.network.util.DeviceId must be called init(IDeviceIdManager manager) before call resetDFHistory()");
                AppMethodBeat.o(15213);
                throw e;
            }
            if (this.callback != null) {
                Bundle result = new Bundle();
                result.putInt("result_code", 0);
                // account_changed is true only when the release() branch above ran.
                result.putBoolean("account_changed", accountChanged);
                this.callback.onResult(result);
            }
            AppMethodBeat.o(15213);
        } else if (activateVisitorAccountRes.resCode == 552) {
            Log.e("LbsActivateVisitorAccount", "activate visitor account bug service unavailable");
            // 552 also calls sendVisitorStatus(false) and setDebugMode(false) before reporting 16.
            this.state.sendVisitorStatus(false);
            this.config.setDebugMode(false);
            notifyResult(16);
            AppMethodBeat.o(15213);
        } else if (activateVisitorAccountRes.resCode == 527) {
            notifyResult(22);
            AppMethodBeat.o(15213);
        } else {
            notifyResult(activateVisitorAccountRes.resCode);
            AppMethodBeat.o(15213);
        }
    }

    /**
     * The Bundle holds only result_code, with no account_changed key as on the success path; a
     * null callback means nothing is reported.
     */
    private void notifyResult(int resultCode) {
        AppMethodBeat.i(15211);
        if (this.callback != null) {
            Bundle result = new Bundle();
            result.putInt("result_code", resultCode);
            this.callback.onResult(result);
        }
        AppMethodBeat.o(15211);
    }

    public final IProtocol buildRequest() {
        AppMethodBeat.i(15208);
        ActivateVisitorAccountReq req = new ActivateVisitorAccountReq();
        req.seqId = this.state.getConnectionState();
        req.signature = AppConfig.getInstance().appSecret;
        req.deviceId = DeviceId.getDeviceId(this.context);
        req.reqType = AppConfig.getInstance().bufferSize;
        req.defaultLbsVersion = this.state.getDefaultVersion();
        req.backupLbsVersion = this.state.getBackupVersion();
        int networkType = IpUtil.getNetworkType(this.context);
        String operatorString = IpUtil.getMccMnc(this.context);
        this.networkKey = IpUtil.getClientIp(this.context, networkType, operatorString);
        String mcc = "";
        String mnc = "";
        // operator string is MCC (3 digits) followed by MNC
        if (operatorString != null && operatorString.length() >= 5) {
            mcc = operatorString.substring(0, 3);
            mnc = operatorString.substring(3);
        }
        // Proxy fields are copied only when the stored entry for this networkKey has exactly three
        // ints, read as proxySwitch, proxyTimestamp, clientIp in that order; otherwise the request
        // keeps its defaults.
        int[] cfg = this.state.getHardCodeProxyConfig2(this.networkKey);
        if (cfg != null && cfg.length == 3) {
            req.clientIp = cfg[2];
            req.proxySwitch = (short) cfg[0];
            req.proxyTimestamp = cfg[1];
        }
        req.mcc = mcc;
        req.mnc = mnc;
        req.countryCode = NetworkUtils.getCountryIso(this.context);
        AppMethodBeat.o(15208);
        return req;
    }

    @Override
    public final void onEnd() {
        AppMethodBeat.i(15209);
        // Ending through onEnd always reports 13, never a server code.
        notifyResult(13);
        AppMethodBeat.o(15209);
    }

    @Override
    public final void onTooFast() {
        AppMethodBeat.i(15210);
        // Only the channel failure is marked; no callback is made.
        ChannelTracker.getInstance().markFailed(1100801, this);
        AppMethodBeat.o(15210);
    }
}
