/*
 * Gives the web reporting config a user agent and a listener that returns the linkd status and the
 * current uid, each as a string, when asked.
 */
package sg.bigo.cupid.featurewebpage

import sg.bigo.cupid.proto.config.ProtoConfig
import sg.bigo.cupid.proto.linkd.LinkdHelper
import sg.bigo.web.ReportConfig

/**
 * 上报配置
 */
fun setReportConfig(ua: String) {
    ReportConfig.setUserAgent(ua)
    ReportConfig.setConfigListener(object : ReportConfig.ConfigListener {

        override fun obtainRtt(): String {
            return LinkdHelper.getLinkdStatus().toString()
        }

        override fun obtainUID(): String {
            return ProtoConfig.getUid().toString()
        }
    })
}
