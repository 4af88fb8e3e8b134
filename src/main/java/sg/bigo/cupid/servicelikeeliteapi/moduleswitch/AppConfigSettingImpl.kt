package sg.bigo.cupid.servicelikeeliteapi.moduleswitch

import android.content.Context
import sg.bigo.cupid.pref.BasePrefs

/** The app's kept configuration values (the module switches among them), in a private preferences table. */
class AppConfigSettingImpl private constructor() : BasePrefs() {
    companion object {
        val instance = AppConfigSettingImpl()
    }

    override fun getTableName(): String = "app_config_setting"

    override fun getMode(): Int = Context.MODE_PRIVATE

    override fun getLogTag(): String = "AppConfigSettingImpl"

    fun containsKey(key: String): Boolean = contains(key)

    /** Keeps a value of the given type (BasePrefs' type codes), applied or committed (mode 0 or 1). */
    fun <T> putValue(key: String, value: T, type: Int, mode: Int, preferenceMode: Int) {
        putValueWithMode(key, value, type, mode, preferenceMode)
    }
}
