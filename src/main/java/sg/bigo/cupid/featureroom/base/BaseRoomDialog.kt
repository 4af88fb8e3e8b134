package sg.bigo.cupid.featureroom.base

import androidx.fragment.app.FragmentManager
import sg.bigo.cupid.ui.SafeDialogFragment

/**
 * 房间内弹窗的基础类: shown by [BaseRoomActivity.showRoomDialog] under its class's simple name, the tag
 * [BaseRoomActivity.removeRoomDialog] looks it up by.
 */
open class BaseRoomDialog : SafeDialogFragment() {

    fun show(fragmentManager: FragmentManager) {
        show(fragmentManager, javaClass.simpleName)
    }
}
