/*
 * Builds a confirm dialog whose message is a string resource filled with the exclusive mic price,
 * offering a recharge button and a cancel button. getInstance configures a builder, attaches click
 * handlers that report stats and log, then asks the mic price service for the price. The message
 * is set in that price callback, and the shown text is refreshed only if the dialog already has a
 * view.
 */
package sg.bigo.cupid.featuremainpage.date.dialog

import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.common.AppContext
import sg.bigo.common.ResourceUtils
import sg.bigo.cupid.featuremainpage.R
import sg.bigo.cupid.servicechargeapi.IRecharge
import sg.bigo.cupid.servicechargeapi.report.PayFromPage
import sg.bigo.cupid.serviceroomapi.micopt.IMicPriceInfoApi
import sg.bigo.cupid.serviceroomapi.micopt.PRICE_TYPE
import sg.bigo.cupid.serviceroomapi.roomstat.RoomStatService
import sg.bigo.cupid.statis.roomstat.RoomCommonStatReport
import sg.bigo.cupid.widget.BaseConfirmDialog
import sg.bigo.cupid.widget.R as WidgetR
import sg.bigo.log.Log
import sg.bigo.mobile.android.factory.ServiceLocator

class ApplyButMoneyNotEnoughDialog : BaseConfirmDialog() {
    companion object {
        private const val TAG = "ApplyButMoneyNotEnoughDialog"
    }

    /**
     * This creates and returns a separate dialog from the builder rather than returning this
     * instance, and it can return before the price callback has run.
     */
    fun getInstance(): BaseConfirmDialog {
        AppMethodBeat.i(36987)
        val builder = BaseConfirmDialog.Builder()
        builder.cancelable = false
        builder.confirmText = ResourceUtils.getString(R.string.mainpage_to_charge)
        builder.cancelText = ResourceUtils.getString(R.string.widget_cancel)
        val dialog = builder.build()
        dialog.confirmClick = {
            AppMethodBeat.i(36981)
            RoomCommonStatReport.WINDOW_ROOM_INVITE_CHARGE_ENSURE.Builder().report()
            (AppContext.getCurrentActivity() as? FragmentActivity)?.run {
                ServiceLocator.getInstance(IRecharge::class.java)
                    .simpleRechargeRose(this, PayFromPage.FROM_MIC_APPLY)
            }
            Log.i(TAG, "to charge")
            dialog.dismiss()
            AppMethodBeat.o(36981)
        }
        // This handler does not call dismiss itself.
        dialog.cancelClick = {
            AppMethodBeat.i(36983)
            RoomCommonStatReport.WINDOW_ROOM_INVITE_CHARGE_CANCEL.Builder().report()
            Log.i(TAG, "cancel")
            AppMethodBeat.o(36983)
        }
        ServiceLocator.getInstance(IMicPriceInfoApi::class.java)
            .getMicPriceInfo(false, PRICE_TYPE.EXCLUSIVE_MIC_PRICE) {
                // The fetched price arrives as it and fills the resource's format argument.
                AppMethodBeat.i(36986)
                val message = ResourceUtils.getString(
                    R.string.mainpage_apply_join_secret_room_no_money,
                    it
                )
                dialog.message = message
                // Refresh the shown text only once the dialog's view exists
                if (dialog.view?.findViewById<TextView>(WidgetR.id.tv_message) != null) {
                    dialog.updateMessage()
                }
                AppMethodBeat.o(36986)
            }
        AppMethodBeat.o(36987)
        return dialog
    }

    /**
     * This override adds only the trace markers around the parent's teardown.
     */
    override fun onDestroyView() {
        AppMethodBeat.i(36991)
        super.onDestroyView()
        AppMethodBeat.o(36991)
    }
}
