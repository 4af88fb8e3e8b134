package sg.bigo.cupid.serviceaccountapi

import androidx.fragment.app.FragmentActivity
import sg.bigo.cupid.serviceaccountapi.bean.AccountInfo

/**
 * The user's account: the phone bound to it, the bind itself (pin code or the carrier's one-tap
 * token) and the screens that lead to it.
 */
interface AccountService {
    /** Offers the bind as a dialog; [source] is the place of the app that asked (kept for the stat) */
    fun showBindPhoneDialog(activity: FragmentActivity?, source: Int)

    fun showBindPhoneActivity(activity: FragmentActivity?)

    /** The account's phone and name from the server; called back only on success */
    fun getUserInfo(callback: (AccountInfo) -> Unit)

    /** Binds a phone; the callback gets the server's code (200: bound, 13: no answer) */
    fun bindPhone(
        phone: Long,
        pinCode: Int,
        authType: Int,
        processId: String,
        token: String,
        code: String,
        clientSubType: Int,
        callback: (resCode: Int) -> Unit
    )

    /** Asks the server to send a pin code to [phone]; the callback gets its code (200: sent) */
    fun getPinCode(phone: Long, type: Byte, callback: (resCode: Int) -> Unit)

    fun isNeedBindPhone(): Boolean

    fun getBindSource(): Int
}
