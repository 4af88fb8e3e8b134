/*
 * Sends Flutter a fixed map of device and client parameters. Only the device ID and version code
 * are read at call time, and the other entries are constants. The reply always goes through
 * success, and the call's arguments are never read.
 */
package sg.bigo.cupid.serviceflutter.channel

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import live.sg.bigo.sdk.network.util.DeviceId
import sg.bigo.common.AppContext
import sg.bigo.common.AppInfo
import sg.bigo.cupid.serviceflutter.IMethodChannel

class MethodChannelPinCodeParam : IMethodChannel {
    override fun uri(): String = "platform://common/getDeviceAndAccountInfos"

    override fun invoke(methodCall: MethodCall?, result: MethodChannel.Result?) {
        val map = HashMap<String, Any?>()
        map["appId"] = 77
        map["deviceId"] = DeviceId.getDeviceId(AppContext.getApplicationContext())
        map["bussinessType"] = 6
        map["clientType"] = 1
        map["clientVersion"] = AppInfo.getVersionCode()
        map["lang"] = 1
        map["bitFlag"] = 1
        result?.success(map)
    }

    /**
     * Accepts every call, including null, because invoke reads no arguments.
     */
    override fun checkParams(call: MethodCall?): Boolean {
        return true
    }
}
