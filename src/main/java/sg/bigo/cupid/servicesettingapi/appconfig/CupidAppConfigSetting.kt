/*
 * Declares the typed getters for the app_config_settings group. A generated-style implementation
 * backs each getter with one storage key.
 */
package sg.bigo.cupid.servicesettingapi.appconfig

import com.bigo.common.settings.api.annotation.ISettings
import com.bigo.common.settings.api.annotation.Settings

/**
 * This storageKey is the prefix of the per-class token and version pref keys used by the
 * implementation.
 */
@Settings(storageKey = "app_config_settings")
interface CupidAppConfigSetting : ISettings {

    fun getGuideDialogIntervalTime(): Int

    fun getMakerDialogIntervalTime(): Int

    fun getMicErrorReportTime(): Int

    fun getLoginUrlConfig(): String?

    fun getExchangekeyEcdhSwitch(): Boolean

    fun getForbidHintTime(): Int

    fun getForbidHintIntervalTime(): Int

    fun getEnabledMethodTrace(): Boolean

    fun getGuideRoomDialogBlacklistPages(): String?

    fun getHttpChannelStrategy(): Int

    fun getADConfig(): String?
}
