/*
 * Serves the app_config_settings values out of a Storage and refreshes them from settings data.
 * Each getter marks its key as exposed through ExposedManager, then reads the typed value from
 * mStorage or returns a fixed default. updateSettings is the write path. When it receives null, it
 * decides whether to reload from LocalCache by checking two things: a persisted version against
 * VERSION, and a persisted per-class token against the latest global token. It then copies every
 * key present in the JSON into mStorage, applies the storage, and records data.token. Getters only
 * ever see what updateSettings, or earlier storage contents, left in mStorage.
 */
package sg.bigo.cupid.servicesettingapi.appconfig

import com.bigo.common.settings.GlobalConfig
import com.bigo.common.settings.InstanceCreator
import com.bigo.common.settings.JsonUtils
import com.bigo.common.settings.LocalCache
import com.bigo.common.settings.LocalSettingsPrefs
import com.bigo.common.settings.api.SettingsData
import com.bigo.common.settings.api.Storage
import com.bigo.common.settings.api.exposed.ExposedManager
import com.google.gson.Gson
import com.tencent.matrix.trace.core.AppMethodBeat
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap

/**
 * Every getter and updateSettings go through mStorage, so reads and writes share one backing store
 * keyed by the same literal names.
 */
class `CupidAppConfigSetting$$Impl`(private var mStorage: Storage) :
    CupidAppConfigSetting {

    init {
        // Init blocks and property initializers run in declaration order. This i(47263) and the
        // o(47263) in the second init block therefore bracket all the field setup in between,
        // including the ExposedManager lookup.
        AppMethodBeat.i(47263)
    }

    private val mStickySettings: ConcurrentHashMap<String, Any?> = ConcurrentHashMap()

    private val mTransientSettings: ConcurrentHashMap<String, Any?> = ConcurrentHashMap()

    private val mCachedSettings: ConcurrentHashMap<String, Any?> = ConcurrentHashMap()

    private val mInstanceCreator = object : InstanceCreator() {}

    private val mExposedManager: ExposedManager

    init {
        // The manager comes from the global context rather than a constructor argument.
        mExposedManager = ExposedManager.getInstance(GlobalConfig.getContext())
        AppMethodBeat.o(47263)
    }

    override fun getGuideDialogIntervalTime(): Int {
        AppMethodBeat.i(47264)
        // Exposure is recorded before the read, so it happens even when the key is absent and the
        // default is returned.
        mExposedManager.markExposed("guide_dialog_interval_time")
        // When mStorage.contains is false for the key, the stored value is never read and the getter
        // returns 0. The other Int getters do the same, Boolean getters fall back to false, and
        // String getters fall back to "".
        val value = if (mStorage.contains("guide_dialog_interval_time")) mStorage.getInt("guide_dialog_interval_time") else 0
        AppMethodBeat.o(47264)
        return value
    }

    override fun getMakerDialogIntervalTime(): Int {
        AppMethodBeat.i(47265)
        mExposedManager.markExposed("maker_dialog_interval_time")
        val value = if (mStorage.contains("maker_dialog_interval_time")) mStorage.getInt("maker_dialog_interval_time") else 0
        AppMethodBeat.o(47265)
        return value
    }

    override fun getMicErrorReportTime(): Int {
        AppMethodBeat.i(47266)
        mExposedManager.markExposed("dateroom_mic_first_frame_error_time")
        val value = if (mStorage.contains("dateroom_mic_first_frame_error_time")) mStorage.getInt("dateroom_mic_first_frame_error_time") else 0
        AppMethodBeat.o(47266)
        return value
    }

    override fun getLoginUrlConfig(): String? {
        AppMethodBeat.i(47267)
        mExposedManager.markExposed("login_url_config")
        val value = if (mStorage.contains("login_url_config")) mStorage.getString("login_url_config") else ""
        AppMethodBeat.o(47267)
        return value
    }

    override fun getExchangekeyEcdhSwitch(): Boolean {
        AppMethodBeat.i(47268)
        mExposedManager.markExposed("exchangekey_ecdh_switch")
        val value = if (mStorage.contains("exchangekey_ecdh_switch")) mStorage.getBoolean("exchangekey_ecdh_switch") else false
        AppMethodBeat.o(47268)
        return value
    }

    override fun getForbidHintTime(): Int {
        AppMethodBeat.i(47269)
        mExposedManager.markExposed("forbid_hint_time")
        val value = if (mStorage.contains("forbid_hint_time")) mStorage.getInt("forbid_hint_time") else 0
        AppMethodBeat.o(47269)
        return value
    }

    override fun getForbidHintIntervalTime(): Int {
        AppMethodBeat.i(47270)
        mExposedManager.markExposed("forbid_hint_interval_time")
        val value = if (mStorage.contains("forbid_hint_interval_time")) mStorage.getInt("forbid_hint_interval_time") else 0
        AppMethodBeat.o(47270)
        return value
    }

    override fun getEnabledMethodTrace(): Boolean {
        AppMethodBeat.i(47271)
        mExposedManager.markExposed("apm_method_trace_config")
        val value = if (mStorage.contains("apm_method_trace_config")) mStorage.getBoolean("apm_method_trace_config") else false
        AppMethodBeat.o(47271)
        return value
    }

    override fun getGuideRoomDialogBlacklistPages(): String? {
        AppMethodBeat.i(47272)
        mExposedManager.markExposed("guide_room_dialog_blacklist_pages")
        val value = if (mStorage.contains("guide_room_dialog_blacklist_pages")) mStorage.getString("guide_room_dialog_blacklist_pages") else ""
        AppMethodBeat.o(47272)
        return value
    }

    override fun getHttpChannelStrategy(): Int {
        AppMethodBeat.i(47273)
        mExposedManager.markExposed("http_channel_strategy_cfg")
        val value = if (mStorage.contains("http_channel_strategy_cfg")) mStorage.getInt("http_channel_strategy_cfg") else 0
        AppMethodBeat.o(47273)
        return value
    }

    override fun getADConfig(): String? {
        AppMethodBeat.i(47274)
        mExposedManager.markExposed("ad_switch")
        // Unlike the other String getters, which fall back to "", this fallback is a whole JSON
        // document. Callers parsing it get a usable structure even before any update has stored
        // ad_switch.
        val value = if (mStorage.contains("ad_switch")) mStorage.getString("ad_switch") else
            "{\"ad_config\":[{\"id\":1,\"enable\":true,\"ad_pos\":[4,3],\"slot\":\"100006-100134\"}],\"other_config\":{\"ad_chief_switch\":true,\"block_ad_ms\":0}}"
        AppMethodBeat.o(47274)
        return value
    }

    override fun updateSettings(settingsData: SettingsData?) {
        AppMethodBeat.i(47275)
        val statSwitch = LocalSettingsPrefs.getInstance(GlobalConfig.getContext())
        // data is a var so that a null argument can be replaced by cached data below.
        var data: SettingsData? = settingsData
        if (data == null) {
            // The stored version defaults to 0 when never written. On a null update with a
            // mismatched version, VERSION is persisted and the cache is loaded. With a matching
            // version, the cache is loaded only if this class's stored token differs from the
            // latest global token. For example, stored "abc" against latest "def" reloads, while
            // "abc" against "abc" leaves data null.
            if (VERSION != statSwitch.prefs.getInt(
                    "key_prefix_version_" + "app_config_settings_sg.bigo.cupid.servicesettingapi.appconfig.CupidAppConfigSetting",
                    0
                )
            ) {
                // Version override.
                statSwitch.prefs.edit()
                    .putInt(
                        "key_prefix_version_" + "app_config_settings_sg.bigo.cupid.servicesettingapi.appconfig.CupidAppConfigSetting",
                        VERSION
                    )
                    .apply()
                // VERSION is persisted before the cache is read. Even if getSettingsData returns
                // null here, the next null update therefore takes the token-comparison branch
                // instead.
                data = LocalCache.getInstance(GlobalConfig.getContext()).getSettingsData("")
            } else {
                // Version no-update.
                if (statSwitch.prefs.getString("app_config_settings_sg.bigo.cupid.servicesettingapi.appconfig.CupidAppConfigSetting", "") != statSwitch.prefs.getString(
                        LocalSettingsPrefs.key("key_latest_update_token", ""),
                        ""
                    )
                ) {
                    // Local token and global token not equal.
                    data = LocalCache.getInstance(GlobalConfig.getContext()).getSettingsData("")
                }
            }
        }
        // If data is still null (tokens matched or the cache had nothing), storage and the stored
        // token stay as they were.
        if (data != null) {
            val json: JSONObject? = data.appSettings
            // A null appSettings skips the copying, but storage is still applied and the token
            // still recorded below.
            if (json != null) {
                // Only keys present in the JSON are written, and absent keys keep their previous
                // stored value. A payload of {"forbid_hint_time":30} updates that one key and
                // clears nothing else.
                if (json.has("guide_dialog_interval_time")) {
                    // org.json optInt converts numeric strings, so "30" stores 30, and it yields 0
                    // for values it cannot convert.
                    mStorage.putInt("guide_dialog_interval_time", json.optInt("guide_dialog_interval_time"))
                }
                if (json.has("maker_dialog_interval_time")) {
                    mStorage.putInt("maker_dialog_interval_time", json.optInt("maker_dialog_interval_time"))
                }
                if (json.has("dateroom_mic_first_frame_error_time")) {
                    mStorage.putInt("dateroom_mic_first_frame_error_time", json.optInt("dateroom_mic_first_frame_error_time"))
                }
                if (json.has("login_url_config")) {
                    mStorage.putString("login_url_config", json.optString("login_url_config"))
                }
                if (json.has("exchangekey_ecdh_switch")) {
                    // Boolean keys are read through JsonUtils.getBoolean, while Int and String
                    // keys use optInt and optString.
                    mStorage.putBoolean("exchangekey_ecdh_switch", JsonUtils.getBoolean(json, "exchangekey_ecdh_switch"))
                }
                if (json.has("forbid_hint_time")) {
                    mStorage.putInt("forbid_hint_time", json.optInt("forbid_hint_time"))
                }
                if (json.has("forbid_hint_interval_time")) {
                    mStorage.putInt("forbid_hint_interval_time", json.optInt("forbid_hint_interval_time"))
                }
                if (json.has("apm_method_trace_config")) {
                    mStorage.putBoolean("apm_method_trace_config", JsonUtils.getBoolean(json, "apm_method_trace_config"))
                }
                if (json.has("guide_room_dialog_blacklist_pages")) {
                    mStorage.putString("guide_room_dialog_blacklist_pages", json.optString("guide_room_dialog_blacklist_pages"))
                }
                if (json.has("http_channel_strategy_cfg")) {
                    mStorage.putInt("http_channel_strategy_cfg", json.optInt("http_channel_strategy_cfg"))
                }
                if (json.has("ad_switch")) {
                    // optString returns a nested JSON object as its text, so an object sent for
                    // ad_switch is stored in the same string form as the getADConfig default.
                    mStorage.putString("ad_switch", json.optString("ad_switch"))
                }
            }

            // Persist.
            mStorage.apply()

            // Update local token.
            statSwitch.prefs.edit()
                .putString("app_config_settings_sg.bigo.cupid.servicesettingapi.appconfig.CupidAppConfigSetting", data.token)
                .apply()
        }
        // This o(47275) is the single exit marker for updateSettings. Every branch above falls
        // through to it, and none of them returns early.
        AppMethodBeat.o(47275)
    }

    companion object {
        private val GSON: Gson
        /**
         * Compared against the persisted version in updateSettings. Changing this constant makes
         * the next null update reload from LocalCache once.
         */
        private const val VERSION = -1609823777

        init {
            // Gson creation is bracketed by its own pair of markers with id 47276, separate from
            // the instance's 47263.
            AppMethodBeat.i(47276)
            GSON = Gson()
            AppMethodBeat.o(47276)
        }
    }
}
