package sg.bigo.cupid.servicechargeapi

import android.content.DialogInterface
import androidx.fragment.app.FragmentActivity
import sg.bigo.cupid.servicechargeapi.bean.ChargeRoseListItem
import sg.bigo.cupid.servicechargeapi.report.PayFromPage

/**
 * Recharging roses: the recharge token, the rose packages on sale, an order for one of them through
 * a pay channel, and the recharge dialog.
 */
interface IRecharge {
    fun getRechargeToken(callback: ITokenCallback)

    fun createOrder(token: String, rechargeChannelId: Int, roseItem: ChargeRoseListItem, callback: IChargeCreateOrderCallback)

    fun getChargeRoseList(token: String, callback: IChargeRoseListCallback)

    /** Opens the recharge dialog; [onDismiss] runs once it closes. */
    fun simpleRechargeRose(activity: FragmentActivity, payFromPage: PayFromPage, onDismiss: DialogInterface.OnDismissListener? = null)
}
