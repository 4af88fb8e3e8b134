/*
 * Connects a remote settings SDK to the app. It registers for settings updates and starts a fetch
 * once the YY service is bound. Each update pushes config values into the stat holder, app prefs
 * and room services. The CupidAppConfigSetting getters and updateSettings forward to a delegate,
 * while onSettingsUpdate reads values through SettingsManager.obtain instead. After the local
 * values are applied, the login URL JSON goes to AppConfigProvider and the current vid list is
 * attached to stat events. initSettingSdk must run first, so the update listener and bound
 * listener exist before any fetch.
 */
package sg.bigo.cupid.servicesetting.appconfig

import android.content.Context

import java.util.LinkedHashMap

import org.json.JSONException
import org.json.JSONObject

import com.bigo.common.settings.SettingsManager
import com.bigo.common.settings.SettingsUpdateListener
import com.bigo.common.settings.api.SettingsData
import com.bigo.common.settings.api.exposed.ExposedManager

import sg.bigo.common.AppUtils
import sg.bigo.cupid.servicenetwork.http2.AppConfigProvider
import sg.bigo.cupid.pref.AppPrefs
import sg.bigo.cupid.pref.CupidStatHolder
import sg.bigo.cupid.proto.YYGlobals
import sg.bigo.cupid.serviceroomapi.guidedialog.GuideDialogService
import sg.bigo.cupid.serviceroomapi.roomstat.RoomStatService
import sg.bigo.cupid.servicesettingapi.appconfig.CupidAppConfigSetting
import sg.bigo.cupid.servicesettingapi.appconfig.ISettingSdkApi
import sg.bigo.log.Log
import sg.bigo.mobile.android.factory.ServiceLocator
import sg.bigo.sdk.blivestat.BLiveStatisSDK

class SettingSdkImpl : SettingsUpdateListener, YYGlobals.OnYYServiceBoundListener,
    ISettingSdkApi, CupidAppConfigSetting {

    /**
     * Every interface getter and updateSettings forwards to this object, which is created once per
     * instance.
     */
    private val delegate = SettingConfigDelegate().realSetting

    companion object {
        const val TAG = "SettingSdkImpl"
        private const val AB_FLAG_V2 = "abflags_v2"
        private const val KEY_GROUP_NAME = "group_name"
    }

    /**
     * The listeners are registered before the bound check, so the update listener is in place
     * before any fetch. If the service is already bound, the fetch starts here; otherwise
     * onYYServiceBound starts it.
     */
    override fun initSettingSdk(context: Context?) {
        SettingsManager.register(this, false)
        YYGlobals.addBoundListener(this)
        if (YYGlobals.isBound()) {
            Log.i(TAG, "initSettingSdk YYGlobals.isBound() updateAppConfig")
            updateAppConfig()
        }
    }

    /**
     * A failed bind starts no fetch. Each successful bind calls updateAppConfig again.
     */
    override fun onYYServiceBound(success: Boolean) {
        if (success) {
            Log.i(TAG, "onYYServiceBound success updateAppConfig")
            updateAppConfig()
        }
    }

    //region CupidAppConfigSetting
    override fun getADConfig(): String? {
        return delegate.getADConfig()
    }

    override fun getEnabledMethodTrace(): Boolean {
        return delegate.getEnabledMethodTrace()
    }

    override fun getExchangekeyEcdhSwitch(): Boolean {
        return delegate.getExchangekeyEcdhSwitch()
    }

    override fun getForbidHintIntervalTime(): Int {
        return delegate.getForbidHintIntervalTime()
    }

    override fun getForbidHintTime(): Int {
        return delegate.getForbidHintTime()
    }

    override fun getGuideDialogIntervalTime(): Int {
        return delegate.getGuideDialogIntervalTime()
    }

    override fun getGuideRoomDialogBlacklistPages(): String? {
        return delegate.getGuideRoomDialogBlacklistPages()
    }

    override fun getHttpChannelStrategy(): Int {
        return delegate.getHttpChannelStrategy()
    }

    override fun getLoginUrlConfig(): String? {
        return delegate.getLoginUrlConfig()
    }

    override fun getMakerDialogIntervalTime(): Int {
        return delegate.getMakerDialogIntervalTime()
    }

    override fun getMicErrorReportTime(): Int {
        return delegate.getMicErrorReportTime()
    }

    override fun updateSettings(settingsData: SettingsData) {
        delegate.updateSettings(settingsData)
    }
    //endregion

    override fun onSettingsUpdate(settingsData: SettingsData?) {
        // Values here come from SettingsManager.obtain rather than from the delegate.
        val setting = SettingsManager.obtain(CupidAppConfigSetting::class.java)
        handleValueLocally(setting)
        // A null login config skips the backup URL step. Malformed JSON is logged as an error, and
        // the raw value is still logged after it. setEventExtraInfo runs in every case.
        setting.getLoginUrlConfig()?.let {
            try {
                val loginUrlConfigJson = JSONObject(it)
                ServiceLocator.getInstance(AppConfigProvider::class.java)
                    .handleBackupUrlJson(loginUrlConfigJson)
            } catch (e: JSONException) {
                Log.e(TAG, "onSettingsUpdate loginUrlConfigJson error")
            }
            Log.i(TAG, "getLoginUrlConfig = $it")
        }

        setEventExtraInfo()
    }

    /**
     * Each handler reads its values from the same setting object and writes them to the stat
     * holder, app prefs or a service. None of them returns a value.
     */
    private fun handleValueLocally(setting: CupidAppConfigSetting) {
        handleDialogTimeIntervalValue(setting)
        handleMicErrorReportPendingTime(setting)
        handleEcdhSwitch(setting)
        handleMethodTraceConfig(setting)
        handleHttpChannelStrategy(setting)
    }

    private fun handleEcdhSwitch(setting: CupidAppConfigSetting) {
        val enabled = setting.getExchangekeyEcdhSwitch()
        // Unlike the interval and mic values, which are stored with mode 0, this flag is stored
        // with mode 4.
        CupidStatHolder.getInstance()
            .putValueWithMode("key_ecdh_switch", enabled, 4, 0, 0)
    }

    private fun handleDialogTimeIntervalValue(setting: CupidAppConfigSetting) {
        //引导会话时间间隔
        val guideDialogIntervalTime = setting.getGuideDialogIntervalTime()
        CupidStatHolder.getInstance().putValueWithMode(
            "key_guide_dialog_interval_time",
            guideDialogIntervalTime,
            0, 0, 0
        )

        //转粉时间间隔
        val makerDialogTimeInterval = setting.getMakerDialogIntervalTime()
        CupidStatHolder.getInstance().putValueWithMode(
            "key_maker_dialog_interval_time",
            makerDialogTimeInterval,
            0, 0, 0
        )

        //引导弹窗黑名单
        val guideRoomDialogBlacklistPages = setting.getGuideRoomDialogBlacklistPages()
        // The blacklist string is passed on exactly as read, including when it is null.
        ServiceLocator.getInstance(GuideDialogService::class.java)
            .setBlacklistPages(guideRoomDialogBlacklistPages)
    }

    private fun handleMicErrorReportPendingTime(setting: CupidAppConfigSetting) {
        val micErrReportPendingTime = setting.getMicErrorReportTime()
        CupidStatHolder.getInstance()
            .putValueWithMode("key_mic_error_pending_time", micErrReportPendingTime, 0, 0, 0)
        // The same pending time is both stored in the stat holder and handed to RoomStatService.
        ServiceLocator.getInstance(RoomStatService::class.java)
            .setMicErrorReportTime(micErrReportPendingTime)
    }

    private fun handleMethodTraceConfig(setting: CupidAppConfigSetting) {
        val enabled = setting.getEnabledMethodTrace()
        // This overwrites the stored method-trace flag with the latest remote value on every
        // settings update.
        AppPrefs.getInstance().isMethodTraceEnabled = enabled
    }

    private fun handleHttpChannelStrategy(setting: CupidAppConfigSetting) {
        val strategy = setting.getHttpChannelStrategy()
        val prefs = AppPrefs.getInstance()
        prefs.setHttpChannelStrategy(strategy)
    }

    /**
     * 同步当前vid列表到打点实例中
     */
    private fun setEventExtraInfo() {
        val exposedManager = ExposedManager.getInstance(AppUtils.getContext())
        val allVidList = exposedManager.allVidList
        val extraLog = LinkedHashMap<String, String>()
        val tempABGroup = LinkedHashMap<String, Any>()
        // org.json turns the list into a JSON array. For two vids v1 and v2, extraLog holds the
        // key abflags_v2 with the string value {"group_name":[v1,v2]}.
        tempABGroup[KEY_GROUP_NAME] = allVidList.toList()
        extraLog[AB_FLAG_V2] = JSONObject(tempABGroup).toString()
        Log.i(TAG, "allVidList = $allVidList, extraLog = " + extraLog)
        BLiveStatisSDK.instance().setGeneralEventExtraInfo(extraLog, true)
    }

    private fun updateAppConfig() {
        // Fetched results reach onSettingsUpdate through the listener that initSettingSdk
        // registered.
        SettingsManager.fetch(true)
    }
}
