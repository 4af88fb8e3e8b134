/*
 * Builds a two-choice confirm dialog where the inviter picks whether an invite costs money or is
 * free. getInstance fills a BaseConfirmDialog.Builder with a title and the cost and free footer
 * labels, builds the dialog, then attaches one click listener per choice. Each listener reports
 * its own stat event, hands the choice to the caller's callback, and dismisses the dialog.
 */
package sg.bigo.cupid.featureroom.cupidroom.onlinelist

import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.common.ResourceUtils
import sg.bigo.cupid.featureroom.R
import sg.bigo.cupid.statis.roomstat.RoomCommonStatReport
import sg.bigo.cupid.widget.BaseConfirmDialog

class InvitorChooseMoneyDialog {
    companion object {
        /**
         * Each call returns a new, unshown dialog; the caller must show it.
         */
        fun getInstance(click: (isFree: Boolean) -> Unit): BaseConfirmDialog {
            AppMethodBeat.i(39241)
            val dialog = BaseConfirmDialog.Builder().apply {
                showTitle = true
                this.title = ResourceUtils.getString(R.string.room_invite_choose_money_title)
                showFooter = true
                this.costText = ResourceUtils.getString(R.string.room_invite_cost)
                this.freeText = ResourceUtils.getString(R.string.room_invite_free)
            }.build().apply {
                // The cost choice passes false to the callback and the free choice passes true,
                // both before dismissing.
                normalClickListener = {
                    AppMethodBeat.i(39238)
                    RoomCommonStatReport.WINDOW_INVITE_FEE_NORMAL.Builder().report()
                    click(false)
                    this.dismiss()
                    AppMethodBeat.o(39238)
                }
                freeClickListener = {
                    AppMethodBeat.i(39240)
                    RoomCommonStatReport.WINDOW_INVITE_FEE_FREE.Builder().report()
                    click(true)
                    this.dismiss()
                    AppMethodBeat.o(39240)
                }
            }
            AppMethodBeat.o(39241)
            return dialog
        }
    }

}
