/*
 * A resolved link that dispatch starts once, passing the activity stored by the analyzer.
 */
package sg.bigo.cupid.deeplink

import android.app.Activity

/**
 * BaseDeepLinkHandler的转换结果接口，实现统一的跳转标准
 */
interface IDeepLinkIntent {

    fun startLink(activity: Activity?)

}
