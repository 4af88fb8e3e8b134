package sg.bigo.cupid.serviceloginapi

import sg.bigo.cupid.serviceloginapi.bean.LoginResultData

/** Sends a new user's sign-up profile (SignupProfileSender); the result comes back on the main thread. */
interface ISignupProfile {
    fun writeRegisterUserInfo(
        account: String, uid: Long, cookie: ByteArray, sex: Short, married: Short,
        birthday: Int, name: String, location: String, receiver: (loginResultData: LoginResultData) -> Unit
    )
}
