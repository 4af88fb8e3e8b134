package sg.bigo.cupid.servicepush.clientinfo

import android.os.Build
import kotlin.coroutines.resume
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import live.sg.bigo.sdk.network.proto.ProtoSourceHelper
import live.sg.bigo.sdk.network.util.DeviceId
import live.sg.bigo.svcapi.options.RequestUICallback
import sg.bigo.common.AppContext
import sg.bigo.common.NetworkUtils
import sg.bigo.cupid.CupidUtils
import sg.bigo.cupid.kotlinex.defaultParam
import sg.bigo.cupid.proto.config.ProtoConfig
import sg.bigo.cupid.proto.config.UserInfoHolder
import sg.bigo.cupid.servicelocationapi.LocationService
import sg.bigo.cupid.servicelocationapi.bean.LocationInfo
import sg.bigo.cupid.util.ChannelUtil
import sg.bigo.cupid.util.DeviceInfo
import sg.bigo.log.Log
import sg.bigo.mobile.android.factory.ServiceLocator

internal class ClientInfoManager {

    private val TAG = "ClientInfoManager"

    // 用于保存已成功上报过的clientInfo, 使用hashcode判断
    internal var mLastUploadReqHashcode = 0

    /**
     * Network type codes 1..5 mapped to the client info type strings parsed in upload().
     */
    private val mNetTypes = HashMap<Int, String>().apply {
        // map the network type to client info type
        this[5] = "0"
        this[2] = "1"
        this[3] = "2"
        this[1] = "3"
        this[4] = "4"
    }

    fun uploadClientInfo() {
        // Fire and forget: the upload isn't tied to any caller's lifecycle.
        GlobalScope.launch { upload() }
    }

    internal suspend fun upload() {
        val context = AppContext.getApplicationContext()
        val req = PushClientInfoReq().apply {
            seqId = ProtoSourceHelper.getNextSeqId().toLong()
            clientVersionCode = UserInfoHolder.getVersionCode(context)
            protoVersion = 0
            platform = 1
            // Maps the network code to a byte, e.g. code 5 gives "0", which becomes 0.
            netType = java.lang.Byte.parseByte(mNetTypes[NetworkUtils.getNetworkTypeCode()])
            loginType = 0
            clientIP = ProtoConfig.getClientIp()
            countryCode = ProtoConfig.getCountryCode()
            gpsCountryCode = ""
            language = CupidUtils.getLocale(context).toString()
            model = Build.MODEL
            osRom = Build.DISPLAY
            osVersion = Build.VERSION.RELEASE
            channel = ChannelUtil.getApkChannel()
            deviceId = DeviceId.getDeviceId(context)    // 设备唯一标识
            imei = DeviceInfo.getDeviceId(context)  // 手机IMEI
            imei2 = ""  // 双卡手机IMEI
            mcc = DeviceInfo.getMcc(context)    // CDMA or GSM 运营商
            mnc = DeviceInfo.getMnc(context)    // CDMA or GSM 运营商
            simOperator = ""    // sim运营商
            networkOperator = ""    // 移动网络运营商
            wifiMac = DeviceInfo.getExtraInfo(context)
            wifiSSID = DeviceInfo.getUnquoted(context)
            netMCC = DeviceInfo.getCountryCode(context) // 网络所属运营商
            netMNC = DeviceInfo.getCarrierCode(context) // 网络所属运营商
            regionCode = ""
            appVersion = ""
            userAgent = ""    // user-agent http请求时的user-agent字段

            // GPS Data
            val location: LocationInfo? = ServiceLocator.getInstance(LocationService::class.java).locationInfo
            // With no location, the coordinates and type are sent as 0 and the names as "".
            latitude = location?.latitude ?: 0  // 纬度
            longitude = location?.longitude ?: 0    // 经度
            locType = location?.locationType ?: 0   // 位置类型
            cityName = location?.city ?: ""    // 城市
            // 省份
            val province = location?.province ?: ""
            extra = hashMapOf("province" to province)
        }

        // Skip the send when this request hashes the same as the last one the server accepted. The
        // stored value starts at 0, so the first call always sends unless the hash is 0.
        if (mLastUploadReqHashcode == req.hashCode()) return
        StringBuilder("upload() called req ").append(req)
        val helper = ProtoSourceHelper.getInstance()
        val params = defaultParam
        // Suspends until the callback fires. A timeout resumes with null instead of throwing.
        val ack = suspendCancellableCoroutine<PushClientInfoAck?> { continuation ->
            continuation.invokeOnCancellation {
                Log.e("ProtoSourceHelperEx", "cancel request: $req")
            }
            helper.ensureSend(req, object : RequestUICallback<PushClientInfoAck>() {
                override fun onUIResponse(res: PushClientInfoAck?) {
                    continuation.resume(res)
                }

                override fun onUITimeout() {
                    Log.e("ProtoSourceHelperEx", "$req, time out")
                    // Don't resume once the coroutine has been cancelled.
                    if (continuation.isCancelled) return
                    continuation.resume(null)
                }
            }, params)
        }
        StringBuilder("upload() onResponse called with: ack = [").append(ack)
            .append(']')
        // Only resCode 0 records the hash. A timeout (null ack) or any other code leaves it
        // unchanged, so the next call sends again.
        if (ack?.resCode == 0) mLastUploadReqHashcode = req.hashCode()   // 更新上一次上报hashCode
    }
}
