/*
 * Supplies the statistics SDK with this app's settings: a provider that answers identity, device,
 * network, login and location queries, a log sink, and the rollout event configuration. Building
 * an instance registers an application-wide receiver that calls BLiveStatisSDK.onUserLogout when a
 * kickoff or local-logout broadcast arrives. Several provider getters read live values from
 * ProtoConfig or LinkdHelper only while YYGlobals.isBound() is true. Otherwise they fall back to
 * preferences in AppPrefs, to the base provider's default, or to an empty string or zero.
 * Latitude, longitude and province come from the LocationProvider passed to the constructor, which
 * may be null.
 */
package sg.bigo.cupid.statis;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.SparseArray;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.yy.hiidostatis.inner.util.hdid.HdidHelper;
import com.yy.hiidostatis.inner.util.hdid.MacAddressUtil;

import java.util.Set;

import live.sg.bigo.sdk.network.util.DeviceId;
import live.sg.bigo.svcapi.stat.config.StatConfigStore;
import live.sg.bigo.svcapi.util.IpUtil;

import sg.bigo.common.AppContext;
import sg.bigo.cupid.pref.AppPrefs;
import sg.bigo.cupid.proto.YYGlobals;
import sg.bigo.cupid.proto.config.ProtoConfig;
import sg.bigo.cupid.proto.linkd.LinkdHelper;
import sg.bigo.cupid.util.ChannelUtil;
import sg.bigo.cupid.util.DeviceInfo;
import sg.bigo.mobile.android.factory.ServiceLocator;
import sg.bigo.sdk.blivestat.BLiveStatisSDK;
import sg.bigo.sdk.blivestat.config.AbsCommonInfoProvider;
import sg.bigo.sdk.blivestat.config.ICommonInfoProvider;
import sg.bigo.sdk.blivestat.config.IDeferEventConfig;
import sg.bigo.sdk.blivestat.config.StatisConfig;
import sg.bigo.sdk.blivestat.log.IStatLog;

public final class CupidStatisConfig extends StatisConfig {
    /**
     * Optional source for latitude, longitude and province. When it is null, those three getters
     * return the base provider's defaults instead.
     */
    private LocationProvider locationProvider = null;
    /**
     * Listens for the kickoff and local-logout broadcasts. It is created and registered once per
     * config instance, in the constructor.
     */
    private BroadcastReceiver kickoffReceiver;

    /**
     * Registers with the application context rather than a caller's context, so the receiver is
     * tied to the app's lifetime. The receiver is assigned before registration because
     * registerReceiver needs a non-null instance.
     */
    public CupidStatisConfig(LocationProvider locationProvider) {
        AppMethodBeat.i(49137);
        this.kickoffReceiver = new BroadcastReceiver() {
            @Override
            public final void onReceive(Context context, Intent intent) {
                AppMethodBeat.i(49119);
                String action = intent.getAction();
                // Both actions lead to the same logout call. The IntentFilter built below must
                // list exactly these two actions, or a broadcast will never reach this check.
                if ("sg.bigo.cupid.action.KICKOFF".equals(action)
                    || "sg.bigo.cupid.action.LOCAL_LOGOUT"
                        .equals(action)) {
                    BLiveStatisSDK.instance().onUserLogout();
                }
                AppMethodBeat.o(49119);
            }
        };
        this.locationProvider = locationProvider;
        // The filter covers the same two action strings that onReceive compares against. Adding an
        // action means changing both places.
        IntentFilter intentFilter = new IntentFilter(
            "sg.bigo.cupid.action.KICKOFF");
        intentFilter
            .addAction("sg.bigo.cupid.action.LOCAL_LOGOUT");
        AppContext.getApplicationContext().registerReceiver(this.kickoffReceiver,
            intentFilter);
        AppMethodBeat.o(49137);
    }

    @Override
    public final ICommonInfoProvider getCommonInfoProvider() {
        AppMethodBeat.i(49138);
        AbsCommonInfoProvider infoProvider = new AbsCommonInfoProvider() {
            // Filled on the first getAppChannel call and reused afterwards.
            private String appChannel;
            // Filled on the first getDeviceid call and reused afterwards.
            String deviceId;

            @Override
            public final String getUserType() {
                return "";
            }

            @Override
            public final boolean isDebug() {
                return false;
            }

            @Override
            public final String getLinkType() {
                return "";
            }

            @Override
            public final String getDeviceid() {
                AppMethodBeat.i(49120);
                // The check uses emptiness rather than null, so a lookup that returns null or an
                // empty string is repeated on every call instead of being cached.
                if (TextUtils.isEmpty(this.deviceId)) {
                    this.deviceId = DeviceId
                        .getDeviceId(AppContext.getApplicationContext());
                }
                String deviceId = this.deviceId;
                AppMethodBeat.o(49120);
                return deviceId;
            }

            @Override
            public final int getUid() {
                // AppMethodBeat.i and AppMethodBeat.o bracket each method with the same id. Every
                // early return in these getters calls o first, and new return paths must keep that
                // pairing.
                AppMethodBeat.i(49121);
                // A uid is reported only when the stored running status is exactly 4. Any other
                // status gives 0. getLoginState returns this same status value unchanged.
                if (AppPrefs.AppPrefHolder.instance.getRunningStatus() == 4) {
                    // The cached uid from the ILikeeUidConvertApi service is cast to int before it
                    // is returned.
                    int cachedUid = (int) ServiceLocator
                        .getInstance(ILikeeUidConvertApi.class)
                        .getCacheLikeeUid();
                    AppMethodBeat.o(49121);
                    return cachedUid;
                }
                AppMethodBeat.o(49121);
                return 0;
            }

            @Override
            public final long getUid64() {
                AppMethodBeat.i(49122);
                // While bound, the live 64-bit uid from ProtoConfig is used. Otherwise the uid
                // persisted in AppPrefs is used, so a value is available before the service binds.
                if (YYGlobals.isBound()) {
                    long uid = ProtoConfig.getUid();
                    AppMethodBeat.o(49122);
                    return uid;
                }
                long storedUid = AppPrefs.AppPrefHolder.instance.getUid();
                AppMethodBeat.o(49122);
                return storedUid;
            }

            @Override
            public final String getUserId() {
                return "";
            }

            @Override
            public final String getHdid() {
                AppMethodBeat.i(49123);
                String hdid = HdidHelper
                    .getHdid(AppContext.getApplicationContext());
                AppMethodBeat.o(49123);
                return hdid;
            }

            @Override
            public final String getImsi() {
                AppMethodBeat.i(49124);
                String subscriberId = DeviceInfo
                    .getSubscriberId(AppContext.getApplicationContext());
                AppMethodBeat.o(49124);
                return subscriberId;
            }

            @Override
            public final String getMac() {
                AppMethodBeat.i(49125);
                String mac = MacAddressUtil
                    .getMacAddress(AppContext.getApplicationContext());
                AppMethodBeat.o(49125);
                return mac;
            }

            @Override
            public final String getCountryCode() {
                AppMethodBeat.i(49126);
                // When unbound, the country code is an empty string rather than null.
                if (YYGlobals.isBound()) {
                    String countryCode = ProtoConfig.getCountryCode();
                    AppMethodBeat.o(49126);
                    return countryCode;
                }
                AppMethodBeat.o(49126);
                return "";
            }

            @Override
            public final String getAppChannel() {
                AppMethodBeat.i(49127);
                // The channel is read from ChannelUtil.apkChannel on first use. An empty result is
                // read again on the next call instead of being cached.
                if (TextUtils.isEmpty(this.appChannel)) {
                    this.appChannel = ChannelUtil.apkChannel;
                }
                String appChannel = this.appChannel;
                AppMethodBeat.o(49127);
                return appChannel;
            }

            @Override
            public final int getClientIP() {
                AppMethodBeat.i(49128);
                // Unbound calls defer to the base provider's getClientIP.
                if (YYGlobals.isBound()) {
                    int clientIp = ProtoConfig.getClientIp();
                    AppMethodBeat.o(49128);
                    return clientIp;
                }
                int clientIP = super.getClientIP();
                AppMethodBeat.o(49128);
                return clientIP;
            }

            @Override
            public final String getAdvertisingId() {
                AppMethodBeat.i(49129);
                String advertisingId = IpUtil.getAdvertisingId();
                AppMethodBeat.o(49129);
                return advertisingId;
            }

            @Override
            public final int getLatitude() {
                AppMethodBeat.i(49130);
                // Uses the outer config's provider. The null check selects the base-class default,
                // and the same pattern is repeated for longitude and province.
                if (CupidStatisConfig.this.locationProvider != null) {
                    int latitude = CupidStatisConfig.this.locationProvider
                        .getLatitude();
                    AppMethodBeat.o(49130);
                    return latitude;
                }
                int defaultLatitude = super.getLatitude();
                AppMethodBeat.o(49130);
                return defaultLatitude;
            }

            @Override
            public final int getLongitude() {
                AppMethodBeat.i(49131);
                if (CupidStatisConfig.this.locationProvider != null) {
                    int longitude = CupidStatisConfig.this.locationProvider
                        .getLongitude();
                    AppMethodBeat.o(49131);
                    return longitude;
                }
                int defaultLongitude = super.getLongitude();
                AppMethodBeat.o(49131);
                return defaultLongitude;
            }

            @Override
            public final String getProvince() {
                AppMethodBeat.i(49132);
                if (CupidStatisConfig.this.locationProvider != null) {
                    String province = CupidStatisConfig.this.locationProvider
                        .getProvince();
                    AppMethodBeat.o(49132);
                    return province;
                }
                String defaultProvince = super.getProvince();
                AppMethodBeat.o(49132);
                return defaultProvince;
            }

            @Override
            public final int getLoginState() {
                AppMethodBeat.i(49133);
                int runningStatus = AppPrefs.AppPrefHolder.instance.getRunningStatus();
                AppMethodBeat.o(49133);
                return runningStatus;
            }

            @Override
            public final String getViewerGender() {
                AppMethodBeat.i(49134);
                // Unbound calls defer to the base provider's value. When bound, the numeric gender
                // is turned into its decimal string, so 1 becomes "1".
                if (!YYGlobals.isBound()) {
                    String viewerGender = super.getViewerGender();
                    AppMethodBeat.o(49134);
                    return viewerGender;
                }
                String gender = String
                    .valueOf(ProtoConfig.getGender());
                AppMethodBeat.o(49134);
                return gender;
            }

            @Override
            public final long getAdjustedTs() {
                AppMethodBeat.i(49135);
                // Returns 0 when unbound, so callers get zero rather than a server-adjusted time
                // before the service binds.
                if (!YYGlobals.isBound()) {
                    AppMethodBeat.o(49135);
                    return 0;
                }
                long adjustedTs = ProtoConfig.getServerTime();
                AppMethodBeat.o(49135);
                return adjustedTs;
            }

            @Override
            public final int getLinkdState() {
                AppMethodBeat.i(49136);
                // Returns 0 when unbound. Otherwise it returns LinkdHelper's current connection
                // state.
                if (!YYGlobals.isBound()) {
                    AppMethodBeat.o(49136);
                    return 0;
                }
                int connState = LinkdHelper.getConnState();
                AppMethodBeat.o(49136);
                return connState;
            }
        };
        AppMethodBeat.o(49138);
        return infoProvider;
    }

    @Override
    public final IStatLog getLogImp() {
        // Builds a new TraceStatLog on every call, so the SDK's info, warning and error messages
        // go to TraceLog.
        AppMethodBeat.i(49139);
        TraceStatLog traceStatLog = new TraceStatLog();
        AppMethodBeat.o(49139);
        return traceStatLog;
    }

    @Override
    public final SparseArray<SparseArray<Set<String>>> getRolloutConfig() {
        AppMethodBeat.i(49140);
        // Returns a single-entry map from the stored rollout step to the stored event configs. The
        // step is read from "stat_sdk_step" and defaults to -1 when absent. For example, a stored
        // step of 3 gives {3: eventConfigs}, and no stored step gives {-1: eventConfigs}.
        SparseArray<Set<String>> eventConfigs = StatConfigStore
            .getEventConfigs(AppContext.getApplicationContext());
        int step = StatConfigStore
            .getIntFromSp(AppContext.getApplicationContext(), "stat_sdk_step", -1);
        // Event configs keyed by the stored rollout step
        SparseArray<SparseArray<Set<String>>> configsByStep = new SparseArray<>();
        configsByStep.put(step, eventConfigs);
        AppMethodBeat.o(49140);
        return configsByStep;
    }

    @Override
    public final IDeferEventConfig getDeferEventConfig() {
        return null;
    }
}
