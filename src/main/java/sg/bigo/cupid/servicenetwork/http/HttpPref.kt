/*
 * Provides one shared preference store named http_sp, opened in private mode, and reads per-key
 * backup URLs from it.
 */
package sg.bigo.cupid.servicenetwork.http

import android.content.Context
import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.cupid.pref.BasePrefs

class HttpPref private constructor() : BasePrefs() {
    companion object {
        private val INSTANCE: HttpPref = HttpPref()

        fun getInstance(): HttpPref {
            return HttpPref.INSTANCE
        }
    }


    override fun getTableName(): String {
        return "http_sp"
    }

    override fun getLogTag(): String {
        return "HttpPref"
    }

    override fun getMode(): Int {
        return Context.MODE_PRIVATE
    }

    fun getLoginBackupUrl(key: String): String? {
        AppMethodBeat.i(47406)
        // Reads the key prefixed with login_backup_url_, defaulting to an empty string, so a
        // missing entry comes back empty rather than null.
        val value: String = getValue("login_backup_url_" + key, "", 3) as String
        AppMethodBeat.o(47406)
        return value
    }
}
