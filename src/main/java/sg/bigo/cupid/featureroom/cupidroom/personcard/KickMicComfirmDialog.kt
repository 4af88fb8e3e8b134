/*
 * Click handlers for a confirm dialog: confirming runs the supplied action, dismisses the dialog,
 * then sends a confirm stat; cancelling only sends a cancel stat. Both look up the stat source
 * from the room stat service at click time.
 */
package sg.bigo.cupid.featureroom.cupidroom.personcard

import android.view.View
import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.cupid.statis.roomstat.RoomCommonStatReport
import sg.bigo.cupid.serviceroomapi.roomstat.RoomStatService
import sg.bigo.cupid.widget.BaseConfirmDialog
import sg.bigo.mobile.android.factory.ServiceLocator

class KickMicComfirmDialog {

    internal class PositiveClickListener(val positive: () -> Unit, val dialog: BaseConfirmDialog) :
        (View) -> Unit {
        override fun invoke(p1: View) {
            AppMethodBeat.i(39308)
            positive.invoke()
            // The stat is sent after dismissal, so an action that throws sends no confirm stat.
            dialog.dismiss()
            // Report the confirm click with the room's common stat info
            RoomCommonStatReport.CLICK_NORMAL_VOICE_ROOM_KICK_OFF_MIC_DIALOG_CONFIRM.StatBuilder(
                source = ServiceLocator.getInstance(RoomStatService::class.java).getStatSource()
            ).send()
            AppMethodBeat.o(39308)
        }

    }

    /**
     * A singleton, as it holds no state; it neither runs an action nor dismisses a dialog.
     */
    internal object PositiveCancelClickListener : (View) -> Unit {
        override fun invoke(p1: View) {
            AppMethodBeat.i(39310)
            // Report the cancel click with the room's common stat info
            RoomCommonStatReport.CLICK_NORMAL_VOICE_ROOM_KICK_OFF_MIC_DIALOG_CANCEL.StatBuilder(
                source = ServiceLocator.getInstance(RoomStatService::class.java).getStatSource()
            ).send()
            AppMethodBeat.o(39310)
        }

    }
}
