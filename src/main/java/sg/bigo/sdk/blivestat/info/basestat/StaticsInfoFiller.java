/*
 * Fills the shared header fields of statistics records in place and returns the same object.
 * fillBaseInfo sets the smaller BaseStaticsInfo set. fillStaticsInfo adds device, screen, language
 * and identifier fields, plus extra fields for HeadBaseStaticsInfo. In both, fields from the
 * config's common info provider, uid included, are set only when config is non-null; otherwise
 * they keep what the caller set.
 */
package sg.bigo.sdk.blivestat.info.basestat;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.UUID;

import sg.bigo.sdk.blivestat.config.IStatisConfig;
import sg.bigo.sdk.blivestat.config2.StatConfig;
import sg.bigo.sdk.blivestat.info.basestat.proto.BaseStaticsInfo;
import sg.bigo.sdk.blivestat.info.basestat.proto.HeadBaseStaticsInfo;
import sg.bigo.sdk.blivestat.info.basestat.proto.StaticsInfo;
import sg.bigo.sdk.blivestat.utils.CommonInfoUtil;
import sg.bigo.sdk.blivestat.utils.SdkUtils;
import sg.bigo.sdk.blivestat.utils.UidStore;

public class StaticsInfoFiller {
    /**
     * Writes into staticsInfo directly, so it must be non-null; the returned reference is the
     * argument itself.
     */
    public static BaseStaticsInfo fillBaseInfo(Context context, BaseStaticsInfo staticsInfo, IStatisConfig config) {
        AppMethodBeat.i(10812);
        BaseStaticsInfo baseStaticsInfo = staticsInfo;
        baseStaticsInfo.appkey = "" + StatConfig.getFlushInterval();
        baseStaticsInfo.ver = "" + SdkUtils.getVersionCode(context);
        // A new random UUID on every call, so filling the same record twice replaces its guid.
        baseStaticsInfo.guid = UUID.randomUUID().toString();
        if (config != null) {
            baseStaticsInfo.from = config.getCommonInfoProvider().getAppChannel();
            baseStaticsInfo.sys = config.getCommonInfoProvider().getOSType();
            baseStaticsInfo.hdid = config.getCommonInfoProvider().getHdid();
            baseStaticsInfo.uid = "" + UidStore.getUid();
            // Debug builds are marked "1", all others "0".
            baseStaticsInfo.alpha = config.getCommonInfoProvider().isDebug() ? "1" : "0";
            baseStaticsInfo.countryCode = config.getCommonInfoProvider().getCountryCode();
        }
        // The int network type is cast to a byte here, while fillStaticsInfo stores it as a
        // decimal string.
        baseStaticsInfo.netType = (byte) CommonInfoUtil.getNetWorkType(context);
        baseStaticsInfo.model = Build.MODEL;
        baseStaticsInfo.osVersion = Build.VERSION.RELEASE;
        AppMethodBeat.o(10812);
        return baseStaticsInfo;
    }

    public static StaticsInfo fillStaticsInfo(Context context, StaticsInfo staticsInfo, IStatisConfig config) {
        AppMethodBeat.i(10813);
        StaticsInfo staticsInfo2 = staticsInfo;
        staticsInfo2.appkey = "" + StatConfig.getFlushInterval();
        // Current time in seconds, as a decimal string.
        staticsInfo2.time = String.valueOf(SdkUtils.currentTimeSeconds());
        staticsInfo2.ver = "" + SdkUtils.getVersionCode(context);
        staticsInfo2.guid = UUID.randomUUID().toString();
        staticsInfo2.net = "" + CommonInfoUtil.getNetWorkType(context);
        staticsInfo2.sjp = CommonInfoUtil.getSjp(context);
        staticsInfo2.sjm = CommonInfoUtil.getSjm(context);
        staticsInfo2.mbos = CommonInfoUtil.getOS();
        staticsInfo2.mbl = CommonInfoUtil.getLang();
        staticsInfo2.sr = CommonInfoUtil.getScreenResolution(context);
        staticsInfo2.ntm = CommonInfoUtil.getNtm(context);
        staticsInfo2.aid = CommonInfoUtil.getAndroidId(context);
        staticsInfo2.deviceid = CommonInfoUtil.getDeviceid();
        if (config != null) {
            staticsInfo2.from = config.getCommonInfoProvider().getAppChannel();
            staticsInfo2.sys = config.getCommonInfoProvider().getOSType();
            staticsInfo2.imei = config.getCommonInfoProvider().getImei();
            staticsInfo2.mac = config.getCommonInfoProvider().getMac();
            staticsInfo2.hdid = config.getCommonInfoProvider().getHdid();
            staticsInfo2.uid = "" + UidStore.getUid();
            staticsInfo2.alpha = config.getCommonInfoProvider().isDebug() ? "1" : "0";
            staticsInfo2.countryCode = config.getCommonInfoProvider().getCountryCode();
        }
        // TextUtils.isEmpty covers both null and "". This runs after the config branch, so the
        // SdkUtils.getDeviceId fallback applies whenever CommonInfoUtil gave no id.
        if (TextUtils.isEmpty(staticsInfo2.deviceid)) {
            staticsInfo2.deviceid = SdkUtils.getDeviceId(context);
        }
        // Only HeadBaseStaticsInfo records get the channel prefix, API level and release string.
        if (staticsInfo2 instanceof HeadBaseStaticsInfo) {
            HeadBaseStaticsInfo headInfo = (HeadBaseStaticsInfo) staticsInfo2;
            headInfo.mcc = SdkUtils.getChannelPrefix(context);
            // The API level is narrowed to a byte to fit the field.
            headInfo.sdkversion = (byte) Build.VERSION.SDK_INT;
            headInfo.rom = Build.VERSION.RELEASE;
        }
        AppMethodBeat.o(10813);
        return staticsInfo2;
    }
}
