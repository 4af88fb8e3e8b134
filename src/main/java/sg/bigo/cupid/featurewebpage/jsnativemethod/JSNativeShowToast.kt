/*
 * Shows the page's "text" parameter as a short native toast for the showToast bridge call.
 */
package sg.bigo.cupid.featurewebpage.jsnativemethod

import android.widget.Toast
import org.json.JSONObject
import sg.bigo.common.ToastUtils
import sg.bigo.cupid.featurewebpage.jsbridge.IWebComponentProvider
import sg.bigo.web.jsbridge.core.JSBridgeCallback

/**
* @ClassName: JSNativeShowToast
* @Description: 显示Toast消息
*/
class JSNativeShowToast(webComponentProvider: IWebComponentProvider?) : JSNativeBase(webComponentProvider) {

    override fun handleMethodCall(params: JSONObject, callback: JSBridgeCallback?) {
        val text = params.opt("text")
        // A missing or non-string value is ignored, and in neither case is the callback invoked.
        if (text != null && text is String) {
            ToastUtils.show(text, Toast.LENGTH_SHORT)
        }
    }

    override fun getMethodName(): String = "showToast"
}
