/*
 * Handles the exit-room dialog's confirm button: it sends the close-window ensure report with the
 * current room id, runs the exit callback, then dismisses the dialog.
 */
package sg.bigo.cupid.featureroom.cupidroom.activity

import android.view.View
import sg.bigo.cupid.serviceroomapi.roomstat.RoomStatService
import sg.bigo.cupid.statis.roomstat.RoomCommonStatReport
import sg.bigo.cupid.widget.BaseConfirmDialog
import sg.bigo.mobile.android.factory.ServiceLocator

internal class ExitRoomEnsureListener(
    private val exit: () -> Unit,
    private val dialog: BaseConfirmDialog
) : (View) -> Unit {

    override operator fun invoke(v: View) {
        // The report goes out before exit runs.
        RoomCommonStatReport.WINDOW_CLOSE_ROOM_WINDOW_ENSURE.StatBuilder(roomId = ServiceLocator.getInstance(RoomStatService::class.java).getCurrentRoomId()).send()
        exit()
        // Dismissal comes last, so it happens only after exit returns.
        dialog.dismiss()
    }

}
