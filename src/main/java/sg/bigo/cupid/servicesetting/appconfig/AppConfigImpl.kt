/*
 * Fetches every known app config item and applies the values it recognises. At construction it
 * collects the id of each AppConfigID entry. pullAllAppConfig launches a coroutine in appScope and
 * calls pullAppConfig. Only a non-null response with resCode 0 reaches parseJsonToConfigItem,
 * which reads configContent by id. From it, the enter-room guide delays and the invalid-avatar
 * text and link offsets go into CupidStatHolder, and the domain-replace entry goes to
 * HttpHostReplacer.
 */
package sg.bigo.cupid.servicesetting.appconfig

import com.tencent.matrix.trace.core.AppMethodBeat
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject
import sg.bigo.cupid.common.coroutines.appScope
import sg.bigo.cupid.pref.CupidStatHolder
import sg.bigo.cupid.servicesetting.protocol.PCS_PullAppConfigRes
import sg.bigo.cupid.servicesettingapi.appconfig.IAppConfigApi
import sg.bigo.log.Log
import sg.bigo.mobile.android.factory.ServiceLocator
import sg.bigo.cupid.servicenetwork.http2.HttpHostReplacer

/**
 * 全局配置
 */
class AppConfigImpl : IAppConfigApi {
    companion object {
        private const val TAG = "AppConfigImpl"
    }

    /**
     * Ids of all AppConfigID entries, in enum declaration order, set once in init and sent on
     * every pull.
     */
    private var mConfigIDs: List<Int> = emptyList()

    init {
        AppMethodBeat.i(45229)
        mConfigIDs = AppConfigID.values().map { it.id }
        AppMethodBeat.o(45229)
    }

    /**
     * Returns at once without a result; a null response or non-zero resCode is dropped with
     * nothing applied.
     */
    override fun pullAllAppConfig() {
        AppMethodBeat.i(45228)
        appScope.launch {
            AppMethodBeat.i(45225)
            val response = pullAppConfig(mConfigIDs.toMutableList())
            //resCode == 0  成功
            if (response != null && response.resCode == 0) {
                parseJsonToConfigItem(response)
            }
            AppMethodBeat.o(45225)
        }
        AppMethodBeat.o(45228)
    }

    /**
     * Expects a response already checked for resCode 0; configContent maps a config id to its JSON
     * or plain string value.
     */
    private fun parseJsonToConfigItem(res: PCS_PullAppConfigRes) {
        AppMethodBeat.i(45231)
        val configContent = res.configContent
        // An empty map ends the method here, so setDomain is not called either.
        if (configContent.isEmpty()) {
            Log.e(TAG, "configContent must be not empty")
            AppMethodBeat.o(45231)
            return
        }

        val enterRoomGuide = configContent[AppConfigID.ENTER_ROOM_GUIDE_ID.id]
        val invalidAvatar = configContent[AppConfigID.USER_AVATAR_INVALID_ID.id]

        // One try covers both JSON entries, so malformed enter-room guide JSON throws before the
        // invalid-avatar entry is parsed, and that entry is skipped too.
        try {
            if (enterRoomGuide == null) {
                Log.e(
                    TAG,
                    "mapping key=${AppConfigID.ENTER_ROOM_GUIDE_ID} get value null"
                )
            } else {
                val info = JSONObject(enterRoomGuide)
                // optInt gives 0 for a missing or non-numeric key, and the > 0 checks then write
                // nothing; e.g. {"start_app_delay":5} stores 5 and leaves the leave-room key
                // unwritten.
                val startAppDelayTime = info.optInt("start_app_delay")
                val leaveRoomDelayTime = info.optInt("leave_room_delay")
                Log.i(TAG, "startAppDelayTime = $startAppDelayTime | leaveRoomDelayTime = $leaveRoomDelayTime")
                if (startAppDelayTime > 0) {
                    CupidStatHolder.getInstance().putValueWithMode("key_start_app_delay_time", startAppDelayTime, 0, 0, 0)
                }
                if (leaveRoomDelayTime > 0) {
                    CupidStatHolder.getInstance().putValueWithMode("key_leave_room_delay_time", leaveRoomDelayTime, 0, 0, 0)
                }
            }
            if (invalidAvatar == null) {
                Log.e(
                    TAG,
                    "mapping key=${AppConfigID.USER_AVATAR_INVALID_ID} get value null"
                )
            } else {
                val info = JSONObject(invalidAvatar)
                // A missing text yields "" and is skipped by the length check; offsets follow the
                // same positive-only rule as the delays.
                val text = info.optString("text","")
                val linkStart = info.optInt("text_link_start")
                val linkEnd = info.optInt("text_link_end")
                Log.d(TAG, "text = $text | linkStart = $linkStart | linkEnd = $linkEnd")
                if (text.length > 0) {
                    CupidStatHolder.getInstance().putValueWithMode("key_invalid_avatar_text", text, 3, 0, 0)
                }
                if (linkStart > 0) {
                    CupidStatHolder.getInstance().putValueWithMode("key_invalid_text_start", linkStart, 0, 0, 0)
                }
                if (linkEnd > 0) {
                    CupidStatHolder.getInstance().putValueWithMode("key_invalid_text_end", linkEnd, 0, 0, 0)
                }
            }

        } catch (err: JSONException) {
            Log.e(TAG, "parse JSONObject failed")
        }

        //域名替换
        val domainReplace = configContent[AppConfigID.KEY_DOMAIN_REPLACE.id]
        // Reached even after a JSON failure, because the catch only logs; domainReplace may be
        // null when the id is absent and is passed on as is.
        ServiceLocator.getInstance(HttpHostReplacer::class.java).setDomain(domainReplace)
        AppMethodBeat.o(45231)
    }
}
