package sg.bigo.cupid.featureroom.media.beauty

import sg.bigo.cupid.pref.BasePrefs

/**
 * Whether the beauty mode of the user's own video is on (kept on this device, on until switched
 * off), and the room screens' settings store ([settings]: the mic permission dialog's "do not ask
 * again", the apply guide's first show).
 */
class BeautyModeManager private constructor() {

    fun isEnabled(): Boolean = settings.getValue(KEY_BEAUTY_ENABLED, true, 4) as Boolean

    fun setEnabled(enabled: Boolean) {
        settings.putValue(KEY_BEAUTY_ENABLED, enabled, 4)
    }

    private object RoomSettings : BasePrefs() {
        override fun getTableName() = "room_settings"

        override fun getMode() = 0

        override fun getLogTag() = "RoomSettings"
    }

    companion object {
        private const val KEY_BEAUTY_ENABLED = "beauty_mode_enabled"

        private val instance = BeautyModeManager()

        @JvmStatic
        fun getInstance(): BeautyModeManager = instance

        @JvmStatic
        val settings: BasePrefs = RoomSettings
    }
}
