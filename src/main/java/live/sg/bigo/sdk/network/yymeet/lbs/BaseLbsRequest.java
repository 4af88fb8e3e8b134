/*
 * Sends one LBS request per task and turns the reply into a result Bundle, with each subclass
 * supplying the request and response specifics. execute calls buildRequest, which gets an empty
 * request from createRequest, lets the subclass fill it through fillRequest, and then sets the
 * shared device, network and padding fields. The reply goes to handleLoginResponse. On resCode 200
 * it writes the returned addresses, ids and cookie into the shared ClientConfig and session state,
 * and then calls the subclass's handleResponse. Any other code is mapped to a client result code
 * instead. Each result, including the give-up case in onEnd, reaches the listener through
 * notifyResult, and subclasses add keys with fillResultBundle.
 */
package live.sg.bigo.sdk.network.yymeet.lbs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.Random;

import live.sg.bigo.sdk.network.experiment.ExperimentManager;
import live.sg.bigo.sdk.network.lbs.NetworkTask;
import live.sg.bigo.sdk.network.overwall.OverwallCrypto;
import live.sg.bigo.sdk.network.overwall.OverwallManager;
import live.sg.bigo.sdk.network.report.ChannelTracker;
import live.sg.bigo.sdk.network.stat.SessionStatManager;
import live.sg.bigo.sdk.network.util.AppUtil;
import live.sg.bigo.sdk.network.util.DeviceId;
import live.sg.bigo.sdk.network.util.NetworkUtils;
import live.sg.bigo.sdk.network.yymeet.linkd2.CookieRequestBase;
import live.sg.bigo.sdk.network.yymeet.linkd2.LinkdResponseBase;
import live.sg.bigo.svcapi.options.AppConfig;
import live.sg.bigo.svcapi.options.ClientConfig;
import live.sg.bigo.svcapi.options.RequestCallback;
import live.sg.bigo.svcapi.options.ResultCallback2;
import live.sg.bigo.svcapi.util.IpUtil;

import sg.bigo.log.Log;
import sg.bigo.log.TraceLog;
import sg.bigo.svcapi.IProtocol;

@SuppressLint("SupportAnnotationUsage")
public abstract class BaseLbsRequest<E extends CookieRequestBase, R extends LinkdResponseBase> extends NetworkTask {
    protected final long userId;
    /**
     * Holds the constructor's pinCode argument.
     */
    protected final String cookie;
    /**
     * Holds the constructor's key argument; ThirdPartyLoginRequest sends it as the request token.
     */
    protected final byte[] payload;
    /**
     * Set in buildRequest from IpUtil.getHostIp and reused in handleLoginResponse when saving the
     * hard-code proxy data, so buildRequest must have run before a response is handled.
     */
    protected String accountName;
    protected final ClientConfig config;
    /**
     * A value of -1 makes stats and channel tracking use getServiceUri() instead; any other value
     * is reported as given.
     */
    protected final int serviceId;
    /**
     * May be null, in which case notifyResult builds nothing and no result is delivered.
     */
    protected final ResultCallback2 listener;

    protected abstract E createRequest();

    /**
     * Runs on the fresh object from createRequest before the shared header fields are written, so
     * any header value set here is overwritten.
     */
    protected abstract void fillRequest(E e);

    protected abstract int getServiceUri();

    /**
     * Called only when a response object exists, after the shared keys are in the bundle; the
     * onEnd path never reaches it.
     */
    protected abstract void fillResultBundle(Bundle bundle, R r);

    /**
     * Called only for resCode 200, after uid, token and times are saved and before config.reset(),
     * so values set here replace the base's earlier writes.
     */
    protected abstract void handleResponse(R r);

    /**
     * Also used by the send callback's createNewInstance to supply the object the reply is decoded
     * into.
     */
    public abstract R createResponse();

    /**
     * Parameter and field names differ: pinCode is stored in cookie and key is stored in payload.
     */
    public BaseLbsRequest(String tag, Context context, LbsManager session, ClientConfig config, ResultCallback2 listener, long userId, String pinCode, byte[] key, int serviceId) {
        super(tag, context, session);
        this.config = config;
        this.listener = listener;
        this.userId = userId;
        this.payload = key;
        this.cookie = pinCode;
        this.serviceId = serviceId;
    }

    public IProtocol buildRequest() {
        E req = createRequest();
        fillRequest(req);
        req.seqId = this.state.getConnectionState();
        req.appStr = AppConfig.getInstance().appKey;
        req.deviceId = DeviceId.getDeviceId(this.context);
        req.clientVersion = AppUtil.getVersionCode(this.context);
        int ipType = IpUtil.getIpType(this.context);
        String networkOperator = IpUtil.getMccMnc(this.context);
        this.accountName = IpUtil.getHostIp(this.context, ipType, networkOperator);
        String mcc = "";
        String mnc = "";
        // MCC and MNC are split only when the operator string has at least five characters. For
        // example, "46001" gives mcc "460" and mnc "01". A null or shorter string leaves both
        // empty.
        if (networkOperator != null && networkOperator.length() >= 5) {
            mcc = networkOperator.substring(0, 3);
            mnc = networkOperator.substring(3);
        }
        int[] hardcode = this.state.getHardCodeProxyConfig2(this.accountName);
        // A stored hard-code entry is used only if it has exactly three ints, read in order as
        // proxy switch, proxy timestamp and client IP; otherwise netInfo keeps those fields
        // untouched.
        if (hardcode != null && hardcode.length == 3) {
            req.netInfo.clientIp = hardcode[2];
            req.netInfo.proxySwitch = (short) hardcode[0];
            req.netInfo.proxyTimestamp = hardcode[1];
        }
        req.netInfo.mcc = mcc;
        req.netInfo.mnc = mnc;
        // A non-empty token from config wins; only when it is empty is the network's country ISO
        // code used.
        req.netInfo.countryCode = TextUtils.isEmpty(this.config.getToken()) ? NetworkUtils.getCountryIso(this.context) : this.config.getToken();
        req.clientType = 1;
        req.linkStep = this.state.getSessionFlag();
        // Pads the request with a random number of random bytes (at most 1024) taken from the experiment's range.
        Pair redundancyRange = ExperimentManager.getInstance().getProtocolRedundancyRange();
        if (redundancyRange != null) {
            // Ordering the bounds with min and max lets a reversed pair work, so (300, 100) is
            // treated as the range 100 to 300.
            int max = Math.max(((Integer) redundancyRange.first).intValue(), ((Integer) redundancyRange.second).intValue());
            int min = Math.min(((Integer) redundancyRange.first).intValue(), ((Integer) redundancyRange.second).intValue());
            if (min >= 0) {
                int length;
                // A new Random seeded with the current time supplies both the length and the byte
                // contents.
                Random random = new Random(System.currentTimeMillis());
                // The draw includes both ends. With a range of (0, 2000), a draw of 1500 is cut to
                // 1024, and a draw of 0 leaves redundancy unset.
                int generated = random.nextInt((max - min) + 1) + min;
                if (generated > 1024) {
                    length = 1024;
                } else {
                    length = generated;
                }
                if (length > 0) {
                    req.redundancy = new byte[length];
                    random.nextBytes(req.redundancy);
                }
            } else {
                Log.e("LbsGetLinkd", "generateRedundancy range invalid:" + redundancyRange);
            }
        }
        return req;
    }

    @Override
    public final int execute() {
        IProtocol req = buildRequest();
        TraceLog.i("LbsGetLinkd", "LbsGetLinkd.doExecute req=" + req.toString());
        // The stats and channel start use the same id rule as the success and failure marks, so
        // the start and end records match up.
        SessionStatManager.getInstance().recordProtoStart(this.logTag, true, this.serviceId == -1 ? getServiceUri() : this.serviceId, req.size());
        ChannelTracker.getInstance().markStart(this.serviceId == -1 ? getServiceUri() : this.serviceId, this);
        this.state.sendRequest(req, new RequestCallback<R>() {
            @Override
            public void onResponse(R res) {
                AppMethodBeat.i(15239);
                BaseLbsRequest.this.onRetry();
                ChannelTracker.getInstance().markSucceed(BaseLbsRequest.this.serviceId == -1 ? BaseLbsRequest.this.getServiceUri() : BaseLbsRequest.this.serviceId, BaseLbsRequest.this);
                BaseLbsRequest.this.handleLoginResponse(res);
                AppMethodBeat.o(15239);
            }

            @Override
            public void onTimeout() {
                AppMethodBeat.i(15240);
                BaseLbsRequest.this.finishOk();
                AppMethodBeat.o(15240);
            }

            @Override
            public R createNewInstance() {
                AppMethodBeat.i(15238);
                R res = BaseLbsRequest.this.createResponse();
                AppMethodBeat.o(15238);
                return res;
            }
        });
        return 0;
    }

    @Override
    public final void onTooFast() {
        TraceLog.e("LbsGetLinkd", "LbsGetLinkd.onTimeout");
        ChannelTracker.getInstance().markFailed(this.serviceId == -1 ? getServiceUri() : this.serviceId, this);
    }

    @Override
    public final void onEnd() {
        TraceLog.e("LbsGetLinkd", "LbsGetLinkd.onAllFailed");
        notifyResult(13, false, this.userId, null);
    }

    /**
     * Success means resCode 200 only. Any other code skips every config and session update and
     * goes straight to the code mapping below.
     */
    protected final void handleLoginResponse(R res) {
        TraceLog.i("LbsGetLinkd", "handleLoginLbsRes: " + res.toString());
        if (res.resCode == 200) {
            this.config.getNetworkInfo().getLinkdAddressPool().updateAddresses(NetworkUtils.convertNetInfos(res.linkds), NetworkUtils.convertNetInfos(res.udpLinkds));
            boolean accountChanged = false;
            // The account counts as changed only when config already holds a non-zero value from
            // getTimestamp that differs from res.uid. In that case config.release() runs before
            // the new values are saved. A stored 0, as with no prior account, never counts as a
            // change.
            if (!(this.config.getTimestamp() == 0 || this.config.getTimestamp() == res.uid)) {
                TraceLog.e("LbsGetLinkd", "login lbs result uid is not consistent with user config. res.uid=" + res.uid + ", config.uid=" + this.config.getTimestamp());
                this.config.getTimestamp();
                this.config.release();
                accountChanged = true;
            }
            // A zero or negative appId leaves the value previously set through setUid in place.
            if (res.appId <= 0) {
                Log.w("LbsGetLinkd", "oops appId is not positive");
            } else {
                this.config.setUid(res.appId);
            }
            this.config.setTimestamp(res.uid);
            this.config.setToken(res.cookie);
            this.config.setCreateTime(res.timestamp);
            // Pairs the current epoch time in seconds with the monotonic elapsedRealtime value
            // taken at the same moment.
            this.config.setUidAndTime((int) (System.currentTimeMillis() / 1000), SystemClock.elapsedRealtime());
            handleResponse(res);
            // config.reset() runs after handleResponse, so subclass writes to config take place
            // before this reset.
            this.config.reset();
            this.state.saveDefaultAddresses(res.defaultLbsVersion, res.defaultLbs);
            this.state.saveBackupAddresses(res.backupLbsVersion, res.backupLbs);
            // The session's current LBS state is kept when LBS is available; otherwise
            // res.clientIp is saved in that slot.
            int lbsState = this.state.getLbsState();
            if (!this.state.isLbsAvailable()) {
                lbsState = res.clientIp;
            }
            // Saved with the same accountName that buildRequest passed to getHardCodeProxyConfig2.
            this.state.saveHardCodeProxy(this.accountName, res.hardcodeProxy.hardcodeProxyVersion, res.hardcodeProxy.hardcodeProxyIP, res.proxyInfo.proxySwitch, res.proxyInfo.proxyTimestamp, lbsState);
            OverwallManager manager = OverwallManager.getInstance();
            byte[] overwallConfig = res.authCookie;
            // The overwall blob is gunzipped and decoded as UTF-8 before it is applied.
            // onConfigUpdated fires only when applyConfig returns true. A null or empty gunzip
            // result is skipped silently, and decode or apply exceptions are only logged.
            if (overwallConfig != null && overwallConfig.length != 0) {
                TraceLog.i("OverwallManager", "updateConfigFromLbs");
                OverwallManager.UpdateFrom from = OverwallManager.UpdateFrom.LBS;
                byte[] decoded = OverwallCrypto.gunzip(overwallConfig);
                if (decoded != null && decoded.length > 0) {
                    try {
                        if (manager.applyConfig(new String(decoded, "UTF-8"))) {
                            manager.onConfigUpdated(from);
                        }
                    } catch (Exception ex) {
                        TraceLog.e("OverwallManager", "updateConfig " + from + " utf-8 format exception", ex);
                    }
                }
            } else {
                TraceLog.e("OverwallManager", new StringBuilder("updateConfigFromLbs meet empty config, null? ").append(overwallConfig == null).toString());
            }
            // Success reports code 0 with the new uid, so fillResultBundle also runs for 200
            // responses.
            notifyResult(0, accountChanged, res.uid, res);
            return;
        }
        String str = "lbs login fail: ";
        new StringBuilder(str).append(res.resCode);
        // Codes without a mapping pass through unchanged, so 426 reaches the listener as 426,
        // which subclasses check in fillResultBundle. Both 401 and 528 become 23.
        int result = res.resCode;
        switch (res.resCode) {
            case 401:
            case 528:
                result = 23;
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
            case 650:
                result = 33;
                break;
        }
        // Failures always report account_changed false and the uid carried in the response.
        notifyResult(result, false, res.uid, res);
    }

    /**
     * The keys result_code, account_changed and user_id are always present; result_data and
     * subclass keys appear only when a response is given.
     */
    private void notifyResult(int resCode, boolean accountChanged, long userId, R res) {
        if (this.listener != null) {
            Bundle b = new Bundle();
            b.putInt("result_code", resCode);
            b.putBoolean("account_changed", accountChanged);
            b.putLong("user_id", userId);
            if (res != null) {
                b.putString("result_data", res.errInfo);
                fillResultBundle(b, res);
            }
            this.listener.onResult(b);
        }
    }
}
