package sg.bigo.cupid.servicenetwork.http2

import org.json.JSONObject

/**
 * The backup URLs of the app's hard-coded pages and hosts, handed out by the remote settings (the
 * login URL config) or, when those can't be had, by a third-party download.
 */
interface AppConfigProvider {
    /** The backup URL kept under the key, or the hard-coded one. */
    fun replaceHardcodeUrl(key: String, hardcodeUrl: String): String

    /** As replaceHardcodeUrl for a web page; builds other than release rewrite the app's hosts to their test hosts. */
    fun replaceWebHardcodeUrl(key: String, webHardcodeUrl: String): String

    /** Fetches the backup URLs from the third-party download. */
    fun fetchBackupUrlByThirdService()

    /** Keeps the backup URLs of a newer version of the config: {"version": n, "map": {key: url}}. */
    fun handleBackupUrlJson(bodyObj: JSONObject?)
}
