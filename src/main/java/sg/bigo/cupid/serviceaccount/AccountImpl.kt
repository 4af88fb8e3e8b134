/*
 * Runs phone-number binding for the current user. The two entry points record the host activity
 * through a weak reference and hand oneLoginResult to BindPhoneHelper; its callbacks either fall
 * back to a pin-code screen or submit a bind request through bindPhone. User-info, bind and
 * pin-code requests go through ProtoSourceHelper, and their UI callbacks pass back the server
 * result code, with a timeout reported as 13. A per-uid LongSparseArray caches whether a phone is
 * bound; it is filled lazily from UserPrefs and written back after a confirmed binding. isDialog,
 * set by whichever entry point ran last, picks the fallback route and whether success is
 * broadcast.
 */
package sg.bigo.cupid.serviceaccount

import android.util.LongSparseArray
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.tencent.matrix.trace.core.AppMethodBeat
import java.lang.ref.WeakReference
import live.sg.bigo.sdk.network.proto.ProtoSourceHelper
import live.sg.bigo.sdk.network.util.DeviceId
import live.sg.bigo.svcapi.options.RequestUICallback
import sg.bigo.common.AppInfo
import sg.bigo.common.AppUtils
import sg.bigo.common.ResourceUtils
import sg.bigo.common.ThreadUtils2
import sg.bigo.common.ToastUtils
import sg.bigo.core.task.TaskExecutor
import sg.bigo.core.task.TaskType
import sg.bigo.cupid.eventbus.EventBusFactory
import sg.bigo.cupid.pref.UserPrefs
import sg.bigo.cupid.proto.config.ProtoConfig
import sg.bigo.cupid.serviceaccount.bindphone.BindPhoneHelper
import sg.bigo.cupid.serviceaccount.protocol.BindPhoneReq
import sg.bigo.cupid.serviceaccount.protocol.BindPhoneRes
import sg.bigo.cupid.serviceaccount.protocol.GetPinCodeReq
import sg.bigo.cupid.serviceaccount.protocol.GetPinCodeRes
import sg.bigo.cupid.serviceaccount.protocol.GetUserInfoReq
import sg.bigo.cupid.serviceaccount.protocol.GetUserInfoRes
import sg.bigo.cupid.serviceaccountapi.AccountService
import sg.bigo.cupid.serviceaccountapi.bean.AccountInfo
import sg.bigo.cupid.serviceaccountapi.bean.BindPhoneAuthType
import sg.bigo.cupid.serviceloginapi.callback.ActionCallback
import sg.bigo.cupid.ui.BaseActivity
import sg.bigo.log.Log
import sg.bigo.mobile.android.srouter.api.SRouter
import sg.bigo.svcapi.IProtocol

class AccountImpl : AccountService {

    companion object // Declare a companion object

    /**
     * Throttles the user-info refresh in showBindPhoneDialog: set true when a refresh goes out and
     * reset by a delayed task, so further calls within that window skip the refresh but still
     * start BindPhoneHelper.
     */
    private var hasSentBindTelReq = false

    /**
     * Weak so a pending network callback does not keep a finished activity alive; callbacks that
     * find it cleared skip the progress UI and the fallback navigation.
     */
    private var contextRef: WeakReference<FragmentActivity>? = null

    /**
     * Only showBindPhoneDialog writes this, and getBindSource returns it; it stays 0 until the
     * dialog path runs.
     */
    private var source: Int = 0

    /**
     * 60 * 1000 = 60000 ms, the length of the hasSentBindTelReq throttle window.
     */
    private val delayTimeOneMinute: Long = 60 * 1000

    /**
     * True selects the dialog fallback and suppresses the success broadcast; false selects the
     * activity route and posts the broadcast.
     */
    private var isDialog = true // Initialize isDialog
    /**
     * Callback given to BindPhoneHelper by both entry points, so it reads isDialog and contextRef
     * as they stand when it fires, not as they were when binding started.
     */
    private val oneLoginResult = object : ActionCallback {
        override fun onToken(token: String?) {
            AppMethodBeat.i(47314)
            // Only the tokens "-1" and "-20303" lead to the pin-code fallback; null and every
            // other token end here with no action.
            when (token) {
                null -> {
                    AppMethodBeat.o(47314)
                }
                "-1", "-20303" -> {
                    goToBindPhoneWithPinCode()
                    AppMethodBeat.o(47314)
                }
                else -> AppMethodBeat.o(47314)
            }
        }

        override fun onDone() {
        }


        override fun onFail(type: Int, processId: String, token: String, authCode: String) {
            AppMethodBeat.i(47315)
            // Progress is shown on the activity only if it is still alive and is a BaseActivity;
            // the result callback hides it the same way.
            val activity = contextRef?.get() as? BaseActivity
            activity?.showProgress(R.string.common_loading) // 显示进度条
            // Phone and pin code are sent as 0 because this path authenticates with processId,
            // token and authCode under the GEETEST auth type.
            bindPhone(
                0,
                0,
                BindPhoneAuthType.GEETEST.authType,
                processId,
                token,
                authCode,
                0
            ) { resCode: Int ->
                AppMethodBeat.i(47313)
                val baseActivity = contextRef?.get() as? BaseActivity
                baseActivity?.hideProgress()
                // A timeout arrives here as 13 and lands in the else branch, so it shows the
                // generic error toast and falls back to pin-code binding.
                when (resCode) {
                    200 -> {
                        // 绑定成功
                        if (!isDialog) {
                            // Posted only in activity mode, so listeners of the broadcast bus hear
                            // about success from the full-screen flow but not from the dialog.
                            val broadcastBus = EventBusFactory.getBroadcastBus()
                            broadcastBus.post("sg.bigo.cupid.action.BIND_PHONE_SUCCESS", null)
                        }
                        ToastUtils.show(ResourceUtils.getString(R.string.common_bind_success))
                    }
                    409, 400 -> {
                        // 手机号冲突
                        ToastUtils.show(ResourceUtils.getString(R.string.account_has_been_existed))
                        goToBindPhoneWithPinCode()

                    }
                    else -> {
                        // 其他错误
                        ToastUtils.show(ResourceUtils.getString(R.string.account_bind_phone_error))
                        goToBindPhoneWithPinCode()
                    }
                }
                AppMethodBeat.o(47313)
            }
            AppMethodBeat.o(47315)
        }

    }

    /**
     * Records source and dialog mode, then starts the binding flow. A null or finishing activity
     * is only logged, and the weak reference stored just before is cleared.
     */
    override fun showBindPhoneDialog(activity: FragmentActivity?, source: Int) {
        AppMethodBeat.i(47318)
        this.source = source
        isDialog = true // 设置 isDialog 为 true
        contextRef = WeakReference(activity)
        if (activity != null && !activity.isFinishing) {
            if (!hasSentBindTelReq) {
                hasSentBindTelReq = true
                // The reset runs one minute later, whatever happens to the request, so the
                // throttle cannot stay on for good.
                ThreadUtils2.postDelayed(
                    {
                        AppMethodBeat.i(47316)
                        hasSentBindTelReq = false
                        AppMethodBeat.o(47316)
                    },
                    delayTimeOneMinute
                )

                // 检查是否需要绑定手机号
                if (isNeedBindPhone()) {
                    // The empty callback is deliberate in effect: the useful work is the cache
                    // update inside getUserInfo's response handler.
                    getUserInfo { account: AccountInfo ->  }
                }
            }
            // 启动BindPhoneHelper并传入oneLoginResult和isDialog
            BindPhoneHelper.startBindPhone(activity, oneLoginResult, true)
        } else {
            Log.i("AccountImpl", "showBindPhoneDialog: activity status is error")
            if (contextRef != null) {
                contextRef?.clear()
            }
        }
        AppMethodBeat.o(47318)
    }


    // 在需要跳转到BindPhoneWithPinCode的地方调用以下方法
    fun goToBindPhoneWithPinCode() {
        // Opens the pin-code flow in the mode set by the last entry point: a DialogFragment from
        // SRouter in dialog mode, or a routed activity otherwise.
        AppMethodBeat.i(47319)
        if (isDialog) {
            // 弹出BindPhoneWithPinCodeDialog
            val phoneDialog :DialogFragment= SRouter.getInstance()
                .findService("/cupid/account/bindphonedialog") as DialogFragment
            // If the activity is gone, the elvis branch closes the trace marker and returns
            // without showing the dialog.
            phoneDialog.show(contextRef?.get()?.supportFragmentManager?: return AppMethodBeat.o(47319), "BindPhoneDialog")
        } else {
            // 非弹窗模式时的处理逻辑
            val activity = contextRef?.get()
            activity?.let {
                SRouter.getInstance().route("/cupid/account/bindphoneactivity").navigate(activity)
            }
        }
        AppMethodBeat.o(47319)
    }

    /**
     * Activity-mode counterpart of showBindPhoneDialog: it does not throttle, does not refresh
     * user info and leaves source unchanged.
     */
    override fun showBindPhoneActivity(activity: FragmentActivity?) {
        AppMethodBeat.i(47320)
        isDialog = false // 设置 isDialog 为 false
        contextRef = WeakReference(activity)
        if (activity != null && !activity.isFinishing) {
            // 启动BindPhoneHelper并传入oneLoginResult和isDialog
            BindPhoneHelper.startBindPhone(activity, oneLoginResult, false)
        } else {
            Log.i("AccountImpl", "showBindPhoneDialog: activity status is error")
        }
        AppMethodBeat.o(47320)
    }

    /**
     * The callback runs only on a 200 response; a timeout or any other code only logs, so callers
     * must not wait on it.
     */
    override fun getUserInfo(callback: (AccountInfo) -> Unit) {
        AppMethodBeat.i(47321)
        val req = GetUserInfoReq()
        req.seqId = ProtoSourceHelper.getNextSeqId()
        req.uri = 0x4d
        req.deviceId = DeviceId.getDeviceId(AppUtils.getContext())
        Log.i("AccountImpl", "getUserInfo req:$req")
        ProtoSourceHelper.getInstance().send(
            req, object : RequestUICallback<GetUserInfoRes>() {
                override fun onUIResponse(res: GetUserInfoRes) {
                    AppMethodBeat.i(47309)
                    Log.i("AccountImpl", "getUserInfo response:$res")

                    if (res.resCode == 200) {
                        val accountInfo = AccountInfo(res.phone, res.name)
                        callback(accountInfo)
                        val uid = ProtoConfig.getUid()
                        // The cache is refreshed only when it is missing or false, because a
                        // stored true is never downgraded here; for example, cached false with
                        // res.phone = 0 stores false and writes nothing to disk.
                        val isBindPhone = getBindPhoneParams()[uid]
                        if (isBindPhone == null || !isBindPhone) {
                            val temp = res.phone != 0L
                            Log.i("AccountImpl", "getUserInfo: isBindPhone=$temp")
                            getBindPhoneParams().put(uid, temp)
                            // Only a bound state is persisted; an unbound result stays in memory.
                            if (temp) {
                                enableToSp(uid)
                            }
                        }
                    }
                    AppMethodBeat.o(47309)
                }

                override fun onUITimeout() {
                    AppMethodBeat.i(47311)
                    Log.e("AccountImpl", "getUserInfo onUITimeout")
                    AppMethodBeat.o(47311)
                }
            })
        AppMethodBeat.o(47321)
    }

    /**
     * Sends the bind request and forwards the server code to callback; a timeout is reported as
     * 13.
     */
    override fun bindPhone(
        phone: Long,
        pinCode: Int,
        authType: Int,
        processId: String,
        token: String,
        code: String,
        clientSubType: Int,
        callback: (resCode: Int) -> Unit
    ) {
        AppMethodBeat.i(47322)
        val req = BindPhoneReq()
        req.seqId = ProtoSourceHelper.getNextSeqId()
        req.uri = 0x4d
        req.deviceId = DeviceId.getDeviceId(AppUtils.getContext())
        req.phone = phone
        req.pinCode = pinCode
        req.authType = authType
        req.processId = processId
        req.token = token
        req.code = code
        req.clientSubType = clientSubType
        Log.i("AccountImpl", "bindPhone req:$req")
        ProtoSourceHelper.getInstance().send(
            req, object : RequestUICallback<BindPhoneRes>() {
                override fun onUIResponse(res: BindPhoneRes) {
                    AppMethodBeat.i(47299)
                    Log.i("AccountImpl", "bindPhone response:$res")
                    // The callback runs before enableBindPhone, so code inside it that calls
                    // isNeedBindPhone can still see the old unbound state.
                    callback(res.resCode)
                    // 绑定手机后设置缓存
                    if (res.resCode == 200) {
                        enableBindPhone()
                    }
                    AppMethodBeat.o(47299)
                }

                override fun onUITimeout() {
                    AppMethodBeat.i(47301)
                    Log.e("AccountImpl", "bindPhone onUITimeout")
                    callback(13)
                    AppMethodBeat.o(47301)
                }
            })
        AppMethodBeat.o(47322)
    }

    /**
     * Fixed fields such as clientType, appId, platform and sourceType are sent as set here; only
     * phone and pin type vary per call. The cache is not touched.
     */
    override fun getPinCode(phone: Long, type: Byte, callback: (resCode: Int) -> Unit) {
        AppMethodBeat.i(47323)
        val req = GetPinCodeReq()
        req.seqId = ProtoSourceHelper.getNextSeqId()
        req.uri = 0x4d
        req.phone = phone
        req.deviceId = DeviceId.getDeviceId(AppUtils.getContext())
        req.clientType = 1
        req.pinType = type.toInt()
        req.appId = 2
        req.versionCode = AppInfo.getVersionCode()
        req.platform = 1
        req.sourceType = 1
        Log.i("AccountImpl", "getPinCode req:$req")
        ProtoSourceHelper.getInstance().send(
            req, object : RequestUICallback<GetPinCodeRes>() {
                override fun onUIResponse(res: GetPinCodeRes) {
                    AppMethodBeat.i(47306)
                    Log.i("AccountImpl", "getPinCode response:$res")
                    callback(res.resCode)
                    AppMethodBeat.o(47306)
                }

                override fun onUITimeout() {
                    AppMethodBeat.i(47308)
                    Log.e("AccountImpl", "getPinCode onUITimeout")
                    callback(13)
                    AppMethodBeat.o(47308)
                }
            })
        AppMethodBeat.o(47323)
    }

    /**
     * Reads the in-memory cache first and goes to UserPrefs only on a miss, caching what it finds;
     * for example, an uncached uid with a stored false is cached as false and the call returns
     * true.
     */
    override fun isNeedBindPhone(): Boolean {
        AppMethodBeat.i(47324)
        val uid = ProtoConfig.getUid()
        val isBindPhone = getBindPhoneParams()[uid]

        if (isBindPhone == null) {
            val temp = UserPrefs.getInstance().isBindPhone(uid)
            getBindPhoneParams().put(uid, temp)
            Log.i("AccountImpl", "isNeedBindPhone: unInit. isBindPhone=$temp")
            if (!temp) {
                AppMethodBeat.o(47324)
                return true
            } else {
                AppMethodBeat.o(47324)
                return false
            }
        } else {
            Log.i("AccountImpl", "isNeedBindPhone: isBindPhone=$isBindPhone")
            if (!isBindPhone) {
                AppMethodBeat.o(47324)
                return true
            } else {
                AppMethodBeat.o(47324)
                return false
            }
        }
    }

    /**
     * Starts empty, so the first lookup of any uid misses and falls through to UserPrefs in
     * isNeedBindPhone.
     */
    private fun createBindPhoneParams(): LongSparseArray<Boolean> {
        AppMethodBeat.i(47317)

        // 初始化手机绑定状态
        val isBindPhoneMap = LongSparseArray<Boolean>()
        AppMethodBeat.o(47317)
        return isBindPhoneMap
    }

    /**
     * Writes run on an IO task so callers on the UI thread do not block. Only true is ever
     * written, so in this code the stored flag can change only from unbound to bound.
     */
    private fun enableToSp(uid: Long) {
        AppMethodBeat.i(47325)
        TaskExecutor.getInstance().execute(TaskType.IO) {
            AppMethodBeat.i(47302)
            UserPrefs.getInstance().setBindPhone(uid, true)
            AppMethodBeat.o(47302)
        }
        AppMethodBeat.o(47325)
    } // 将绑定状态写入缓存

    /**
     * Reads the uid when the response arrives, so the entry is filed under whichever user is
     * logged in at that moment.
     */
    private fun enableBindPhone() {
        Log.i("AccountImpl", "enableBindPhone")
        val uid = ProtoConfig.getUid()
        getBindPhoneParams().put(uid, true)
        enableToSp(uid)
    }

    /**
     * Created on first access and kept for the life of this instance, holding entries for every
     * uid seen.
     */
    private val isBindPhoneMap by lazy { createBindPhoneParams() }

    private fun getBindPhoneParams(): LongSparseArray<Boolean> {
        AppMethodBeat.i(47328)
        // 返回绑定状态的 SparseArray
        val result = isBindPhoneMap
        AppMethodBeat.o(47328)
        return result
    }


    /**
     * Returns the source from the last showBindPhoneDialog call, or 0 if it never ran.
     */
    override fun getBindSource(): Int {
        // 获取绑定来源
        return source
    }


}
