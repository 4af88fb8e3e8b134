/*
 * Receives the outcome of a WeChat login as a local broadcast and forwards it to whichever
 * AuthListener is set at that moment. registerAuthCallback must be called before the login starts,
 * so that resultReceiver is listening for the "lib.share.wechat.result" action. The receiver reads
 * an error code and a code string from the intent and maps them onto the listener callbacks.
 */
package sg.bigo.cupid.wx

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build

import com.tencent.matrix.trace.core.AppMethodBeat
import com.tencent.mm.opensdk.openapi.IWXAPI

import sg.bigo.log.Log

class WeChatAuth(val context: Context) {
    var api: IWXAPI? = null
    var listener: AuthListener? = null

    init {
        AppMethodBeat.i(49672)
        AppMethodBeat.o(49672)
    }

    public interface AuthListener {
        public fun onSuccess(code: String)
        public fun onError(errorCode: Int)
        public fun onCancel()
        public fun onUninstall()
    }

    /**
     * 注册处理登录结果的receiver
     */
    fun registerAuthCallback() {
        AppMethodBeat.i(49670)
        // Unregisters first so that repeated calls leave exactly one registration; on the first
        // call unregisterReceiver throws because nothing is registered yet, and that exception is
        // caught and printed.
        unRegisterResultReceiver()
        try {
            val intentFilter: IntentFilter = IntentFilter("lib.share.wechat.result")
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // From Android 13 on, a receiver registered at runtime must declare whether it is
                // exported; RECEIVER_NOT_EXPORTED keeps broadcasts from other apps from reaching
                // it.
                context.registerReceiver(resultReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED)
            } else {
                context.registerReceiver(resultReceiver, intentFilter)
            }
            Log.i("WeChatAuth", "broadcast has register")
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }
        AppMethodBeat.o(49670)
    }

    /**
     * 取消注册处理登录结果的receiver
     */
    private fun unRegisterResultReceiver() {
        AppMethodBeat.i(49671)
        try {
            context.unregisterReceiver(resultReceiver)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        AppMethodBeat.o(49671)
    }

    /**
     * 通过这个broadcast传递对应的登录结果
     */
    private val resultReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            AppMethodBeat.i(49669)
            if (intent == null) {
                AppMethodBeat.o(49669)
                return
            }
            // -1 stands for a missing "error_code" extra; it matches no branch below, so no
            // callback fires.
            val errorCode: Int = intent.getIntExtra("error_code", -1)
            val code: String? = intent.getStringExtra("wx_code")
            // 200 passes the "wx_code" extra to onSuccess, 1002 calls onCancel and 1005 calls
            // onError(1005). Any other code, and a null listener, are silently ignored.
            when (errorCode) {
                200 -> {
                    Log.i("WeChatAuth", "get result from broadcast: success")
                    listener?.onSuccess(code!!)
                }
                1002 -> {
                    Log.i("WeChatAuth", "get result from broadcast: cancel")
                    listener?.onCancel()
                }
                1005 -> {
                    Log.e("WeChatAuth", "get result from broadcast: failed")
                    listener?.onError(errorCode)
                }
            }
            AppMethodBeat.o(49669)
        }
    }
}
