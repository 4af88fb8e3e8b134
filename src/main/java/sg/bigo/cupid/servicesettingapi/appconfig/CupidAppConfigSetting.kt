package sg.bigo.cupid.servicesettingapi.appconfig

import com.a.a.a.a.a.c_2
import com.bigo.common.settings.api.annotation.ISettings

/**
 * The name "app_config_settings" also starts the version and token preference keys that the Impl
 * builds for this interface.
 */
@c_2(a = "app_config_settings")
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
