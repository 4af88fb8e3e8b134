/*
 * Sends install or update, login, register and daily-activity statistics events through a single
 * shared instance. Each install, login and register report builds its info object, fills base
 * fields with StaticsInfoFiller, hands it to StatReporter, and then also sends a daily report.
 * Install reporting is gated by the app version code and name last stored in the "BLivePreference"
 * store; they are cached in two fields after the first read and rewritten only when a report
 * produced a device id.
 */
package sg.bigo.sdk.blivestat;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.tencent.mmkv.MMKVSharedPreferences;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sg.bigo.sdk.blivestat.e.EventCache;
import sg.bigo.sdk.blivestat.config.StatConfigManager;
import sg.bigo.sdk.blivestat.info.basestat.StaticsInfoFiller;
import sg.bigo.sdk.blivestat.info.basestat.proto.DailyReportInfo;
import sg.bigo.sdk.blivestat.info.basestat.proto.InstallInfo;
import sg.bigo.sdk.blivestat.info.basestat.proto.LoginInfo;
import sg.bigo.sdk.blivestat.info.basestat.proto.RegisterInfo;
import sg.bigo.sdk.blivestat.log.LogDelegate;
import sg.bigo.sdk.blivestat.f.StatReporter;
import sg.bigo.sdk.blivestat.utils.ActivityTracker;
import sg.bigo.sdk.blivestat.utils.CommonInfoUtil;
import sg.bigo.sdk.blivestat.utils.SdkUtils;
import sg.bigo.sdk.blivestat.utils.SessionUtils;

final class BaseEventWrapper {
    /**
     * -1 and "" mean either not yet loaded from preferences or nothing stored there.
     */
    private int versionNo = -1;
    private String versionName = "";
    /**
     * Optional callback told the install type whenever an install report is sent, whether or not
     * that report yielded a device id.
     */
    private IReportGeneralInstall generalInstallReporter = null;

    private BaseEventWrapper() {
    }

    public static BaseEventWrapper getInstance() {
        AppMethodBeat.i(10423);
        BaseEventWrapper baseEventWrapper = InstanceHolder.instance;
        AppMethodBeat.o(10423);
        return baseEventWrapper;
    }

    /**
     * Sends the report in any case and returns whether base info filled in a non-empty device id;
     * the caller stores the version only on true, so a report without a device id is retried on
     * the next call. An installType of 1 is sent as "install", anything else as "update".
     */
    private boolean reportInstall(Context context, int installType) {
        boolean hasDeviceId = false;
        AppMethodBeat.i(10425);
        if (context == null) {
            LogDelegate.error("BLiveStatisSDK", "reportInstall context==null");
            AppMethodBeat.o(10425);
            return false;
        }
        InstallInfo installInfo = new InstallInfo();
        installInfo.putEventMap("installtype", installType == 1 ? "install" : "update");
        installInfo.putEventMap("googleadid", StatConfigManager.getConfig().getCommonInfoProvider().getAdvertisingId());
        StaticsInfoFiller.fillBaseInfo(context, installInfo, StatConfigManager.getConfig());
        if (!TextUtils.isEmpty(installInfo.deviceid)) {
            hasDeviceId = true;
        }
        StatReporter.reportStatInfo(context, installInfo, true);
        reportDailyReport(context);
        AppMethodBeat.o(10425);
        return hasDeviceId;
    }

    /**
     * Returns null when no SIM is listed or JSON building fails; otherwise a JSON array with one
     * object per SIM holding its state, slot index, SIM operator and network operator.
     */
    private String getSimInfoString() {
        AppMethodBeat.i(10429);
        List<ActivityTracker.SimInfo> simInfoList = ActivityTracker.getInstance().getSimInfoList();
        String result = null;
        if (!simInfoList.isEmpty()) {
            try {
                JSONArray array = new JSONArray();
                for (ActivityTracker.SimInfo simInfo : simInfoList) {
                    JSONObject object = new JSONObject();
                    object.put("simState", simInfo.getSimState());
                    object.put("slotIdx", simInfo.getSlotIdx());
                    object.put("simOperator", simInfo.getSimOperator());
                    object.put("networkOperator", simInfo.getNetworkOperator());
                    array.put(object);
                }
                result = array.toString();
            } catch (JSONException e) {
                LogDelegate.error("BLiveStatisSDK", "getSimInfoString error:" + e.getMessage());
            }
        }
        AppMethodBeat.o(10429);
        return result;
    }

    final void sendInstallationReportIfNotYet(Context context) {
        AppMethodBeat.i(10424);
        boolean reported = true;
        if (context == null) {
            LogDelegate.error("BLiveStatisSDK", "sendInstallationReportIfNotYet context==null");
            AppMethodBeat.o(10424);
            return;
        }
        // The store comes from MMKV from Lollipop on and from plain SharedPreferences below it;
        // the same store name and keys are used for both reading and writing.
        if (this.versionNo == -1 || TextUtils.isEmpty(this.versionName)) {
            SharedPreferences prefs;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                prefs = context.getSharedPreferences("BLivePreference", Context.MODE_PRIVATE);
            } else {
                prefs = MMKVSharedPreferences.mmkvWithID("BLivePreference");
            }
            this.versionNo = prefs.getInt("PREF_KEY_VERSION_NO", -1);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                prefs = context.getSharedPreferences("BLivePreference", Context.MODE_PRIVATE);
            } else {
                prefs = MMKVSharedPreferences.mmkvWithID("BLivePreference");
            }
            this.versionName = prefs.getString("PREF_KEY_VERSION_NAME", "");
        }
        String curVersionName = "";
        int curVersionCode = -1;
        try {
            curVersionCode = SdkUtils.getVersionCode(context);
            curVersionName = SdkUtils.getVersionName(context);
            // Any missing stored value or any mismatch with the current version marks the install
            // as unreported, and a lookup exception does the same.
            if (this.versionNo == -1 || this.versionName.equals("") || this.versionNo != curVersionCode || !curVersionName.equals(this.versionName)) {
                reported = false;
            }
        } catch (Exception e) {
            reported = false;
            LogDelegate.error("BLiveStatisSDK", "sendInstallationReportIfNotYet exception :" + e);
        }
        if (!reported) {
            // Type 1 (fresh install) only when neither a version code nor a name was stored,
            // otherwise 0 (update); for example, stored 12/"1.2" with current 13/"1.3" gives 0.
            int installType = 1;
            if (this.versionNo != -1 || !this.versionName.equals("")) {
                installType = 0;
            }
            reported = reportInstall(context, installType);
            if (this.generalInstallReporter != null) {
                this.generalInstallReporter.reportGeneralInstallEvent(installType);
            }
            LogDelegate.debug("BLiveStatisSDK", "really report Install" + reported);
            if (reported) {
                SharedPreferences prefs;
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    prefs = context.getSharedPreferences("BLivePreference", Context.MODE_PRIVATE);
                } else {
                    prefs = MMKVSharedPreferences.mmkvWithID("BLivePreference");
                }
                // apply writes asynchronously; the fields are updated as well, so later calls in
                // this process compare against the new version without rereading.
                SharedPreferences.Editor edit = prefs.edit();
                edit.putInt("PREF_KEY_VERSION_NO", curVersionCode);
                edit.putString("PREF_KEY_VERSION_NAME", curVersionName);
                edit.apply();
                this.versionNo = curVersionCode;
                this.versionName = curVersionName;
            }
        }
        AppMethodBeat.o(10424);
    }

    /**
     * Tags the event with the login type and the current session id before base fields are filled,
     * then sends a daily report as well.
     */
    final void reportLogin(Context context, String loginType) {
        AppMethodBeat.i(10426);
        if (context == null) {
            LogDelegate.error("BLiveStatisSDK", "reportLogin context==null");
        } else {
            LogDelegate.debug("BLiveStatisSDK", "reportRegister reportLogin" + loginType);
            LoginInfo loginInfo = new LoginInfo();
            loginInfo.putEventMap("logintype", loginType);
            loginInfo.sessionid = SessionUtils.getSessionId();
            loginInfo.putEventMap("googleadid", StatConfigManager.getConfig().getCommonInfoProvider().getAdvertisingId());
            StaticsInfoFiller.fillBaseInfo(context, loginInfo, StatConfigManager.getConfig());
            StatReporter.reportStatInfo(context, loginInfo, true);
            reportDailyReport(context);
        }
        AppMethodBeat.o(10426);
    }

    final void setGeneralInstallReporter(IReportGeneralInstall reporter) {
        this.generalInstallReporter = reporter;
    }

    /**
     * Builds one daily-activity event: isbackground is always "false", SIMInfo and androidId are
     * added only when present, and reserve-map entries with an empty key or value are skipped.
     * Base fields are filled after these, then the event is sent and the current time is saved as
     * the last DAU report time.
     */
    final void reportDailyReport(Context context) {
        AppMethodBeat.i(10428);
        LogDelegate.debug("BLiveStatisSDK", "reportDailyReport");
        if (context == null) {
            LogDelegate.error("BLiveStatisSDK", "reportDailyReport context==null");
        } else {
            DailyReportInfo dailyReportInfo = new DailyReportInfo();
            dailyReportInfo.putEventMap("isbackground", "false");
            dailyReportInfo.putEventMap("googleadid", StatConfigManager.getConfig().getCommonInfoProvider().getAdvertisingId());
            dailyReportInfo.sessionid = SessionUtils.getSessionId();
            String simInfoString = getSimInfoString();
            if (simInfoString != null) {
                dailyReportInfo.putEventMap("SIMInfo", simInfoString);
            }
            String androidId = CommonInfoUtil.getAndroidId(context);
            if (!TextUtils.isEmpty(androidId)) {
                dailyReportInfo.putEventMap("androidId", androidId);
            }
            Map<String, String> dailyReportReserveMap = StatConfigManager.getConfig().getDailyReportReserveMap();
            if (dailyReportReserveMap != null) {
                for (Map.Entry<String, String> entry : dailyReportReserveMap.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    if (!(TextUtils.isEmpty(key) || TextUtils.isEmpty(value))) {
                        dailyReportInfo.putEventMap(key, value);
                    }
                }
            }
            StaticsInfoFiller.fillBaseInfo(context, dailyReportInfo, StatConfigManager.getConfig());
            StatReporter.reportStatInfo(context, dailyReportInfo, true);
            EventCache.saveDauReportTime(context, System.currentTimeMillis());
        }
        AppMethodBeat.o(10428);
    }

    /**
     * Works like reportLogin, but the event is tagged with the register type and gets no session
     * id.
     */
    final void reportRegister(Context context, String registerType) {
        AppMethodBeat.i(10427);
        if (context == null) {
            LogDelegate.error("BLiveStatisSDK", "reportRegister context==null");
        } else {
            LogDelegate.debug("BLiveStatisSDK", "reportRegister registerType" + registerType);
            RegisterInfo registerInfo = new RegisterInfo();
            registerInfo.putEventMap("registertype", registerType);
            registerInfo.putEventMap("googleadid", StatConfigManager.getConfig().getCommonInfoProvider().getAdvertisingId());
            StaticsInfoFiller.fillBaseInfo(context, registerInfo, StatConfigManager.getConfig());
            StatReporter.reportStatInfo(context, registerInfo, true);
            reportDailyReport(context);
        }
        AppMethodBeat.o(10427);
    }

    /**
     * Registered through setGeneralInstallReporter; it receives 1 for a fresh install and 0 for an
     * update.
     */
    public interface IReportGeneralInstall {
        void reportGeneralInstallEvent(int installType);
    }

    /**
     * Holder idiom: the instance is created when getInstance first touches this class, and class
     * initialization makes that happen once, even across threads.
     */
    static final class InstanceHolder {
        private static final BaseEventWrapper instance;

        static {
            AppMethodBeat.i(10555);
            instance = new BaseEventWrapper();
            AppMethodBeat.o(10555);
        }
    }
}
