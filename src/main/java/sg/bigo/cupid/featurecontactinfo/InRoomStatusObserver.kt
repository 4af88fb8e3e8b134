/*
 * Passes each non-null in-room status to the profile's UserInRoomStatusBar. A null value leaves
 * the bar unchanged.
 */
package sg.bigo.cupid.featurecontactinfo

import androidx.lifecycle.Observer

import com.tencent.matrix.trace.core.AppMethodBeat

import sg.bigo.cupid.featurecontactinfo.widget.UserInRoomStatusBar
import sg.bigo.cupid.serviceroomapi.userroomstatus.EInRoomStatus

class InRoomStatusObserver(private val activity: ContactInfoActivity) : Observer<EInRoomStatus> {
    override fun onChanged(value: EInRoomStatus?) {
        AppMethodBeat.i(44404)
        value?.let {
            activity.findViewById<UserInRoomStatusBar>(R.id.userInRoomStatusBar).setInRoomStatus(it)
        }
        AppMethodBeat.o(44404)
    }
}
