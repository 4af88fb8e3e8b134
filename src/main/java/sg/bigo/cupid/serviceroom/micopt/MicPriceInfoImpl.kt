/*
 * Keeps cached apply-mic and exclusive-mic prices and refreshes them from the server at most once
 * per five-minute window, unless the refresh is forced. getMicPriceInfo always returns the cached
 * price right away. When a refresh is due, it launches a coroutine in appScope that sends
 * GetUserMicConfInfoReq and parses the confInfo map into the two fields. It then switches to
 * Fast_UI to notify IMicPriceInfoChangeCallback subscribers and the caller.
 */
package sg.bigo.cupid.serviceroom.micopt

import android.os.SystemClock


import kotlin.coroutines.resume

import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

import live.sg.bigo.sdk.network.proto.ProtoSourceHelper
import live.sg.bigo.svcapi.options.RequestUICallback

import sg.bigo.cupid.common.coroutines.AppDispatchers
import sg.bigo.cupid.common.coroutines.appScope
import sg.bigo.cupid.kotlinex.defaultParam
import sg.bigo.cupid.serviceroom.micopt.miclink.GetUserMicConfInfoReq
import sg.bigo.cupid.serviceroom.micopt.miclink.GetUserMicConfInfoRes
import sg.bigo.cupid.serviceroomapi.EventCenter
import sg.bigo.cupid.serviceroomapi.micopt.IMicPriceInfoApi
import sg.bigo.cupid.serviceroomapi.micopt.IMicPriceInfoChangeCallback
import sg.bigo.cupid.serviceroomapi.micopt.PRICE_TYPE
import sg.bigo.log.Log

class MicPriceInfoImpl : IMicPriceInfoApi {
    companion object {
        const val DEFAULT_APPLY_MIC_PRICE = 20
        const val DEFAULT_EXCLUSIVE_MIC_PRICE = 20
        const val KEY_APPlY_MIC_PRICE = "login_money"
        const val KEY_EXCLUSIVE_MIC_PRICE = "mic_money"
        const val MIN_REFRESH_TIME = 5 * 60 * 1000
    }

    /**
     * Measured on the elapsedRealtime clock, so an unforced first call skips the refresh while the
     * device has been up for 300000 ms or less.
     */
    private var lastRefreshTime = 0L

    private var applyMicPrice = 20

    private var exclusiveMicPrice = 20

    override fun getMicPriceInfo(
        isForce: Boolean,
        priceType: PRICE_TYPE?,
        callback: ((price:Int)->Unit)?
    ): Int {
        val now = SystemClock.elapsedRealtime()
        val curPrice = switchTypeToPrice(priceType)
        // Example: last refresh at 1000000, now 1200000, so the gap of 200000 is at most 300000
        // and the callback gets the cached price synchronously.
        if (!isForce && (now - lastRefreshTime) <= 5 * 60 * 1000) {
            callback?.invoke(curPrice)
        } else {
            // Set before sending, so further unforced calls in the window do not start another
            // request even if this one fails.
            lastRefreshTime = now
            appScope.launch {
                val req = GetUserMicConfInfoReq()
                val protoSourceHelper = ProtoSourceHelper.getInstance()
                val params = defaultParam
                // Suspends until the response arrives; a timeout resumes with null
                val res: GetUserMicConfInfoRes? = suspendCancellableCoroutine { continuation ->
                    continuation.invokeOnCancellation {
                        Log.e("ProtoSourceHelperEx", "cancel request: $req")
                    }
                    protoSourceHelper.ensureSend(req, object : RequestUICallback<GetUserMicConfInfoRes>() {
                        override fun onUIResponse(res: GetUserMicConfInfoRes?) {
                            continuation.resume(res)
                        }

                        override fun onUITimeout() {
                            Log.e("ProtoSourceHelperEx", "$req, time out")
                            // A timeout after cancellation must not resume an already cancelled
                            // continuation.
                            if (continuation.isCancelled) {
                                return
                            }
                            continuation.resume(null)
                        }
                    }, params)
                }

                Log.i(MicPriceInfoTag.TAG, "PCS_GetUserMicConfInfoRes is $res")
                // A null result or a nonzero resCode leaves the prices unchanged and never invokes
                // the callback.
                if (res != null && res.resCode == 0) {
                    try {
                        // A missing key keeps the old value. If the second parse throws, the first
                        // price stays updated but nobody is notified.
                        applyMicPrice = res.confInfo[KEY_APPlY_MIC_PRICE]?.toInt() ?: applyMicPrice
                        exclusiveMicPrice = res.confInfo[KEY_EXCLUSIVE_MIC_PRICE]?.toInt() ?: exclusiveMicPrice
                    } catch (e: NumberFormatException) {
                        Log.e(MicPriceInfoTag.TAG, "number format exception : $e")
                        return@launch
                    }
                    withContext(AppDispatchers.Fast_UI) {
                        EventCenter.getPublisher(IMicPriceInfoChangeCallback::class.java).onMicPriceInfoChange()
                        // Re-reads the price so the callback sees the freshly parsed value.
                        callback?.invoke(switchTypeToPrice(priceType))
                    }
                }
            }
        }
        // Holds the price from before any refresh that was just launched.
        return curPrice
    }

    private fun switchTypeToPrice(priceType: PRICE_TYPE?): Int {
        // A null type yields 0 rather than either price.
        return if(priceType == null) 0 else {
            when(priceType) {
                PRICE_TYPE.APPLY_MIC_PRICE -> applyMicPrice
                PRICE_TYPE.EXCLUSIVE_MIC_PRICE -> exclusiveMicPrice
            }
        }
    }
}
