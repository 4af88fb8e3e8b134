/*
 * Answers the bridge method "getNetworkStatus" with a JSON object built from the device's
 * connectivity. The object holds a connected flag and a network type, and it is sent back through
 * the callback.
 */
package sg.bigo.cupid.featurewebpage.jsnativemethod

import org.json.JSONObject
import sg.bigo.common.NetworkUtils
import sg.bigo.cupid.featurewebpage.jsbridge.IWebComponentProvider
import sg.bigo.cupid.featurewebpage.d.NetworkInfo
import sg.bigo.web.jsbridge.core.JSBridgeCallback

/**
 * Description: 获取当前的网络类型
 */
class JSNativeGetNetworkStatus(webComponentProvider: IWebComponentProvider) : JSNativeBase(webComponentProvider) {
    override fun getMethodName(): String {
        return "getNetworkStatus"
    }

    override fun handleMethodCall(args: JSONObject, callback: JSBridgeCallback?) {
        // With no callback there is nobody to reply to, so the connectivity check is skipped
        // entirely.
        if (callback == null) {
            return
        }

        val resultJson = JSONObject()
        // Connectivity is read once, so isAvailable and networkStatus in the reply are always
        // derived from the same answer.
        val hasAvailable = NetworkUtils.isNetworkConnected()
        // 3: 没有网络
        val networkType = if (hasAvailable) NetworkInfo.getNetworkType() else 3
        // Offline always reports networkStatus 3 and isAvailable -1. Online reports isAvailable 1
        // and the type from NetworkInfo.
        resultJson.put(
            "isAvailable", if (hasAvailable) 1 else -1
        ) // -1:没有网络, 1:有网络
        resultJson.put("networkStatus", networkType)

        // The reply is always a success, even when offline; the offline state travels in the
        // payload.
        callback.onSuccess(resultJson)
    }

}
