package sg.bigo.cupid.featurewebpage

import sg.bigo.log.Log
import sg.bigo.sdk.blivestat.BLiveStatisSDK
import sg.bigo.web.WebReportListener
import sg.bigo.web.jsbridge.JsBridgeManager

/**
 * The web pages' hooks into the JS bridge, which the app's start sets: the bridge's reports (failed
 * calls, page loads and load errors) go to the statistics SDK, and calls that the bridge refused
 * for a page outside the trusted hosts are logged.
 */
class FeatureWebPage {

    fun report(event: String, params: Map<String, String>) {
        Log.i(TAG, "web report $event: $params")
        BLiveStatisSDK.instance().reportGeneralEventDefer(event, params)
    }

    class ReportListener(private val webPage: FeatureWebPage) : WebReportListener {
        override fun onReport(event: String, params: Map<String, String>) = webPage.report(event, params)
    }

    /** The bridge tells the page's url and the method it refused. */
    class ListenerHolder private constructor() : JsBridgeManager.JsBridgeListener {
        override fun onEvent(event: String?, data: String?) {
            Log.w(TAG, "bridge call $data refused for $event")
        }

        companion object {
            @JvmField
            val instance = ListenerHolder()
        }
    }

    companion object {
        private const val TAG = "FeatureWebPage"
    }
}
