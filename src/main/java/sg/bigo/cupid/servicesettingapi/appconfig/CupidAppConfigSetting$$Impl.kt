package sg.bigo.cupid.servicesettingapi.appconfig

import com.a.a.a.a.c_2
import com.a.a.a.a.d_2
import com.a.a.a.b.b_2
import com.a.a.a.b.f
import com.google.gson.Gson
import com.tencent.matrix.trace.core.AppMethodBeat
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap

/**
 * Getters only read mStorage. Values change only when updateSettings writes them and then
 * persists, so a getter never sees a partial update.
 */
class `CupidAppConfigSetting$$Impl`(private var mStorage: d_2) :
    CupidAppConfigSetting {

    init {
        AppMethodBeat.i(47263)
    }

    private val mStickySettings: ConcurrentHashMap<String, Any?> = ConcurrentHashMap()

    private val mTransientSettings: ConcurrentHashMap<String, Any?> = ConcurrentHashMap()

    private val mCachedSettings: ConcurrentHashMap<String, Any?> = ConcurrentHashMap()

    private val mInstanceCreator = object : b_2() {}

    private val mExposedManager: com.a.a.a.a.b.a_2

    init {
        // Every getter calls mExposedManager first, so it must be assigned here before any getter
        // can run.
        mExposedManager = com.a.a.a.a.b.a_2.a(com.a.a.a.b.a_2.a())
        AppMethodBeat.o(47263)
    }

    override fun getGuideDialogIntervalTime(): Int {
        AppMethodBeat.i(47264)
        mExposedManager.a("guide_dialog_interval_time")
        // When mStorage.d is false for the key, the stored value is never read and the getter
        // returns 0. The other Int getters do the same, Boolean getters fall back to false, and
        // String getters fall back to "".
        val value = if (mStorage.d("guide_dialog_interval_time")) mStorage.b("guide_dialog_interval_time") else 0
        AppMethodBeat.o(47264)
        return value
    }

    override fun getMakerDialogIntervalTime(): Int {
        AppMethodBeat.i(47265)
        mExposedManager.a("maker_dialog_interval_time")
        val value = if (mStorage.d("maker_dialog_interval_time")) mStorage.b("maker_dialog_interval_time") else 0
        AppMethodBeat.o(47265)
        return value
    }

    override fun getMicErrorReportTime(): Int {
        AppMethodBeat.i(47266)
        mExposedManager.a("dateroom_mic_first_frame_error_time")
        val value = if (mStorage.d("dateroom_mic_first_frame_error_time")) mStorage.b("dateroom_mic_first_frame_error_time") else 0
        AppMethodBeat.o(47266)
        return value
    }

    override fun getLoginUrlConfig(): String? {
        AppMethodBeat.i(47267)
        mExposedManager.a("login_url_config")
        // The return type allows null, but the fallback is "", so this getter never returns null
        // for a missing key.
        val value = if (mStorage.d("login_url_config")) mStorage.a("login_url_config") else ""
        AppMethodBeat.o(47267)
        return value
    }

    override fun getExchangekeyEcdhSwitch(): Boolean {
        AppMethodBeat.i(47268)
        mExposedManager.a("exchangekey_ecdh_switch")
        val value = if (mStorage.d("exchangekey_ecdh_switch")) mStorage.c("exchangekey_ecdh_switch") else false
        AppMethodBeat.o(47268)
        return value
    }

    override fun getForbidHintTime(): Int {
        AppMethodBeat.i(47269)
        mExposedManager.a("forbid_hint_time")
        val value = if (mStorage.d("forbid_hint_time")) mStorage.b("forbid_hint_time") else 0
        AppMethodBeat.o(47269)
        return value
    }

    override fun getForbidHintIntervalTime(): Int {
        AppMethodBeat.i(47270)
        mExposedManager.a("forbid_hint_interval_time")
        val value = if (mStorage.d("forbid_hint_interval_time")) mStorage.b("forbid_hint_interval_time") else 0
        AppMethodBeat.o(47270)
        return value
    }

    override fun getEnabledMethodTrace(): Boolean {
        AppMethodBeat.i(47271)
        mExposedManager.a("apm_method_trace_config")
        val value = if (mStorage.d("apm_method_trace_config")) mStorage.c("apm_method_trace_config") else false
        AppMethodBeat.o(47271)
        return value
    }

    override fun getGuideRoomDialogBlacklistPages(): String? {
        AppMethodBeat.i(47272)
        mExposedManager.a("guide_room_dialog_blacklist_pages")
        val value = if (mStorage.d("guide_room_dialog_blacklist_pages")) mStorage.a("guide_room_dialog_blacklist_pages") else ""
        AppMethodBeat.o(47272)
        return value
    }

    override fun getHttpChannelStrategy(): Int {
        AppMethodBeat.i(47273)
        mExposedManager.a("http_channel_strategy_cfg")
        val value = if (mStorage.d("http_channel_strategy_cfg")) mStorage.b("http_channel_strategy_cfg") else 0
        AppMethodBeat.o(47273)
        return value
    }

    override fun getADConfig(): String? {
        AppMethodBeat.i(47274)
        mExposedManager.a("ad_switch")
        // Unlike the other String getters, this fallback is a full JSON document rather than "",
        // so callers can parse it without a missing-key check.
        val value = if (mStorage.d("ad_switch")) mStorage.a("ad_switch") else
            "{\"ad_config\":[{\"id\":1,\"enable\":true,\"ad_pos\":[4,3],\"slot\":\"100006-100134\"}],\"other_config\":{\"ad_chief_switch\":true,\"block_ad_ms\":0}}"
        AppMethodBeat.o(47274)
        return value
    }

    override fun updateSettings(settingsData: c_2?) {
        AppMethodBeat.i(47275)
        val statSwitch = f.a(com.a.a.a.b.a_2.a())
        var data: c_2? = settingsData
        if (data == null) {
            // The stored version defaults to 0 when absent, and VERSION is not 0. So the first
            // call with null data on a fresh install always takes this branch, and changing
            // VERSION forces it once more.
            if (VERSION != statSwitch.a.getInt(
                    "key_prefix_version_" + "app_config_settings_sg.bigo.cupid.servicesettingapi.appconfig.CupidAppConfigSetting",
                    0
                )
            ) {
                // Version override.
                statSwitch.a.edit()
                    .putInt(
                        "key_prefix_version_" + "app_config_settings_sg.bigo.cupid.servicesettingapi.appconfig.CupidAppConfigSetting",
                        VERSION
                    )
                    .apply()
                // The new version is queued before this fetch. A later null call therefore skips
                // this branch and falls through to the token check instead.
                data = com.a.a.a.b.d_2.a(com.a.a.a.b.a_2.a()).a("")
            } else {
                // Version no-update.
                if (statSwitch.a.getString("app_config_settings_sg.bigo.cupid.servicesettingapi.appconfig.CupidAppConfigSetting", "") != statSwitch.a.getString(
                        f.a("key_latest_update_token", ""),
                        ""
                    )
                ) {
                    // Local token and global token not equal.
                    data = com.a.a.a.b.d_2.a(com.a.a.a.b.a_2.a()).a("")
                }
            }
        }
        // If data is still null here, nothing is written, persisted or re-tokened.
        if (data != null) {
            val json: JSONObject? = data.a
            // With a null JSON object no keys change, but storage is still persisted and the token
            // still updated.
            if (json != null) {
                // Only keys present in the JSON are written. Absent keys keep their old stored
                // values, so a partial payload never clears the rest. optInt gives 0 for a value
                // that is not a number.
                if (json.has("guide_dialog_interval_time")) {
                    mStorage.a("guide_dialog_interval_time", json.optInt("guide_dialog_interval_time"))
                }
                if (json.has("maker_dialog_interval_time")) {
                    mStorage.a("maker_dialog_interval_time", json.optInt("maker_dialog_interval_time"))
                }
                if (json.has("dateroom_mic_first_frame_error_time")) {
                    mStorage.a("dateroom_mic_first_frame_error_time", json.optInt("dateroom_mic_first_frame_error_time"))
                }
                if (json.has("login_url_config")) {
                    mStorage.a("login_url_config", json.optString("login_url_config"))
                }
                if (json.has("exchangekey_ecdh_switch")) {
                    mStorage.a("exchangekey_ecdh_switch", com.a.a.a.b.c_2.a(json, "exchangekey_ecdh_switch"))
                }
                if (json.has("forbid_hint_time")) {
                    mStorage.a("forbid_hint_time", json.optInt("forbid_hint_time"))
                }
                if (json.has("forbid_hint_interval_time")) {
                    mStorage.a("forbid_hint_interval_time", json.optInt("forbid_hint_interval_time"))
                }
                if (json.has("apm_method_trace_config")) {
                    mStorage.a("apm_method_trace_config", com.a.a.a.b.c_2.a(json, "apm_method_trace_config"))
                }
                if (json.has("guide_room_dialog_blacklist_pages")) {
                    mStorage.a("guide_room_dialog_blacklist_pages", json.optString("guide_room_dialog_blacklist_pages"))
                }
                if (json.has("http_channel_strategy_cfg")) {
                    mStorage.a("http_channel_strategy_cfg", json.optInt("http_channel_strategy_cfg"))
                }
                if (json.has("ad_switch")) {
                    mStorage.a("ad_switch", json.optString("ad_switch"))
                }
            }

            // Persist.
            mStorage.a()

            // Update local token.
            statSwitch.a.edit()
                .putString("app_config_settings_sg.bigo.cupid.servicesettingapi.appconfig.CupidAppConfigSetting", data.c)
                .apply()
        }
        AppMethodBeat.o(47275)
    }

    companion object {
        private val GSON: Gson
        /**
         * Compared with the version saved in preferences; any change to this constant triggers one
         * reload.
         */
        private const val VERSION = -1609823777

        init {
            AppMethodBeat.i(47276)
            GSON = Gson()
            AppMethodBeat.o(47276)
        }
    }
}
