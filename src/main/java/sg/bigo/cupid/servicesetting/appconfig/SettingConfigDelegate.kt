/*
 * Fetches remote app settings through the settings SDK and exposes them as a typed
 * CupidAppConfigSetting. The init block sets the SDK's debug flag from the build type, sets gray
 * and release endpoints, and registers doRequest as the callback that performs each fetch.
 * doRequest posts a JSON body built by createBodyString from user, device, locale and location
 * data, then hands the reply text to SettingsManager.parse. Elapsed time is kept in requestTs,
 * which doRequest sets and which both the success report and markRequestFail read.
 */
package sg.bigo.cupid.servicesetting.appconfig

import android.os.Build
import com.bigo.common.settings.SettingsConfig
import com.bigo.common.settings.SettingsManager
import com.bigo.common.settings.api.SettingResponse
import com.yy.hiidostatis.inner.util.hdid.HdidHelper
import java.util.Locale
import live.sg.bigo.sdk.network.proto.ProtoSourceHelper
import live.sg.bigo.sdk.network.util.DeviceId
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import sg.bigo.common.AppContext
import sg.bigo.common.AppInfo
import sg.bigo.core.component2.ComponentRegistry
import sg.bigo.cupid.CupidUtils
import sg.bigo.cupid.env.EnvConfig
import sg.bigo.cupid.proto.YYServiceUnboundException
import sg.bigo.cupid.proto.config.ProtoConfig
import sg.bigo.cupid.servicelocationapi.LocationService
import sg.bigo.cupid.servicenetwork.http2.AppConfigProvider
import sg.bigo.cupid.servicesettingapi.appconfig.CupidAppConfigSetting
import sg.bigo.cupid.statis.ad.AdCommonStatReport
import sg.bigo.cupid.util.LocaleUtil
import sg.bigo.cupid.util.UnsignedLongUtil
import sg.bigo.framework.http.HttpClientProvider
import sg.bigo.log.Log
import sg.bigo.mobile.android.factory.ServiceLocator

class SettingConfigDelegate {
    companion object {

        private val MEDIA_TYPE_JSON = MediaType.parse("application/json")
    }

    /**
     * Set at the start of each doRequest, so the reports give milliseconds since the request
     * began; for example, a start at 1000 and a failure at 1350 report 350.
     */
    private var requestTs: Long = 0

    /**
     * Assigned once, right after SettingsManager.init has received the builder that carries
     * doRequest.
     */
    val realSetting: CupidAppConfigSetting

    init {
        val requestConfig = SettingsConfig.SettingRequestConfig().apply {
            debug = !EnvConfig.isReleaseBuild()
            grayUrl = "https://gray-web-gateway.example/abconfig/config/getIncrementConfigs"
            releaseUrl = "https://api.example/abconfig/config/getIncrementConfigs"
        }
        val builder = SettingsConfig.SettingsBuilder().apply {
            setContext(AppContext.getApplicationContext())
            setConfig(requestConfig)
            // The SDK calls this with a URL, and whatever doRequest returns, including the empty
            // fallback response, becomes the SDK's result.
            setParser { doRequest(it) }
        }.build()
        SettingsManager.init(builder)
        realSetting =
                SettingsManager.obtain(CupidAppConfigSetting::class.java)

    }

    /**
     * No failure path throws. Each one returns an empty SettingResponse instead. Exceptions and
     * non-successful HTTP responses also fetch the backup URLs from the third-party download and
     * report a failure.
     */
    private fun doRequest(url: String): SettingResponse {
        // Sent with no entries; the execute call requires a map.
        val headers: MutableMap<String, String> = HashMap(1)
        val postData = createBodyString()
        val requestBody = RequestBody.create(MEDIA_TYPE_JSON, postData)
        requestTs = System.currentTimeMillis()
        AdCommonStatReport.SEND_REQUEST_AD_CONFIG.Report().report()
        try {
            Log.i("SettingSdkImpl", "Settings SDK start request: url=" + url)
            ComponentRegistry.get(HttpClientProvider::class.java).execute(url, requestBody, headers)
                ?.run {
                    if (isSuccessful) {
                        AdCommonStatReport.SEND_REQUEST_AD_CONFIG_SUCCESS.Report(
                            null, null, null, null, null, null, null,
                            System.currentTimeMillis() - requestTs
                        ).report()
                        body()?.run {
                            string().let {
                                Log.i("SettingSdkImpl", "Settings SDK request success -> result=" + it)
                                // Returning here skips the final empty response and all failure
                                // reporting, whether or not the parsed reply is marked successful.
                                val settingResponse = SettingsManager.parse(it)
                                // A reply that parses but is not marked successful
                                // fetches the backup URLs and is still returned to the SDK.
                                if (!settingResponse.success) {
                                    ServiceLocator.getInstance(AppConfigProvider::class.java).fetchBackupUrlByThirdService()
                                }
                                return settingResponse
                            }
                        }
                    } else {
                        ServiceLocator.getInstance(AppConfigProvider::class.java).fetchBackupUrlByThirdService()
                        markRequestFail()
                    }
                } ?: markRequestFail()
        } catch (e: Exception) {
            Log.e("SettingSdkImpl", "Settings SDK request failed -> exception=" + e.message)
            ServiceLocator.getInstance(AppConfigProvider::class.java).fetchBackupUrlByThirdService()
            markRequestFail()
        }
        // Reached on every path that did not return a parsed reply, including a caught exception.
        return SettingResponse()
    }

    private fun markRequestFail() {
        // Duration is measured from the requestTs of the latest doRequest call.
        AdCommonStatReport.SEND_REQEUST_AD_CONFIG_FAIL.Report(
            null, null, null, null, null, null, null,
            System.currentTimeMillis() - requestTs, 1
        ).report()
    }

    /**
     * Errors are swallowed, so the caller always gets a JSON string, possibly with only some of
     * the fields.
     */
    private fun createBodyString(): String {
        val jsonObject = JSONObject()
        try {
            val locale = LocaleUtil.getLocale(AppContext.getApplicationContext())
            // Gives language and country joined by an underscore: a French-France locale yields
            // "fr_FR", and a null locale falls back to "en_US".
            val language: String? = if (locale != null) {
                "${locale.language}_${locale.country}"
            } else {
                "${Locale.US.language}_${Locale.US.country}"
            }
            // May be null; lng and lat then fall back to 0.
            val lastLocation = ServiceLocator.getInstance(LocationService::class.java).locationInfo

            jsonObject.put("uid", ProtoConfig.getUid())
            jsonObject.put("deviceid", DeviceId.getDeviceId(AppContext.getApplicationContext()))
            jsonObject.put("appid", UnsignedLongUtil.intToUnsignedLong(77))
            jsonObject.put("client_version", AppInfo.getVersionCode())
            jsonObject.put("country", CupidUtils.getLocaleCountry(AppContext.getApplicationContext()))
            jsonObject.put("platform", 1)    // 固定 1
            jsonObject.put("keyList", JSONArray())      //空数组
            jsonObject.put("language", language)
            jsonObject.put(
                    "seqid",
                    UnsignedLongUtil.intToUnsignedLong(ProtoSourceHelper.getNextSeqId())
            )
            jsonObject.put("lng", lastLocation?.longitude ?: 0)
            jsonObject.put("lat", lastLocation?.latitude ?: 0)
            jsonObject.put("hdid", HdidHelper.getHdid(AppContext.getApplicationContext()))
            jsonObject.put("source", 6)
            jsonObject.put("groupname", "cupid_group_v1")
            jsonObject.put("sdk_int", Build.VERSION.SDK_INT)
            jsonObject.put("android_version", Build.VERSION.RELEASE)
        } catch (e: JSONException) {
            e.printStackTrace()
        } catch (e: YYServiceUnboundException) {
            e.printStackTrace()
        }
        // Logs the full body, including uid, device id and coordinates.
        Log.i("SettingSdkImpl", "createBodyString $jsonObject")
        return jsonObject.toString()
    }
}
