/*
 * Builds HTTP constants once, on the object's first use: a user agent carrying the app's version
 * code, and a log upload url that Java code can also reassign.
 */
package sg.bigo.cupid

import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.common.AppContext
import sg.bigo.cupid.proto.config.UserInfoHolder

object HttpConst {

    private val userAgent: String
    @JvmField
    var URL_UPLOAD_LOG_PREFIX: String
    @JvmStatic
    val USER_AGENT: String
        get() = userAgent

    init {
        AppMethodBeat.i(48353)
        userAgent =
            "Cupid-Android/" + UserInfoHolder.getVersionCode(AppContext.getApplicationContext())
        URL_UPLOAD_LOG_PREFIX = "http://report.app-host.example/logs/upload_log.php"
        AppMethodBeat.o(48353)
    }
}
