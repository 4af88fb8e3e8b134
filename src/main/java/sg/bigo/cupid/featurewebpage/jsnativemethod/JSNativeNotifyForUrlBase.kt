/*
 * Tracks page subscriptions keyed by their request JSON and pushes events to those whose "url"
 * field matches a given URL. isNeedNotifyWebView lets a caller test for a subscriber before
 * building a payload, and notifyEvent then delivers it. start and stop are empty, so subscribing
 * needs no setup here.
 */
package sg.bigo.cupid.featurewebpage.jsnativemethod

import org.json.JSONObject
import sg.bigo.cupid.featurewebpage.jsbridge.IWebComponentProvider
import sg.bigo.web.jsbridge.core.EventSource

/**
 * Description: 根据指定的url通知页面进行相关的处理,h5执行设置的事件
 */
abstract class JSNativeNotifyForUrlBase(private val webComponentProvider: IWebComponentProvider?) : EventSource() {

    override fun start() {

    }

    override fun stop() {

    }

    fun isNeedNotifyWebView(url: String?): Boolean {
        if (url == null || this.handlersByRequest == null || this.handlersByRequest.size <= 0) {
            return false
        }
        val mParams = this.handlersByRequest
        // This is a linear scan; the first request whose url equals the argument exactly ends the
        // search with true.
        for ((key) in mParams) {
            val    notifyWithUrl = key.optString("url")
            if (url == notifyWithUrl) {
                return true
            }
        }
        return false
    }

    fun notifyEvent(notifyJson: JSONObject?, url: String?) {
        if (url == null || url.isEmpty() || this.handlersByRequest == null || this.handlersByRequest.size <= 0) {
            return
        }
        val mParams = this.handlersByRequest
        // This loop does not stop at the first match: every subscription for that url gets the
        // same JSON, so two handlers registered for one page both fire.
        for ((key, value) in mParams) {
            val    notifyWithUrl = key.optString("url")
            if (url == notifyWithUrl) {
                value.onSuccess(notifyJson)
            }
        }

    }

}
