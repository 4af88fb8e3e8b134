package sg.bigo.cupid.featureroom.cupidroom.activity

import androidx.fragment.app.FragmentManager
import sg.bigo.common.ResourceUtils
import sg.bigo.cupid.featureroom.R
import sg.bigo.cupid.widget.BaseConfirmDialog

class ExitRoomDialog {

    /**
     * The empty companion gives extension functions a place to attach as ExitRoomDialog members.
     */
    companion object {
        /** Asks the user whether to leave the room: the confirm runs [exit], the cancel only closes the dialog. */
        fun show(fragmentManager: FragmentManager, exit: () -> Unit): BaseConfirmDialog {
            val dialog = BaseConfirmDialog.Builder().apply {
                message = ResourceUtils.getString(R.string.room_exit_room_confirm_tip)
            }.build()
            dialog.confirmClick = ExitRoomEnsureListener(exit, dialog)
            dialog.cancelClick = ExitRoomCancelListener(dialog)
            dialog.show(fragmentManager, "ExitRoomDialog")
            return dialog
        }
    }
}
