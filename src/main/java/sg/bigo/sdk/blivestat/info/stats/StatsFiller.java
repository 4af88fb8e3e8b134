/*
 * Populates a BaseCommonStats record before it is sent. fill first sets shared fields from the
 * config's common info provider. It then sets subtype fields through separate instanceof checks
 * for LikeStats, CommonStats, HelloStats, IndigoStats and CommonStatsExt. Next, fillSessionState
 * may swap some ids with values held in UidStore, then device and Build values are filled, and
 * fillAdvertisingId runs last. Because fillSessionState runs after the subtype block, it
 * overwrites uid and, for IndigoStats, uid64 that were set earlier.
 */
package sg.bigo.sdk.blivestat.info.stats;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.Map;

import sg.bigo.sdk.blivestat.config.IStatisConfig;
import sg.bigo.sdk.blivestat.config.StatConfigManager;
import sg.bigo.sdk.blivestat.config2.StatConfig;
import sg.bigo.sdk.blivestat.utils.CommonInfoUtil;
import sg.bigo.sdk.blivestat.utils.SdkUtils;
import sg.bigo.sdk.blivestat.utils.UidStore;

public class StatsFiller {
    public static void fill(Context context, BaseCommonStats stats, IStatisConfig config) {
        AppMethodBeat.i(10754);
        // A null record is left alone, and nothing else runs.
        if (stats == null) {
            AppMethodBeat.o(10754);
            return;
        }
        // First source for deviceId; if it is empty, it is replaced from SdkUtils after
        // fillSessionState.
        stats.deviceId = CommonInfoUtil.getDeviceid();
        if (config != null) {
            stats.uid = config.getCommonInfoProvider().getUid();
            stats.imei = config.getCommonInfoProvider().getImei();
            stats.imsi = config.getCommonInfoProvider().getImsi();
            stats.hdid = config.getCommonInfoProvider().getHdid();
            stats.sdkVersion = config.getCommonInfoProvider().getLorlaTorVer();
            String mac = config.getCommonInfoProvider().getMac();
            // The MAC is lowercased when present, and a null MAC stays null.
            if (mac != null) {
                mac = mac.toLowerCase();
            }
            stats.mac = mac;
            // The debug flag is stored as byte 1 or 0 to match the single byte the records
            // marshall.
            stats.debug = config.getCommonInfoProvider().isDebug() ? (byte) 1 : 0;
            stats.country = config.getCommonInfoProvider().getCountryCode();
            if (stats instanceof LikeStats) {
                LikeStats likeStats = (LikeStats) stats;
                likeStats.viewerGender = config.getCommonInfoProvider().getViewerGender();
                likeStats.marketSource = config.getCommonInfoProvider().getMarketSource();
                likeStats.loginState = config.getCommonInfoProvider().getLoginState();
                likeStats.appsFlyerId = config.getCommonInfoProvider().getAppsflyerId();
            }
            if (stats instanceof CommonStats) {
                CommonStats commonStats = (CommonStats) stats;
                commonStats.appsflyerId = config.getCommonInfoProvider().getAppsflyerId();
                Map<String, String> customReserveMap = config.getReserveMap();
                // Entries with an empty key or empty value are skipped. put() into the existing
                // map lets a config value replace a same-key entry already there.
                if (!(customReserveMap == null || customReserveMap.isEmpty())) {
                    for (Map.Entry<String, String> entry : customReserveMap.entrySet()) {
                        if (!(TextUtils.isEmpty(entry.getKey()) || TextUtils.isEmpty(entry.getValue()))) {
                            commonStats.reserve.put(entry.getKey(), entry.getValue());
                        }
                    }
                }
            }
            if (stats instanceof HelloStats) {
                ((HelloStats) stats).province = config.getCommonInfoProvider().getProvince();
            }
            if (stats instanceof IndigoStats) {
                IndigoStats indigoStats = (IndigoStats) stats;
                indigoStats.userId = config.getCommonInfoProvider().getUserId();
                indigoStats.userType = config.getCommonInfoProvider().getUserType();
                indigoStats.linkType = config.getCommonInfoProvider().getLinkType();
                indigoStats.accountCc = config.getCommonInfoProvider().getAccountCountryCode();
                indigoStats.simCc = config.getCommonInfoProvider().getSIMCountryCode();
                indigoStats.uid64 = config.getCommonInfoProvider().getUid64();
            }
            if (stats instanceof CommonStatsExt) {
                CommonStatsExt commonStatsExt = (CommonStatsExt) stats;
                // This block reads the provider and reserve map from
                // StatConfigManager.getConfig(), not from the config parameter; the filtering rule
                // is the same as the CommonStats block above.
                commonStatsExt.appsflyerId = StatConfigManager.getConfig().getCommonInfoProvider().getAppsflyerId();
                Map<String, String> customReserveMap2 = StatConfigManager.getConfig().getReserveMap();
                if (!(customReserveMap2 == null || customReserveMap2.isEmpty())) {
                    for (Map.Entry<String, String> entry2 : customReserveMap2.entrySet()) {
                        if (!(TextUtils.isEmpty(entry2.getKey()) || TextUtils.isEmpty(entry2.getValue()))) {
                            commonStatsExt.reserve.put(entry2.getKey(), entry2.getValue());
                        }
                    }
                }
                // This uid64 is the "current" value that fillSessionState may swap with a stored
                // one.
                commonStatsExt.uid64 = StatConfigManager.getConfig().getCommonInfoProvider().getUid64();
            }
        }
        // Must run after the subtype block, because it compares and may replace the values that
        // block just set.
        fillSessionState(stats, config);
        if (TextUtils.isEmpty(stats.deviceId)) {
            stats.deviceId = SdkUtils.getDeviceId(context);
        }
        stats.os = config.getCommonInfoProvider().getOSDesc();
        stats.osVersion = Build.VERSION.RELEASE;
        // The version code, ISP, channel, resolution and dpi are set only when context is
        // non-null; otherwise they keep their prior values.
        if (context != null) {
            stats.clientVersion = String.valueOf(SdkUtils.getVersionCode(context));
            stats.isp = SdkUtils.getChannel(context);
            stats.channel = config.getCommonInfoProvider().getAppChannel();
            stats.resolution = CommonInfoUtil.getResolution(context);
            stats.dpi = CommonInfoUtil.getDpi(context);
        }
        // The result of getTz is converted to a string by concatenation with an empty string.
        stats.tz = CommonInfoUtil.getTz() + "";
        stats.locale = CommonInfoUtil.getLocal(context);
        stats.model = Build.MODEL;
        stats.vendor = Build.MANUFACTURER;
        stats.appKey = StatConfig.getFlushInterval() + "";
        stats.guid = CommonInfoUtil.getGuid();
        fillAdvertisingId(stats, config);
        AppMethodBeat.o(10754);
    }

    /**
     * Copies the provider's advertising id into the field each subtype uses: advertisingId on
     * CommonStats and gaid on LikeStats and IndigoStats. CommonStatsExt matches none of these
     * checks, so its advertisingId is not set here.
     */
    private static void fillAdvertisingId(BaseCommonStats stats, IStatisConfig config) {
        AppMethodBeat.i(10755);
        if (stats instanceof CommonStats) {
            ((CommonStats) stats).advertisingId = config.getCommonInfoProvider().getAdvertisingId();
        }
        if (stats instanceof LikeStats) {
            ((LikeStats) stats).gaid = config.getCommonInfoProvider().getAdvertisingId();
        }
        if (stats instanceof IndigoStats) {
            ((IndigoStats) stats).gaid = config.getCommonInfoProvider().getAdvertisingId();
        }
        AppMethodBeat.o(10755);
    }

    private static void fillSessionState(BaseCommonStats stats, IStatisConfig commonconfig) {
        AppMethodBeat.i(10756);
        if (stats == null) {
            AppMethodBeat.o(10756);
            return;
        }
        // Replaces the uid set in fill with CommonInfoUtil's value, which is then compared with
        // the stored uid.
        stats.uid = CommonInfoUtil.getUid(commonconfig);
        // Where a stored value differs from the current one, use the stored value and store the current one
        int storedUid = UidStore.getStoredUid();
        // Only for LikeStats, and only when a non-zero stored uid differs from the current one.
        // The record then carries the stored login state, and the current one is saved for later.
        // Example: stored uid 5, current 7, current loginState 1, stored 0: the record gets 0 and
        // UidStore then holds 1.
        if (stats.uid != storedUid && storedUid != 0 && stats instanceof LikeStats) {
            LikeStats likeStats = (LikeStats) stats;
            int oldLoginState = likeStats.loginState;
            likeStats.loginState = UidStore.getStoredLoginState();
            UidStore.storeLoginState(oldLoginState);
        }
        if (stats instanceof IndigoStats) {
            IndigoStats indigoStats = (IndigoStats) stats;
            String oldUserId = indigoStats.userId;
            String storedUserId = UidStore.getStoredUserId();
            // An empty stored userId or a match means no swap. Otherwise the record takes the
            // stored id and the current one is stored. uid64 is then re-read regardless.
            if (!TextUtils.isEmpty(storedUserId) && !storedUserId.equals(oldUserId)) {
                indigoStats.userId = storedUserId;
                UidStore.storeUserId(oldUserId);
            }
            indigoStats.uid64 = CommonInfoUtil.getUid64(commonconfig);
        }
        if (stats instanceof CommonStatsExt) {
            CommonStatsExt commonStatsExt = (CommonStatsExt) stats;
            long oldUid64 = commonStatsExt.uid64;
            long storedUid64 = UidStore.getStoredUid64();
            // A stored value of 0 means nothing was stored, so no swap happens. Example: current
            // 100, stored 42: the record sends 42 and UidStore then holds 100.
            if (oldUid64 != storedUid64 && storedUid64 != 0L) {
                commonStatsExt.uid64 = storedUid64;
                UidStore.storeUid64(oldUid64);
            }
        }
        AppMethodBeat.o(10756);
    }
}
