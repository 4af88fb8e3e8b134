/*
 * Handles the "uploadXLog" bridge call. It runs XlogSender.sendXlog with the application context
 * as a background task, so the bridge call returns at once without waiting for the send.
 */
package sg.bigo.cupid.featurewebpage.jsnativemethod

import org.json.JSONObject
import sg.bigo.common.AppContext
import sg.bigo.core.task.TaskExecutor
import sg.bigo.core.task.TaskType
import sg.bigo.cupid.XlogSender
import sg.bigo.cupid.featurewebpage.jsbridge.IWebComponentProvider
import sg.bigo.web.jsbridge.core.JSBridgeCallback

class JSNativeUploadXLog(webComponentProvider: IWebComponentProvider) : JSNativeBase(webComponentProvider) {

    override fun getMethodName(): String = "uploadXLog"

    override fun handleMethodCall(params: JSONObject, callback: JSBridgeCallback?) {
        TaskExecutor.getInstance().execute(TaskType.BACKGROUND, {
            XlogSender.sendXlog(AppContext.getApplicationContext(), 2)
        })
    }
}
