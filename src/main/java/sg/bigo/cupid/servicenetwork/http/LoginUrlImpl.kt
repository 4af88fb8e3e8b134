/*
 * Swaps fixed service URLs for backup URLs delivered by a remote JSON config.
 * fetchBackupUrlByThirdService downloads and decrypts the config. handleBackupUrlJson then stores
 * each valid URL in both an in-memory map and HttpPref, guarded by a stored version number.
 * replaceHardcodeUrl looks a key up through getBackupUrlFromCache, which checks memory first and
 * fills it from preferences on a miss. When nothing is stored, the given URL is returned. Web URLs
 * use the same lookup only in release builds; other builds rewrite known hosts to test- hosts.
 */
package sg.bigo.cupid.servicenetwork.http

import android.text.TextUtils
import android.webkit.URLUtil
import com.tencent.matrix.trace.core.AppMethodBeat
import java.io.IOException
import java.net.MalformedURLException
import java.net.URL
import java.util.concurrent.ConcurrentHashMap
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject
import sg.bigo.core.component2.ComponentRegistry
import sg.bigo.cupid.CupidUtils
import sg.bigo.cupid.env.EnvConfig
import sg.bigo.cupid.monitor.UploadConfigProvider
import sg.bigo.cupid.servicenetwork.http2.AppConfigProvider
import sg.bigo.framework.http.HttpClientProvider
import sg.bigo.log.Log

class LoginUrlImpl : AppConfigProvider {
    companion object {
        const val TAG = "LoginUrlImpl"
    }

    /**
     * Concurrent because it is written from the OkHttp callback thread and read by callers on
     * other threads.
     */
    private val backupUrlMap: ConcurrentHashMap<String, String> = ConcurrentHashMap<String, String>()

    override fun replaceHardcodeUrl(key: String, hardcodeUrl: String): String {
        AppMethodBeat.i(47424)
        // An empty hard-coded URL is returned as is, without a lookup.
        if (TextUtils.isEmpty(hardcodeUrl)) {
            AppMethodBeat.o(47424)
            return hardcodeUrl
        }
        var backupUrl = getBackupUrlFromCache(key)
        Log.i(TAG, "replaceHardcodeUrl, hard: $hardcodeUrl, backupUrl: $backupUrl")
        if (TextUtils.isEmpty(backupUrl)) {
            backupUrl = null
        }
        // With no stored entry for the key, backupUrl is null and the hard-coded URL is returned.
        val finalUrl = backupUrl ?: hardcodeUrl
        AppMethodBeat.o(47424)
        return finalUrl
    }

    override fun replaceWebHardcodeUrl(key: String, webHardcodeUrl: String): String {
        AppMethodBeat.i(47425)
        // Non-release builds ignore any stored backup and point known hosts at test hosts instead.
        val finalUrl = if (EnvConfig.isReleaseBuild()) {
            replaceHardcodeUrl(key, webHardcodeUrl)
        } else {
            replace2TestUrl(webHardcodeUrl)
        }

        AppMethodBeat.o(47425)
        return finalUrl
    }

    override fun fetchBackupUrlByThirdService() {
        AppMethodBeat.i(47426)
        val request = Request.Builder()
                .url("https://cdn.service.example/backup_url.en")
                .build()
        val clientProvider = ComponentRegistry.get(HttpClientProvider::class.java)
        // Runs asynchronously, so this method returns before the response arrives and new URLs
        // only affect later lookups.
        clientProvider.getClient().newCall(request).enqueue(object: Callback {
            override fun onFailure(call: Call, e: IOException) {
                AppMethodBeat.i(47422)
                Log.e(TAG, "fetchByThird, onFailure: $e")
                AppMethodBeat.o(47422)
            }

            override fun onResponse(call: Call, response: Response?) {
                AppMethodBeat.i(47423)
                Log.i(TAG, "fetchByThird, response: $response")
                // Failed or missing responses are closed and dropped, leaving the cached URLs
                // untouched.
                if (null == response || !response.isSuccessful) {
                    response?.close()
                    AppMethodBeat.o(47423)
                    return
                }

                val body = response.body()
                if (null != body) {
                    // The whole body is read and decrypted; handleBackupUrlJson returns early if
                    // the result is null.
                    val bodyString = body.string()
                    val bodyObj = CupidUtils.decryptToJson(bodyString)
                    handleBackupUrlJson(bodyObj)
                    AppMethodBeat.o(47423)
                    return
                }

                AppMethodBeat.o(47423)
            }
        })
        AppMethodBeat.o(47426)
    }

    override fun handleBackupUrlJson(bodyObj: JSONObject?) {
        AppMethodBeat.i(47427)
        Log.i(TAG, "handleBackupUrlJson bodyObj:$bodyObj")
        if (null == bodyObj) {
            AppMethodBeat.o(47427)
            return
        }

        try {
            // A missing version reads as 0, which can never exceed the stored value (default 0),
            // so that payload is skipped.
            val version = bodyObj.optLong("version")

            val localVer = HttpPref.getInstance().getValue("login_backup_url_version", 0L, 1) as Long
            // Only strictly newer configs apply: with 5 stored, an incoming 5 returns here and an
            // incoming 6 proceeds.
            if (version <= localVer) {
                Log.i(TAG, "handleBackupUrlJson: version lower")
                AppMethodBeat.o(47427)
                return
            }

            // The version is saved before the map is checked, so a newer config with an empty map
            // still raises the stored version and blocks older configs.
            HttpPref.getInstance().putValueWithMode("login_backup_url_version", version, 1, 0, 0)

            val urlObj = bodyObj.optJSONObject("map")
            if (null == urlObj || urlObj.length() <= 0) {
                Log.i(TAG, "handleBackupUrlJson: urlObj null")
                AppMethodBeat.o(47427)
                return
            }

            val keyIter: Iterator<String> = urlObj.keys()
            while (keyIter.hasNext()) {
                val key = keyIter.next()
                val url = urlObj.optString(key, "")
                // Bad entries are logged and skipped. Keys absent from this config keep their
                // earlier values, because nothing is removed.
                if (TextUtils.isEmpty(key) || TextUtils.isEmpty(url) || !URLUtil.isValidUrl(url)) {
                    Log.e(TAG, "saveBackupUrlToCache: url error, $key: $url")
                } else {
                    StringBuilder().append("saveBackupUrlToCache, ").append(key).append(": ").append(url)
                    backupUrlMap[key] = url
                    // Uses the same login_backup_url_ prefix that HttpPref.getLoginBackupUrl
                    // reads.
                    HttpPref.getInstance().putValueWithMode("login_backup_url_" + key, url,
                            3, 0, 0)
                }

            }

            // The report upload URL comes from the app_xlog_report entry and is null if that key
            // has never been stored.
            UploadConfigProvider.setUploadUrl(getBackupUrlFromCache("app_xlog_report"))
        } catch (e: Exception) {
            // Any exception is logged and swallowed; entries written before it stay saved.
            Log.e(TAG, "handleBackupUrlJson:", e)
        }

        AppMethodBeat.o(47427)
    }

    private fun getBackupUrlFromCache(key: String?): String? {
        AppMethodBeat.i(47428)
        if (null == key) {
            AppMethodBeat.o(47428)
            return null
        }

        // A preference hit is copied into the map, so later calls for that key skip the preference
        // read.
        val memCache = backupUrlMap[key]
        if (null != memCache && memCache.isNotEmpty()) {
            StringBuilder().append("getBackupUrlFromCache: men cache, ").append(key).append(": ").append(memCache)
            AppMethodBeat.o(47428)
            return memCache
        }

        val spCache = HttpPref.getInstance().getLoginBackupUrl(key)
        if (null != spCache && spCache.isNotEmpty()) {
            StringBuilder().append("getBackupUrlFromCache: sp cache, ").append(key).append(": ").append(spCache)
            backupUrlMap[key] = spCache
            AppMethodBeat.o(47428)
            return spCache
        }

        AppMethodBeat.o(47428)
        // Null means neither layer holds a non-empty URL.
        return null
    }

    private fun replace2TestUrl(oriUrlStr: String): String {
        AppMethodBeat.i(47429)
        try {
            val oriUrl = URL(oriUrlStr)
            val host = oriUrl.host
            // Only the three listed hosts are rewritten; any other or empty host returns the URL
            // unchanged.
            if (TextUtils.isEmpty(host)
                    || (host != "main.service.example"
                            && host != "app.service.example"
                            && host != "static.service.example")) {

                AppMethodBeat.o(47429)
                return oriUrlStr
            }

            val replaceUrlStr = oriUrlStr.replaceFirst(host, "test-$host")
            Log.i(TAG, "replace2TestUrl oriUrlStr: $oriUrlStr, replaceUrlStr: $replaceUrlStr")
            AppMethodBeat.o(47429)
            return replaceUrlStr
        } catch (e: MalformedURLException) {
            // An unparsable URL falls through and is returned unchanged.
            e.printStackTrace()
        }

        AppMethodBeat.o(47429)
        return oriUrlStr
    }
}
