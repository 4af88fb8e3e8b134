/*
 * Handles the kick-off-mic request from the person card: a true value opens a cancelable
 * confirmation dialog whose positive button runs KickMicConfirmAction, and any other value shows a
 * not-on-mic toast. Showing the dialog also sends a stat report tagged with the current room id.
 */
package sg.bigo.cupid.featureroom.cupidroom.personcard

import androidx.lifecycle.Observer
import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.common.ResourceUtils
import sg.bigo.common.ToastUtils
import sg.bigo.cupid.featureroom.FeatureRoomRes
import sg.bigo.cupid.statis.roomstat.RoomCommonStatReport
import sg.bigo.cupid.serviceroomapi.roomstat.RoomStatService
import sg.bigo.cupid.widget.BaseConfirmDialog
import sg.bigo.mobile.android.factory.ServiceLocator

internal class KickMicObserver(val dialog: PersonCardDialog) : Observer<Boolean> {

    override fun onChanged(value: Boolean?) {
        AppMethodBeat.i(39342)
        if (value == true) {
            KickMicComfirmDialog()
            // KickMicConfirmAction holds this observer to reach the person card through its dialog
            // field.
            val positive: () -> Unit = KickMicConfirmAction(this)
            val builder = BaseConfirmDialog.Builder()
            builder.cancelable = true
            builder.message = ResourceUtils.getString(FeatureRoomRes.StringRes.room_info_card_kick_mic_tips)
            val confirmDialog = builder.build()
            // The listener gets the confirm dialog as well as the action.
            confirmDialog.confirmClick = KickMicComfirmDialog.PositiveClickListener(positive, confirmDialog)
            // The negative button has no action of its own but its report.
            confirmDialog.cancelClick = KickMicComfirmDialog.PositiveCancelClickListener
            confirmDialog.show(dialog.parentFragmentManager, "KickMicComfirmDialog")
            RoomCommonStatReport.SHOW_NORMAL_VOICE_ROOM_KICK_OFF_MIC_DIALOG.StatBuilder(roomId = ServiceLocator.getInstance(RoomStatService::class.java).getCurrentRoomId()).send()
        } else {
            // Null reaches this branch too, so it also shows the toast.
            ToastUtils.show(dialog.getString(FeatureRoomRes.StringRes.room_info_not_in_mic_tip))
        }
        AppMethodBeat.o(39342)
    }
}
