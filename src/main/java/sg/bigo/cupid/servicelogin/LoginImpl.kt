/*
 * Turns the LoginService calls into requests on the login and relation services from YYGlobals,
 * each with an IPC stub listener that maps the reply to a LoginResultData or an Int code before
 * posting it. Two fields are shared across calls: the auth type of the latest account or pin code
 * login, and the third-party user data from the latest account login reply that carried next-step
 * data. Both are plain fields with no locking, read back through their getters.
 */
package sg.bigo.cupid.servicelogin

import sg.bigo.common.ThreadUtils2
import sg.bigo.cupid.ipc.IResultListener
import sg.bigo.cupid.ipc2.BindPhoneCallback
import sg.bigo.cupid.ipc2.GetPinCodeListener
import sg.bigo.cupid.ipc2.LoginResultListener
import sg.bigo.cupid.pref.AppPrefs
import sg.bigo.cupid.proto.YYGlobals
import sg.bigo.cupid.proto.config.ProtoConfig
import sg.bigo.cupid.serviceloginapi.LoginService
import sg.bigo.cupid.serviceloginapi.bean.LoginResultData
import sg.bigo.cupid.usersystem.login.NextStepData
import sg.bigo.cupid.util.AntiSdkUtil
import sg.bigo.log.Log

/**
 * Each result is posted to the UI thread. If the needed service is null, nothing is sent and the
 * callback never fires. A login ends in onLoginSuccess, which stores the running status 4 (logged
 * in) that MainActivity and the links read, and the uid, whose store UserPrefs opens.
 */
class LoginImpl : LoginService {
    /**
     * Stays 0 until loginByOtherAccount or loginByPinCode runs; loginByCookie leaves it unchanged.
     */
    private var mCurrentAuthType = 0

    override fun getCurrentAuthType(): Int = mCurrentAuthType

    override fun loginByOtherAccount(userName: String, token: String, accountType: Int, id: String?, callback: (LoginResultData) -> Unit) {
        // Set before the service lookup, so the new type is kept even when the service is null and
        // no request goes out.
        mCurrentAuthType = accountType
        YYGlobals.getLoginService()?.loginWithAccount(userName, token, accountType, id,
                AntiSdkUtil.getInstance().antiScanFlags.toLong(), object : LoginResultListener.Stub() {
            override fun onLoginResult(resCode: Int, errInfo: String?, nextStepData: NextStepData?) {
                val result = LoginResultData().apply {
                    this.resCode = resCode
                    // A null errInfo leaves errorInfo at the LoginResultData default rather than
                    // clearing it.
                    errInfo?.let { this.errorInfo = it }
                    nextStepData?.let {
                        this.nextStep = it.nextStep
                        this.ticket = it.tempCookie
                        this.account = it.account
                        this.uid = it.uid
                        // Written before the post, so getThirdPartyUserData already returns it
                        // inside the callback. A reply without nextStepData keeps the earlier
                        // value.
                        mThirdPartyUserData = nextStepData.userData
                    }
                }
                ThreadUtils2.runOnUiThread { callback(result) }
            }

            override fun onLoginSuccess() {
                AppPrefs.getInstance().setRunningStatus(4)
                AppPrefs.getInstance().setUid(ProtoConfig.getUid())
                // 200 is the success code handed to the callback
                val result = LoginResultData().apply {
                    // No other field is filled in, so nextStep, ticket, account and uid stay at
                    // their defaults on success.
                    this.resCode = 200
                }
                ThreadUtils2.runOnUiThread { callback(result) }
            }
        })
    }

    override fun bindPhone(account: String, uid: Long, cookie: ByteArray, phone: Long, pinCode: Int, type: Int, operation: Int, authType: Int, id: String, token: String, authCookie: ByteArray, code: String, callback: (LoginResultData) -> Unit) {
        YYGlobals.getRelationService()?.let {
            // Sent together with the trailing 0 as fixed values. Every other argument is the
            // caller's, passed through unchanged.
            val clientType = 1000
            it.reportLocation(account, uid, cookie, phone, pinCode, type, operation, authType, id, token, authCookie, clientType, code, 0, object : BindPhoneCallback.Stub() {
                override fun onBindPhoneResult(resCode: Int, tempCookie: ByteArray, nextStep: Int, resUid: Long, resAuthCookie: ByteArray, resPhone: Long) {
                    val resultData = LoginResultData().apply {
                        this.resCode = resCode
                        // The account comes from the caller's argument, not from the reply. The
                        // uid and phone come from the reply.
                        this.account = account
                        this.uid = resUid
                        this.nextStep = nextStep
                        this.ticket = tempCookie
                        // The two cookies land in different fields: tempCookie goes to ticket and
                        // resAuthCookie goes to payload.
                        this.payload = resAuthCookie
                        this.phone = resPhone
                    }
                    ThreadUtils2.runOnUiThread { callback(resultData) }
                }
            })
        }
    }

    override fun logoutFromServer(callback: (Int) -> Unit) {
        // onComplete reports 200, the same success code the login methods use, while onResult
        // passes the reason code through as is.
        YYGlobals.getLoginService()?.registerListener(object : IResultListener.Stub() {
            override fun onComplete() {
                ThreadUtils2.runOnUiThread { callback(200) }
            }

            override fun onResult(reason: Int) {
                ThreadUtils2.runOnUiThread { callback(reason) }
            }
        })
    }

    override fun getPinCode(phone: Long, callback: (Int) -> Unit) {
        YYGlobals.getRelationService()?.requestPinCode(phone, object : GetPinCodeListener.Stub() {
            override fun onPinCode(result: Int) {
                // The code is logged before the post, so the log line appears even if the UI
                // thread runs the callback later.
                Log.i(TAG, "getPinCode result: $result")
                ThreadUtils2.runOnUiThread { callback(result) }
            }
        })
    }

    override fun loginByCookie(uid: Long, cookie: ByteArray, callback: (Int) -> Unit) {
        // Only an Int comes back: errInfo and nextStepData are dropped, and the auth type field is
        // not touched.
        YYGlobals.getLoginService()?.loginWithCookie(uid, cookie, object : LoginResultListener.Stub() {
            override fun onLoginSuccess() {
                AppPrefs.getInstance().setRunningStatus(4)
                AppPrefs.getInstance().setUid(ProtoConfig.getUid())
                ThreadUtils2.runOnUiThread { callback(200) }
            }

            override fun onLoginResult(result: Int, errInfo: String?, nextStepData: NextStepData?) {
                ThreadUtils2.runOnUiThread { callback(result) }
            }
        })
    }

    override fun loginByPinCode(phone: Long, pinCode: Int, callback: (LoginResultData) -> Unit) {
        // A pin code login records auth type 1, which getCurrentAuthType then returns.
        mCurrentAuthType = 1

        YYGlobals.getLoginService()?.proceedNextStep(phone, pinCode, AntiSdkUtil.getInstance().antiScanFlags.toLong(), object : LoginResultListener.Stub() {
            override fun onLoginResult(resCode: Int, errInfo: String?, nextStepData: NextStepData?) {
                val result = LoginResultData().apply {
                    this.resCode = resCode
                    errInfo?.let { this.errorInfo = it }
                    // Unlike the account login, userData is not copied here, so
                    // getThirdPartyUserData keeps the value from an earlier account login.
                    nextStepData?.let {
                        nextStep = it.nextStep
                        ticket = it.tempCookie
                        account = it.account
                        this.uid = it.uid
                    }
                }
                ThreadUtils2.runOnUiThread { callback(result) }
            }

            override fun onLoginSuccess() {
                AppPrefs.getInstance().setRunningStatus(4)
                AppPrefs.getInstance().setUid(ProtoConfig.getUid())
                val result = LoginResultData().apply {
                    resCode = 200
                }
                ThreadUtils2.runOnUiThread { callback(result) }
            }
        })
    }

    /**
     * Empty until an account login reply with next-step data arrives, and no method resets it.
     */
    private var mThirdPartyUserData = ""

    override fun getThirdPartyUserData(): String = mThirdPartyUserData

    companion object {
        /**
         * Only the getPinCode log line uses this tag.
         */
        private const val TAG = "LoginImpl"
    }
}
