package sg.bigo.cupid.featurewebpage

import sg.bigo.cupid.proto.config.ProtoConfig
import sg.bigo.sdk.blivestat.utils.SessionUtils
import sg.bigo.web.WebReportParams

object WebReportHelper {
    /** The user of the web page reports, read when each report is sent. */
    class ReportInfoProvider : WebReportParams.UserInfoProvider {
        override fun getSessionId(): String? = SessionUtils.getSessionId()

        override fun getUid(): String = ProtoConfig.getUid().toString()
    }
}
