/*
 * Builds a popular-video list request, fills its recommendation context with timezone, screen,
 * location, account, device, network and locale details, and sends it through the shared proto
 * source. The suspend function wraps the callback-based send in a cancellable coroutine, so the
 * caller resumes with the response, or with null when the send times out. Each AppMethodBeat.i
 * call is paired with an o call carrying the same id on every exit path.
 */
package sg.bigo.cupid.servicelikeelite.vlog

import android.os.Build
import android.util.DisplayMetrics
import com.tencent.matrix.trace.core.AppMethodBeat
import com.yy.hiidostatis.inner.util.hdid.DeviceManagerV2
import com.yy.hiidostatis.inner.util.hdid.MacAddressUtil
import java.util.Locale
import java.util.TimeZone
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import live.sg.bigo.sdk.network.proto.ProtoSourceHelper
import live.sg.bigo.svcapi.options.RequestUICallback
import live.sg.bigo.svcapi.options.SendOptions
import live.sg.bigo.svcapi.options.TimeoutConfig
import sg.bigo.cupid.CupidUtils
import sg.bigo.cupid.proto.config.ProtoConfig
import sg.bigo.cupid.servicelikeelite.vlog.a.PopularVideoRequest
import sg.bigo.cupid.servicelikeelite.vlog.a.PopularVideoResponse
import sg.bigo.cupid.servicelikeelite.vlog.a.RecContext
import sg.bigo.cupid.servicelocationapi.LocationService
import sg.bigo.cupid.servicelocationapi.bean.LocationInfo
import sg.bigo.cupid.util.ChannelUtil
import sg.bigo.cupid.util.DeviceInfo
import sg.bigo.common.AppUtils
import sg.bigo.common.AppInfo
import sg.bigo.log.Log
import sg.bigo.mobile.android.factory.ServiceLocator
import sg.bigo.sdk.blivestat.utils.SessionUtils
import com.lorlator.mobile.version.VersionInfo
import android.content.Context

private const val TAG = "VLogProtoHelper"

/**
 * Must be called from a coroutine; the result is null when the callback delivers a null response
 * or the request times out.
 */
suspend fun sendGetPopularVideoList(
    isReflesh: Boolean,
    pageSize: Int
): PopularVideoResponse? {
    //req
    AppMethodBeat.i(47245)
    val req = PopularVideoRequest()
    val vloobbyCtx = RecContext()
    val context: Context = AppUtils.getContext()
    val extras = mutableMapOf<String, String>()
    TimeZone.getDefault().let {
        // rawOffset ignores daylight saving, and integer division truncates toward zero, so +5:30
        // (19800000 ms) gives "5" and -3:30 gives "-3".
        vloobbyCtx.tz = "" + (it.rawOffset / (60 * 60 * 1000)).toString() // milli-seconds -> hours
    }
    val dm: DisplayMetrics = context.resources.displayMetrics
    vloobbyCtx.dpi = "" + dm.densityDpi.toString()
    val info: LocationInfo? = ServiceLocator.getInstance(LocationService::class.java).getLocationInfo()
    // Without a known location, both coordinates fall back to 0.
    vloobbyCtx.lng = info?.longitude ?: 0
    vloobbyCtx.lat = info?.latitude ?: 0
    vloobbyCtx.uid = ProtoConfig.getUid()
    vloobbyCtx.device_id = ProtoConfig.getDeviceId()
    vloobbyCtx.session_id = SessionUtils.getSessionId()
    vloobbyCtx.os = "ALite"
    vloobbyCtx.os_version = Build.VERSION.RELEASE
    vloobbyCtx.client_version_code = AppInfo.getVersionCode()
    // Reads client_version_code, so it must stay after that assignment; for example, name 1.2.3
    // with code 45 gives 1.2.3.45.
    vloobbyCtx.client_version = AppInfo.getVersionName() + "." + vloobbyCtx.client_version_code
    vloobbyCtx.sdk_version = VersionInfo.getVersion()
    vloobbyCtx.vendor = Build.MANUFACTURER
    vloobbyCtx.model = Build.MODEL
    vloobbyCtx.imei = DeviceManagerV2.instance.getDevice(context).imei
    vloobbyCtx.imsi = DeviceInfo.getSubscriberId(context)
    vloobbyCtx.net = RecContext.nettypeName(CupidUtils.getNetworkState(context))
    vloobbyCtx.isp = CupidUtils.getNetworkOperator2(context)
    vloobbyCtx.channel = ChannelUtil.getChannel()
    // Width comes before height in pixels, for example 1080_2340.
    vloobbyCtx.resolution = dm.widthPixels.toString() + "_" + dm.heightPixels
    vloobbyCtx.mac = MacAddressUtil.getMacAddress(context)
    vloobbyCtx.lan = CupidUtils.getLanguage(context)
    vloobbyCtx.country = Locale.getDefault().country
    if (extras.size > 0) {
        vloobbyCtx.extra_info.putAll(extras)
    }
    req.context = vloobbyCtx
    // 1 asks for a refresh, and 2 is sent for any other load.
    req.type = if (isReflesh) 1 else 2
    req.pageSize = pageSize
    Log.i(TAG, "sendGetPopularVideoList -> req: $req")

    // send
    val protoSrc = ProtoSourceHelper.getInstance()
    val sendOptions = SendOptions.Builder()
        .setTimeout(0)
        .setRetryCount(TimeoutConfig.getTimeout(false))
        .setPriority(2)//we set 2 priority
        .setEncrypted(false)
        .setCompressed(true)
        .setReliable(false)
        .setOrdered(false)
        .build()
    val resUri: Int? = null
    // Suspends until a callback resumes the continuation; the send happens inside the block, so
    // the cancellation handler is registered before any reply can arrive.
    val res = suspendCancellableCoroutine<PopularVideoResponse?> { coroutine ->
        coroutine.invokeOnCancellation {
            // Runs when the calling coroutine is cancelled while waiting, and logs the pending
            // request.
            AppMethodBeat.i(47241)
            //cancel req
            Log.e("ProtoSourceHelperEx", "cancel request: $req")
            resUri?.let {
                ProtoSourceHelper.removeSendWithSeq(it, req.seq())
                AppMethodBeat.o(47241)
                return@invokeOnCancellation
            }
            AppMethodBeat.o(47241)
        }
        protoSrc.ensureSend(req, (object : RequestUICallback<PopularVideoResponse>() {
            override fun onUIResponse(res: PopularVideoResponse?) {
                AppMethodBeat.i(47242)
                // A resume on an already cancelled continuation is ignored by the coroutine
                // library, so a late response is dropped.
                coroutine.resume(res)
                AppMethodBeat.o(47242)
            }

            override fun onUITimeout() {
                AppMethodBeat.i(47243)
                Log.e("ProtoSourceHelperEx", "$req, time out")
                // Once the coroutine is cancelled, it is not resumed; only the trace exit is
                // recorded.
                if (coroutine.isCancelled) {
                    AppMethodBeat.o(47243)
                    return
                }
                coroutine.resume(null)
                AppMethodBeat.o(47243)
            }
        }), sendOptions)
    }
    // A null here means a timeout or a null response from the callback.
    Log.i(TAG, "sendGetPopularVideoList -> res: $res")
    AppMethodBeat.o(47245)
    return res
}
