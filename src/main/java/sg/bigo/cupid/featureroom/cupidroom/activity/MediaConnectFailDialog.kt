/*
 * Builds a non-cancelable confirm dialog that tells the user the room's media failed to connect.
 * Its confirm button closes the dialog and then runs the caller's close callback.
 */
package sg.bigo.cupid.featureroom.cupidroom.activity

import androidx.fragment.app.FragmentManager
import sg.bigo.common.ResourceUtils
import sg.bigo.cupid.featureroom.R
import sg.bigo.cupid.widget.BaseConfirmDialog

class MediaConnectFailDialog {

    companion object {
        /** Tells the user the room's voice and video could not connect; its one button runs [close]. */
        fun show(fragmentManager: FragmentManager, close: () -> Unit): BaseConfirmDialog {
            val dialog = BaseConfirmDialog.Builder().apply {
                message = ResourceUtils.getString(R.string.room_media_connect_fail_tip)
                cancelable = false
            }.build()
            // Dismisses first and calls close after, the reverse of the order the exit dialog's
            // confirm uses.
            dialog.confirmClick = {
                dialog.dismiss()
                close()
            }
            dialog.show(fragmentManager, "MediaConnectFailDialog")
            return dialog
        }
    }
}
