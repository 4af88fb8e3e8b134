/*
 * Runs phone pin-code login and third-party login (QQ, WeChat, one-tap) for a login screen, and
 * publishes each outcome through SafeLiveData fields the screen observes. Each action looks up
 * LoginService or LoginManager through ServiceLocator at call time and does nothing if the lookup
 * returns null. The QQ and WeChat SDK flows go through LoginManager: setAuthType, startWeChatLogin
 * or startQQLogin records mAuthType, the screen forwards onActivityResult, and the listener's
 * success path calls doThirdPartyLogin, which sends the credentials to LoginService. One 60-second
 * timer drives countDown, and bind, login results 200 and 426, and onDestroy stop it.
 */
package sg.bigo.cupid.featurelogin.viewmodel

import android.content.Intent
import android.os.CountDownTimer
import android.text.TextUtils
import com.yy.hiidostatis.api.HiidoSDK
import sg.bigo.common.AppContext
import sg.bigo.cupid.common.mvvm.BaseViewModel
import sg.bigo.cupid.common.mvvm.SafeLiveData
import sg.bigo.cupid.proto.config.ProtoConfig
import sg.bigo.cupid.serviceloginapi.LoginManager
import sg.bigo.cupid.serviceloginapi.LoginService
import sg.bigo.cupid.serviceloginapi.bean.LoginResultData
import sg.bigo.cupid.serviceloginapi.bean.LoginType
import sg.bigo.cupid.serviceloginapi.bean.UserInfo
import sg.bigo.cupid.serviceloginapi.callback.LoginListener
import sg.bigo.cupid.serviceloginapi.callback.LoginListenerAdapter
import sg.bigo.log.Log
import sg.bigo.mobile.android.factory.ServiceLocator
import sg.bigo.sdk.blivestat.BLiveStatisSDK

class PhoneLoginViewModel : BaseViewModel() {
    override fun onCreate() {
    }

    /**
     * Starts as a default LoginResultData and is overwritten with any 426 (phone must be bound)
     * result from doThirdPartyLogin or CookieLoginResultCallback; nothing here clears it.
     */
    var mLoginResultData = LoginResultData()
    // 登录类型: 1 手机, 13 QQ, 21 微信, 0 无
    private var mAuthType = 0
    val authType: Int
        get() = mAuthType
    /**
     * 60000 ms in 1000 ms ticks: onTick posts whole seconds counting down from about 60, then
     * onFinish posts 0.
     */
    private val mCountDownTimer: PinCodeCountDownTimer = PinCodeCountDownTimer(60000, 1000)
    /**
     * Receives the raw response code of every getPinCode call, not only 200.
     */
    var pinCodeResult = SafeLiveData<Int>()
    var countDown = SafeLiveData<Long>()
    var loginResultData = SafeLiveData<LoginResultData>()
    var thirdPartyLoginResult = SafeLiveData<LoginResultData>()
    var bindPhoneResult = SafeLiveData<LoginResultData>()
    var loginByCookieResult = SafeLiveData<Int>()

    /**
     * In this class these two fields are only ever set to 3002, when the matching client reports
     * code 3002.
     */
    var weChatLoginError = SafeLiveData<Int>()
    var qqLoginError = SafeLiveData<Int>()
    var thirdPartyLoadingStatus = SafeLiveData<Boolean>()

    override fun onDestroy() {
        super.onDestroy()
        // Stops pending ticks so countDown is not written after the ViewModel is gone.
        mCountDownTimer.cancel()
    }

    /**
     * 获取验证码
     */
    fun getPinCode(phone: Long, isNeedCountDown: Boolean) {
        val mManager: LoginService? = ServiceLocator.getInstance(LoginService::class.java)
        // The timer starts only when the code is 200 and the caller asked for a countdown; the
        // code is published in every case.
        mManager?.getPinCode(phone) {
            if (it == 200) {
                if (isNeedCountDown) {
                    mCountDownTimer.start()
                }
            }
            pinCodeResult.setValue(it)
        }
    }

    /**
     * 绑定手机号
     */
    fun bindPhone(
        account: String,
        uid: Long,
        tempCookie: ByteArray,
        phone: Long,
        pinCode: Int,
        type: Int,
        operation: Int,
        authType: Int,
        id: String,
        token: String,
        authCookie: ByteArray,
        code: String
    ) {
        val mManager: LoginService? = ServiceLocator.getInstance(LoginService::class.java)
        mManager?.bindPhone(
            account,
            uid,
            tempCookie,
            phone,
            pinCode,
            type,
            operation,
            authType,
            id,
            token,
            authCookie,
            code
        ) { result ->
            Log.i(TAG, "bindPhone res $result")
            // Whatever the result, the countdown is stopped and reset to 0 before the result is
            // posted.
            mCountDownTimer.cancel()
            countDown.setValue(0)
            bindPhoneResult.setValue(result)
        }
    }

    /**
     * cookie登陆
     */
    fun loginByCookie(uid: Long, cookie: ByteArray) {
        val mManager: LoginService? = ServiceLocator.getInstance(LoginService::class.java)
        mManager?.loginByCookie(uid, cookie) {
            loginByCookieResult.setValue(it)
        }
    }

    /**
     * Only types 13 and 21 register a new LoginManager callback; any other value is just stored
     * and the existing callback is left in place.
     */
    fun setAuthType(authType: Int) {
        mAuthType = authType
        // 当前是不是需要走LoginManager的流程
        if (isAuthTypeOfLoginManager(mAuthType)) {
            // 设置监听器
            val listener =
                createLoginListenerOfLoginMangager(authType)
            val loginManager =
                ServiceLocator.getInstance(LoginManager::class.java)
            loginManager?.setCallback(listener)
        }
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        Log.i(
            TAG,
            "onActivityResult: requestCode:$requestCode, resultCode:$resultCode, mAuthType=$mAuthType"
        )
        // Returns true whenever mAuthType is 13 or 21, even if the LoginManager lookup returned
        // null, so the caller treats the result as handled.
        if (isAuthTypeOfLoginManager(mAuthType)) {
            val loginManager =
                ServiceLocator.getInstance(LoginManager::class.java)
            loginManager?.onActivityResult(requestCode, resultCode, data)

            // 当前是需要走LoginManager的流程, 所以这里返回true
            return true
        }
        return false
    }

    fun startWeChatLogin() {
        // wx login
        val loginManager =
            ServiceLocator.getInstance(LoginManager::class.java)
        loginManager?.login(LoginType.WEIXIN, WeChatLoginListener())
        // Setting mAuthType makes later onActivityResult calls reach LoginManager; the WeChat
        // error listener resets it to 0 on code 3002.
        mAuthType = 21
    }

    fun startQQLogin() {
        // qq login
        val loginManager =
            ServiceLocator.getInstance(LoginManager::class.java)
        loginManager?.login(LoginType.QQ, QQLoginListener())
        mAuthType = 13
    }

    /**
     * Returns null for any type but 13 or 21; setAuthType only calls this for those two.
     */
    private fun createLoginListenerOfLoginMangager(authType: Int): LoginListener? {
        // 根据不同的登录类型，创建不同的callback
        var listener: LoginListener? = null
        when (authType) {
            13 -> listener = QQLoginListener()
            21 -> listener = WeChatLoginListener()
        }
        return listener
    }

    /**
     * 第三方登陆
     *
     * @param authType  登录类型，微信(21)/qq(13)/phone(1)
     * @param code      微信登陆时必须有值，qq登陆不使用
     * @param token     token, qq登陆时必须有值，微信登陆不使用
     * @param id        其他信息
     */
    fun doThirdPartyLogin(authType: Int, code: String?, token: String?, id: String?) {
        // Stored first, so the success report in the callback uses this type unless another call
        // changes mAuthType before the response.
        mAuthType = authType
        thirdPartyLoadingStatus.setValue(true)
        var mOpenId = ""
        var mToken = ""
        // Example: type 13 with token "t" sends openId "" and token "t"; type 21 with code "c"
        // sends openId "c" and token ""; type 1 sends whichever of the two is non-empty; any other
        // type sends two empty strings. A null or empty required value for 13 or 21 returns before
        // the request is sent.
        when (authType) {
            13 -> if (token != null && !token.isEmpty()) mToken = token else return
            21 -> if (code != null && !code.isEmpty()) mOpenId = code else return
            1 -> {
                if (code != null && !code.isEmpty()) mOpenId = code
                if (token != null && !token.isEmpty()) mToken = token
            }
        }
        val mLoginService = ServiceLocator.getInstance(LoginService::class.java)
        mLoginService?.loginByOtherAccount(mOpenId, mToken, authType, id) {
            thirdPartyLoadingStatus.setValue(false)
            // Only 200 reports a login to both stats SDKs; 426 keeps the result for binding; every
            // code, these two included, is then posted to thirdPartyLoginResult.
            when (it.resCode) {
                200 -> {
                    BLiveStatisSDK.instance().reportLogin(
                        AppContext.getApplicationContext(),
                        mAuthType.toString()
                    )
                    HiidoSDK.instance().reportLogin(ProtoConfig.getUid())
                }
                // 需要绑定手机号
                426 -> mLoginResultData = it
            }
            thirdPartyLoginResult.setValue(it)
        }
    }

    /**
     * 手机号 + 验证码登录
     */
    fun loginByPinCode(phone: Long, pinCode: Int) {
        val mManager: LoginService? = ServiceLocator.getInstance(LoginService::class.java)
        // The callback stops the timer only on 200 or 426, so on any other code the countdown
        // keeps running.
        mManager?.loginByPinCode(phone, pinCode, CookieLoginResultCallback())
    }

    /**
     * 一键登录: the carrier's process id, token and auth code go to the server as a third-party
     * login of the given channel type.
     */
    fun loginByPinCode(channelType: Int, authResult: String, accountType: String, accessCode: String) {
        // accessCode becomes the code (openId), authResult the token and accountType the id of
        // doThirdPartyLogin.
        doThirdPartyLogin(channelType, accessCode, authResult, accountType)
    }

    /**
     * 监听登录
     */
    private inner class CookieLoginResultCallback : (LoginResultData) -> Unit {
        override fun invoke(it: LoginResultData) {
            when (it.resCode) {
                200 -> {
                    // Type 1 is reported to the stats SDK, the phone login type.
                    mCountDownTimer.cancel()
                    countDown.setValue(0)
                    BLiveStatisSDK.instance().reportLogin(AppContext.getApplicationContext(), "1")
                    HiidoSDK.instance().reportLogin(ProtoConfig.getUid())
                }
                426 -> {
                    mCountDownTimer.cancel()
                    countDown.setValue(0)
                    mLoginResultData = it
                }
            }
            // Posted for every result code, after the timer and mLoginResultData are updated.
            loginResultData.setValue(it)
        }
    }

    /**
     * 倒计时
     */
    private inner class PinCodeCountDownTimer(millisInFuture: Long, countDownInterval: Long) :
        CountDownTimer(millisInFuture, countDownInterval) {
        override fun onFinish() {
            countDown.setValue(0)
        }

        override fun onTick(millis: Long) {
            // Integer division drops the remainder, so 59999 ms left posts 59.
            countDown.setValue(millis / 1000)
            Log.d(TAG, "onTick " + countDown.value)
        }
    }

    /**
     * 微信登陆
     */
    private inner class WeChatLoginListener : LoginListenerAdapter() {

        override fun handleSuccess(
            type: LoginType,
            code: String?,
            token: String?,
            userInfo: UserInfo?
        ) {
            // Without a code or user info, the success is logged and dropped, and no LiveData is
            // updated.
            if (TextUtils.isEmpty(code) || userInfo == null) {
                Log.e(
                    TAG,
                    "WeChatLoginListener onComplete error" +
                            ", code empty: " + TextUtils.isEmpty(code) +
                            " , userInfo: " + userInfo
                )
                return
            }
            Log.i(TAG, "WeChatLoginListener login finish")
            doThirdPartyLogin(21, code, token, "")
        }

        override fun onError(type: LoginType, code: Int, error: Throwable?) {
            // 3002: 未安装客户端
            if (LoginType.WEIXIN == type && code == 3002) {
                // 3002 is handled only for the WEIXIN type; mAuthType is reset to 0 so
                // onActivityResult stops forwarding to LoginManager. Other errors go to the
                // adapter's default handling.
                weChatLoginError.setValue(3002)
                mAuthType = 0
                return
            }
            super.onError(type, code, error)
        }
    }


    /**
     * qq登录
     */
    private inner class QQLoginListener : LoginListenerAdapter() {
        override fun handleSuccess(
            type: LoginType,
            code: String?,
            token: String?,
            userInfo: UserInfo?
        ) {
            // QQ needs a token rather than a code; the code is passed on, but doThirdPartyLogin
            // ignores it for type 13.
            if (TextUtils.isEmpty(token) || userInfo == null) {
                Log.e(
                    TAG,
                    "QQLoginListener onComplete error" +
                            ", token empty: " + TextUtils.isEmpty(token) +
                            " , userInfo: " + userInfo
                )
                return
            }
            Log.i(TAG, "QQLoginListener login finish")
            doThirdPartyLogin(13, code, token, "")
        }

        override fun onError(type: LoginType, code: Int, error: Throwable?) {
            // 3002: 未安装客户端
            if (LoginType.QQ == type && code == 3002) {
                // Same handling as the WeChat listener, but only for the QQ type, and it posts to
                // qqLoginError.
                qqLoginError.setValue(3002)
                mAuthType = 0
                return
            }
            super.onError(type, code, error)
        }
    }

    /**
     * Only 21 (WeChat) and 13 (QQ) go through LoginManager; phone login (1) and 0 do not.
     */
    private fun isAuthTypeOfLoginManager(authType: Int): Boolean {
        return 21 == authType || 13 == authType
    }

    companion object {
        const val TAG = "PhoneLoginViewModel"
    }
}
