package sg.bigo.cupid.featureroom.cupidroom.invitemic

import android.app.Activity
import android.app.Dialog
import sg.bigo.cupid.featureroom.R
import sg.bigo.cupid.util.GlobalDialogManager
import sg.bigo.mobile.android.srouter.api.SRouter

/**
 * The exclusive room's invite ("/cupid/cupidroom/exclusiveinvite"): the route's invite view
 * ("/cupid/cupidroom/exclusiveinviteview") shown over the screen in a dialog, given the inviter and
 * the invite's session in its tag. The view answers the invite when it leaves the window, so each of
 * its taps (and its time-out) closes the dialog.
 */
class ExclusiveInviteComponent {

    fun show(activity: Activity, fromUid: Long, sessId: Int) {
        val inviteView = SRouter.getInstance()
            .createView("/cupid/cupidroom/exclusiveinviteview", activity, null) ?: return
        val dialog = Dialog(activity, R.style.CustomDialogStyle)
        dialog.setContentView(inviteView)
        dialog.setCancelable(false)
        inviteView.tag = Pair(fromUid, sessId.toLong())
        inviteView.setOnClickListener { dialog.dismiss() }
        GlobalDialogManager.showGlobalDialog(dialog, 1, { })
    }
}
