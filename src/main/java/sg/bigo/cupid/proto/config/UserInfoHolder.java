/*
 * Serves the ConfigService binder interface by mapping each getter and setter onto fields of three
 * per-process data objects (SDKUserData, AppUserData, NetworkData) fetched once in the
 * constructor. Most setters change one field and then call save() on the owning object, so a
 * change is persisted right away, while getters read the in-memory field directly. A few methods
 * derive their value: the id prefers the login uid over the visitor uid, and the payload prefers
 * the login cookie over the visitor cookie, with isEnabled and isDebug built on that choice. The
 * holder also keeps a name string only in memory and an optional notify listener used by
 * clearSession.
 */
package sg.bigo.cupid.proto.config;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.tencent.matrix.trace.core.AppMethodBeat;

import live.sg.bigo.sdk.network.proxy.ProxyInfo;
import live.sg.bigo.sdk.network.proxy.ProxyManager;
import live.sg.bigo.sdk.network.util.DeviceId;

import sg.bigo.common.ProcessUtils;
import sg.bigo.cupid.CupidUtils;
import sg.bigo.cupid.ipc.ConfigService;
import sg.bigo.cupid.usersystem.model.AppUserData;

/**
 * userInfo holder manager, it will take cares of writing all user info to disk cache automatically
 */
public final class UserInfoHolder extends ConfigService.Stub {
    /** Context */
    private Context context;
    public SDKUserData sdkUserData;
    public AppUserData appUserData;
    public NetworkData networkData;
    /**
     * Assigned from outside this class; clearSession does nothing while it is null.
     */
    public sg.bigo.cupid.ipc.INotifyListener sessionConfig;

    /**
     * Held only in memory: setName and getName use it without any save(), so it is lost when the
     * holder is recreated.
     */
    private String extraValue;

    public UserInfoHolder(Context context) {
        AppMethodBeat.i(48936);
        this.context = context;
        // The same isService flag goes to all three getInstance calls, so the three data objects
        // are chosen for the same kind of process.
        boolean isService = ProcessUtils.isServiceProcess(ProcessUtils.getProcessName());
        this.sdkUserData = SDKUserData.getInstance(this.context, isService);
        this.appUserData = AppUserData.getInstance(this.context, isService);
        this.networkData = NetworkData.getInstance(this.context, isService);
        AppMethodBeat.o(48936);
    }

    @Override
    public long getTimestamp() {
        // Returns uid when it is non-zero, else visitorUid, else 0; for example uid 0 and
        // visitorUid 42 give 42.
        long ret = 0;
        long uid = sdkUserData.uid;
        long visitorUid = sdkUserData.visitorUid;
        if (uid != 0) {
            ret = uid;
        } else if (visitorUid != 0) {
            ret = visitorUid;
        }
        return ret;
    }

    @Override
    public void setToken(String token) {
        AppMethodBeat.i(48937);
        // A null token clears the stored int array; otherwise the hex text becomes bytes, then
        // ints, then goes through teaDecrypt, and the resulting int array is stored.
        if (token == null) {
            sdkUserData.encryptedPasswordMd5 = null;
        } else {
            byte[] token_bytes = CupidUtils.hexToBytes(token);
            int[] token_i = CupidUtils.bytesToInts(token_bytes);

            int[] ret_i = CupidUtils.teaDecrypt(token_i, CupidUtils.EMPTY_INT_ARRAY);
            sdkUserData.encryptedPasswordMd5 = ret_i;
        }
        // Runs in both branches, so clearing is persisted as well as setting.
        sdkUserData.save();
        AppMethodBeat.o(48937);
    }

    @Override
    public void setRegion(String region) {
        AppMethodBeat.i(48938);
        // Stored in the signature field, which getSessionKey returns.
        appUserData.signature = region;
        appUserData.save();
        AppMethodBeat.o(48938);
    }

    @Override
    public String getSessionKey() {
        return appUserData.signature;
    }

    @Override
    public long getExpireTime() {
        return sdkUserData.visitorUid;
    }

    @Override public byte getFlag() {
        return sdkUserData.status;
    }

    @Override public long getUserId() {
        // Reads mShortId, which setExpireTime and store() write.
        return appUserData.mShortId;
    }

    /** to get cupid proto user ext-info */
    @Override
    public String getRegion() {
        return sdkUserData.extInfo;
    }

    @Override
    public String getToken() {
        return sdkUserData.name;
    }

    @Override
    public String getAppKey() {
        return sdkUserData.visitorName;
    }

    /** userInfo payload */
    @Override
    public byte[] getPayload() {
        byte[] a1 = sdkUserData.cookie;
        byte[] a2 = sdkUserData.visitorCookie;
        // A zero-length array counts as absent: an empty login cookie with a non-empty visitor
        // cookie returns the visitor cookie, and both null or empty give null.
        if (a1 != null && a1.length > 0) {
            return a1;
        } else if (a2 != null && a2.length > 0){
            return a2;
        } else return null;
    }

    @Override
    public void setUserId(long userId) {
        AppMethodBeat.i(48939);
        // The id goes through updateCurPhone rather than a direct field write, then save()
        // persists appUserData.
        appUserData.updateCurPhone(userId);
        appUserData.save();
        AppMethodBeat.o(48939);
    }

    @Override
    public void setAppKey(String appKey) {
        AppMethodBeat.i(48940);
        // Written to loginIMSI, while getAppKey reads visitorName, so a value set here is not what
        // getAppKey returns.
        sdkUserData.loginIMSI = appKey;
        sdkUserData.save();
        AppMethodBeat.o(48940);
    }

    @Override
    public long getCreateTime() {
        // Reads phoneNo, which setTimestamp writes.
        return appUserData.phoneNo;
    }

    @Override
    public byte[] getKeyBytes() {
        return sdkUserData.token;
    }

    /** true if a cookie is present */
    @Override
    public boolean isEnabled() {
        AppMethodBeat.i(48941);
        // True whenever getPayload finds a non-empty login or visitor cookie.
        boolean enabled = getPayload() != null;
        AppMethodBeat.o(48941);
        return enabled;
    }

    /** true if the cookie in use is the visitor cookie */
    @Override
    public boolean isDebug() {
        AppMethodBeat.i(48942);
        // Reference comparison: true when getPayload returned the visitorCookie array itself, that
        // is, when the login cookie is null or empty and the visitor cookie is not; if both
        // cookies are null, null equals null and this is also true.
        boolean debug = getPayload() == sdkUserData.visitorCookie;
        AppMethodBeat.o(48942);
        return debug;
    }

    /** whether the visitor service is valid */
    @Override public boolean isReady() {
        return sdkUserData.isVisitorServiceValid;
    }

    @Override
    public int getStatus() {
        return sdkUserData.clientIp;
    }

    @Override
    public String getHost() {
        AppMethodBeat.i(48943);
        // Computed from the stored context on each call rather than cached.
        String host = DeviceId.getDeviceId(context);
        AppMethodBeat.o(48943);
        return host;
    }

    @Override
    public int getPort() {
        return sdkUserData.loginTS;
    }

    @Override
    public void reset() {
        AppMethodBeat.i(48944);
        // Only appUserData is cleared; sdkUserData and networkData keep their values.
        appUserData.clear();
        AppMethodBeat.o(48944);
    }

    @Override public String getName() {
        return extraValue;
    }

    @Override public void setName(String name) {
        extraValue = name;
    }

    @Override public int getVersion() {
        return appUserData.gender;
    }

    @Override public void setVersion(int version) {
        AppMethodBeat.i(48945);
        appUserData.gender = version;
        appUserData.save();
        AppMethodBeat.o(48945);
    }

    @Override
    public ProxyInfo getProxyInfo() {
        AppMethodBeat.i(48946);
        // A proxy is looked up only when proxying is enabled or the current proxy prefers media;
        // otherwise null, which callers must handle.
        if (ProxyManager.getInstance().isProxyEnabled() || ProxyManager.getInstance().isCurrentProxyPreferMedia()) {
            ProxyInfo info = ProxyManager.getInstance().getValidProxyInfo();
            AppMethodBeat.o(48946);
            return info;
        } else {
            AppMethodBeat.o(48946);
            return null;
        }
    }

    @Override
    public String getUrl() {
        AppMethodBeat.i(48947);
        // "null" is the fallback text: if networkData.toString throws, it is returned unchanged;
        // if only sdkUserData.toString throws, the network text plus two newlines is returned.
        String content = "null";
        try {
            content = networkData.toString();
            content += "\n\n";
            content += sdkUserData.toString();
        } catch (Throwable e) {e.printStackTrace();}
        AppMethodBeat.o(48947);
        return content;
    }

    @Override public int getRetryCount() {
        return appUserData.bindStatus;
    }

    @Override public void setRetryCount(int count) {
        AppMethodBeat.i(48948);
        appUserData.bindStatus = count;
        appUserData.save();
        AppMethodBeat.o(48948);
    }

    @Override public void setUrl(String url) {
        AppMethodBeat.i(48949);
        appUserData.nickName = url;
        appUserData.save();
        AppMethodBeat.o(48949);
    }

    @Override public String getAlias() {
        return appUserData.nickName;
    }

    @Override public int getType() {
        // A fixed value, independent of any stored data.
        return 0x4d;
    }

    @Override public void setTimestamp(long timestamp) {
        AppMethodBeat.i(48950);
        appUserData.phoneNo = timestamp;
        appUserData.save();
        AppMethodBeat.o(48950);
    }

    @Override public String getSecret() {
        return appUserData.url;
    }

    @Override
    public void setSecret(String secret) {
        AppMethodBeat.i(48951);
        appUserData.url = secret;
        appUserData.save();
        AppMethodBeat.o(48951);
    }

    @Override public void setExpireTime(long expire) {
        AppMethodBeat.i(48952);
        appUserData.mShortId = expire;
        appUserData.save();
        AppMethodBeat.o(48952);
    }

    @Override public void store(String secret, String alias, long id, int ver) {
        AppMethodBeat.i(48953);
        // Writes the same four fields as setSecret, setUrl, setExpireTime and setVersion, but
        // persists them with a single save() instead of four.
        appUserData.url = secret;
        appUserData.nickName = alias;
        appUserData.mShortId = id;
        appUserData.gender = ver;
        appUserData.save();
        AppMethodBeat.o(48953);
    }

    /** true if a login or visitor cookie is present (isEnabled) */
    public boolean hasCookie() {
        // Alias of isEnabled.
        return isEnabled();
    }

    public boolean isVisitorValid() {
        // Alias of isReady, which reads isVisitorServiceValid.
        return isReady();
    }

    /** true if the cookie in use is the visitor's (isDebug) */
    public boolean isGuest() {
        return isDebug();
    }

    /** tells the main process (its notify listener) that the linkd session changed */
    public void clearSession() {
        // Sends code 1 with an empty map; a RemoteException from the other side is printed and not
        // rethrown.
        if (sessionConfig != null) {
            try {
                sessionConfig.onNotify(1, new java.util.HashMap<>());
            } catch (android.os.RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public static int getVersionCode(Context context) {
        AppMethodBeat.i(48935);
        // Stays 0 if the package lookup throws.
        int versionCode = 0;
        try {
            String pname = context.getApplicationInfo().packageName;

            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(pname,
                    PackageManager.GET_CONFIGURATIONS);
            versionCode = packageInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppMethodBeat.o(48935);
        return versionCode;
    }
}
