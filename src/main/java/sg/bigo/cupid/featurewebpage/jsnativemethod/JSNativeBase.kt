/*
 * Adapts the bridge's NativeMethod contract to a name-plus-handler pair: the bridge asks getName
 * and calls invoke, and both forward to the subclass's getMethodName and handleMethodCall.
 * Subclasses reach the page host through the nullable webComponentProvider. The companion helpers
 * answer a callback with a bare success or an error code.
 */
package sg.bigo.cupid.featurewebpage.jsnativemethod

import androidx.fragment.app.FragmentActivity
import org.json.JSONObject
import sg.bigo.cupid.featurewebpage.jsbridge.IWebComponentProvider
import sg.bigo.web.jsbridge.core.BridgeError
import sg.bigo.web.jsbridge.core.JSBridgeCallback
import sg.bigo.web.jsbridge.core.NativeMethod
import sg.bigo.web.jsbridge.core.ResponseCallback

abstract class JSNativeBase(var webComponentProvider: IWebComponentProvider?) : NativeMethod {
    protected val tag = "JSNativeMethod"

    /** The bridge registers and calls each method under these names. */
    abstract fun getMethodName(): String
    abstract fun handleMethodCall(params: JSONObject, callback: JSBridgeCallback?)
    override fun getName(): String = getMethodName()
    /**
     * The ResponseCallback is handed on unchanged as the handler's JSBridgeCallback argument.
     */
    override fun invoke(args: JSONObject, callback: ResponseCallback) = handleMethodCall(args, callback)

    /**
     * Null whenever no provider is set, so callers must check it before use.
     */
    val hostActivity: FragmentActivity?
        get() = if (this.webComponentProvider != null) this.webComponentProvider!!.hostActivity else null


    companion object {

        /**
         * Both helpers return quietly on a null callback, so handlers can call them without
         * checking first.
         */
        fun callBackSuccess(callBack: JSBridgeCallback?) {
            if (callBack == null) {
                return
            }
            callBack.onSuccess(null)
        }

        fun callBackErrorCode(callBack: JSBridgeCallback?, errorCode: Int) {
            if (callBack == null) {
                return
            }
            callBack.onError(BridgeError(errorCode))
        }
    }
}
