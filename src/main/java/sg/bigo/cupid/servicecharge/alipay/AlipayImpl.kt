/*
 * Runs an Alipay order payment off the calling thread and hands the parsed result back through a
 * Handler to one stored callback. payWithCallBack saves the callback, then a NETWORK task calls
 * PayTask.payV2 and posts the returned map as a what-1 message. PayHandler wraps that map in a
 * PayResult and invokes the callback. The callback field is shared, so a second call replaces the
 * one an earlier, unfinished payment will report to.
 */
package sg.bigo.cupid.servicecharge.alipay

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Handler
import android.os.Message
import android.text.TextUtils

import com.alipay.sdk.app.PayTask
import com.tencent.matrix.trace.core.AppMethodBeat

import sg.bigo.core.task.TaskExecutor
import sg.bigo.core.task.TaskType
import sg.bigo.cupid.servicechargeapi.IAliPay
import sg.bigo.cupid.servicechargeapi.alipay.AlipayResultStatus
import sg.bigo.cupid.servicechargeapi.alipay.PayCallBack
import sg.bigo.cupid.servicechargeapi.alipay.PayResult
import sg.bigo.log.Log

class AlipayImpl : IAliPay {

    /**
     * The no-argument Handler binds to the Looper of the thread that builds this object, so build
     * it on a Looper thread; results are delivered on that thread.
     */
    private val payHandler: PayHandler = PayHandler()
    private var payCallBack: PayCallBack? = null

    @SuppressLint("HandlerLeak")
    inner class PayHandler : Handler() {
        override fun handleMessage(msg: Message) {
            AppMethodBeat.i(41054)
            // Only what == 1 is handled; any other message is ignored.
            when (msg.what) {
                1 -> {
                    @Suppress("UNCHECKED_CAST")
                    val payResult = PayResult(msg.obj as Map<String, String>)
                    // 判断resultStatus是否代表支付成功
                    TextUtils.equals(payResult.resultStatus, AlipayResultStatus.SUCCESS.status)
                    payCallBack?.onPayCallBack(payResult)
                }
                else -> {
                }
            }
            AppMethodBeat.o(41054)
        }
    }

    override fun payWithCallBack(activity: Activity, orderInfo: String, callBack: PayCallBack) {
        AppMethodBeat.i(41056)
        payCallBack = callBack
        // payV2 blocks until the payment flow finishes, so it runs on a background task rather
        // than on the caller's thread.
        TaskExecutor.getInstance().execute(TaskType.NETWORK, Runnable {
            AppMethodBeat.i(41055)
            try {
                val alipay = PayTask(activity)
                //调用支付接口，获取支付结果
                val params: Map<String, String>? = alipay.payV2(orderInfo, true)
                Log.i("AlipayImpl", "payResult: $params")
                // A null result ends the task without posting, so the callback never fires for
                // that payment.
                if (params == null) {
                    AppMethodBeat.o(41055)
                    return@Runnable
                }
                val msg = Message()
                msg.what = 1
                msg.obj = params
                payHandler.sendMessage(msg)
            } catch (e: Exception) {
                e.printStackTrace()
                // On an exception the callback still fires, with a PayResult built from an empty
                // map.
                val msg = Message()
                msg.what = 1
                msg.obj = emptyMap<String, String>()
                payHandler.sendMessage(msg)
            }
            AppMethodBeat.o(41055)
        })
        AppMethodBeat.o(41056)
    }

    companion object {
        const val RQF_PAY = 1
        const val TAG = "AlipayImpl"
    }
}
