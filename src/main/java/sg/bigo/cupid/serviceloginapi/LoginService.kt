package sg.bigo.cupid.serviceloginapi

import sg.bigo.cupid.serviceloginapi.bean.LoginResultData

/**
 * The login service that the screens look up through ServiceLocator (LoginImpl): phone and pin
 * code, third-party accounts, cookie, phone binding and logout. Each result comes back on the UI
 * thread.
 */
interface LoginService {
    fun getCurrentAuthType(): Int

    fun loginByOtherAccount(userName: String, token: String, accountType: Int, id: String?, callback: (LoginResultData) -> Unit)

    fun bindPhone(account: String, uid: Long, cookie: ByteArray, phone: Long, pinCode: Int, type: Int, operation: Int, authType: Int, id: String, token: String, authCookie: ByteArray, code: String, callback: (LoginResultData) -> Unit)

    fun logoutFromServer(callback: (Int) -> Unit)

    fun getPinCode(phone: Long, callback: (Int) -> Unit)

    fun loginByCookie(uid: Long, cookie: ByteArray, callback: (Int) -> Unit)

    fun loginByPinCode(phone: Long, pinCode: Int, callback: (LoginResultData) -> Unit)

    fun getThirdPartyUserData(): String
}
