package sg.bigo.cupid.proto.config;

import android.content.Context;
import android.os.Build;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;

import live.sg.bigo.svcapi.network.LbsAddressStore;
import live.sg.bigo.svcapi.options.ClientConfig;
import live.sg.bigo.svcapi.options.Toggleable;
import sg.bigo.common.AppInfo;
import sg.bigo.cupid.CupidUtils;

/**
 * The network SDK's view of the stored user state (ClientConfig) in the service process: the
 * uid, cookies, app id, client ip and login times the lbs and linkd hand out go into SDKUserData,
 * which reset() saves; the lbs addresses into NetworkData. It also keeps whether the app is in
 * the foreground.
 */
public final class ConfigHolder implements ClientConfig {
    private final Context context;
    private final UserInfoHolder holder;
    private final SDKUserData data;
    private boolean debug;
    private boolean statEnabled = true;
    public final ForegroundState foregroundState = new ForegroundState();

    /** Whether an activity of the app is in the foreground, as the main process reports it. */
    public static final class ForegroundState {
        private volatile boolean foreground;

        public boolean isForeground() {
            return foreground;
        }

        public void setForeground(boolean foreground) {
            this.foreground = foreground;
        }
    }

    public ConfigHolder(Context context, UserInfoHolder holder) {
        this.context = context;
        this.holder = holder;
        this.data = holder.sdkUserData;
    }

    /** the country code of the device, unless the main process has set one */
    public void init() {
        if (TextUtils.isEmpty(holder.getName())) {
            holder.setName(CupidUtils.getCountryIso(context));
        }
    }

    /** milliseconds since the linkd login, 0 before one */
    public long getSessionTime() {
        return data.loginClientElapsedMillies == 0 ? 0 : SystemClock.elapsedRealtime() - data.loginClientElapsedMillies;
    }

    @Override public void setOnline(boolean isOnline) { data.isVisitorServiceValid = isOnline; }
    @Override public boolean isOnline() { return data.isVisitorServiceValid; }
    @Override public void setDebugMode(boolean debugging) { debug = debugging; }
    @Override public boolean isDebug() { return debug; }
    @Override public void setStatus(int clientIp) { data.clientIp = clientIp; }
    @Override public int getStatus() { return data.clientIp; }
    /** the visitor's cookie */
    @Override public void setSecret(byte[] cookie) { data.visitorCookie = cookie; }
    @Override public void setKey(byte[] token) { data.token = token; }
    /** the login cookie */
    @Override public void setToken(byte[] cookie) { data.cookie = cookie; }
    /** the login cookie, or the visitor's */
    @Override public byte[] getKey() { return holder.getPayload(); }
    @Override public String getCountryCode() { return holder.getName(); }
    @Override public void save() { data.save(); }
    @Override public String getToken() { return holder.getName(); }
    @Override public void setTimestamp(long uid) { data.uid = uid; }
    /** the login uid, or the visitor's */
    @Override public long getTimestamp() { return holder.getTimestamp(); }
    @Override public void setUid(int appId) { data.appId = appId; }
    @Override public int getUid() { return data.appId; }
    /** saves what the lbs or linkd has set */
    @Override public void reset() { data.save(); }
    @Override public LbsAddressStore getNetworkInfo() { return holder.networkData; }
    @Override public String getDeviceId() { return holder.getHost(); }
    /** the account name the login went with */
    @Override public void setDeviceId(String name) { data.name = name; }
    @Override public String getAppName() { return context.getPackageName(); }
    @Override public String getUserAgent() { return AppInfo.getAppName() + "/" + AppInfo.getVersionName() + " Android/" + Build.VERSION.RELEASE; }

    @Override
    public Toggleable getSwitchState() {
        return new Toggleable() {
            @Override public void setEnabled(boolean openOrClose) { statEnabled = openOrClose; }
            @Override public boolean isEnabled() { return statEnabled; }
        };
    }

    /** the server's login time (seconds) and the device's elapsed time at that moment */
    @Override
    public void setUidAndTime(int loginTs, long elapsed) {
        data.loginClientTS = loginTs;
        data.loginClientElapsedMillies = elapsed;
    }

    /** another account logged in: the stored user goes */
    @Override public void release() { data.clear(); }
    @Override public void setExpireTime(long visitorUid) { data.visitorUid = visitorUid; }
    @Override public long getExpireTime() { return data.visitorUid; }
    /** the server's time of the linkd login, seconds */
    @Override public void setRetryCount(int loginTs) { data.loginTS = loginTs; }
    @Override public int getRetryCount() { return data.loginTS; }
    @Override public void setCreateTime(long shortId) { data.shortId = shortId; }
    @Override public long getCreateTime() { return data.shortId; }
}
