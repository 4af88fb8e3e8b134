/*
 * Handles the exit-room dialog's cancel button: it sends the close-window cancel report with the
 * current room id from RoomStatService, then only dismisses the dialog, leaving the room as it is.
 */
package sg.bigo.cupid.featureroom.cupidroom.activity

import android.view.View
import sg.bigo.cupid.serviceroomapi.roomstat.RoomStatService
import sg.bigo.cupid.statis.roomstat.RoomCommonStatReport
import sg.bigo.cupid.widget.BaseConfirmDialog
import sg.bigo.mobile.android.factory.ServiceLocator

internal class ExitRoomCancelListener(
    private val dialog: BaseConfirmDialog
) : (View) -> Unit {

    override operator fun invoke(v: View) {
        RoomCommonStatReport.WINDOW_CLOSE_ROOM_WINDOW_CANCEL.StatBuilder(roomId = ServiceLocator.getInstance(RoomStatService::class.java).getCurrentRoomId()).send()
        dialog.dismiss()
    }

}
